package com.weldevex.guard.ui.common.datechooser;

import java.util.Calendar;
import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DateTime;

/**
 * Date field with a drop-down calendar. getText gives the chosen date in the formatter's edit
 * pattern; every change of the date is sent to the SWT.Modify listeners of this control.
 */
public class DateChooser extends Composite
{
    private DateTime calendar;

    private DateTimeFormatter formatter = new DateTimeFormatter();

    public DateChooser(Composite parent, int style)
    {
	super(parent, style);
	setLayout(new FillLayout());
	calendar = new DateTime(this, SWT.DATE | SWT.DROP_DOWN);
	calendar.addListener(SWT.Selection, e -> notifyListeners(SWT.Modify, e));
    }

    public void setFormatter(DateTimeFormatter formatter)
    {
	this.formatter = formatter;
    }

    public void setValue(Date value)
    {
	Calendar c = Calendar.getInstance();
	c.setTime(value);
	calendar.setDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
	notifyListeners(SWT.Modify, null);
    }

    public Date getValue()
    {
	Calendar c = Calendar.getInstance();
	c.clear();
	c.set(calendar.getYear(), calendar.getMonth(), calendar.getDay());
	return c.getTime();
    }

    public String getText()
    {
	return formatter.getEditString(getValue());
    }

    public void setEnabled(boolean enabled)
    {
	super.setEnabled(enabled);
	calendar.setEnabled(enabled);
    }
}
