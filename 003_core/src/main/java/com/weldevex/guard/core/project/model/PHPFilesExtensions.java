package com.weldevex.guard.core.project.model;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Wraps an element whose "extension" descendants each hold one extension as text. The indent is
 * passed to XMLUtil for every element this class adds.
 */
public class PHPFilesExtensions {
	// extensions tags
	private static final String EXTENSION_TAG = "extension";
	
	private Element fRootElement;

	private int fIndent;

	public PHPFilesExtensions(Element rootElement, int indent) {
		fRootElement = rootElement;
		fIndent = indent;
	}

	/**
	 * Return the PHP files extensions
	 * 
	 * @return the PHP files extensions
	 */
	public String[] getExtensionsList() {
		List phpExtensionsList = new LinkedList();
		// getElementsByTagName returns a live list of matches at any depth, in document order.
		NodeList l = fRootElement.getElementsByTagName(EXTENSION_TAG);
		Element e;

		// The loop ends at the first null item, which is one past the end of the list.
		for (int i = 0; (e = (Element) l.item(i)) != null; ++i) {
			phpExtensionsList.add(XMLUtil.getText(e));
		}

		return (String[]) phpExtensionsList.toArray(new String[phpExtensionsList.size()]);
	}

	/**
	 * Add a PHP files extension, unless it is already present
	 * 
	 * @param pattern
	 *            the extension to add
	 */
	public void addExtension(String pattern) {
		NodeList l = fRootElement.getElementsByTagName(EXTENSION_TAG);
		Element e;

		for (int i = 0; (e = (Element) l.item(i)) != null; ++i) {
			// Matching is exact and case-sensitive, so only identical text counts as already
			// present.
			if (XMLUtil.getText(e).equals(pattern)) {
				return;
			}
		}

		e = XMLUtil.addElement(fRootElement, EXTENSION_TAG, fIndent);
		XMLUtil.setText(e, pattern);
	}

	/**
	 * Remove a PHP files extension
	 * 
	 * @param pattern
	 *            the extension to remove
	 */
	public void removeExtension(String pattern) {
		NodeList l = fRootElement.getElementsByTagName(EXTENSION_TAG);
		Element e;

		for (int i = 0; (e = (Element) l.item(i)) != null; ++i) {
			if (XMLUtil.getText(e).equals(pattern)) {
				// Only the first match is removed. Returning at once also avoids walking the live
				// list after it has shrunk.
				XMLUtil.removeNode(fRootElement, e);
				return;
			}
		}
	}

	/**
	 * Set the list of PHP files extensions
	 * 
	 * @param patterns
	 *            the extensions to set
	 */
	public void setExtensions(String[] patterns) {
		ArrayList patternsToRemove = new ArrayList();
		ArrayList patternsToAdd = new ArrayList();

		NodeList l = fRootElement.getElementsByTagName(EXTENSION_TAG);
		Element e;

		// Both passes only collect. The DOM changes come afterwards because the list is live:
		// removing during the loop would skip entries, and the second pass must compare against
		// the original extensions.
		for (int i = 0; (e = (Element) l.item(i)) != null; ++i) {
			boolean found = false;
			for (int j = 0; j < patterns.length; ++j) {
				if (XMLUtil.getText(e).equals(patterns[j])) {
					found = true;
					break;
				}
			}
			if (!found) {
				patternsToRemove.add(e);
			}
		}

		for (int i = 0; i < patterns.length; ++i) {
			boolean found = false;
			for (int j = 0; (e = (Element) l.item(j)) != null; ++j) {
				if (XMLUtil.getText(e).equals(patterns[i])) {
					found = true;
					break;
				}
			}
			if (!found) {
				patternsToAdd.add(patterns[i]);
			}
		}

		for (int i = 0; i < patternsToRemove.size(); ++i) {
			XMLUtil.removeNode(fRootElement, (Node) patternsToRemove.get(i));
		}

		for (int i = 0; i < patternsToAdd.size(); ++i) {
			e = XMLUtil.addElement(fRootElement, EXTENSION_TAG, fIndent);
			XMLUtil.setText(e, (String) patternsToAdd.get(i));
		}
	}

	/**
	 * Remove all the PHP files extensions
	 */
	public void removeExtensionsList() {
		NodeList l = fRootElement.getElementsByTagName(EXTENSION_TAG);
		ArrayList remove = new ArrayList();
		Node n;

		// Nodes are collected before removal because each removal shrinks the live list and shifts
		// later indexes.
		for (int i = 0; (n = l.item(i)) != null; ++i) {
			remove.add(n);
		}

		for (int i = 0; i < remove.size(); ++i) {
			XMLUtil.removeNode(fRootElement, (Node) remove.get(i));
		}
	}
}
