/*
 * Integer codes for two settings, verbosity levels and license modes, each numbered one to three.
 */
package com.weldevex.guard.core.project.model;

public interface IEncodingConstants {
	public static final int VERBOSITY_VERBOSE = 1;
	public static final int VERBOSITY_QUIET = 2;
	public static final int VERBOSITY_SILENT = 3;

	public static final int LICENSE_NONE = 1;
	public static final int LICENSE_FILE = 2;
	public static final int LICENSE_API = 3;
}
