/*
 * Registers default preference values when the runtime asks for them, delegating to
 * PreferenceKeys.initializeDefaultValues so the defaults sit beside the key constants.
 */
package com.weldevex.guard.ui.common.preferences;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;

public class PreferenceInitializer
    extends
        AbstractPreferenceInitializer
{
    public PreferenceInitializer()
    {
        super();
    }
    /**
     * @see org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer#initializeDefaultPreferences()
     */
    public void initializeDefaultPreferences()
    {
        PreferenceKeys.initializeDefaultValues();
    }
}
