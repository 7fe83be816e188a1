/*
 * Adds excluded source entries to a parameters document, using the root element and indent
 * inherited from the parent type.
 */
package com.weldevex.guard.core.project.model;

import org.w3c.dom.Element;

public class ExcludedEntry extends SourceEntry {

	public static final String SOURCE_TAG = "source";
	public static final String PATH_ATTRIBUTE = "path";
	public static final String OPTIONS_TAG = "options";
	public static final String PHPFILE_EXTENSIONS_TAG = "phpFilesExtensions";
	
	public ExcludedEntry(ParametersFile parent, Element rootNode, int indent) {
		super(parent, rootNode, indent);
	}
	
	/**
	 * Builds source, then options, then an empty phpFilesExtensions element, each one indent level
	 * deeper, and sets the path attribute last.
	 */
	public void createEntry(String path) {
		Element sourceElem = XMLUtil.addElement(fRootNode, SOURCE_TAG, fIndent);
		Element options = XMLUtil.addElement(sourceElem, OPTIONS_TAG, fIndent + 1);
		XMLUtil.addElement(options, PHPFILE_EXTENSIONS_TAG, fIndent + 2);
		sourceElem.setAttribute(PATH_ATTRIBUTE, path);
	}
}
