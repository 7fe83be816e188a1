/*
 * Stand-in for the installer's custom-code API (package com.zerog.ia.api.pub), which no registry
 * serves. Written from the calls of the custom code in 001_com and 002_InstallAnywhere: only the
 * members that code and the example host call.
 */
package com.zerog.ia.api.pub;

/** A condition the installer evaluates to decide whether a step runs. */
public abstract class CustomCodeRule {
	/** The installer variables; set by the installer before evaluateRule. */
	protected IAProxy ruleProxy;

	public void setRuleProxy(IAProxy proxy) {
		ruleProxy = proxy;
	}

	public abstract boolean evaluateRule();
}
