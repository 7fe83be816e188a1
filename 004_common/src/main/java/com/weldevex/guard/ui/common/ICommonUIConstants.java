/*
 * Holds the fully qualified IDs of the management view, the parameters editor and two preference
 * pages as shared string constants.
 */
package com.weldevex.guard.ui.common;

public interface ICommonUIConstants {
	public static final String ID_MANAGEMENT_VIEW = "com.weldevex.guard.ui.common.views.ManagementView";

	public static final String ID_PARAMETERS_EDITOR = "com.weldevex.guard.ui.common.views.editors.ParametersEditorsEditor";

	public static final String PRIVATE_KEYS_PREF_PAGE_ID = "com.weldevex.guard.ui.common.preferences.PrivateKeysPreferencePage";

	public static final String ZDE_PREF_PAGE_ID = "com.weldevex.guard.ui.common.preferences.ZDEPreferencePage";

}
