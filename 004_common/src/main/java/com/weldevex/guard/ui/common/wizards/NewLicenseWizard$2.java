/*
 * Runs on the UI thread to ask whether the existing file at filePath may be overwritten, storing
 * the answer in result[0] for the waiting job.
 */
package com.weldevex.guard.ui.common.wizards;

import com.weldevex.guard.ui.common.GuardUiCommonMessages;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;

final class NewLicenseWizard$2 implements Runnable {
   final NewLicenseWizard$1 job;
   private final boolean[] result;
   private final String filePath;

   NewLicenseWizard$2(NewLicenseWizard$1 job, boolean[] result, String filePath) {
      this.job = job;
      this.result = result;
      this.filePath = filePath;
   }

   public void run() {
      // openConfirm returns true only when the user accepts, and NLS.bind inserts filePath into
      // the message.
      this.result[0] = MessageDialog.openConfirm(NewLicenseWizard$1.getWizard(this.job).getShell(), GuardUiCommonMessages.getString("NewLicenseWizard.7"), NLS.bind(GuardUiCommonMessages.getString("NewLicenseWizard.8"), this.filePath));
   }
}
