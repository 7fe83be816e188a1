/*
 * Builds and caches the filters contributed to the managementViewFilters extension point of
 * com.weldevex.guard.ui.common. On its first call, getFilters reads the extension registry. It
 * creates one filter per "filter" element by instantiating the named class, and one
 * FileExtensionsFilter per "filterByExtension" element. Each filter gets its name, description and
 * initial enabled state from the element's attributes. The resulting array is kept in a static
 * field, and later calls return the same instances.
 */
package com.weldevex.guard.ui.common.views.filters;

import com.weldevex.guard.ui.common.GuardUiCommonMessages;

import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.SafeRunner;
import org.eclipse.jface.util.SafeRunnable;

/**
 * This class takes all filter extension from <code>com.weldevex.guard.ui.common</code>
 * plug-in represented as <i>managementViewFilters</i> extension point.
 * 
 */
public class ManagementViewFiltersRegistry {

	private static final String EXTENSION_POINT = "managementViewFilters"; //$NON-NLS-1$

	private static final String FILTER_TAG = "filter"; //$NON-NLS-1$

	private static final String CLASS_ATTRIBUTE = "class"; //$NON-NLS-1$

	private static final String NAME_ATTRIBUTE = "name"; //$NON-NLS-1$

	private static final String DESCRIPTION_ATTRIBUTE = "description"; //$NON-NLS-1$

	private static final String ENABLED_ATTRIBUTE = "enabled"; //$NON-NLS-1$

	private static final String FILTER_BY_EXTENSION_TAG = "filterByExtension";

	private static final String EXTENSIONS_ATTRIBUTE = "extensions";

	private static final String PREFERENCE_KEY_ATTRIBUTE = "preferenceKey";

	/**
	 * Eagerly created singleton; the filter cache itself is static, so every caller sees the same
	 * filter objects.
	 */
	private static ManagementViewFiltersRegistry instance = new ManagementViewFiltersRegistry();

	/**
	 * Null until getFilters fills it; nothing here resets it, so contributions are read only once.
	 */
	private static AbstractManagementViewFilter[] filters;

	/**
	 * Returns singleton instance of this class.
	 * 
	 * @return singleton instance of this class.
	 */
	public static ManagementViewFiltersRegistry getInstance() {
		return instance;
	}

	/**
	 * Private singleton constructor.
	 */
	private ManagementViewFiltersRegistry() {
	}

	/**
	 * Queries for all contributed extensions via
	 * <code>com.weldevex.guard.ui.common/managementViewFilters</code> extension point.
	 * 
	 * @return array of contributed filters.
	 */
	public AbstractManagementViewFilter[] getFilters() {
		if (filters == null) {
			final List filtersList = new LinkedList();
			IExtensionRegistry registry = Platform.getExtensionRegistry();
			IConfigurationElement[] configurationElements = registry
					.getConfigurationElementsFor(
							"com.weldevex.guard.ui.common", //$NON-NLS-1$
							EXTENSION_POINT);

			for (int i = 0; i < configurationElements.length; i++) {
				final IConfigurationElement element = configurationElements[i];
				// FILTER_TAG contains java-coded filters
				if (FILTER_TAG.equals(element.getName())) {

					// SafeRunner reports and skips a contribution whose class cannot be created or
					// is not an AbstractManagementViewFilter (the cast fails), instead of aborting
					// the loop; the filter is added only if run completes.
					SafeRunner.run(new SafeRunnable(GuardUiCommonMessages
							.getString("ManagementViewFiltersRegistry.0")) { //$NON-NLS-1$
								public void run() throws Exception {
									AbstractManagementViewFilter filter = (AbstractManagementViewFilter) element
											.createExecutableExtension(CLASS_ATTRIBUTE);
									filter.setName(element
											.getAttribute(NAME_ATTRIBUTE));
									filter
											.setDescription(element
													.getAttribute(DESCRIPTION_ATTRIBUTE));
									// A missing or non-"true" attribute yields false;
									// setInitialState applies it only when the store has no value
									// for the filter's key, so a previously saved choice wins.
									filter
											.setInitialState(Boolean
													.valueOf(
											element
													.getAttribute(ENABLED_ATTRIBUTE))
													.booleanValue());

									filtersList.add(filter);
								}
							});
					// FILTER_BY_EXTENSION_TAG contains extensions-based
					// filtering
				} else if (FILTER_BY_EXTENSION_TAG.equals(element.getName())) {

					String rawExtensions = element
							.getAttribute(EXTENSIONS_ATTRIBUTE);
					// Splits on runs of whitespace or commas, so "php, inc .html" gives "php",
					// "inc" and ".html".
					String extensions[] = rawExtensions.split("[\\s,]+");

					for (int j = 0; j < extensions.length; j++) {
						// Adds the dot so that FileExtensionsFilter's endsWith test matches whole
						// extensions: "php" becomes ".php" and no longer matches a name like
						// "myphp".
						if (!extensions[j].startsWith(".")) {
							extensions[j] = "." + extensions[j];
						}
					}

					String preferenceKey = element
							.getAttribute(PREFERENCE_KEY_ATTRIBUTE);

					// The preference key attribute must be present, since the superclass
					// constructor throws IllegalArgumentException on null.
					FileExtensionsFilter filter = new FileExtensionsFilter(
							extensions, preferenceKey);
					filter.setName(element.getAttribute(NAME_ATTRIBUTE));
					filter.setDescription(element
							.getAttribute(DESCRIPTION_ATTRIBUTE));
					filter.setInitialState(Boolean.valueOf(
							element.getAttribute(ENABLED_ATTRIBUTE))
							.booleanValue());

					filtersList.add(filter);
				}
			}

			// The order follows the registry's order of configuration elements.
			filters = (AbstractManagementViewFilter[]) filtersList
					.toArray(new AbstractManagementViewFilter[filtersList.size()]);
		}

		return filters;
	}
}
