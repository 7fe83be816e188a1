package com.weldevex.InstallAnywhere;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zerog.ia.api.pub.CustomCodePanel;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.api.pub.GUIAccess;
import com.zerog.ia.api.pub.IAProxy;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.HeadlessException;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** The installer's side for the tests: variables, the panel proxy and its services, the dialogs. */
public class Host {
	public final IAProxy variables = new IAProxy();
	public final JButton previous = new JButton("Previous");
	public final JButton next = new JButton("Next");
	public final CustomCodePanelProxy proxy;

	public Host(String... namesAndValues) {
		for (int i = 0; i < namesAndValues.length; i += 2)
			variables.setVariable(namesAndValues[i], namesAndValues[i + 1]);
		proxy = new CustomCodePanelProxy(variables, new GUIAccess(previous, next));
	}

	public String get(String name) {
		Object value = variables.getVariable(name);
		return value == null ? null : value.toString();
	}

	/** The components of that type in the panel, in the order they were added. */
	public static <T> List<T> find(Container container, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component child : container.getComponents()) {
			if (type.isInstance(child))
				found.add(type.cast(child));
			if (child instanceof Container)
				found.addAll(find((Container) child, type));
		}
		return found;
	}

	/**
	 * Expects okToContinue to refuse with a warning that holds the expected text. Without a display
	 * the warning throws HeadlessException, and its text is not checked.
	 */
	public static void refused(CustomCodePanel panel, String expected) {
		if (GraphicsEnvironment.isHeadless()) {
			try {
				panel.okToContinue();
				fail("no warning");
			} catch (HeadlessException warning) {
			}
			return;
		}
		String[] message = { null };
		Thread closer = new Thread(() -> {
			while (message[0] == null) {
				for (Window window : Window.getWindows())
					if (window instanceof JDialog && window.isShowing()) {
						message[0] = String.valueOf(find((JDialog) window, JOptionPane.class).get(0).getMessage());
						SwingUtilities.invokeLater(window::dispose);
					}
				pause();
			}
		});
		closer.setDaemon(true);
		closer.start();
		assertFalse(panel.okToContinue());
		assertTrue(message[0], message[0].contains(expected));
	}

	public static void waitFor(BooleanSupplier condition) {
		for (long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean(); pause())
			if (System.currentTimeMillis() > end)
				fail("timed out");
	}

	private static void pause() {
		try {
			Thread.sleep(50);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}
}
