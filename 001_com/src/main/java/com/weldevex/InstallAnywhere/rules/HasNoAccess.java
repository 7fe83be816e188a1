/*
 * Rule that reports no write access: true when a temp file can't be created in the install
 * directory's nearest existing ancestor, and false once one is created.
 */
package com.weldevex.InstallAnywhere.rules;

import com.zerog.ia.api.pub.CustomCodeRule;

import java.io.File;

public class HasNoAccess extends CustomCodeRule {

	public boolean evaluateRule()
	{
		try {
			
			String installPath = ruleProxy.substitute("$USER_INSTALL_DIR$");
		
			File checkPath = new File(installPath);
			
			// walk up to the nearest existing directory
			while (!checkPath.exists()) { checkPath = checkPath.getParentFile(); }
			
			File tmp = File.createTempFile("testTmpFile", null, checkPath);
			// The probe file is removed only when the JVM exits.
			tmp.deleteOnExit();
				
			return false;
		}
		catch (Throwable t) { return true; }
	}
	
}
