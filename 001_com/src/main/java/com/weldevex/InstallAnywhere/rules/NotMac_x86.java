/*
 * Rule that is false only on Mac OS X with an i386 or i686 architecture, and true everywhere else.
 */
package com.weldevex.InstallAnywhere.rules;

import com.zerog.ia.api.pub.CustomCodeRule;

public class NotMac_x86 extends CustomCodeRule {

	public boolean evaluateRule()
	{
	    	String sysArch = System.getProperty("os.arch");
	    	
	    	if (sysArch.compareToIgnoreCase("i386")!=0 && sysArch.compareToIgnoreCase("i686")!=0) return true;
	    	// The OS name must match exactly, case included.
	    	if (System.getProperty("os.name").compareTo("Mac OS X")!=0) return true;
    	
	    	return false;
	}
	
}
