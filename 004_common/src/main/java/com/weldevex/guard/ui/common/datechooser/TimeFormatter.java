package com.weldevex.guard.ui.common.datechooser;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Date/time field formatter for time values.
 * 
 * 
 */
public class TimeFormatter extends DateTimeFormatter
{
    /**
	 * Calls the superclass constructor.
	 */
    public TimeFormatter()
    {
	super();
    }

    /**
     * Creates a time formatter using a custom locale.
     * 
     * @param loc a locale.
     */
    public TimeFormatter(Locale loc)
    {
	super(loc);
    }

    /**
     * Creates a time formatter with a pattern specifying how input should be
     * allowed to be edited.
     * 
     * @param editPattern a pattern specifying how input should be allowed to be
     *        edited.
     */
    public TimeFormatter(String editPattern)
    {
	super(editPattern);
    }

    /**
     * Creates a time formatter using a custom locale and pattern specifying how
     * input should be allowed to be edited.
     * 
     * @param editPattern a pattern specifying how input should be allowed to be
     *        edited.
     * @param loc a locale.
     */
    public TimeFormatter(String editPattern, Locale loc)
    {
	super(editPattern, loc);
    }

    /**
     * Creates a time formatter.
     * 
     * @param editPattern a pattern specifying how input should be allowed to be
     *        edited.
     * @param displayPattern a pattern specifying how displayed values should be
     *        formatted.
     */
    public TimeFormatter(String editPattern, String displayPattern)
    {
	super(editPattern, displayPattern);
    }

    /**
     * Creates a time formatter using a custom locale.
     * 
     * @param editPattern a pattern specifying how input should be allowed to be
     *        edited.
     * @param loc a locale.
     * @param displayPattern a pattern specifying how displayed values should be
     *        formatted.
     */
    public TimeFormatter(String editPattern, String displayPattern, Locale loc)
    {
	super(editPattern, displayPattern, loc);
    }

    /**
     * Returns a pattern specifying how input should be allowed to be edited for 
     * a given locale.
     * @param loc a locale.
     * @return a pattern specifying how input should be allowed to be edited.
     */
    public String getDefaultEditPattern(Locale loc)
    {
	String pattern;
        // A null locale falls back to the JVM default at call time, so both the cache key and the
        // pattern follow whatever default is current.
        if(loc == null) {
            loc = Locale.getDefault();
        }        
	// The key uses only the three-letter language and country codes, so locales that differ only
	// in variant share one cached pattern.
	String key = new StringBuilder("TI").append(loc.getISO3Language()).append(loc.getISO3Country()).
                toString();
	if((pattern = (String)cachedPatterns.get(key)) == null) {        
	    DateFormat df = DateFormat.getTimeInstance(DateFormat.SHORT, loc);
	    // Only SimpleDateFormat exposes its pattern. For any other DateFormat the method throws
	    // and caches nothing, so each later call for that locale retries and throws again.
	    if(df instanceof SimpleDateFormat) {
		pattern = ((SimpleDateFormat)df).toPattern();
                cachedPatterns.put(key, pattern);
	    }
	    else
		throw new IllegalArgumentException(
                        new StringBuilder(String.valueOf(DateChooserMessages.getString("TimeFormatter.1"))). //$NON-NLS-1$
                                append(loc.getDisplayName()).toString());
	}
	return pattern;
    }
    
    /**
    * Checks if a character is valid in a time pattern; date specifiers are
    * rejected with an IllegalArgumentException.
    * @param c the character to be checked.
    */
    protected void isValidCharPattern(char c)
    {
	// Listed letters are rejected, including 'k' and 'K'. Every other character passes without
	// error, such as 'H', 'h', 'm', 's', 'S', 'a' and literals.
	switch(c) {
	case 'E':
	case 'F':
	case 'w':
	case 'W':
	case 'G':
	case 'M':
	case 'd':
	case 'D':
	case 'k':
	case 'y':
	case 'K':
	case 'z':
	case 'Z':
	    throw new IllegalArgumentException(
                    new StringBuilder(String.valueOf(DateChooserMessages.getString("TimeFormatter.2"))). //$NON-NLS-1$
                            append(c).toString());
	}
    }
}
