/*
 * Returns localized text from the GuardCoreMessages resource bundle, loaded once when the class
 * initializes; a key the bundle lacks comes back wrapped in exclamation marks, as !abc! for abc.
 */
package com.weldevex.guard.core;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class GuardCoreMessages {

	private static final String BUNDLE_NAME = "com.weldevex.guard.core.GuardCoreMessages";

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
			.getBundle(BUNDLE_NAME);

	private GuardCoreMessages() {
	}

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}
}
