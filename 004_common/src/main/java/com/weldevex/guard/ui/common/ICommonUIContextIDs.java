/*
 * Defines action ID strings, each formed by appending an action name to the shared plug-in prefix,
 * so that SORT_ACTION, for example, equals com.weldevex.guard.ui.common.sort_action. Every suffix
 * is distinct, which keeps each ID unique.
 */
package com.weldevex.guard.ui.common;

public interface ICommonUIContextIDs {

	/**
	 * Ends with a dot so each suffix joins as a new segment; the NON-NLS markers tell Eclipse
	 * string externalization that these literals are not translatable.
	 */
	public static final String PREFIX = "com.weldevex.guard.ui.common."; //$NON-NLS-1$

	/**
	 * Joining two compile-time constants yields a constant, so these values are inlined into any
	 * class that reads them, and changing PREFIX or a suffix requires recompiling those readers.
	 */
	public static final String COLLAPSE_ALL_ACTION = PREFIX
			+ "collapse_all_action"; //$NON-NLS-1$

	public static final String EXPAND_ALL_ACTION = PREFIX
			+ "expand_all_action"; //$NON-NLS-1$

	public static final String SORT_ACTION = PREFIX + "sort_action"; //$NON-NLS-1$

	public static final String FILTER_ACTION = PREFIX + "filter_action"; //$NON-NLS-1$

	public static final String PREV_SOURCE_ACTION = PREFIX + "prev_source_action"; //$NON-NLS-1$

	public static final String NEXT_SOURCE_ACTION = PREFIX + "next_source_action"; //$NON-NLS-1$

	public static final String CONFIGURE_ACTION = PREFIX + "configure_action"; //$NON-NLS-1$

	public static final String ADD_SOURCE_FOLDER_ACTION = PREFIX + "add_source_folder_action"; //$NON-NLS-1$

	public static final String ADD_SOURCE_FILE_ACTION = PREFIX + "add_source_file_action"; //$NON-NLS-1$

	public static final String REMOVE_SOURCE_ACTION = PREFIX + "remove_source_action"; //$NON-NLS-1$

	public static final String DELETE_PROJECT_ACTION = PREFIX + "delete_project_action"; //$NON-NLS-1$

	public static final String REGISTER_ACTION = PREFIX + "register_action"; //$NON-NLS-1$

	public static final String ENCODE_PROJECT_ACTION = PREFIX + "encode_project_action"; //$NON-NLS-1$

	public static final String EXPORT_PARAMETERS_FILE_ACTION = PREFIX
			+ "export_parameters_file_action"; //$NON-NLS-1$

	public static final String HIDE_IGNORED_RESOURCES_ACTION = PREFIX
			+ "hide_ignored_resources_action"; //$NON-NLS-1$

	public static final String REFRESH_ACTION = PREFIX + "refresh_action"; //$NON-NLS-1$

	public static final String PROJECT_VARIABLES_ACTION = PREFIX + "project_variables_action"; //$NON-NLS-1$

	public static final String CLOSE_PROJECT_ACTION = PREFIX + "close_project_action"; //$NON-NLS-1$	

	public static final String OPEN_PROJECT_ACTION = PREFIX + "open_project_action"; //$NON-NLS-1$	

	public static final String EDIT_SOURCE_PATH_ACTION = PREFIX + "edit_source_path_action"; //$NON-NLS-1$	

	public static final String OPEN_WITH_ZDE_ACTION = PREFIX + "open_with_zde_action"; //$NON-NLS-1$

	/**
	 * From here on the suffixes drop the _action ending: RENAME_PROJECT is the prefix plus
	 * rename_project and IGNORE_RESOURCE_ACTION is the prefix plus ignore_resource.
	 */
	public static final String RENAME_PROJECT = PREFIX + "rename_project"; //$NON-NLS-1$

	public static final String IGNORE_RESOURCE_ACTION = PREFIX + "ignore_resource"; //$NON-NLS-1$

	public static final String INCLUDE_RESOURCE_ACTION = PREFIX + "include_resource"; //$NON-NLS-1$

	public static final String EXCLUDE_RESOURCE_ACTION = PREFIX + "exclude_resource"; //$NON-NLS-1$
}
