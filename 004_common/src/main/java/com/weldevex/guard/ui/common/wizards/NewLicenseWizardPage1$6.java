/*
 * Opens a file dialog for choosing a key file, filtered to "*.key" with an all-files choice, and
 * writes the chosen path into the key file field. Cancelling leaves the field unchanged.
 */
package com.weldevex.guard.ui.common.wizards;

import com.weldevex.guard.ui.common.GuardUiCommonMessages;

import java.io.File;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.FileDialog;

final class  NewLicenseWizardPage1$6 extends SelectionAdapter {
	final NewLicenseWizardPage1 page;

	 NewLicenseWizardPage1$6(NewLicenseWizardPage1 page) {
		this.page = page;
	}

	public void widgetSelected(SelectionEvent e) {
		String filePath = NewLicenseWizardPage1.getKeyFileText(page).getText().trim();
		FileDialog dialog = new FileDialog(NewLicenseWizardPage1.getKeyFileText(page).getShell());
		dialog.setText(GuardUiCommonMessages.getString("NewProjectWizardPage1.31")); //$NON-NLS-1$
		dialog.setFilterExtensions(new String[] { "*.key", "*.*" }); //$NON-NLS-1$ //$NON-NLS-2$
		File file = new File(filePath);
		// For empty text or a bare name getParentFile returns null. For example, "my.key" gives
		// null, so the filter path is set only when a parent directory exists.
		file = file.getParentFile();
		if (file != null && file.isDirectory()) {
			dialog.setFilterPath(file.getPath());
		}
		filePath = dialog.open();
		if (filePath != null) {
			NewLicenseWizardPage1.getKeyFileText(page).setText(filePath);
		}
	}
}
