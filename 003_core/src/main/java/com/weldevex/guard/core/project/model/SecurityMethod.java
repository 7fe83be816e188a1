package com.weldevex.guard.core.project.model;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Each option is a securityMethod element keyed by its name attribute, with "true" or "false" in
 * its value attribute. A missing element reads as false.
 */
public class SecurityMethod {
	// tags and constants
	private static final String NAME_ATTR = "name";
	private static final String VALUE_ATTR = "value";
	
	private static final String SECURITY_METHOD_TAG = "securityMethod";
	private static final String REMOVE_LINE_NUMBERS_STR = "removeLineNumbers";
	private static final String REMOVE_PHPDOC_STR = "removePhpDoc";
	private static final String OBFUSCATE_VARIABLES_STR = "obfuscateVariables";
	private static final String OBFUSCATE_FUNCTIONS_STR = "obfuscateFunctions";
	private static final String OBFUSCATE_CLASSES_STR = "obfuscateClasses";
	private static final String OBFUSCATE_INTERNAL_ENTITIES_STR = "obfuscatePhpEntities";
	private static final String ENCODE_PHP_FILES_STR = "encodePhpFiles";
	
	private int fIndent;
	
	private Element fRootNode;
	
	public SecurityMethod(Element rootNode, int indent) {
		fRootNode = rootNode;
		fIndent = indent;
	}
	
	/**
	 * Returns the first element with a matching name at any depth under the root. Later duplicates
	 * are ignored by every getter and setter.
	 */
	private Element findNode(String nodeName) {
		NodeList l = fRootNode.getElementsByTagName(SECURITY_METHOD_TAG);
		Element e;
		
		for (int i = 0; (e = (Element) l.item(i)) != null; ++i) {
			// nodeName is the receiver because an absent attribute comes back as an empty string,
			// which never matches a name.
			if (nodeName.equals(e.getAttribute(NAME_ATTR))) {
				return e;
			}
		}
		
		return null;
	}
	
	// remove line-numbers
	public void setRemoveLineNumbers(boolean value) {
		Element e = findNode(REMOVE_LINE_NUMBERS_STR);
		
		if (e == null) {
			// The element is created on the first set even when the value is false, so false is
			// then stored explicitly rather than implied by absence.
			e = XMLUtil.addElement(fRootNode, SECURITY_METHOD_TAG, fIndent);
			e.setAttribute(NAME_ATTR, REMOVE_LINE_NUMBERS_STR);
		}
		
		e.setAttribute(VALUE_ATTR, Boolean.toString(value));
	}
	
	public boolean getRemoveLineNumbers() {
		Element e = findNode(REMOVE_LINE_NUMBERS_STR);
		if (e == null) {
			return false;
		}
		
		// Boolean.valueOf accepts "true" in any letter case. Anything else, including an empty
		// value attribute, reads as false.
		return Boolean.valueOf(e.getAttribute(VALUE_ATTR)).booleanValue();
	}
	
	// remove phpdocs
	public void setRemovePHPDoc(boolean value) {
		Element e = findNode(REMOVE_PHPDOC_STR);
		
		if (e == null) {
			e = XMLUtil.addElement(fRootNode, SECURITY_METHOD_TAG, fIndent);
			e.setAttribute(NAME_ATTR, REMOVE_PHPDOC_STR);
		}
		
		e.setAttribute(VALUE_ATTR, Boolean.toString(value));
	}
	
	public boolean getRemovePHPDoc() {
		Element e = findNode(REMOVE_PHPDOC_STR);
		if (e == null) {
			return false;
		}
		
		return Boolean.valueOf(e.getAttribute(VALUE_ATTR)).booleanValue();
	}
	
	// obfuscate variables
	public void setObfuscateVariables(boolean value) {
		Element e = findNode(OBFUSCATE_VARIABLES_STR);
		
		if (e == null) {
			e = XMLUtil.addElement(fRootNode, SECURITY_METHOD_TAG, fIndent);
			e.setAttribute(NAME_ATTR, OBFUSCATE_VARIABLES_STR);
		}
		
		e.setAttribute(VALUE_ATTR, Boolean.toString(value));
	}
	
	public boolean getObfuscateVariables() {
		Element e = findNode(OBFUSCATE_VARIABLES_STR);
		if (e == null) {
			return false;
		}
		
		return Boolean.valueOf(e.getAttribute(VALUE_ATTR)).booleanValue();
	}
	
	// obfuscate functions
	public void setObfuscateFunctions(boolean value) {
		Element e = findNode(OBFUSCATE_FUNCTIONS_STR);
		
		if (e == null) {
			e = XMLUtil.addElement(fRootNode, SECURITY_METHOD_TAG, fIndent);
			e.setAttribute(NAME_ATTR, OBFUSCATE_FUNCTIONS_STR);
		}
		
		e.setAttribute(VALUE_ATTR, Boolean.toString(value));
	}
	
	public boolean getObfuscateFunctions() {
		Element e = findNode(OBFUSCATE_FUNCTIONS_STR);
		if (e == null) {
			return false;
		}
		
		return Boolean.valueOf(e.getAttribute(VALUE_ATTR)).booleanValue();
	}
	
	// obfuscate classes
	public void setObfuscateClasses(boolean value) {
		Element e = findNode(OBFUSCATE_CLASSES_STR);
		
		if (e == null) {
			e = XMLUtil.addElement(fRootNode, SECURITY_METHOD_TAG, fIndent);
			e.setAttribute(NAME_ATTR, OBFUSCATE_CLASSES_STR);
		}
		
		e.setAttribute(VALUE_ATTR, Boolean.toString(value));
	}
	
	public boolean getObfuscateClasses() {
		Element e = findNode(OBFUSCATE_CLASSES_STR);
		if (e == null) {
			return false;
		}
		
		return Boolean.valueOf(e.getAttribute(VALUE_ATTR)).booleanValue();
	}
	
	// obfuscate internal entities
	public void setObfuscateInternalEntities(boolean value) {
		Element e = findNode(OBFUSCATE_INTERNAL_ENTITIES_STR);
		
		if (e == null) {
			e = XMLUtil.addElement(fRootNode, SECURITY_METHOD_TAG, fIndent);
			e.setAttribute(NAME_ATTR, OBFUSCATE_INTERNAL_ENTITIES_STR);
		}
		
		e.setAttribute(VALUE_ATTR, Boolean.toString(value));
	}
	
	public boolean getObfuscateInternalEntities() {
		Element e = findNode(OBFUSCATE_INTERNAL_ENTITIES_STR);
		if (e == null) {
			return false;
		}
		
		return Boolean.valueOf(e.getAttribute(VALUE_ATTR)).booleanValue();
	}
	
	// encode php files
	public void setEncodePHPFiles(boolean value) {
		// Same find-or-create pattern as the other setters, under the name "encodePhpFiles".
		Element e = findNode(ENCODE_PHP_FILES_STR);
		
		if (e == null) {
			e = XMLUtil.addElement(fRootNode, SECURITY_METHOD_TAG, fIndent);
			e.setAttribute(NAME_ATTR, ENCODE_PHP_FILES_STR);
		}
		
		e.setAttribute(VALUE_ATTR, Boolean.toString(value));
	}
	
	public boolean getEncodePHPFiles() {
		Element e = findNode(ENCODE_PHP_FILES_STR);
		if (e == null) {
			return false;
		}
		
		return Boolean.valueOf(e.getAttribute(VALUE_ATTR)).booleanValue();
	}
}
