package com.weldevex.guard.core.project.model;

import org.w3c.dom.Element;

/**
 * Holds a key either as a keyPath element with a value attribute or as keyData with CDATA content.
 * Each setter removes the other form, so at most one is present.
 */
public class PrivateKey {
	public static final String VALUE_ATTR = "value";
	public static final String KEY_PATH_TAG = "keyPath";
	public static final String KEY_VALUE_TAG = "keyData";
	
	private Element fRootNode;
	private int fIndent;
	
	public PrivateKey(Element rootNode, int indent) {
		fRootNode = rootNode;
		fIndent = indent;
	}
	
	public boolean hasKeyFilePath() {
		Element e = (Element) fRootNode.getElementsByTagName(KEY_PATH_TAG).item(0);
		if (e != null) {
			return true;
		}
		return false;
	}
	
	public String getKeyFilePath() {
		Element e = (Element) fRootNode.getElementsByTagName(KEY_PATH_TAG).item(0);
		if (e == null) {
			return null;
		}
		return e.getAttribute(VALUE_ATTR);
	}
	
	public void setKeyFilePath(String keyFilePath) {
		// A null or empty path only removes the keyPath element and leaves any key data in place.
		if (keyFilePath != null && !"".equals(keyFilePath)) {
			// The other form is dropped first to keep the two forms mutually exclusive.
			removeKeyValue();
			Element e = (Element) fRootNode.getElementsByTagName(KEY_PATH_TAG).item(0);
			if (e == null) {
				e = XMLUtil.addElement(fRootNode, KEY_PATH_TAG, fIndent);
			}
			e.setAttribute(VALUE_ATTR, keyFilePath);
		} else {
			removeKeyFilePath();
		}
	}
	
	public void removeKeyFilePath() {
		Element e = (Element) fRootNode.getElementsByTagName(KEY_PATH_TAG).item(0);
		if (e != null) {
			XMLUtil.removeNode(fRootNode, e);
		}
	}
	
	public boolean hasKeyValue() {
		Element e = (Element) fRootNode.getElementsByTagName(KEY_VALUE_TAG).item(0);
		if (e != null) {
			return true;
		}
		return false;
	}
	
	public String getKeyValue() {
		Element e = (Element)fRootNode.getElementsByTagName(KEY_VALUE_TAG).item(0);
		if (e == null) {
			return null;
		}
		return XMLUtil.getCDATA(e);
	}
	
	public void setKeyValue(String keyValue) {
		// A null or empty value only removes keyData and leaves any key path in place.
		if (keyValue != null && !"".equals(keyValue)) {
			removeKeyFilePath();
			Element e = (Element)fRootNode.getElementsByTagName(KEY_VALUE_TAG).item(0);
			if (e == null) {
				e = XMLUtil.addElement(fRootNode, KEY_VALUE_TAG, fIndent);
			}
			XMLUtil.setCDATA(e, keyValue);
		} else {
			removeKeyValue();
		}
	}
	
	public void removeKeyValue() {
		Element e = (Element) fRootNode.getElementsByTagName(KEY_VALUE_TAG).item(0);
		if (e != null) {
			XMLUtil.removeNode(fRootNode, e);
		}
	}
}
