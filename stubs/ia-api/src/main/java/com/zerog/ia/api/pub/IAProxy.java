/*
 * Stand-in for the installer's custom-code API (package com.zerog.ia.api.pub), which no registry
 * serves. Written from the calls of the custom code in 001_com and 002_InstallAnywhere: only the
 * members that code and the example host call.
 */
package com.zerog.ia.api.pub;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The installer variables as custom code sees them. A name may be given with or without its
 * enclosing '$' ("$USER_INSTALL_DIR$" and "USER_INSTALL_DIR" are one variable). A value may refer
 * to other variables; {@link #substitute(String)} resolves such references, an unset variable to ""
 * and "$prop.NAME$" to the Java system property NAME.
 */
public class IAProxy {
	private static final Pattern REFERENCE = Pattern.compile("\\$([A-Za-z_][\\w.]*)\\$");
	private static final int MAX_DEPTH = 32;

	private final Map<String, Object> variables;

	/** A new, empty variable store. */
	public IAProxy() {
		variables = Collections.synchronizedMap(new HashMap<String, Object>());
	}

	/** A proxy over the same variables as {@code shared}. */
	protected IAProxy(IAProxy shared) {
		variables = shared.variables;
	}

	/** The stored value, unresolved, or null when the variable is unset. */
	public Object getVariable(String name) {
		return variables.get(key(name));
	}

	/** Stores the value; null unsets the variable. */
	public void setVariable(String name, Object value) {
		if (value == null)
			variables.remove(key(name));
		else
			variables.put(key(name), value);
	}

	/** The text with every $NAME$ replaced by that variable's value, itself substituted. */
	public String substitute(String text) {
		return substitute(text, 0);
	}

	private String substitute(String text, int depth) {
		Matcher matcher = REFERENCE.matcher(text);
		StringBuffer result = new StringBuffer();
		while (matcher.find()) {
			String name = matcher.group(1);
			Object value = name.startsWith("prop.") ? System.getProperty(name.substring(5)) : variables.get(name);
			String replacement = value == null ? "" : value.toString();
			if (depth < MAX_DEPTH)
				replacement = substitute(replacement, depth + 1);
			matcher.appendReplacement(result, Matcher.quoteReplacement(replacement));
		}
		matcher.appendTail(result);
		return result.toString();
	}

	private static String key(String name) {
		if (name.length() > 1 && name.startsWith("$") && name.endsWith("$"))
			return name.substring(1, name.length() - 1);
		return name;
	}
}
