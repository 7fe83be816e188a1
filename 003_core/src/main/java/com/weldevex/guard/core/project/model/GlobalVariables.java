/*
 * Mirrors the named variable elements of a DOM element in a synchronized map that is loaded once
 * at construction. Reads come from the map. Every change updates the map and then rewrites the DOM
 * through flushVariables while holding the map's lock, so the map and the DOM stay in step.
 */
package com.weldevex.guard.core.project.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GlobalVariables {
	public static final String VARIABLE_TAG = "variable";
	public static final String NAME_ATTRIBUTE = "name";

	private int fIndent;
	private Element fRootNode;
	/**
	 * Maps each variable name to its text value; if a name appears twice in the DOM, the later
	 * element's text wins when loaded.
	 */
	private Map fVariables;

	public GlobalVariables(Element rootNode, int indent) {
		fRootNode = rootNode;
		fIndent = indent;
		fVariables = Collections.synchronizedMap(new HashMap());
		initVariables();
	}

	private void initVariables() {
		NodeList l = fRootNode.getElementsByTagName(VARIABLE_TAG);
		Element e;
		for (int i = 0; (e = (Element) l.item(i)) != null; i++) {
			fVariables.put(e.getAttribute(NAME_ATTRIBUTE), XMLUtil.getText(e));
		}
	}

	/**
	 * For each map entry, sets the text of every element with that name, or appends a new element
	 * if none matches; then deletes the elements whose name is no longer a key. Each caller holds
	 * the map lock, so the key iteration is not disturbed.
	 */
	private void flushVariables() {
		Iterator i = fVariables.keySet().iterator();
		while (i.hasNext()) {
			String varName = (String) i.next();

			NodeList l = fRootNode.getElementsByTagName(VARIABLE_TAG);
			boolean found = false;
			for (int j = 0; true; j++) {
				Element e = (Element) l.item(j);
				if (e == null)
					break;

				if (varName.equals(e.getAttribute(NAME_ATTRIBUTE))) {
					found = true;
					XMLUtil.setText(e, (String) fVariables.get(varName));
				}
			}

			if (!found) {
				Element e = XMLUtil.addElement(fRootNode, VARIABLE_TAG, fIndent);
				e.setAttribute(NAME_ATTRIBUTE, varName);
				XMLUtil.setText(e, (String) fVariables.get(varName));
			}
		}

		// collect first: the node list is live and shrinks on removal
		NodeList l = fRootNode.getElementsByTagName(VARIABLE_TAG);
		ArrayList toRemove = new ArrayList();
		Element e;
		for (int k = 0; (e = (Element) l.item(k)) != null; k++) {
			if (!fVariables.containsKey(e.getAttribute(NAME_ATTRIBUTE))) {
				toRemove.add(e);
			}
		}
		for (int k = 0; k < toRemove.size(); k++) {
			XMLUtil.removeNode(fRootNode, (Element) toRemove.get(k));
		}
	}

	public String[] getVariableNames() {
		// Locked explicitly because copying the key set iterates it, and the synchronized wrapper
		// does not guard iteration on its own.
		synchronized (fVariables) {
			return (String[]) fVariables.keySet().toArray(new String[fVariables.size()]);
		}
	}

	public String getVariableValue(String varName) {
		return (String) fVariables.get(varName);
	}

	public void setVariable(String varName, String value) {
		synchronized (fVariables) {
			fVariables.put(varName, value);
			flushVariables();
		}
	}

	public void removeVariable(String varName) {
		synchronized (fVariables) {
			fVariables.remove(varName);
			flushVariables();
		}
	}

	/**
	 * Replaces the whole set: names missing from the given map are removed from the DOM on flush.
	 */
	public void setVariables(Map vars) {
		synchronized (fVariables) {
			fVariables.clear();
			Iterator i = vars.keySet().iterator();
			while (i.hasNext()) {
				Object key = i.next();
				fVariables.put(key, vars.get(key));
			}
			flushVariables();
		}
	}

	/**
	 * Returns a fresh HashMap copy, so changes made to it do not reach the DOM.
	 */
	public Map getVariables() {
		synchronized (fVariables) {
			Map ret = new HashMap();
			Iterator i = fVariables.keySet().iterator();
			while (i.hasNext()) {
				Object key = i.next();
				ret.put(key, fVariables.get(key));
			}
			return ret;
		}
	}
}
