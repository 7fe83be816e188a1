package com.weldevex.guard.core.project.model;

/**
 * The kind of an exclude list entry: one the user added, or one the encoder suggested. The id is
 * what the project options file stores; the name is what an exclude list file holds.
 */
public enum ExcludeEntryType {
	USER(0), SUGGESTED(1);

	private final int id;

	private ExcludeEntryType(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	/**
	 * An unknown id gives USER.
	 */
	public static ExcludeEntryType fromId(int id) {
		for (ExcludeEntryType type : values()) {
			if (type.id == id) {
				return type;
			}
		}
		return USER;
	}
}
