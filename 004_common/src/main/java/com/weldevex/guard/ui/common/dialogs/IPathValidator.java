/*
 * Declares one check that takes a path string and returns a string result.
 */
package com.weldevex.guard.ui.common.dialogs;

public interface IPathValidator {
	
	public String validate(String path);
}
