package com.weldevex.guard.core.utilities;

import java.util.regex.Pattern;

/**
 * Matches file names against wildcard patterns: "*" stands for any run of characters, "?" for
 * one character, and every other character for itself. "*.php" matches "index.php", ".*" matches
 * any name that starts with a dot.
 */
public class FileMatcher {

	private FileMatcher() {
	}

	public static boolean matches(String pattern, String name) {
		StringBuffer regex = new StringBuffer();
		StringBuffer literal = new StringBuffer();
		for (int i = 0; i < pattern.length(); i++) {
			char c = pattern.charAt(i);
			if (c == '*' || c == '?') {
				if (literal.length() > 0) {
					regex.append(Pattern.quote(literal.toString()));
					literal.setLength(0);
				}
				regex.append(c == '*' ? ".*" : "."); //$NON-NLS-1$ //$NON-NLS-2$
			} else {
				literal.append(c);
			}
		}
		if (literal.length() > 0) {
			regex.append(Pattern.quote(literal.toString()));
		}
		return Pattern.compile(regex.toString(), Pattern.DOTALL).matcher(name).matches();
	}
}
