/*
 * Maintains pattern elements under a DOM element as a set of text strings. Matching is by exact
 * text. addPattern skips a pattern that is already present, and setPatterns brings the elements in
 * line with a given array by removing and appending only the differences.
 */
package com.weldevex.guard.core.project.model;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class IgnorePatterns {
	private static final String PATTERN_TAG = "pattern";

	private int fIndent;
	private Element fRootElement;

	public IgnorePatterns(Element rootElement, int indent) {
		fRootElement = rootElement;
		fIndent = indent;
	}
	
	/**
	 * Returns the pattern texts in document order, or an empty array when there are none.
	 */
	public String[] getPatternsList() {
		List ignorePatternsList = new LinkedList();
		NodeList l = fRootElement.getElementsByTagName(PATTERN_TAG);
		Element e;
		for(int i = 0; (e = (Element)l.item(i)) != null; i++) {
			ignorePatternsList.add(XMLUtil.getText(e));
		}
		return (String[])ignorePatternsList.toArray(new String[ignorePatternsList.size()]);
	}
	
	public void addPattern(String pattern) {
		NodeList l = fRootElement.getElementsByTagName(PATTERN_TAG);
		Element e;
		for(int i = 0; (e = (Element)l.item(i)) != null; i++) {
			if (XMLUtil.getText(e).equals(pattern)) return;
		}
		e = XMLUtil.addElement(fRootElement, PATTERN_TAG, fIndent);
		XMLUtil.setText(e, pattern);
	}
	
	/**
	 * Removes only the first element whose text matches and then stops, so an index shift in the
	 * live list never matters.
	 */
	public void removePattern(String pattern) {
		NodeList l = fRootElement.getElementsByTagName(PATTERN_TAG);
		Element e;
		for(int i = 0; (e = (Element)l.item(i)) != null; i++) {
			if (XMLUtil.getText(e).equals(pattern)) {
				XMLUtil.removeNode(fRootElement, e);
				return;
			}
		}
	}
	
	public boolean containsPattern(String pattern) {
		NodeList l = fRootElement.getElementsByTagName(PATTERN_TAG);
		Element e;
		for(int i = 0; (e = (Element)l.item(i)) != null; i++) {
			if (XMLUtil.getText(e).equals(pattern)) return true;
		}
		return false;
	}
	
	/**
	 * Both differences are computed before anything changes, which keeps the live node list stable
	 * while it is scanned. Example: existing x, y and input y, z remove x and append z, leaving y
	 * in place; an empty array removes every pattern.
	 */
	public void setPatterns(String[] patterns) {
		ArrayList patternsToRemove = new ArrayList();
		ArrayList patternsToAdd = new ArrayList();
		NodeList l = fRootElement.getElementsByTagName(PATTERN_TAG);
		Element e;
		for(int i = 0; (e = (Element)l.item(i)) != null; i++) {
			boolean found = false;
			for (int j = 0; j < patterns.length; j++) {
				if (XMLUtil.getText(e).equals(patterns[j])) {
					found = true;
					break;
				}
			}
			if (!found) {
				patternsToRemove.add(e);
			}
		}
		
		for (int i = 0; i < patterns.length; i++) {
			boolean found = false;
			for(int j = 0; (e = (Element)l.item(j)) != null; j++) {
				if (XMLUtil.getText(e).equals(patterns[i])) {
					found = true;
					break;
				}
			}
			if (!found) {
				patternsToAdd.add(patterns[i]);
			}
		}
		
		for (int i = 0; i < patternsToRemove.size(); i++) {
			XMLUtil.removeNode(fRootElement, (Node)patternsToRemove.get(i));
		}
		
		for(int i = 0; i < patternsToAdd.size(); i++) {
			e = XMLUtil.addElement(fRootElement, PATTERN_TAG, fIndent);
			XMLUtil.setText(e, (String)patternsToAdd.get(i));
		}
	}
	
	/**
	 * The nodes are first copied into a separate list, because the live node list shrinks as each
	 * node is removed, and removing during the scan would skip every other node.
	 */
	public void removePatternsList() {
		NodeList l = fRootElement.getElementsByTagName(PATTERN_TAG);
		ArrayList remove = new ArrayList();
		Node n;
		for (int i = 0; (n = l.item(i)) != null; i++) {
			remove.add(n);
		}
		
		for (int i = 0; i < remove.size(); i++) {
			XMLUtil.removeNode(fRootElement, (Node)remove.get(i));
		}
	}
}
