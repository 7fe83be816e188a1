package com.weldevex.guard.core.project.parser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.weldevex.guard.core.ZL;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * The license file as the new license wizard writes it and the register wizard reads it, and the
 * private key file of the preferences.
 */
public class LicenseFileTest {

	@Test
	public void writtenLicenseReadsBack() throws Exception {
		ZL license = new ZL();
		license.setProductName("Shop");
		license.setRegisterTo("ACME Ltd");
		license.setExpirationDate(ZL.DATE_FORMAT.parse("31-Dec-2030"));
		license.setIPRanges(new String[] { "10.0.0.0/8", "192.168.1.*" });
		license.setHostIDs(new String[] { "HOST-A", "HOST-B" });
		license.setMaxConcurrentUsers(5);
		license.setLeaseExpiration(30);
		license.setWaitForLease(false);
		license.setNoLeaseError("All seats taken");
		license.setPrivateKey("line one\nline two");
		Map advanced = new HashMap();
		advanced.put("Edition", "Pro");
		license.setAdvancedAttributes(advanced);

		File file = File.createTempFile("guard-license", ".zl");
		file.deleteOnExit();
		new LicenseFileWriter(file).write(license);
		ZL read = new LicenseFileParser(file).parse();

		assertEquals("Shop", read.getProductName());
		assertEquals("ACME Ltd", read.getRegisterTo());
		assertEquals(license.getExpirationDate(), read.getExpirationDate());
		assertArrayEquals(new String[] { "10.0.0.0/8", "192.168.1.*" }, read.getIPRanges());
		assertArrayEquals(new String[] { "HOST-A", "HOST-B" }, read.getHostIDs());
		assertEquals(5, read.getMaxConcurrentUsers());
		assertEquals(30, read.getLeaseExpiration());
		assertFalse(read.isWaitForLease());
		assertEquals("All seats taken", read.getNoLeaseError());
		assertEquals("line one\nline two", read.getPrivateKey());
		assertEquals("Pro", read.getAdvancedAttributes().get("Edition"));
	}

	@Test
	public void unlockedLicenseWithoutExpiry() throws Exception {
		ZL license = new ZL();
		license.setProductName("Shop");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new LicenseFileWriter(out).write(license);
		String text = out.toString();
		assertTrue(text, text.contains("Expires = Never\n"));
		assertTrue(text, text.contains("Host-ID = Not-Locked\n"));

		ZL read = new LicenseFileParser(new ByteArrayInputStream(out.toByteArray())).parse();
		assertNull(read.getExpirationDate());
		assertNull(read.getHostIDs());
		assertEquals(0, read.getMaxConcurrentUsers());
	}

	@Test
	public void privateKeyFileReadsBack() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new LicenseFileWriter(out).writePrivateKey("abc=def");
		assertEquals("abc=def", new LicenseFileParser(new ByteArrayInputStream(out.toByteArray())).parsePrivateKey());
		assertEquals("", new LicenseFileParser(new ByteArrayInputStream("Product-Name = x\n".getBytes())).parsePrivateKey());
	}
}
