/*
 * Contract for license wizard pages that fill their fields with defaults from a given ZL value.
 */
package com.weldevex.guard.ui.common.wizards;

import com.weldevex.guard.core.ZL;

public interface INewLicenseWizardPage {

	public void setDefaultValues(ZL zl);
}
