package com.weldevex.guard.ui.common.views.filters;

import com.weldevex.guard.ui.common.CommonUIPlugin;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * Abstract class representing filters for project management views. Class implementations
 * decide on which files to filter.	 <br>
 * <br>
 * Filter&rsquo;s state (enabled or disabled) is persisted (took from plugin&rsquo;s preference
 * store). Each filter has a preference key that uniquely identifies it in plugin&rsquo;s
 * preference store.
 */
public abstract class AbstractManagementViewFilter extends ViewerFilter
        implements IManagementViewFilter {

    private static final String ENABLED = "enabled"; //$NON-NLS-1$

    private static final String DISABLED = "disabled"; //$NON-NLS-1$

    private IPreferenceStore fStore;

    private String fName;

    private String fDescription;

    private String fPreferenceKey;

    private boolean fEnabled;

    /**
     * Default constructor.
     *
     * @param preferenceKey
     *            a unique preference key for current filter.
     */
    public AbstractManagementViewFilter(String preferenceKey) {
        // The key is the only link to stored state, so it must be present.
        if (preferenceKey == null) {
            throw new IllegalArgumentException(
                    "Preference key is null"); //$NON-NLS-1$
        }
        fPreferenceKey = preferenceKey;

        fStore = CommonUIPlugin.getDefault().getPreferenceStore();
        // A missing key or any stored value other than "enabled" leaves the filter disabled.
        fEnabled = ENABLED.equals(fStore.getString(fPreferenceKey));
    }

    /**
     * Sets <code>new</code> enabled state of this filter.
     *
     * @param enabled
     *            new enabled state of this filter.
     */
    public void setEnabled(boolean enabled) {
        // The store is written only on a real change, so repeated calls with the same value do not
        // touch preferences.
        if (enabled != fEnabled) {
            fStore.setValue(fPreferenceKey, enabled ? ENABLED : DISABLED);
            fEnabled = enabled;
        }
    }

    /**
     * Queries whether this filter is enabled.
     *
     * @return <code>true</code> if filter is enabled.
     */
    public boolean isEnabled() {
        return fEnabled;
    }

    /**
     * Sets <tt>default/initial</tt> state for current filter. This method also re-initializes
     * current filter's enabled state.
     *
     * @param enabled
     *            <code>true</code> if filter is to be enabled by default.
     */
    public void setInitialState(boolean enabled) {
        // The contributed default applies only when nothing was ever stored, so a saved user
        // choice wins. With enabled false and no stored key, nothing is written, since fEnabled is
        // already false.
        if (!fStore.contains(fPreferenceKey)) {
            setEnabled(enabled);
        }
    }

    /**
     * Queries for filter&rsquo;s <i>description</i>.
     *
     * @return current description of the filter.
     */
    public String getDescription() {
        return fDescription;
    }

    /**
     * Sets current <i>description</i> of the filter.
     *
     * @param description
     *            new description for the filter.
     */
    public void setDescription(String description) {
        fDescription = description;
    }

    /**
     * Queries for filter&rsquo; <i>name</i>.
     *
     * @return current name of the filter.
     */
    public String getName() {
        return fName;
    }

    /**
     * Sets current <i>name</i> of the filter. Filter name is used in UI rather than filter ID.
     *
     * @param name
     *            new name for the filter.
     */
    public void setName(String name) {
        fName = name;
    }
}
