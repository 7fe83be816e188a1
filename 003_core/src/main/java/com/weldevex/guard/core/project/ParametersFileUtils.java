/*
 * Finds and substitutes $(NAME) variables in path strings, using a map from names to String
 * values.
 */
package com.weldevex.guard.core.project;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ParametersFileUtils {
	/**
	 * NAME is one or more word characters, so $(A_1) matches while $(A-1) and $() do not.
	 */
	public static final Pattern VAR_PATTERN = Pattern.compile("\\$\\(([\\w]+)\\)");
	
	/**
	 * Returns each undefined name once, in no set order; a null path gives an empty array, and
	 * vars must not be null.
	 */
	public static String[] getNonResolvableVars(Map vars, String path) {
		Set notResolvable = new HashSet();
		if (path != null) {
			Matcher matcher = VAR_PATTERN.matcher(path);
			while (matcher.find()) {
				String var = matcher.group(1);
				if (!vars.containsKey(var)) {
					notResolvable.add(var);
				}
			}
		}
		return (String[])notResolvable.toArray(new String[notResolvable.size()]);
	}
	
	
	public static String resolvePath(Map vars, String path) {
		if (path != null) {
			Matcher matcher = VAR_PATTERN.matcher(path);
			while (matcher.find()) {
				String varName = matcher.group(1);
				if (vars.containsKey(varName)) {
					String varValue = (String)vars.get(varName);
					// appendReplacement treats backslash and $ in the replacement specially, so both
					// are escaped. Example: with ROOT=C:\w, $(ROOT)/src becomes C:\w/src.
					varValue = varValue.replaceAll("\\\\", "\\\\\\\\");
					varValue = varValue.replaceAll("\\$", "\\\\\\$");
					
					StringBuffer sb = new StringBuffer();
					matcher.appendReplacement(sb, varValue);
					matcher.appendTail(sb);
					path = sb.toString();
					// After each substitution the whole path is rescanned, so a value that itself
					// contains $(X) is resolved too; undefined names stay as written, e.g. with
					// {A=x}, $(A)/$(B) becomes x/$(B).
					matcher = VAR_PATTERN.matcher(path);
				}
			}
			return path;
		}
		else {
			return path;
		}
	}

}
