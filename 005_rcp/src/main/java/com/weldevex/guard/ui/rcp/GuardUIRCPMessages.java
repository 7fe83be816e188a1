/*
 * Returns user-interface strings by key from a resource bundle loaded once, when the class is
 * initialised.
 */
package com.weldevex.guard.ui.rcp;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Accesses message resources for the RCP user interface
 */
public class GuardUIRCPMessages
{
    private static final String BUNDLE_NAME = "com.weldevex.guard.ui.rcp.GuardUIRCPMessages"; //$NON-NLS-1$
    /**
     * If the bundle cannot be found, class initialisation fails on first use.
     */
    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);
    public static int counter = 0;

    private GuardUIRCPMessages()
    {
    }


    public static String getString(String key)
    {
        try {
            return RESOURCE_BUNDLE.getString(key);
        } catch (MissingResourceException e) {
            // A missing key yields the key wrapped in exclamation marks instead of an exception,
            // so "Application.0" becomes "!Application.0!".
            return '!' + key + '!';
        }
    }
}
// End of file GuardUIRCPMessages.java
