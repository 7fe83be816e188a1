package com.weldevex.guard.core.project.parser;

/**
 * A single diagnostic with a severity of ERROR, FATAL_ERROR or WARNING. Line and column are
 * 0-based as ParametersFileParser produces them.
 */
public class ParseError {
	public static final int ERROR = 1;
	public static final int FATAL_ERROR = 2;
	public static final int WARNING = 3;

	private String fMessage;
	private int fLineNumber;
	private int fColumnNumber;
	private int fSeverity;

	/**
	 * Constructor ParseError.
	 * 
	 * @param severity
	 * @param message
	 * @param lineNumber
	 * @param columnNumber
	 */
	public ParseError(int severity, String message, int lineNumber, int columnNumber) {
		fSeverity = severity;
		fMessage = message;
		fLineNumber = lineNumber;
		fColumnNumber = columnNumber;
	}

	/**
	 * getMessage method.
	 * 
	 * @return String
	 */
	public String getMessage() {
		return fMessage;
	}

	/**
	 * getLineNumber method.
	 * 
	 * @return int
	 */
	public int getLineNumber() {
		return fLineNumber;
	}

	/**
	 * getColumnNumber method.
	 * 
	 * @return int
	 */
	public int getColumnNumber() {
		return fColumnNumber;
	}
	
	public int getSeverity() {
		return fSeverity;
	}

}
