/*
 * Names the per-project parameters file and the classpath locations of its schema and template.
 */
package com.weldevex.guard.core;

public interface IGuardCoreConstants {
	public final static String PARAMETERS_FILE = "guard.xml";
	public final static String SCHEMA_FILE = "/resources/guard.xsd";
	public final static String PARAMETERS_FILE_TEMPLATE = "/resources/guardTemplate.xml";
}
