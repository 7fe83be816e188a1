/*
 * Example host for the installer custom code in 001_com and 002_InstallAnywhere, over the stand-in
 * of the installer's API (com.zerog.ia.api.pub) in stubs/ia-api. It does the installer's part only:
 * creates each rule, action and panel by class name, hands them the stand-in proxies over one
 * variable store, prints what the rules and actions answer, and shows the panels one after another
 * in a window with Previous and Next.
 *
 * Arguments (optional): the panels to show, e.g. "UserSerialField panels.DownloadView"; all of
 * them by default. The download panel fetches -Ddownload.file from -Ddownload.url, e.g.
 * -Ddownload.url=http://127.0.0.1:8000/ -Ddownload.file=pkg.zip; without them it finds nothing
 * to download.
 */
package example;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.CustomCodePanel;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.api.pub.CustomCodeRule;
import com.zerog.ia.api.pub.GUIAccess;
import com.zerog.ia.api.pub.IAProxy;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.InstallerResources;

import java.awt.BorderLayout;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class TryCustomCode {
	private static final String CODE = "com.weldevex.InstallAnywhere.";
	private static final String[] RULES = { "rules.HasNoAccess", "rules.NotMac_x86", "rules.StartupRule" };
	private static final String[] PANELS = { "UserRegForm1", "UserRegForm2", "UserSerialField",
		"UserLicenseKeyField", "UserPasswordField", "ZendRegistrationMessage", "panels.StudioIntegration",
		"panels.DownloadView", "panels.PreInstallSummary" };

	public static void main(String[] args) throws Exception {
		File installDir = Files.createTempDirectory("install").toFile();
		String javaHome = System.getProperty("java.home");
		IAProxy variables = new IAProxy();
		variables.setVariable("$INSTALLER_TITLE$", "Custom code example");
		variables.setVariable("$USER_INSTALL_DIR$", installDir.getPath());
		variables.setVariable("$PROGRAMS_DIR$", installDir.getPath());
		variables.setVariable("$INSTALLER_TEMP_DIR$", System.getProperty("java.io.tmpdir"));
		variables.setVariable("$CHOSEN_INSTALL_FEATURE_LIST$", "ZDE,PHPmanual");
		variables.setVariable("$USER_SERIAL_FIELD_TEXT$", "Please enter your serial number^and registration name.");
		variables.setVariable("$USER_LICENSE_FIELD_TEXT$", "Please enter your registration name^and license key.");
		variables.setVariable("$USER_PASS_FIELD_TEXT$", "Please enter your username and password.");
		variables.setVariable("$StudioIntegration_Message$", "Integrate with the binary <b>java</b>?");
		variables.setVariable("$StudioIntegration_File$", "java");
		variables.setVariable("$StudioIntegration_Path$", javaHome);
		variables.setVariable("$SearchFile_File$", "java");
		variables.setVariable("$SearchFile_Path$", javaHome);
		variables.setVariable("PASSBYVALUE_Variable", "JAVA_FOLDER");
		variables.setVariable("PASSBYVALUE_Value", "$USER_MAGIC_FOLDER_10$");
		variables.setVariable("$ZEND_URL_BASE$", System.getProperty("download.url", ""));
		variables.setVariable("$ZEND_URL_1$", System.getProperty("download.file"));

		for (String rule : RULES) {
			CustomCodeRule customCodeRule = (CustomCodeRule) create(CODE + rule);
			customCodeRule.setRuleProxy(variables);
			System.out.println("rule " + rule + ": " + customCodeRule.evaluateRule());
		}
		for (String action : new String[] { CODE + "actions.SearchFile", "com.zerog.ia.customcode.actions.utils.PassByValue" }) {
			CustomCodeAction customCodeAction = (CustomCodeAction) create(action);
			System.out.println("action " + action + ": " + customCodeAction.getInstallStatusMessage());
			customCodeAction.install(new InstallerProxy(variables));
		}
		System.out.println(variables.substitute("USER_MAGIC_FOLDER_10=$USER_MAGIC_FOLDER_10$ JAVA_FOLDER=$JAVA_FOLDER$"));

		File payload = new File(TryCustomCode.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		String[] panelNames = args.length > 0 ? args : PANELS;
		SwingUtilities.invokeLater(() -> showWizard(panelNames, variables, new InstallerResources(payload)));
	}

	private static void showWizard(String[] panelNames, IAProxy variables, InstallerResources resources) {
		JFrame frame = new JFrame("Installer");
		JLabel title = new JLabel();
		JPanel page = new JPanel(new BorderLayout());
		JButton previous = new JButton("Previous");
		JButton next = new JButton("Next");
		CustomCodePanelProxy proxy = new CustomCodePanelProxy(variables, new GUIAccess(previous, next), resources);
		CustomCodePanel[] panels = new CustomCodePanel[panelNames.length];
		for (int i = 0; i < panels.length; i++)
			panels[i] = (CustomCodePanel) create(CODE + panelNames[i]);
		int[] shown = { 0 };
		Runnable show = () -> {
			CustomCodePanel panel = panels[shown[0]];
			panel.setupUI(proxy);
			title.setText(panel.getTitle());
			page.removeAll();
			page.add(panel);
			previous.setEnabled(shown[0] > 0);
			next.setEnabled(true);
			page.revalidate();
			page.repaint();
			panel.panelIsDisplayed();
		};
		next.addActionListener(e -> {
			if (!panels[shown[0]].okToContinue())
				return;
			if (++shown[0] < panels.length) {
				show.run();
				return;
			}
			System.out.println(variables.substitute("UID=$UID$ FIRSTNAME=$FIRSTNAME$ CID=$CID$ NEWSLET=$NEWSLET$ "
				+ "SERIAL_NUMBER=$SERIAL_NUMBER$ REGISTRATION_NAME=$REGISTRATION_NAME$ ZDE_PATH=$ZDE_PATH$ "
				+ "DOWNLOAD_COMPLETE=$DOWNLOAD_COMPLETE$"));
			frame.dispose();
		});
		previous.addActionListener(e -> {
			if (panels[shown[0]].okToGoPrevious()) {
				shown[0]--;
				show.run();
			}
		});
		JPanel buttons = new JPanel();
		buttons.add(previous);
		buttons.add(next);
		frame.add(title, BorderLayout.NORTH);
		frame.add(page, BorderLayout.CENTER);
		frame.add(buttons, BorderLayout.SOUTH);
		show.run();
		frame.setSize(640, 600);
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.setVisible(true);
	}

	private static Object create(String className) {
		try {
			return Class.forName(className).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(className, e);
		}
	}
}
