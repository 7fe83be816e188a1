/*
 * Stand-in for the installer's custom-code API (package com.zerog.ia.api.pub), which no registry
 * serves. Written from the calls of the custom code in 001_com and 002_InstallAnywhere: only the
 * members that code and the example host call.
 */
package com.zerog.ia.api.pub;

/** What an action's uninstall step is handed: the installer variables. */
public class UninstallerProxy extends IAProxy {
	public UninstallerProxy(IAProxy variables) {
		super(variables);
	}
}
