package com.weldevex.guard.ui.common.datechooser;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Formats and parses the value of a date/time field. The edit pattern is the form the user types,
 * the display pattern the form shown; without one, the display pattern is the edit pattern, and
 * without an edit pattern the locale's default is used. Letters of the edit pattern are checked by
 * isValidCharPattern, so a subclass may refuse date or time specifiers.
 */
public class DateTimeFormatter
{
    /** Default edit patterns, by "kind + ISO3 language + ISO3 country". */
    protected static Map cachedPatterns = new HashMap();

    private SimpleDateFormat editFormat;

    private SimpleDateFormat displayFormat;

    public DateTimeFormatter()
    {
	this(null, null, null);
    }

    public DateTimeFormatter(Locale loc)
    {
	this(null, null, loc);
    }

    public DateTimeFormatter(String editPattern)
    {
	this(editPattern, null, null);
    }

    public DateTimeFormatter(String editPattern, Locale loc)
    {
	this(editPattern, null, loc);
    }

    public DateTimeFormatter(String editPattern, String displayPattern)
    {
	this(editPattern, displayPattern, null);
    }

    public DateTimeFormatter(String editPattern, String displayPattern, Locale loc)
    {
	if(loc == null) {
	    loc = Locale.getDefault();
	}
	if(editPattern == null) {
	    editPattern = getDefaultEditPattern(loc);
	}
	// Quoted text is literal and is not checked.
	boolean quoted = false;
	for(int i = 0; i < editPattern.length(); i++) {
	    char c = editPattern.charAt(i);
	    if(c == '\'') {
		quoted = !quoted;
	    }
	    else if(!quoted) {
		isValidCharPattern(c);
	    }
	}
	editFormat = new SimpleDateFormat(editPattern, loc);
	editFormat.setLenient(false);
	displayFormat = displayPattern == null ? editFormat : new SimpleDateFormat(displayPattern, loc);
    }

    /**
     * Returns the locale's short date and time pattern.
     */
    public String getDefaultEditPattern(Locale loc)
    {
	if(loc == null) {
	    loc = Locale.getDefault();
	}
	String key = new StringBuilder("DT").append(loc.getISO3Language()).append(loc.getISO3Country()).toString(); //$NON-NLS-1$
	String pattern = (String)cachedPatterns.get(key);
	if(pattern == null) {
	    pattern = ((SimpleDateFormat)DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, loc)).toPattern();
	    cachedPatterns.put(key, pattern);
	}
	return pattern;
    }

    /**
     * Accepts every character; subclasses throw IllegalArgumentException for those they refuse.
     */
    protected void isValidCharPattern(char c)
    {
    }

    public String getEditString(Date value)
    {
	return value == null ? "" : editFormat.format(value); //$NON-NLS-1$
    }

    public String getDisplayString(Date value)
    {
	return value == null ? "" : displayFormat.format(value); //$NON-NLS-1$
    }
}
