/*
 * Runs on the UI thread to show the error dialog the job opens when signing returns a result other
 * than 1 or 99.
 */
package com.weldevex.guard.ui.common.wizards;

import com.weldevex.guard.ui.common.GuardUiCommonMessages;

import org.eclipse.jface.dialogs.MessageDialog;

final class NewLicenseWizard$3 implements Runnable {
   final NewLicenseWizard$1 job;

   NewLicenseWizard$3(NewLicenseWizard$1 job) {
      this.job = job;
   }

   public void run() {
      MessageDialog.openError(NewLicenseWizard$1.getWizard(this.job).getShell(), GuardUiCommonMessages.getString("NewLicenseWizard.5"), GuardUiCommonMessages.getString("NewLicenseWizard.6"));
   }
}
