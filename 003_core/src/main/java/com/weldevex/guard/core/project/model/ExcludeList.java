/*
 * Keeps an exclusion setting in a DOM element as either one file element with a path in its value
 * attribute, or one list element holding function elements with text content. The two forms
 * exclude each other: each setter or adder for one form first deletes the other. Every lookup
 * takes the first matching descendant of the root. New elements are added through XMLUtil at the
 * stored indent, and function entries go one level deeper.
 */
package com.weldevex.guard.core.project.model;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ExcludeList {

	public static final String VALUE_ATTRIBUTE = "value";
	public static final String FILE_TAG = "file";
	public static final String LIST_TAG = "list";
	public static final String FUNCTION_TAG = "function";
	
	/**
	 * Indent level passed to XMLUtil for children of the root; function entries inside the list
	 * use this value plus one.
	 */
	private int fIndent;
	private Element fRootNode;
	
	public ExcludeList(Element rootNode, int indent) {
		fRootNode = rootNode;
		fIndent = indent;
	}
	
	/**
	 * A null or empty path clears the file element and leaves any function list as it is;
	 * otherwise the list is dropped and the file element is reused or created.
	 */
	public void setFilePath(String filePath) {
		if (filePath == null || "".equals(filePath)) {
			removeFilePath();
		} else {
			removeFunctionsList();
			Element e = (Element)fRootNode.getElementsByTagName(FILE_TAG).item(0);
			if (e == null) {
				e = XMLUtil.addElement(fRootNode, FILE_TAG, fIndent);
			}
			e.setAttribute(VALUE_ATTRIBUTE, filePath);
		}
	}
	
	/**
	 * Returns null when no file element exists, else the value attribute as stored.
	 */
	public String getFilePath() {
		Element e = (Element)fRootNode.getElementsByTagName(FILE_TAG).item(0);
		if (e == null) return null;
		return e.getAttribute(VALUE_ATTRIBUTE);
	}
	
	public void removeFilePath() {
		Element e = (Element)fRootNode.getElementsByTagName(FILE_TAG).item(0);
		if (e != null) {
			XMLUtil.removeNode(fRootNode, e);
		}
	}
	
	/**
	 * Switches to list form and creates the list element on demand; a name already present,
	 * compared by exact text, is not added a second time.
	 */
	public void addFunction(String function) {
		removeFilePath();
		Element listElement = (Element)fRootNode.getElementsByTagName(LIST_TAG).item(0);
		if (listElement == null) {
			listElement = XMLUtil.addElement(fRootNode, LIST_TAG, fIndent);
		}
		
		NodeList functionElements = listElement.getElementsByTagName(FUNCTION_TAG);
		Element functionElement;
		for (int i = 0; (functionElement = (Element)functionElements.item(i)) != null; i++) {
			if (XMLUtil.getText(functionElement).equals(function)) return;
		}
		functionElement = XMLUtil.addElement(listElement, FUNCTION_TAG, fIndent + 1);
		XMLUtil.setText(functionElement, function);
	}
	
	public void removeFunction(String function) {
		Element listElement = (Element)fRootNode.getElementsByTagName(LIST_TAG).item(0);
		if (listElement != null) {
			NodeList functionElements = listElement.getElementsByTagName(FUNCTION_TAG);
			Element functionElement;
			for (int i = 0; (functionElement = (Element)functionElements.item(i)) != null; i++) {
				if (XMLUtil.getText(functionElement).equals(function)) {
					XMLUtil.removeNode(listElement, functionElement);
					// The node list is live, so removing the current element shifts the next one
					// into index i; stepping back keeps that element from being skipped, which
					// lets every duplicate be removed.
					i--;
				}
			}
		}
	}
	
	public String[] getFunctionsList() {
		ArrayList functionsList = new ArrayList();
		Element listElement = (Element)fRootNode.getElementsByTagName(LIST_TAG).item(0);
		if (listElement != null) {
			NodeList functionElements = listElement.getElementsByTagName(FUNCTION_TAG);
			Element functionElement;
			for (int i = 0; (functionElement = (Element)functionElements.item(i)) != null; i++) {
				functionsList.add(XMLUtil.getText(functionElement));
			}
		}
		return (String[])functionsList.toArray(new String[functionsList.size()]);
	}
	
	/**
	 * Makes the list hold exactly the given names and keeps matching entries where they are. Both
	 * differences are computed before any change, so the live node list stays stable while it is
	 * scanned. Example: entries a, b and input b, c remove a and append c. An empty input removes
	 * every entry and then the list element itself.
	 */
	public void setFunctions(String[] functions) {
		ArrayList toRemove = new ArrayList();
		ArrayList toAdd = new ArrayList();
		removeFilePath();
		Element listElement = (Element)fRootNode.getElementsByTagName(LIST_TAG).item(0);
		if (listElement == null) {
			listElement = XMLUtil.addElement(fRootNode, LIST_TAG, fIndent);
		}
		
		NodeList l = listElement.getElementsByTagName(FUNCTION_TAG);
		Element e;
		for (int i = 0; (e = (Element)l.item(i)) != null; i++) {
			boolean found = false;
			for (int j = 0; j < functions.length; j++) {
				if (XMLUtil.getText(e).equals(functions[j])) {
					found = true;
					break;
				}
			}
			if (!found) {
				toRemove.add(e);
			}
		}
		
		for (int i = 0; i < functions.length; i++) {
			boolean found = false;
			for (int j = 0; (e = (Element)l.item(j)) != null; j++) {
				if (XMLUtil.getText(e).equals(functions[i])) {
					found = true;
					break;
				}
			}
			if (!found) {
				toAdd.add(functions[i]);
			}
		}
		
		for (int i = 0; i < toRemove.size(); i++) {
			XMLUtil.removeNode(listElement, (Node)toRemove.get(i));
		}
		
		for (int i = 0; i < toAdd.size(); i++) {
			e = XMLUtil.addElement(listElement, FUNCTION_TAG, fIndent + 1);
			XMLUtil.setText(e, (String)toAdd.get(i));
		}
		
		NodeList nl = listElement.getElementsByTagName(FUNCTION_TAG);
		if (nl.getLength() == 0) {
			XMLUtil.removeNode(fRootNode, listElement);
		}
	}
	
	public void removeFunctionsList() {
		Element listElement = (Element)fRootNode.getElementsByTagName(LIST_TAG).item(0);
		if (listElement != null) {
			XMLUtil.removeNode(fRootNode, listElement);
		}
	}
}
