/*
 * Builds a license from the values on the wizard's three pages, writes it to a temporary file and
 * signs it into the chosen output path, as a background workspace job. If the output file already
 * exists, the job first asks on the UI thread whether to overwrite it. It reports signing failures
 * and I/O errors through dialogs, which sibling Runnables run on the UI thread. Those Runnables
 * reach the wizard's shell through getWizard.
 */
package com.weldevex.guard.ui.common.wizards;

import com.weldevex.guard.core.ZL;
import com.weldevex.guard.core.project.parser.LicenseFileWriter;
import com.weldevex.guard.core.utilities.ZendSigner;
import com.weldevex.guard.ui.common.console.GuardConsole;
import com.weldevex.guard.ui.common.preferences.PreferenceUtilities;

import java.io.File;
import java.io.IOException;

import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.widgets.Display;

final class NewLicenseWizard$1 extends WorkspaceJob {
   final NewLicenseWizard wizard;
   private final String filePath;

   NewLicenseWizard$1(NewLicenseWizard wizard, String name, String filePath) {
      super(name);
      this.wizard = wizard;
      this.filePath = filePath;
   }

   public IStatus runInWorkspace(IProgressMonitor monitor) throws CoreException {
      if(new File(this.filePath).exists()) {
         // A one-element array lets the UI-thread Runnable hand back the user's answer. syncExec
         // blocks until that Runnable finishes, so confirmed[0] is set before it is read, and it
         // stays false unless the user confirms.
         boolean[] confirmed = new boolean[1];
         Display.getDefault().syncExec(new NewLicenseWizard$2(this, confirmed, this.filePath));
         if(!confirmed[0]) {
            return Status.CANCEL_STATUS;
         }
      }

      // The product names are stored before the license is built, so they persist even if writing
      // or signing fails later.
      PreferenceUtilities.setStrings("lastProductNames", NewLicenseWizard.getPage1(this.wizard).getProductNames());

      try {
         ZL license = new ZL();
         license.setProductName(NewLicenseWizard.getPage1(this.wizard).getProductName());
         license.setCustomerName(NewLicenseWizard.getPage1(this.wizard).getCustomerName());
         license.setExpiryDate(NewLicenseWizard.getPage1(this.wizard).getExpiryDate());
         license.setDomains(NewLicenseWizard.getPage2(this.wizard).getSelectedDomains());
         license.setIps(NewLicenseWizard.getPage2(this.wizard).getSelectedIps());
         license.setSeatCount(NewLicenseWizard.getPage2(this.wizard).getSeatCount());
         license.setConcurrentLimit(NewLicenseWizard.getPage2(this.wizard).getConcurrentLimit());
         license.setConcurrentEnabled(NewLicenseWizard.getPage2(this.wizard).isConcurrentEnabled());
         license.setConcurrentMode(NewLicenseWizard.getPage2(this.wizard).getConcurrentMode());
         license.setConcurrentLogged(NewLicenseWizard.getPage2(this.wizard).isConcurrentLogged());
         license.setConcurrentMessage(NewLicenseWizard.getPage2(this.wizard).getConcurrentMessage());
         license.setLicenseSettings(NewLicenseWizard.getPage3(this.wizard).getLicenseSettings());
         // The unsigned license goes to a temporary file that is deleted when the JVM exits. The
         // signer reads it from there and writes the signed result to filePath.
         File licenseFile = File.createTempFile("ZGLicense", "tmp");
         licenseFile.deleteOnExit();
         LicenseFileWriter licenseWriter = new LicenseFileWriter(licenseFile);
         licenseWriter.writeLicense(license);
         String keyFilePath = NewLicenseWizard.getPage1(this.wizard).getKeyFilePath();
         String signingKeyPath;
         // With no key file path from page 1, the raw key data is written to its own temporary
         // file, so the signer always receives a key path.
         if(keyFilePath == null) {
            File file = File.createTempFile("ZGKey", "tmp");
            file.deleteOnExit();
            LicenseFileWriter keyWriter = new LicenseFileWriter(file);
            keyWriter.writeKey(NewLicenseWizard.getPage1(this.wizard).getKeyData());
            signingKeyPath = file.getPath();
         } else {
            signingKeyPath = keyFilePath;
         }

         // The signer's output is streamed to the console, and its integer result decides success.
         int signingResult = ZendSigner.getInstance().sign(licenseFile.getPath(), this.filePath, signingKeyPath, GuardConsole.getInstance().newOutputStream(), null);
         // Only results 1 and 99 count as success. Any other value shows an error dialog and ends
         // the job with CANCEL_STATUS.
         if(signingResult != 1 && signingResult != 99) {
            Display.getDefault().syncExec(new NewLicenseWizard$3(this));
            return Status.CANCEL_STATUS;
         }

         return Status.OK_STATUS;
      } catch (IOException e) {
         // An IOException from creating or writing the temporary files is shown in a dialog, yet
         // the job still returns OK_STATUS rather than an error status.
         Display.getDefault().syncExec(new NewLicenseWizard$4(this, e));
         return Status.OK_STATUS;
      }
   }

    /**
     * Gives the dialog Runnables the wizard, whose shell parents their dialogs.
     */
    static NewLicenseWizard getWizard(NewLicenseWizard$1 job) {
        return job.wizard;
    }
}
