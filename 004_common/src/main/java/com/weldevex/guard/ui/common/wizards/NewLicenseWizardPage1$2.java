/*
 * Handles a button press by letting the user pick an existing license file, parsing it with
 * LicenseFileParser and handing the resulting ZL to this page and to the next two wizard pages. A
 * cancelled dialog does nothing. An IOException from the parser is shown in an error dialog, and
 * the pages are skipped because the exception jumps past the setLicense calls.
 */
package com.weldevex.guard.ui.common.wizards;

import com.weldevex.guard.core.ZL;
import com.weldevex.guard.core.project.parser.LicenseFileParser;
import com.weldevex.guard.ui.common.GuardUiCommonMessages;

import java.io.IOException;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

final class  NewLicenseWizardPage1$2 extends SelectionAdapter {
	final NewLicenseWizardPage1 page;

	 NewLicenseWizardPage1$2(NewLicenseWizardPage1 page) {
		this.page = page;
	}

	public void widgetSelected(SelectionEvent e) {
		Shell shell = page.getShell();
		FileDialog dialog = new FileDialog(shell);
		IWizardPage wp;
		dialog.setText(GuardUiCommonMessages.getString("NewLicenseWizardPage1.5")); //$NON-NLS-1$
		dialog.setFilterExtensions(NewLicenseWizardPage1.getFileFilters());

		// open returns null when the user cancels.
		String path = dialog.open();
		if (path != null) {

			try {
				LicenseFileParser parser = new LicenseFileParser(path);
				ZL license = parser.parse();
				page.setLicense(license);
				// The next page and the page after it must both implement INewLicenseWizardPage,
				// or the casts throw ClassCastException.
				wp = page.getNextPage();
				((INewLicenseWizardPage) wp).setLicense(license);
				((INewLicenseWizardPage) wp.getNextPage()).setLicense(license);
			} catch (IOException ex) {
				// The exception message fills the placeholder in the bound error text.
				MessageDialog.openError(Display.getDefault().getActiveShell(), GuardUiCommonMessages.getString("NewLicenseWizardPage1.6"), NLS.bind(GuardUiCommonMessages.getString("NewLicenseWizardPage1.7"), ex.getMessage())); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
	}
}
