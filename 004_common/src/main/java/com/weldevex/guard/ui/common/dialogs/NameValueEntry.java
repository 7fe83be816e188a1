package com.weldevex.guard.ui.common.dialogs;

/**
 * A name/value pair: one row of the variables and license custom-field tables.
 */
public class NameValueEntry {

	private String name;

	private String value;

	public NameValueEntry(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
