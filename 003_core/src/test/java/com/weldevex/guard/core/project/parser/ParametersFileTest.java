package com.weldevex.guard.core.project.parser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.weldevex.guard.core.GuardCorePlugin;
import com.weldevex.guard.core.IGuardCoreConstants;
import com.weldevex.guard.core.project.ParametersFileUtils;
import com.weldevex.guard.core.project.model.EncodingOptions;
import com.weldevex.guard.core.project.model.ParametersFile;
import com.weldevex.guard.core.utilities.FileMatcher;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.Plugin;
import org.junit.BeforeClass;
import org.junit.Test;
import org.osgi.framework.Bundle;

/**
 * Reading and writing the project parameters file (guard.xml) as the new project wizard and the
 * parameters editor do: the template, the schema and the parser's own checks.
 */
public class ParametersFileTest {

	/**
	 * The parser finds its schema through the core plug-in's bundle. Outside OSGi the plug-in gets
	 * a bundle whose entries are the test class path, where the core's resources lie.
	 */
	@BeforeClass
	public static void giveCorePluginABundle() throws Exception {
		GuardCorePlugin plugin = GuardCorePlugin.getDefault() != null ? GuardCorePlugin.getDefault() : new GuardCorePlugin();
		if (plugin.getBundle() != null) {
			return;
		}
		Bundle bundle = (Bundle) Proxy.newProxyInstance(Bundle.class.getClassLoader(), new Class[] { Bundle.class },
				(proxy, method, args) -> method.getName().equals("getEntry") ? GuardCorePlugin.class.getResource((String) args[0]) : null);
		Field field = Plugin.class.getDeclaredField("bundle");
		field.setAccessible(true);
		field.set(plugin, bundle);
	}

	private static ParametersFileParser parser(String xml) throws Exception {
		return new ParametersFileParser(new ByteArrayInputStream(xml.getBytes("UTF-8")));
	}

	private static String errors(ParametersFileParser p) {
		StringBuilder sb = new StringBuilder();
		for (ParseError e : p.getParseErrors()) {
			sb.append(e.getSeverity()).append('@').append(e.getLineNumber()).append(':').append(e.getMessage()).append('\n');
		}
		return sb.toString();
	}

	@Test
	public void templateEditedWrittenAndParsedBack() throws Exception {
		InputStream template = GuardCorePlugin.class.getResourceAsStream(IGuardCoreConstants.PARAMETERS_FILE_TEMPLATE);
		ParametersFileParser p = new ParametersFileParser(template);
		ParametersFile model = p.parse();
		assertFalse(model.isErroneous());

		model.setApplicationName("Shop");
		model.setTargetDir("/tmp/shop-encoded");
		EncodingOptions options = model.getEncodingOptions(true);
		options.setPHPVersion("5.5");
		options.setSupportShortTags(true);
		options.getIgnorePatterns(true).setPatterns(new String[] { "*.txt", ".svn" });
		options.getSecurityMethod(true).setObfuscateVariables(true);
		model.getSourceEntry("/tmp/shop/src", true);

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new ParametersFileWriter(out).write(model);

		ParametersFileParser p2 = new ParametersFileParser(new ByteArrayInputStream(out.toByteArray()));
		ParametersFile read = p2.parse();
		assertEquals(errors(p2), 0, p2.getParseErrors().length);
		assertEquals("Shop", read.getApplicationName());
		assertEquals("/tmp/shop-encoded", read.getTargetDir());
		EncodingOptions readOptions = read.getEncodingOptions(false);
		assertEquals("5.5", readOptions.getPHPVersion());
		assertTrue(readOptions.isSupportShortTags());
		assertEquals(1, readOptions.getLicenseType());
		assertArrayEquals(new String[] { "*.txt", ".svn" }, readOptions.getIgnorePatterns(false).getPatternsList());
		assertTrue(readOptions.getSecurityMethod(false).getObfuscateVariables());
		assertEquals(1, read.getSourceEntries().length);
		assertEquals("/tmp/shop/src", read.getSourceEntries()[0].getPath());

		// A full disk is reported to the caller rather than taken for a save.
		assertThrows(IOException.class, () -> new ParametersFileWriter(new File("/dev/full")).write(model));
	}

	@Test
	public void malformedFileGivesErroneousModelAndFatalError() throws Exception {
		ParametersFileParser p = parser("<guardProject>\n<options>\n</guardProject>");
		assertSame(ParametersFile.ERRONEOUS_MODEL, p.parse());
		ParseError[] errors = p.getParseErrors();
		assertEquals(1, errors.length);
		assertEquals(ParseError.FATAL_ERROR, errors[0].getSeverity());
		assertEquals(2, errors[0].getLineNumber());
	}

	@Test
	public void parserChecksReportErrorsAndWarnings() throws Exception {
		ParametersFileParser p = parser("<guardProject>\n"
				+ "<options>\n"
				+ "<licenseType value=\"file\"/>\n"
				+ "<phpFilesExtensions><extension>php</extension></phpFilesExtensions>\n"
				+ "<ignorePatterns><pattern>*.php</pattern><pattern>*.txt</pattern></ignorePatterns>\n"
				+ "</options>\n"
				+ "<source path=\"/tmp/a\"/>\n"
				+ "<source path=\"/tmp/../tmp/a\"/>\n"
				+ "</guardProject>");
		ParametersFile model = p.parse();
		assertNotNull(model);
		assertFalse(model.isErroneous());
		String all = errors(p);
		// no phpVersion, anchored at options
		assertTrue(all, all.contains(ParseError.ERROR + "@1:No PHP version"));
		// license type "file" needs a private key
		assertTrue(all, all.contains(ParseError.ERROR + "@2:A private key"));
		// the ignore pattern *.php hides the php extension, *.txt does not
		assertTrue(all, all.contains(ParseError.WARNING + "@4:Ignore pattern *.php matches PHP files extension php"));
		assertFalse(all, all.contains("*.txt"));
		// the same source twice, spelled differently
		assertTrue(all, all.contains(ParseError.ERROR + "@7:Source /tmp/a is listed more than once"));
	}

	@Test
	public void variablesInSourcePaths() throws Exception {
		// blank lines before the declaration, a variable whose text holds an entity
		ParametersFileParser p = parser("\n\n<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<guardProject>\n"
				+ "<globalVariables><variable name=\"ROOT\">/tmp/r&amp;d</variable></globalVariables>\n"
				+ "<source path=\"$(ROOT)/a\"/>\n"
				+ "<source path=\"/tmp/r&amp;d/a\"/>\n"
				+ "</guardProject>");
		assertFalse(p.parse().isErroneous());
		String all = errors(p);
		assertTrue(all, all.contains(ParseError.ERROR + "@6:Source /tmp/r&d/a is listed more than once"));

		Map<String, String> vars = new HashMap<String, String>();
		vars.put("CASH", "/tmp/$x");
		assertEquals("$(NONE)/tmp/$x/a", ParametersFileUtils.resolvePath(vars, "$(NONE)$(CASH)/a"));
	}

	@Test
	public void fileMatcherWildcards() {
		assertTrue(FileMatcher.matches("*.php", "index.php"));
		assertFalse(FileMatcher.matches("*.php", "index.php5"));
		assertTrue(FileMatcher.matches(".*", ".svn"));
		assertFalse(FileMatcher.matches(".*", "svn"));
		assertTrue(FileMatcher.matches("a?c", "abc"));
		assertFalse(FileMatcher.matches("a?c", "ac"));
		// regular expression characters stand for themselves
		assertFalse(FileMatcher.matches("a+b", "aab"));
		assertTrue(FileMatcher.matches("/tmp/*/x", "/tmp/one/two/x"));
	}
}
