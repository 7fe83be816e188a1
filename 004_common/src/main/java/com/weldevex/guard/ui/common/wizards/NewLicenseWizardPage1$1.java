/*
 * Listener that re-runs the page's validation on every event it receives and sets the page's
 * completion flag from the result.
 */
package com.weldevex.guard.ui.common.wizards;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class  NewLicenseWizardPage1$1 implements Listener {
	final NewLicenseWizardPage1 page;

	 NewLicenseWizardPage1$1(NewLicenseWizardPage1 page) {
		this.page = page;
	}

	public void handleEvent(Event event) {
		boolean pageComplete = page.validatePage();
		page.setPageComplete(pageComplete);
	}
}
