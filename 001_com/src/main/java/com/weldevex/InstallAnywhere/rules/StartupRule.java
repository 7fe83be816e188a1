/*
 * Rule that is true on any non-Windows system, and on Windows is true only if a temporary .exe
 * file can be created in the programs directory.
 */
package com.weldevex.InstallAnywhere.rules;

import com.zerog.ia.api.pub.CustomCodeRule;

import java.io.File;

public class StartupRule extends CustomCodeRule {
	
	public boolean evaluateRule()
	{
		if (!System.getProperty("os.name").contains("Windows")) return true;
		try {
			
			File checkPath = new File(ruleProxy.substitute("$PROGRAMS_DIR$"));
			
			File tmp = File.createTempFile("testTmpFile", ".exe", checkPath);
			tmp.deleteOnExit();
				
			return true;
		}
		catch (Throwable t) { return false; }
	}
	
}
