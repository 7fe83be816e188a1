package com.weldevex.InstallAnywhere.panels;

import static com.weldevex.InstallAnywhere.Host.find;
import static com.weldevex.InstallAnywhere.Host.refused;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.weldevex.InstallAnywhere.Host;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.api.pub.InstallerResources;

import java.io.File;
import java.io.RandomAccessFile;

import javax.swing.AbstractButton;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.text.Document;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PreInstallSummaryAndStudioIntegrationTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static String text(JTextPane pane) throws Exception {
		Document document = pane.getDocument();
		return document.getText(0, document.getLength());
	}

	private static AbstractButton button(StudioIntegration panel, String label) {
		for (AbstractButton button : find(panel, AbstractButton.class))
			if (button.getText().equals(label))
				return button;
		throw new AssertionError(label);
	}

	@Test
	public void summaryShowsTheChosenSettings() throws Exception {
		File payload = tmp.newFolder("payload");
		try (RandomAccessFile file = new RandomAccessFile(new File(payload, "a.bin"), "rw")) {
			file.setLength(3 * 1048576);
		}
		Host host = new Host("$INSTALLER_TITLE$", "Encoder 5", "$USER_INSTALL_DIR$", "/opt/encoder",
			"$CHOSEN_INSTALL_FEATURE_LIST$", "PHPmanual,FFtoolbar");
		PreInstallSummary summary = new PreInstallSummary();
		CustomCodePanelProxy proxy = new CustomCodePanelProxy(host.variables, new InstallerResources(payload));
		assertTrue(summary.setupUI(proxy));
		assertEquals("Pre-Install Summary", summary.getTitle());
		String text = text(find(summary, JTextPane.class).get(0));
		assertTrue(text, text.contains("Encoder 5"));
		assertTrue(text, text.contains("/opt/encoder"));
		assertTrue(text, text.contains("3MB"));
		assertTrue(text, text.contains("PHP Manual"));
		assertTrue(text, text.contains("Firefox toolbar"));
		assertFalse(text, text.contains("Internet Explorer"));

		host.variables.setVariable("$USER_INSTALL_DIR$", "/srv/encoder");
		summary.setupUI(proxy);
		assertTrue(text(find(summary, JTextPane.class).get(0)).contains("/srv/encoder"));
	}

	@Test
	public void integrationSearchesTheConfiguredPathForTheBinary() throws Exception {
		File root = tmp.newFolder("tools");
		File older = new File(root, "ide/1.0/bin/studio");
		File newer = new File(root, "ide/2.0/bin/studio");
		for (File binary : new File[] { older, newer }) {
			binary.getParentFile().mkdirs();
			binary.createNewFile();
		}
		File other = tmp.newFile("notes");
		Host host = new Host("$StudioIntegration_File$", "other" + File.pathSeparator + "studio",
			"$StudioIntegration_Path$", other.getPath() + File.pathSeparator + root.getPath(), "$StudioIntegration_Message$", "Integrate?");
		StudioIntegration panel = new StudioIntegration();
		assertTrue(panel.setupUI(host.proxy));
		JTextField location = find(panel, JTextField.class).get(0);

		button(panel, "Yes").doClick();
		assertFalse(host.next.isEnabled());
		location.setText(other.getPath());
		refused(panel, "Invalid or missing");

		button(panel, "Search").doClick();
		Host.waitFor(() -> host.next.isEnabled());
		assertEquals(newer.getAbsolutePath(), location.getText());
		assertTrue(panel.okToContinue());
		assertEquals(newer.getAbsolutePath(), host.get("$ZDE_PATH$"));

		location.setText(older.getAbsolutePath());
		assertTrue(panel.okToContinue());
		assertEquals(older.getAbsolutePath(), host.get("$ZDE_PATH$"));
	}
}
