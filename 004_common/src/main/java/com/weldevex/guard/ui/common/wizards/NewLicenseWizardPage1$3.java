/*
 * Lets the user pick where the license will be saved using a save dialog. The dialog starts in the
 * folder of the path already typed in the license file field when that folder exists. The chosen
 * path is written back to the field, with ".zl" appended when the name has no extension.
 */
package com.weldevex.guard.ui.common.wizards;

import com.weldevex.guard.ui.common.GuardUiCommonMessages;

import java.io.File;

import org.eclipse.core.runtime.Path;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

final class  NewLicenseWizardPage1$3 extends SelectionAdapter {
	final NewLicenseWizardPage1 page;

	 NewLicenseWizardPage1$3(NewLicenseWizardPage1 page) {
		this.page = page;
	}

	public void widgetSelected(SelectionEvent e) {
		Shell shell = page.getShell();
		FileDialog dialog = new FileDialog(shell, SWT.SAVE);
		dialog.setText(GuardUiCommonMessages.getString("NewLicenseWizardPage1.14")); //$NON-NLS-1$
		dialog.setFilterExtensions(NewLicenseWizardPage1.getFileFilters());
		// For a bare name or empty text getParent returns null. For example, "lic.zl" gives null,
		// so no filter path is set.
		String dirName = new File(NewLicenseWizardPage1.getLicenseFileText(page).getText().trim()).getParent();
		if (dirName != null && dirName.length() > 0 && new File(dirName).exists()) {

			// toOSString writes the separators in the current platform's form.
			dialog.setFilterPath(new Path(dirName).toOSString());
		}
		// A null result means the dialog was cancelled, and the field keeps its old text.
		String fileName = dialog.open();
		if (fileName != null) {
			// The dot search covers only the file name, so "out/lic" becomes "out/lic.zl" and
			// "v1.2/lic" becomes "v1.2/lic.zl".
			if (new File(fileName).getName().lastIndexOf('.') == -1) {
				fileName = fileName + ".zl"; //$NON-NLS-1$
			}
			NewLicenseWizardPage1.getLicenseFileText(page).setText(fileName);
		}
	}
}
