package com.weldevex.guard.ui.common.datechooser;

/**
 * Date/time field formatter for date values.
 */
public class DateFormatter extends DateTimeFormatter
{
    /**
     * Creates a date formatter with a pattern specifying how input should be allowed to be edited.
     */
    public DateFormatter(String editPattern)
    {
	super(editPattern);
    }
}
