/*
 * Enables the expiry date chooser only while the expiry button is selected. It then revalidates
 * the page, so the completion flag reflects the new expiry state.
 */
package com.weldevex.guard.ui.common.wizards;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class  NewLicenseWizardPage1$8 extends SelectionAdapter {
	final NewLicenseWizardPage1 page;

	 NewLicenseWizardPage1$8(NewLicenseWizardPage1 page) {
		this.page = page;
	}

	public void widgetSelected(SelectionEvent e) {
		NewLicenseWizardPage1.getExpiryChooser(page).setEnabled(NewLicenseWizardPage1.getExpiryButton(page).getSelection());
		boolean pageComplete = page.validatePage();
		page.setPageComplete(pageComplete);
	}
}
