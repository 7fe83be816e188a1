/*
 * Selection listener that re-runs the page's validation on every selection of its widget and
 * stores the result as the page's completion flag.
 */
package com.weldevex.guard.ui.common.wizards;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class  NewLicenseWizardPage1$7 extends SelectionAdapter {
	final NewLicenseWizardPage1 page;

	 NewLicenseWizardPage1$7(NewLicenseWizardPage1 page) {
		this.page = page;
	}

	public void widgetSelected(SelectionEvent e) {
		boolean pageComplete = page.validatePage();
		page.setPageComplete(pageComplete);
	}
}
