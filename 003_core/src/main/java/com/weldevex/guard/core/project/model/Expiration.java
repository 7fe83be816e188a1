/*
 * Stores an expiration setting in a DOM element as one of three forms: a date element with a
 * yyyy-MM-dd value attribute, a period element whose text is handed to Period.parsePeriod, or an
 * empty none element. Each setter removes the other two forms before it writes. Passing null to
 * setDate or setPeriod only removes that form.
 */
package com.weldevex.guard.core.project.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.w3c.dom.Element;

public class Expiration {
	private static final String VALUE_ATTR = "value";
	private static final String DATE_TAG = "date";
	private static final String PERIOD_TAG = "period";
	private static final String NONE_TAG = "none";
	/**
	 * One formatter is shared by every instance and is used both to parse and to format.
	 */
	private static final SimpleDateFormat fDateParser = new SimpleDateFormat("yyyy-MM-dd");
	
	private int fIndent;
	private Element fRootNode;
	
	public Expiration(Element rootNode, int indent) {
		fRootNode = rootNode;
		fIndent = indent;
	}
	
	/**
	 * Returns null when no period element exists.
	 */
	public Period getPeriod() {
		Element e = (Element)fRootNode.getElementsByTagName(PERIOD_TAG).item(0);
		if (e != null) {
			return Period.parsePeriod(XMLUtil.getText(e));
		}
		return null;
	}

	public void setPeriod(Period period) {
		if (period == null) {
			removePeriod();
		} else {
			removeDate();
			removeNeverExpires();
			Element e = (Element)fRootNode.getElementsByTagName(PERIOD_TAG).item(0);
			if (e == null) {
				e = XMLUtil.addElement(fRootNode, PERIOD_TAG, fIndent);
			}
			XMLUtil.setText(e, period.toString());
		}
	}

	public void removePeriod() {
		Element e = (Element)fRootNode.getElementsByTagName(PERIOD_TAG).item(0);
		if (e != null) {
			XMLUtil.removeNode(fRootNode, e);
		}
	}
	
	/**
	 * Returns null both when no date element exists and when its value does not parse in the
	 * yyyy-MM-dd pattern.
	 */
	public Date getDate() {
		Element e = (Element)fRootNode.getElementsByTagName(DATE_TAG).item(0);
		if (e != null) {
			try {
				return fDateParser.parse(e.getAttribute(VALUE_ATTR));
			} catch (ParseException e1) {}
		}
		return null;
	}
	
	public void setDate(Date date) {
		if (date == null) {
			removeDate();
		} else {
			removePeriod();
			removeNeverExpires();
			Element e = (Element)fRootNode.getElementsByTagName(DATE_TAG).item(0);
			if (e == null) {
				e = XMLUtil.addElement(fRootNode, DATE_TAG, fIndent);
			}
			e.setAttribute(VALUE_ATTR, fDateParser.format(date));
		}
	}
	
	public void removeDate() {
		Element e = (Element)fRootNode.getElementsByTagName(DATE_TAG).item(0);
		if (e != null) {
			XMLUtil.removeNode(fRootNode, e);
		}
	}
	
	public boolean isNeverExpires() {
		Element e = (Element)fRootNode.getElementsByTagName(NONE_TAG).item(0);
		if (e != null) return true;
		return false;
	}
	
	/**
	 * Does nothing if a none element already exists; only otherwise are the date and period
	 * cleared before none is added.
	 */
	public void setNeverExpires() {
		Element e = (Element)fRootNode.getElementsByTagName(NONE_TAG).item(0);
		if (e == null) {
			removeDate();
			removePeriod();
			XMLUtil.addElement(fRootNode, NONE_TAG, fIndent);
		}
	}

	public void removeNeverExpires() {
		Element e = (Element)fRootNode.getElementsByTagName(NONE_TAG).item(0);
		if (e != null) {
			XMLUtil.removeNode(fRootNode, e);
		}
	}
}
