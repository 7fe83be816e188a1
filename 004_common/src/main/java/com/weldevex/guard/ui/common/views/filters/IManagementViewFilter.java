package com.weldevex.guard.ui.common.views.filters;

/**
 * Project management view filter interface. Management view filter can be
 * extended using <i>managementViewFilters</i> extension point.
 * 
 */
public interface IManagementViewFilter {

	/**
	 * Sets <tt>default/initial</tt> state for current filter. This method also
	 * re-initializes current filter's enabled state.
	 * 
	 * @param enabled
	 *            <code>true</code> if filter is to be enabled by default.
	 */
	public void setInitialState(boolean enabled);

	/**
	 * Sets enabled state of current filter.
	 * 
	 * @param enabled
	 *            if <code>true</code> then current filter setting will be set
	 *            to "enabled" state.
	 */
	public void setEnabled(boolean enabled);

	/**
	 * Queries whether this filter is enabled.
	 * 
	 * @return <code>true</code> if this filter is enabled.
	 */
	public boolean isEnabled();

	/**
	 * Queries for filter&rsquo;s <i>description</i>.
	 * 
	 * @return current description of the filter.
	 */
	public String getDescription();

	/**
	 * Sets current <i>description</i> of the filter.
	 * 
	 * @param description
	 *            new description for the filter.
	 */
	public void setDescription(String description);

	/**
	 * Queries for filter&rsquo; <i>name</i>.
	 * 
	 * @return current name of the filter.
	 */
	public String getName();

	/**
	 * Sets current <i>name</i> of the filter. Filter name is used in UI rather
	 * than filter ID.
	 * 
	 * @param name
	 *            new name for the filter.
	 */
	public void setName(String name);
}
