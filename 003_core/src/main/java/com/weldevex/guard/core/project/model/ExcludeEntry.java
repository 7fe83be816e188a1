package com.weldevex.guard.core.project.model;

/**
 * One line of an exclude list: a file name pattern, its type and reason, and whether it is
 * disabled. Two entries are equal when their names are.
 */
public class ExcludeEntry {
	private String name;
	private ExcludeEntryType type = ExcludeEntryType.USER;
	private String reason = ""; //$NON-NLS-1$
	private boolean disabled;

	public ExcludeEntry() {
	}

	public ExcludeEntry(String name) {
		this.name = name;
	}

	public ExcludeEntry(String name, ExcludeEntryType type, String reason) {
		this.name = name;
		this.type = type;
		this.reason = reason;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * The name, as the exclude list page shows it.
	 */
	public String getPattern() {
		return name;
	}

	public void setPattern(String pattern) {
		this.name = pattern;
	}

	public ExcludeEntryType getType() {
		return type;
	}

	public void setType(ExcludeEntryType type) {
		this.type = type;
	}

	public void setType(int id) {
		this.type = ExcludeEntryType.fromId(id);
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public boolean isDisabled() {
		return disabled;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

	public boolean equals(Object obj) {
		return obj instanceof ExcludeEntry && java.util.Objects.equals(name, ((ExcludeEntry) obj).name);
	}

	public int hashCode() {
		return java.util.Objects.hashCode(name);
	}

	public String toString() {
		return name;
	}
}
