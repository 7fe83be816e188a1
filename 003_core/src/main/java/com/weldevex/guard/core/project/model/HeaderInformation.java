/*
 * Edits a header setting held in a DOM element as one of three exclusive forms: an empty none
 * element, an empty default element, or a content element. The content element holds an optional
 * code child and an optional comment child, and each of these holds either a contentPath element
 * with a value attribute or a contentData element with CDATA text. Getters pass create as false
 * and return null where a step is missing. Setters pass true, so writing code or a comment builds
 * the content element, and that first deletes none and default. Adding none or default likewise
 * deletes the other two forms.
 */
package com.weldevex.guard.core.project.model;

import org.w3c.dom.Element;

public class HeaderInformation {
	public static final String NONE_TAG = "none";
	public static final String CONTENT_TAG = "content";
	public static final String DEFAULT_TAG = "default";
	public static final String REPLACE_HEADER_TAG = "replace";
	public static final String CODE_TAG = "code";
	public static final String COMMENT_TAG = "comment";
	public static final String CONTENT_PATH_TAG = "contentPath";
	public static final String CONTENT_DATA_TAG = "contentData";
	public static final String VALUE_ATTRIBUTE = "value";

	private int fIndent;
	private Element fRootNode;

	public HeaderInformation(Element rootNode, int indent) {
		fRootNode = rootNode;
		fIndent = indent;
	}

	/**
	 * With create true, a missing content element is made only after none and default are removed,
	 * which keeps the three forms exclusive.
	 */
	private Element getContentElement(boolean create) {
		Element e = (Element) fRootNode.getElementsByTagName(CONTENT_TAG).item(0);
		if (e == null && create) {
			removeNone();
			removeDefault();
			e = XMLUtil.addElement(fRootNode, CONTENT_TAG, fIndent);
		}
		return e;
	}

	/**
	 * Removes the whole content element, together with its code and comment children.
	 */
	public void removeContent() {
		Element e = getContentElement(false);
		if (e != null) {
			XMLUtil.removeNode(fRootNode, e);
		}
	}

	public boolean hasContent() {
		Element e = getContentElement(false);
		if (e != null)
			return true;
		return false;
	}

	/**
	 * Creating the code element may also create its content parent; with create false, a missing
	 * content element yields null.
	 */
	private Element getCodeElement(boolean create) {
		Element contentElement = getContentElement(create);
		if (contentElement != null) {
			Element e = (Element) contentElement.getElementsByTagName(CODE_TAG).item(0);
			if (e == null && create) {
				e = XMLUtil.addElement(contentElement, CODE_TAG, fIndent + 1);
			}
			return e;
		}
		return null;
	}

	/**
	 * Same lookup as for the code element, but for the comment child.
	 */
	private Element getCommentElement(boolean create) {
		Element contentElement = getContentElement(create);
		if (contentElement != null) {
			Element e = (Element) contentElement.getElementsByTagName(COMMENT_TAG).item(0);
			if (e == null && create) {
				e = XMLUtil.addElement(contentElement, COMMENT_TAG, fIndent + 1);
			}
			return e;
		}
		return null;
	}

	public void removeCodeElement() {
		Element contentElement = getContentElement(false);
		if (contentElement != null) {
			Element e = (Element) contentElement.getElementsByTagName(CODE_TAG).item(0);
			if (e != null) {
				XMLUtil.removeNode(contentElement, e);
			}
		}
	}

	public void removeCommentElement() {
		Element contentElement = getContentElement(false);
		if (contentElement != null) {
			Element e = (Element) contentElement.getElementsByTagName(COMMENT_TAG).item(0);
			if (e != null) {
				XMLUtil.removeNode(contentElement, e);
			}
		}
	}

	/**
	 * Path and data elements sit two levels below the root, so they use the indent plus two;
	 * creating one also removes any none element.
	 */
	private Element getContentPathElement(Element rootElement, boolean create) {
		Element e = (Element) rootElement.getElementsByTagName(CONTENT_PATH_TAG).item(0);
		if (e == null && create) {
			removeNone();
			e = XMLUtil.addElement(rootElement, CONTENT_PATH_TAG, fIndent + 2);
		}
		return e;
	}

	private Element getContentDataElement(Element rootElement, boolean create) {
		Element e = (Element) rootElement.getElementsByTagName(CONTENT_DATA_TAG).item(0);
		if (e == null && create) {
			removeNone();
			e = XMLUtil.addElement(rootElement, CONTENT_DATA_TAG, fIndent + 2);
		}
		return e;
	}

	private String getContentPath(Element rootElement) {
		Element e = getContentPathElement(rootElement, false);
		if (e != null) {
			return e.getAttribute(VALUE_ATTRIBUTE);
		}
		return null;
	}

	/**
	 * Returns the CDATA text read by XMLUtil, or null when no data element exists.
	 */
	private String getContentData(Element rootElement) {
		Element e = getContentDataElement(rootElement, false);
		if (e != null) {
			return XMLUtil.getCDATA(e);
		}
		return null;
	}

	private void setContentPath(Element rootElement, String path) {
		Element e = getContentPathElement(rootElement, true);
		if (e != null) {
			e.setAttribute(VALUE_ATTRIBUTE, path);
		}
	}

	private void setContentData(Element rootElement, String data) {
		Element e = getContentDataElement(rootElement, true);
		if (e != null) {
			XMLUtil.setCDATA(e, data);
		}
	}

	private void removeContentPath(Element rootElement) {
		Element e = getContentPathElement(rootElement, true);
		if (e != null) {
			XMLUtil.removeNode(rootElement, e);
		}
	}

	private void removeContentData(Element rootElement) {
		Element e = getContentDataElement(rootElement, true);
		if (e != null) {
			XMLUtil.removeNode(rootElement, e);
		}
	}

	public String getCodeFilePath() {
		Element e = getCodeElement(false);
		if (e != null) {
			return getContentPath(e);
		}
		return null;
	}

	/**
	 * A null or empty path clears only the path; otherwise any code data is removed first, so the
	 * code element never holds both a path and data.
	 */
	public void setCodeFilePath(String path) {
		if (path == null || "".equals(path)) {
			removeCodeFilePath();
		} else {
			removeCodeData();
			Element e = getCodeElement(true);
			if (e != null) {
				setContentPath(e, path);
			}
		}
	}

	public void removeCodeFilePath() {
		Element e = getCodeElement(false);
		if (e != null) {
			removeContentPath(e);
		}
	}

	public String getCodeData() {
		Element e = getCodeElement(false);
		if (e != null) {
			return getContentData(e);
		}
		return null;
	}

	/**
	 * Mirror of setCodeFilePath: a non-empty string replaces any path with CDATA data, and null or
	 * empty removes the data.
	 */
	public void setCodeData(String code) {
		if (code == null || "".equals(code)) {
			removeCodeData();
		} else {
			removeCodeFilePath();
			Element e = getCodeElement(true);
			if (e != null) {
				setContentData(e, code);
			}
		}
	}

	public void removeCodeData() {
		Element e = getCodeElement(false);
		if (e != null) {
			removeContentData(e);
		}
	}

	public String getCommentFilePath() {
		Element e = getCommentElement(false);
		if (e != null) {
			return getContentPath(e);
		}
		return null;
	}

	/**
	 * Follows the same rules as the code setters, applied to the comment child.
	 */
	public void setCommentFilePath(String path) {
		if (path == null || "".equals(path)) {
			removeCommentFilePath();
		} else {
			removeCommentData();
			Element e = getCommentElement(true);
			if (e != null) {
				setContentPath(e, path);
			}
		}
	}

	public void removeCommentFilePath() {
		Element e = getCommentElement(false);
		if (e != null) {
			removeContentPath(e);
		}
	}

	/**
	 * Returns the replace attribute as stored, or null when no content element exists.
	 */
	public String getReplaceDefaultHeaderAttr() {
		Element e = getContentElement(false);
		if (e != null)
			return e.getAttribute(REPLACE_HEADER_TAG);
		return null;
	}

	/**
	 * Creates the content element if needed, which drops none and default, and stores the flag as
	 * the text true or false.
	 */
	public void setReplaceDefaultHeaderAttr(boolean doReplace) {
		Element e = getContentElement(true);
		if (e != null) {
			e.setAttribute(REPLACE_HEADER_TAG, String.valueOf(doReplace));
		}
	}

	public String getCommentData() {
		Element e = getCommentElement(false);
		if (e != null) {
			return getContentData(e);
		}
		return null;
	}

	public void setCommentData(String comment) {
		if (comment == null || "".equals(comment)) {
			removeCommentData();
		} else {
			removeCommentFilePath();
			Element e = getCommentElement(true);
			if (e != null) {
				setContentData(e, comment);
			}
		}
	}

	public void removeCommentData() {
		Element e = getCommentElement(false);
		if (e != null) {
			removeContentData(e);
		}
	}

	public boolean hasDefault() {
		Element e = (Element) fRootNode.getElementsByTagName(DEFAULT_TAG).item(0);
		if (e != null)
			return true;
		return false;
	}

	/**
	 * Only when default is missing are none and content removed before it is appended, so a second
	 * call changes nothing.
	 */
	public void addDefault() {
		Element e = (Element) fRootNode.getElementsByTagName(DEFAULT_TAG).item(0);
		if (e == null) {
			removeNone();
			removeContent();
			XMLUtil.addElement(fRootNode, DEFAULT_TAG, fIndent);
		}
	}

	public void removeDefault() {
		Element e = (Element) fRootNode.getElementsByTagName(DEFAULT_TAG).item(0);
		if (e != null) {
			XMLUtil.removeNode(fRootNode, e);
		}
	}

	public boolean hasNone() {
		Element e = (Element) fRootNode.getElementsByTagName(NONE_TAG).item(0);
		if (e != null)
			return true;
		return false;
	}

	/**
	 * Same pattern as addDefault: content and default are cleared and none is appended, only when
	 * none is absent.
	 */
	public void addNone() {
		Element e = (Element) fRootNode.getElementsByTagName(NONE_TAG).item(0);
		if (e == null) {
			removeContent();
			removeDefault();
			XMLUtil.addElement(fRootNode, NONE_TAG, fIndent);
		}
	}

	public void removeNone() {
		Element e = (Element) fRootNode.getElementsByTagName(NONE_TAG).item(0);
		if (e != null) {
			XMLUtil.removeNode(fRootNode, e);
		}
	}
}
