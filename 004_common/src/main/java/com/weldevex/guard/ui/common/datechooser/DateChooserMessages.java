package com.weldevex.guard.ui.common.datechooser;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class DateChooserMessages {
	private static final String BUNDLE_NAME = "com.weldevex.guard.ui.common.datechooser.DateChooserMessages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private DateChooserMessages() {
	}

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}
}
