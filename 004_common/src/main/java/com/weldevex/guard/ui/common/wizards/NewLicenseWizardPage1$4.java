/*
 * Opens the preference dialog on the private keys page. The page's key combo is refreshed only
 * when the user closes that dialog with OK, so keys changed there appear in the combo.
 */
package com.weldevex.guard.ui.common.wizards;

import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.ui.dialogs.PreferencesUtil;

final class  NewLicenseWizardPage1$4 extends SelectionAdapter {
	final NewLicenseWizardPage1 page;

	 NewLicenseWizardPage1$4(NewLicenseWizardPage1 page) {
		this.page = page;
	}

	public void widgetSelected(SelectionEvent e) {
		String preferencePageId = "com.weldevex.guard.ui.common.preferences.PrivateKeysPreferencePage"; //$NON-NLS-1$
		PreferenceDialog pref = PreferencesUtil.createPreferenceDialogOn(page.getShell(), preferencePageId, null, null);
		// On Cancel the combo is not refreshed.
		if (pref.open() == Window.OK) {
			NewLicenseWizardPage1.refreshKeyCombo(page);
		}
	}
}
