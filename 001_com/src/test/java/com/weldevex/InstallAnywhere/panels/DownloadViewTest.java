package com.weldevex.InstallAnywhere.panels;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.weldevex.InstallAnywhere.Host;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The download panel against a server on this machine. */
public class DownloadViewTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final byte[] body = new byte[20000];
	private HttpServer server;
	private String base;

	@Before
	public void startServer() throws Exception {
		for (int i = 0; i < body.length; i++)
			body[i] = (byte) (i * 31);
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/files/", exchange -> {
			if (!exchange.getRequestURI().getPath().equals("/files/pkg.bin")) {
				exchange.sendResponseHeaders(404, -1);
			} else if (exchange.getRequestMethod().equals("HEAD")) {
				exchange.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
				exchange.sendResponseHeaders(200, -1);
			} else {
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
			}
			exchange.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/files/";
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void downloadsTheFilesNamedInItsVariablesAndMovesOn() throws Exception {
		File install = tmp.newFolder("install");
		File extractor = tmp.newFolder("extractor");
		new File(install, "packages").mkdir();
		Files.write(new File(extractor, "local.bin").toPath(), "pre-downloaded".getBytes());
		Host host = new Host("$ZEND_URL_BASE$", base, "$USER_INSTALL_DIR$", install.getPath(),
			"$EXTRACTOR_DIR$", extractor.getPath(), "$ZEND_URL_1$", "pkg.bin", "$ZEND_URL_1_SIZE$", "20",
			"$ZEND_URL_2$", "local.bin", "$ZEND_URL_2_SIZE$", "1", "$ZEND_URL_3$", "NO");
		AtomicInteger nextPressed = new AtomicInteger();
		host.next.addActionListener(e -> nextPressed.incrementAndGet());
		DownloadView view = new DownloadView();
		assertTrue(view.setupUI(host.proxy));
		view.panelIsDisplayed();

		Host.waitFor(() -> nextPressed.get() > 0);
		assertEquals("TRUE", host.get("$DOWNLOAD_COMPLETE$"));
		assertEquals("TRUE", host.get("$ZEND_URL_1_DOWNLOADED$"));
		assertArrayEquals(body, Files.readAllBytes(new File(install, "packages/pkg.bin").toPath()));
		assertEquals("pre-downloaded", new String(Files.readAllBytes(new File(install, "packages/local.bin").toPath())));
		assertEquals("21", host.get("$DEVELOPER_DISK_SPACE_ADDITIONAL$"));
	}

	@Test
	public void reportsAFileTheServerHasNot() throws Exception {
		File install = tmp.newFolder("install");
		Host host = new Host("$ZEND_URL_BASE$", base, "$USER_INSTALL_DIR$", install.getPath(),
			"$INSTALLER_TEMP_DIR$", tmp.newFolder("temp").getPath(), "$ZEND_URL_1$", "missing.bin");
		DownloadView view = new DownloadView();
		view.setupUI(host.proxy);
		host.next.setEnabled(false);
		view.panelIsDisplayed();

		Host.waitFor(() -> "Unable to contact server.".equals(view.actionLabel.getText()));
		assertTrue(host.next.isEnabled());
		assertNull(host.get("$DOWNLOAD_COMPLETE$"));
		assertFalse(new File(install, "packages/missing.bin").exists());
	}
}
