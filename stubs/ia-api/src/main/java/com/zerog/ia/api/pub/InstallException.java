/*
 * Stand-in for the installer's custom-code API (package com.zerog.ia.api.pub), which no registry
 * serves. Written from the calls of the custom code in 001_com and 002_InstallAnywhere: only the
 * members that code and the example host call.
 */
package com.zerog.ia.api.pub;

/** A failure of an action that stops the installation. */
public class InstallException extends Exception {
	private static final long serialVersionUID = 1L;
}
