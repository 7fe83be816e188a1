/*
 * Stand-in for the installer's custom-code API (package com.zerog.ia.api.pub), which no registry
 * serves. Written from the calls of the custom code in 001_com and 002_InstallAnywhere: only the
 * members that code and the example host call.
 */
package com.zerog.ia.api.pub;

/** What a panel is handed: the installer variables and the installer's services. */
public class CustomCodePanelProxy extends IAProxy {
	private final Object[] services;

	public CustomCodePanelProxy(IAProxy variables, Object... services) {
		super(variables);
		this.services = services;
	}

	/** The service of that type (GUIAccess, InstallerResources), or null when there is none. */
	public Object getService(Class<?> type) {
		for (Object service : services)
			if (type.isInstance(service))
				return service;
		return null;
	}
}
