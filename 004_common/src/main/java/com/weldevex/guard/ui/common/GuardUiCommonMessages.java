/*
 * Looks up UI strings in the GuardUiCommonMessages resource bundle, which is loaded once when the
 * class initializes.
 */
package com.weldevex.guard.ui.common;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class GuardUiCommonMessages {
	private static final String BUNDLE_NAME = "com.weldevex.guard.ui.common.GuardUiCommonMessages";

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
			.getBundle(BUNDLE_NAME);

	static int loadCount;

	private GuardUiCommonMessages() {
	}

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// A missing key gives the key wrapped in exclamation marks, so getString("x") returns
			// "!x!" instead of throwing.
			return '!' + key + '!';
		}
	}
}
