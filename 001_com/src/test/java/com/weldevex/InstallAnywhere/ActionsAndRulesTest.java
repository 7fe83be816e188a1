package com.weldevex.InstallAnywhere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.weldevex.InstallAnywhere.actions.SearchFile;
import com.weldevex.InstallAnywhere.rules.HasNoAccess;
import com.weldevex.InstallAnywhere.rules.NotMac_x86;
import com.weldevex.InstallAnywhere.rules.StartupRule;
import com.zerog.ia.api.pub.CustomCodeRule;
import com.zerog.ia.api.pub.IAProxy;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.customcode.actions.utils.PassByValue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ActionsAndRulesTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final IAProxy variables = new IAProxy();

	private boolean evaluate(CustomCodeRule rule) {
		rule.setRuleProxy(variables);
		return rule.evaluateRule();
	}

	/** Evaluates the rule as on another system; the Java properties are restored afterwards. */
	private boolean evaluateOn(String osName, String osArch, CustomCodeRule rule) {
		String name = System.getProperty("os.name");
		String arch = System.getProperty("os.arch");
		System.setProperty("os.name", osName);
		System.setProperty("os.arch", osArch);
		try {
			return evaluate(rule);
		} finally {
			System.setProperty("os.name", name);
			System.setProperty("os.arch", arch);
		}
	}

	@Test
	public void searchFileStoresTheFolderOfTheFirstMatch() throws Exception {
		File empty = tmp.newFolder("empty");
		File root = tmp.newFolder("root");
		for (String path : new String[] { "x/y/tool", "w/tool" }) {
			new File(root, path).getParentFile().mkdirs();
			new File(root, path).createNewFile();
		}
		variables.setVariable("$SearchFile_File$", "");
		variables.setVariable("$SearchFile_Path$", empty + File.pathSeparator + root);
		new SearchFile().install(new InstallerProxy(variables));
		assertNull(variables.getVariable("$USER_MAGIC_FOLDER_10$"));

		variables.setVariable("$SearchFile_File$", "tool");
		variables.setVariable("$SearchFile_Path$", new File(root, "w/tool") + File.pathSeparator + root);
		new SearchFile().install(new InstallerProxy(variables));
		assertEquals(new File(root, "w").getPath(), variables.getVariable("$USER_MAGIC_FOLDER_10$"));

		variables.setVariable("$SearchFile_Path$", empty.getPath());
		new SearchFile().install(new InstallerProxy(variables));
		assertEquals("", variables.getVariable("$USER_MAGIC_FOLDER_10$"));
	}

	@Test
	public void passByValueCopiesTheResolvedValue() throws Exception {
		variables.setVariable("$USER_INSTALL_DIR$", "/opt/app");
		variables.setVariable("PASSBYVALUE_Variable", "LIB_DIR");
		variables.setVariable("PASSBYVALUE_Value", "$USER_INSTALL_DIR$/lib");
		new PassByValue().install(new InstallerProxy(variables));
		variables.setVariable("$USER_INSTALL_DIR$", "/usr/local/app");
		assertEquals("/opt/app/lib", variables.substitute("$LIB_DIR$"));
	}

	@Test
	public void hasNoAccessAnswersWhetherTheInstallFolderIsWritable() throws Exception {
		variables.setVariable("$USER_INSTALL_DIR$", new File(tmp.getRoot(), "new/app").getPath());
		assertFalse(evaluate(new HasNoAccess()));
		variables.setVariable("$USER_INSTALL_DIR$", new File(tmp.newFile("plain"), "app").getPath());
		assertTrue(evaluate(new HasNoAccess()));
		variables.setVariable("$USER_INSTALL_DIR$", null);
		assertTrue(evaluate(new HasNoAccess()));
	}

	@Test
	public void systemRulesAnswerForThisMachineAndOthers() throws Exception {
		boolean mac32 = System.getProperty("os.name").equals("Mac OS X")
			&& System.getProperty("os.arch").matches("(?i)i[36]86");
		assertEquals(!mac32, evaluate(new NotMac_x86()));
		assertFalse(evaluateOn("Mac OS X", "I386", new NotMac_x86()));
		assertTrue(evaluateOn("Mac OS X", "x86_64", new NotMac_x86()));
		assertTrue(evaluateOn("Linux", "i686", new NotMac_x86()));

		variables.setVariable("$PROGRAMS_DIR$", tmp.newFile("programs").getPath());
		assertTrue(evaluateOn("Linux", "amd64", new StartupRule()));
		assertFalse(evaluateOn("Windows 10", "amd64", new StartupRule()));
		variables.setVariable("$PROGRAMS_DIR$", tmp.newFolder("programs-dir").getPath());
		assertTrue(evaluateOn("Windows 10", "amd64", new StartupRule()));
	}
}
