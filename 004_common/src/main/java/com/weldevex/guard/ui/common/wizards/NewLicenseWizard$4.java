/*
 * Runs on the UI thread to show the error dialog for an IOException caught by the job while it
 * writes the license or key files.
 */
package com.weldevex.guard.ui.common.wizards;

import com.weldevex.guard.ui.common.GuardUiCommonMessages;

import java.io.IOException;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;

final class NewLicenseWizard$4 implements Runnable {
   final NewLicenseWizard$1 job;
   private final IOException exception;

   NewLicenseWizard$4(NewLicenseWizard$1 job, IOException exception) {
      this.job = job;
      this.exception = exception;
   }

   public void run() {
      // The exception's message is bound into the localized text, and the wizard's shell is
      // reached through the job.
      MessageDialog.openError(NewLicenseWizard$1.getWizard(this.job).getShell(), GuardUiCommonMessages.getString("NewLicenseWizard.1"), NLS.bind(GuardUiCommonMessages.getString("NewLicenseWizard.2"), this.exception.getMessage()));
   }
}
