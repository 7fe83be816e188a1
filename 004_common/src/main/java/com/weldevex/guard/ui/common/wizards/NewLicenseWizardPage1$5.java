/*
 * Switches the key source between the key combo with its keys link and the key file field with its
 * browse button. Exactly one group is enabled, chosen by the key file button's selection.
 */
package com.weldevex.guard.ui.common.wizards;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class  NewLicenseWizardPage1$5 extends SelectionAdapter {
	final NewLicenseWizardPage1 page;

	 NewLicenseWizardPage1$5(NewLicenseWizardPage1 page) {
		this.page = page;
	}

	public void widgetSelected(SelectionEvent e) {
		boolean enabled = NewLicenseWizardPage1.getUseKeyFileButton(page).getSelection();
		NewLicenseWizardPage1.getKeyCombo(page).setEnabled(!enabled);
		NewLicenseWizardPage1.getKeysLink(page).setEnabled(!enabled);
		NewLicenseWizardPage1.getKeyFileText(page).setEnabled(enabled);
		NewLicenseWizardPage1.getKeyFileBrowseButton(page).setEnabled(enabled);
		// The page is revalidated because the input it needs has just changed.
		page.setPageComplete(page.validatePage());
	}
}
