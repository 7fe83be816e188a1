/*
 * Reads a parameters XML file into memory as text, then parses it in two passes and builds a
 * ParametersFile model. The first pass is SAX, with this object as the handler. It collects
 * variable values, duplicate source paths, unresolved variable references and the line and column
 * of each element. The second pass is a validating DOM parse, against a bundled schema when one is
 * found, and its problems land in the same error list through the ErrorHandler callbacks. The
 * positions recorded in the first pass are then used to attach option-level errors and warnings.
 * Callers construct the parser, call parse(), then read getParseErrors().
 */
package com.weldevex.guard.core.project.parser;

import com.weldevex.guard.core.GuardCoreMessages;
import com.weldevex.guard.core.GuardCorePlugin;
import com.weldevex.guard.core.project.ParametersFileUtils;
import com.weldevex.guard.core.project.model.EncodingOptions;
import com.weldevex.guard.core.project.model.IgnorePatterns;
import com.weldevex.guard.core.project.model.PHPFilesExtensions;
import com.weldevex.guard.core.project.model.ParametersFile;
import com.weldevex.guard.core.project.model.SourceEntry;
import com.weldevex.guard.core.utilities.FileMatcher;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.osgi.util.NLS;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class ParametersFileParser extends DefaultHandler implements ErrorHandler {
	/**
	 * A 0-based line and column, recorded at an element's start tag and used later to place errors
	 * found only in the model.
	 */
	class Position {
		int line;
		int column;

		Position(int line, int column) {
			this.line = line;
			this.column = column;
		}
	}

	/**
	 * The whole file, with every line ending (including the last) replaced by LINE_SEPARATOR.
	 */
	private String fContents;
	private Locator fDocumentLocator;
	/**
	 * Single list shared by the SAX callbacks, the DOM error handler and the post-parse checks, in
	 * order of discovery.
	 */
	private List fParseErrors;
	/**
	 * Canonical resolved paths of the source elements seen so far; a second element with the same
	 * path is reported, not added.
	 */
	private Set fSourceEntries;
	/**
	 * Variable name to trimmed text, filled at the end tag, so only elements after a variable can
	 * resolve it.
	 */
	private Map fVars;
	private String fElement;
	private String fVarName;
	private String fVarValue;
	private String fSourcePath;
	/**
	 * 1-based count of source elements seen; it keeps two sources with the same path apart in
	 * fPositions.
	 */
	private int fSourceIdx;
	/**
	 * Key is the element name, followed by the latest source path and index once a source with a
	 * path has been seen; a later element with the same key overwrites the earlier one.
	 */
	private Map fPositions;
	/**
	 * Number of blank lines removed by trim() before parsing, added back to every reported line.
	 */
	private int fLineOffset;

	private static final String LINE_SEPARATOR = System.getProperty("line.separator"); //$NON-NLS-1$

	/**
	 * Constructor ParametersFileParser.
	 * 
	 * @param fileName Name of the file to be parsed, must not be
	 *        <code>null</code>.
	 * @throws IOException
	 */
	public ParametersFileParser(String fileName) throws IOException {
		this(new File(fileName));
	}

	/**
	 * Constructor ParametersFileParser.
	 * 
	 * @param file The file to be parsed, must not be
	 *        <code>null</code>.
	 * @throws IOException
	 */
	public ParametersFileParser(File file) throws IOException {
		this(new ByteArrayInputStream(Files.readAllBytes(file.toPath())));
	}

	/**
	 * Decodes the stream as UTF-8. readLine() strips \n, \r\n and \r alike, so each line ending
	 * becomes LINE_SEPARATOR.
	 */
	public ParametersFileParser(InputStream inputStream) throws IOException {
		StringBuffer buf = new StringBuffer();
		String line;

		BufferedReader r = new BufferedReader(new InputStreamReader(inputStream,
				"UTF-8")); //$NON-NLS-1$

		while ((line = r.readLine()) != null) {
			buf.append(line).append(LINE_SEPARATOR);
		}
		fContents = buf.toString();
		fParseErrors = new LinkedList();
		fSourceEntries = new HashSet();
		fVars = new HashMap();
		fPositions = new HashMap();

	}

	/**
	 * Snapshot of the errors gathered by the last parse().
	 */
	public ParseError[] getParseErrors() {
		return (ParseError[]) fParseErrors.toArray(new ParseError[fParseErrors
				.size()]);
	}

	/**
	 * Two errors count as the same when line and column match; message and severity are ignored.
	 * This drops a problem that both parse passes report at one spot.
	 */
	private boolean isErrorExists(ParseError parseError) {
		for (Iterator i = fParseErrors.iterator(); i.hasNext();) {
			ParseError error = (ParseError) i.next();
			if (error.getLineNumber() == parseError.getLineNumber()
					&& error.getColumnNumber() == parseError.getColumnNumber())
				return true;
		}

		return false;
	}

	/**
	 * Cuts everything up to the first colon, e.g. "cvc-xyz: Bad value" becomes " Bad value",
	 * leading space kept; a message with no colon is returned whole.
	 */
	private String removeSAXMessageKey(String message) {
		int i = message.indexOf(':');
		if (i != -1) {
			message = message.substring(i + 1);
		}
		return message;
	}

	public void error(SAXParseException e) throws SAXException {
		ParseError error = new ParseError(ParseError.ERROR, removeSAXMessageKey(e
				.getLocalizedMessage()), e.getLineNumber() - 1 + fLineOffset, e.getColumnNumber()
				- 1);
		if (!isErrorExists(error))
			fParseErrors.add(error);
	}

	public void fatalError(SAXParseException e) throws SAXException {
		ParseError error = new ParseError(ParseError.FATAL_ERROR, removeSAXMessageKey(e
				.getLocalizedMessage()), e.getLineNumber() - 1 + fLineOffset, e.getColumnNumber() - 1);
		if (!isErrorExists(error))
			fParseErrors.add(error);

	}

	public void warning(SAXParseException e) throws SAXException {
		ParseError error = new ParseError(ParseError.WARNING, removeSAXMessageKey(e
				.getLocalizedMessage()), e.getLineNumber() - 1 + fLineOffset, e.getColumnNumber() - 1);
		if (!isErrorExists(error))
			fParseErrors.add(error);

	}

	public void setDocumentLocator(Locator locator) {
		fDocumentLocator = locator;
	}

	/**
	 * Runs during the SAX pass only, since the DOM builder gets this object solely as its error
	 * handler.
	 */
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		fElement = qName;
		String[] notResolvedVars = null;
		if (qName.equals("source")) //$NON-NLS-1$
		{
			// A source names variables in its path attribute; file, keyPath and contentPath name
			// them in value.
			notResolvedVars = ParametersFileUtils.getNonResolvableVars(fVars,
					attributes.getValue("path")); //$NON-NLS-1$
		}

		else if (qName.equals("file") //$NON-NLS-1$
				|| qName.equals("keyPath") //$NON-NLS-1$
				|| qName.equals("contentPath")) //$NON-NLS-1$
		{
			notResolvedVars = ParametersFileUtils.getNonResolvableVars(fVars,
					attributes.getValue("value")); //$NON-NLS-1$
		}

		// One warning per unresolved name, added directly without the duplicate check.
		if (notResolvedVars != null) {
			for (int i = 0; i < notResolvedVars.length; ++i) {
				if (fDocumentLocator != null) {
					fParseErrors.add(new ParseError(ParseError.WARNING, NLS.bind(
							GuardCoreMessages.getString("ParametersFileParser.0"), //$NON-NLS-1$
							notResolvedVars[i]), fDocumentLocator.getLineNumber() - 1 + fLineOffset,
							fDocumentLocator.getColumnNumber() - 1));
				}
			}
		}

		if (qName.equals("source")) {
			String path = attributes.getValue("path"); //$NON-NLS-1$
			if (path != null) {
				// If canonicalizing fails, the merely resolved string is kept, and duplicates are
				// compared in that form.
				String resolvedPath = ParametersFileUtils.resolvePath(fVars, path);
				try {
					resolvedPath = new File(resolvedPath).getCanonicalPath();
				} catch (IOException e) {
					// Ignore
				}
				// The first occurrence stays registered; the error is placed at the repeated one.
				if (fSourceEntries.contains(resolvedPath)) {
					if (fDocumentLocator != null) {
						fParseErrors.add(new ParseError(ParseError.ERROR, NLS.bind(
								GuardCoreMessages.getString("ParametersFileParser.1"), //$NON-NLS-1$
								resolvedPath), fDocumentLocator.getLineNumber() - 1 + fLineOffset,
								fDocumentLocator.getColumnNumber() - 1));
					}
				} else
					fSourceEntries.add(resolvedPath);
			}
			// Set even when path is null, which makes later position keys fall back to the bare
			// element name.
			fSourcePath = path;
			++fSourceIdx;

		} else if (qName.equals("variable")) //$NON-NLS-1$
			fVarName = attributes.getValue("name"); //$NON-NLS-1$

		// Recorded for every element, so findPosition can later place model-level errors.
		if (fDocumentLocator != null)
			addPosition(qName, fSourcePath, fSourceIdx,
					fDocumentLocator.getLineNumber() - 1 + fLineOffset, fDocumentLocator
							.getColumnNumber() - 1);

	}

	/**
	 * Checking fElement keeps text inside child elements of a variable out of the value.
	 */
	public void characters(char[] ch, int start, int length) throws SAXException {
		// Only text read while inside a named variable is kept; chunks are joined and the result
		// is trimmed at the end tag.
		if (fVarName != null && fElement.equals("variable")) //$NON-NLS-1$
			fVarValue = (fVarValue == null ? "" : fVarValue) + new String(ch, start, length); //$NON-NLS-1$
	}

	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (qName.equals("variable")) { //$NON-NLS-1$
			if (fVarName != null && fVarValue != null) fVars
					.put(fVarName, fVarValue.trim());

			// Cleared so the next variable starts empty and text after this end tag is not
			// appended.
			fVarName = null;
			fVarValue = null;
		}

	}

	/**
	 * Keys are plain concatenation, e.g. "ignorePatterns" + "src" + 2 gives "ignorePatternssrc2".
	 */
	private void addPosition(String element, String sourcePath, int sourceIndex,
			int lineNumber, int columnNumber) {
		StringBuffer key = new StringBuffer();

		key.append(element);
		if (sourcePath != null) {
			key.append(sourcePath);
			key.append(sourceIndex);
		}

		fPositions.put(key.toString(), new Position(lineNumber, columnNumber));
	}

	/**
	 * Must build the key exactly as addPosition does, or lookups return null.
	 */
	private Position findPosition(String element, String sourcePath, int sourceIndex) {
		StringBuffer key = new StringBuffer();

		key.append(element);
		if (sourcePath != null) {
			key.append(sourcePath);
			key.append(sourceIndex);
		}

		return (Position) fPositions.get(key.toString());
	}

	public ParametersFile parse() {
		try {
			// Resets the collected state so a second parse() does not add to the first one's
			// results.
			fParseErrors.clear();
			fSourceEntries.clear();
			fVars.clear();
			fPositions.clear();
			fVarName = null;
			fVarValue = null;
			fSourcePath = null;
			fSourceIdx = 0;

			SAXParserFactory factory = SAXParserFactory.newInstance();
			// Do not resolve external entities
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
			SAXParser saxParser = factory.newSAXParser();

			String contents = fContents.trim();
			int leadingEnd = 0;
			// Counts the same characters (code <= ' ') that trim() drops. For contents
			// "\n\n<guardProject>" with "\n" as separator, the prefix "\n\n" splits into 3 parts,
			// so fLineOffset is 2.
			while (leadingEnd < fContents.length() && fContents.charAt(leadingEnd) <= ' ')
				++leadingEnd;
			// The lines that trim() drops, so positions still count from the top of the file.
			fLineOffset = fContents.substring(0, leadingEnd).split(LINE_SEPARATOR, -1).length - 1;

			Reader stringReader = new StringReader(contents);
			InputSource inputSource = new InputSource(stringReader);
			inputSource.setEncoding("UTF-8");
			// Non-validating pass that fills fVars and fPositions before the model checks need
			// them. The handler's error methods record well-formedness failures; the parser then
			// throws and parse() returns ERRONEOUS_MODEL.
			saxParser.parse(inputSource, this);

			DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory
					.newInstance();
			documentBuilderFactory.setNamespaceAware(true);
			// Validation errors arrive through error() without stopping the parse, so a model is
			// still built from well-formed but invalid XML.
			documentBuilderFactory.setValidating(true); // Need to validate to use
																									// XML-Schema
			// Do not resolve external entities
			documentBuilderFactory.setFeature(
					"http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
			documentBuilderFactory.setFeature(
					"http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$

			// Without a bundled schema, no schema attributes are set.
			File schemaFile = getSchemaFile();
			if (schemaFile != null) {
				documentBuilderFactory.setAttribute(
						"http://java.sun.com/xml/jaxp/properties/schemaLanguage", //$NON-NLS-1$
						"http://www.w3.org/2001/XMLSchema"); //$NON-NLS-1$
				documentBuilderFactory.setAttribute(
						"http://java.sun.com/xml/jaxp/properties/schemaSource", //$NON-NLS-1$
						schemaFile);
			}

			DocumentBuilder documentBuilder = documentBuilderFactory
					.newDocumentBuilder();
			documentBuilder.setErrorHandler(this);

			Document doc = documentBuilder.parse(new InputSource(new StringReader(
					contents)));

			// Only the first guardProject element is used; if there is none, parse() returns null.
			Element e = (Element) doc.getElementsByTagName("guardProject").item(0); //$NON-NLS-1$
			if (e == null) {
				return null;
			}
			ParametersFile model = new ParametersFile(e);

			EncodingOptions options = model.getEncodingOptions(false);
			if (options != null) {
				if (!options.hasPHPVersion()) {
					// Looked up with a null path, matching how top-level elements were keyed
					// before any source element.
					Position pos = findPosition("options", null, 0); //$NON-NLS-1$
					if (pos != null) {
						fParseErrors.add(new ParseError(ParseError.ERROR,
								GuardCoreMessages.getString("ParametersFileParser.2"), //$NON-NLS-1$
								pos.line, pos.column));
					}
				}

				if (!options.hasPrivateKey()
						&& options.getLicenseType() != 1) {
					Position pos = findPosition("licenseType", null, 0); //$NON-NLS-1$
					if (pos != null) {
						fParseErrors.add(new ParseError(ParseError.ERROR,
								GuardCoreMessages.getString("ParametersFileParser.3"), //$NON-NLS-1$
								pos.line, pos.column));
					}
				}
				// A check runs only when both the extension list and the pattern list are
				// non-empty and a position was recorded.
				PHPFilesExtensions phpFileExtensions = options.getPHPFilesExtensions(false);
				if (phpFileExtensions != null) {
					String[] extensions = phpFileExtensions.getExtensionsList();
					if (extensions.length > 0) {
						IgnorePatterns ignorePatterns = options
								.getIgnorePatterns(false);
						if (ignorePatterns != null) {
							String[] patterns = ignorePatterns.getPatternsList();
							if (patterns.length > 0) {
								Position pos = findPosition("ignorePatterns", null, 0); //$NON-NLS-1$
								if (pos != null) {
									checkIgnorePatternsPHPExtsInterference(patterns,
											extensions, pos);
								}
							}
						}
					}

				}

				SourceEntry[] sourceEntries = model.getSourceEntries();
				// i + 1 rebuilds the 1-based index that startElement counted into fSourceIdx.
				for (int i = 0; i < sourceEntries.length; ++i) {
					SourceEntry source = sourceEntries[i];
					EncodingOptions sourceOptions = source.getEncodingOptions(false);
					if (sourceOptions != null) {
						phpFileExtensions = sourceOptions.getPHPFilesExtensions(false);
						if (phpFileExtensions != null) {
							String[] extensions = phpFileExtensions.getExtensionsList();
							if (extensions.length > 0) {
								IgnorePatterns ignorePatterns = sourceOptions
										.getIgnorePatterns(false);
								if (ignorePatterns != null) {
									String[] patterns = ignorePatterns.getPatternsList();
									if (patterns.length > 0) {
										Position pos = findPosition("ignorePatterns", //$NON-NLS-1$
												source.getPath(), i + 1);
										if (pos != null) {
											checkIgnorePatternsPHPExtsInterference(
													patterns, extensions, pos);
										}
									}
								}
							}
						}
					}
				}
			}

			return model;
		} catch (SAXException e) {
			return ParametersFile.ERRONEOUS_MODEL;
		} catch (ParserConfigurationException e) {
			// Configuration and read failures are logged and give null, like a missing root
			// element.
			GuardCorePlugin.log(e);
			return null;
		} catch (IOException e) {
			GuardCorePlugin.log(e);
			return null;
		}
	}

	/**
	 * Tests each pattern against "." plus each extension, e.g. "php" becomes ".php". It adds one
	 * warning per matching pair, all placed at pos.
	 */
	private void checkIgnorePatternsPHPExtsInterference(String[] patterns,
			String[] extensions, Position pos) {
		if (pos == null) return;

		for (int i = 0; i < patterns.length; ++i) {
			for (int j = 0; j < extensions.length; ++j) {
				if (FileMatcher.matches(patterns[i], "." + extensions[j])) //$NON-NLS-1$
				{
					fParseErrors.add(new ParseError(ParseError.WARNING, NLS.bind(
							GuardCoreMessages.getString("ParametersFileParser.5"), //$NON-NLS-1$
							patterns[i], extensions[j]), pos.line, pos.column));
				}
			}
		}
	}

	/**
	 * Locates guard.xsd inside the plugin bundle and resolves it to a local URL before converting
	 * it to a File; returns null when the bundle has no such entry.
	 */
	private File getSchemaFile() throws IOException {
		URL url = FileLocator.find(GuardCorePlugin.getDefault().getBundle(), new Path(
				"/resources/guard.xsd"), null); //$NON-NLS-1$
		if (url != null) {
			url = FileLocator.resolve(url);
			return new Path(url.getPath()).toFile();
		}
		return null;
	}

}
