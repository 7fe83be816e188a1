/*
 * A combo box that shows display names while callers work with short ids. addItem records
 * name-to-id in a Hashtable, and getSelected maps the shown name back to its id.
 * setSelectedItem(String) searches for the name whose id matches and selects it.
 */
package com.weldevex.InstallAnywhere;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JComboBox;

public class ZendComboBox extends JComboBox
{
	Hashtable hash = new Hashtable();


	/**
	 * A null id or name makes Hashtable.put throw; the empty catch then drops the item.
	 */
	public void addItem(String id, String name) {
	    try
	    {
		hash.put(name, id);
		addItem(name);
	    }
	    catch (Exception e)
	    {
	    }
	}

	public String getSelected() {
	    return (String) hash.get(getSelectedItem());
	}

	/**
	 * A null or unknown id leaves the current selection unchanged.
	 */
	public void setSelectedItem(String item) {
	    if (item == null) {
		return;
	    }

	    String realname = null;
	    try
	    {
		Enumeration e = hash.keys();

		while ( e.hasMoreElements() ) {
		    String smth = (String) e.nextElement();
		    if ( ((String) hash.get(smth)).equals(item) ) {
			realname = smth;
			break;
		    }
		}

		if (realname != null) {
		    super.setSelectedItem(realname);
		}
	    }
	    catch (Exception e)
	    {
		e.printStackTrace();
	    }
	}
}
