package com.weldevex.guard.core.project.model;

/**
 * Duration in the "PnYnMnDTnHnMnS" form. Unset fields stay 0.
 */
public class Period {
	private int fYears;
	private int fMonths;
	private int fDays;
	private int fHours;
	private int fMinutes;
	private int fSeconds;
	
	public void setYears(int years) {
		this.fYears = years;
	}
	
	public void setMonths(int months) {
		this.fMonths = months;
	}
	
	public void setDays(int days) {
		this.fDays = days;
	}
	
	public void setHours(int hours) {
		this.fHours = hours;
	}
	
	public void setMinutes(int minutes) {
		this.fMinutes = minutes;
	}
	
	public void setSeconds(int seconds) {
		this.fSeconds = seconds;
	}
	
	public int getYears() {
		return fYears;
	}
	
	public int getMonths() {
		return fMonths;
	}
	
	public int getDays() {
		return fDays;
	}
	
	public int getHours() {
		return fHours;
	}
	
	public int getMinutes() {
		return fMinutes;
	}
	
	public int getSeconds() {
		return fSeconds;
	}
	
	/**
	 * Input must start with 'P', else null. Designators are optional but must come in order. 'M'
	 * before 'T' means months and after it means minutes. For example, "P1Y2MT3M" gives 1 year, 2
	 * months and 3 minutes, and "P" gives all zeros. Only index errors map to null: a non-numeric
	 * field throws NumberFormatException, and null input throws NullPointerException.
	 */
	public static Period parsePeriod(String period) {
		try {
			int i = period.indexOf('P');
			if (i != 0) {
				return null;
			}
			
			Period p = new Period();
			String datePeriod = null;
			String timePeriod = null;
			i = period.indexOf('T');
			if (i != -1) {
				datePeriod = period.substring(1, i);
				timePeriod = period.substring(i + 1);
			} else {
				datePeriod = period.substring(1);
			}
			
			i = datePeriod.indexOf('Y');
			if (i != -1) {
				p.setYears(Integer.parseInt(datePeriod.substring(0, i)));
				// Cutting away the consumed field means the next indexOf('M') sees only the months
				// part.
				datePeriod = datePeriod.substring(i + 1);
			}
			
			i = datePeriod.indexOf('M');
			if (i != -1) {
				p.setMonths(Integer.parseInt(datePeriod.substring(0, i)));
				datePeriod = datePeriod.substring(i + 1);
			}
			
			i = datePeriod.indexOf('D');
			if (i != -1) {
				p.setDays(Integer.parseInt(datePeriod.substring(0, i)));
				datePeriod = datePeriod.substring(i + 1);
			}
			
			if (timePeriod != null) {
				i = timePeriod.indexOf('H');
				if (i != -1) {
					p.setHours(Integer.parseInt(timePeriod.substring(0, i)));
					timePeriod = timePeriod.substring(i + 1);
				}
				
				i = timePeriod.indexOf('M');
				if (i != -1) {
					p.setMinutes(Integer.parseInt(timePeriod.substring(0, i)));
					timePeriod = timePeriod.substring(i + 1);
				}
				
				i = timePeriod.indexOf('S');
				if (i != -1) {
					p.setSeconds(Integer.parseInt(timePeriod.substring(0, i)));
					timePeriod = timePeriod.substring(i + 1);
				}
			}
			
			return p;
		} catch (IndexOutOfBoundsException e) {
			return null;
		}
	}
	
	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Zero fields are omitted, so all zeros gives "P", and 1 day with 30 minutes gives
		// "P1DT30M". The output parses back to equal field values.
		StringBuffer buf = new StringBuffer();
		
		buf.append('P');
		
		if (fYears != 0) {
			buf.append(fYears);
			buf.append('Y');
		}
		
		if (fMonths != 0) {
			buf.append(fMonths);
			buf.append('M');
		}
		
		if (fDays != 0) {
			buf.append(fDays);
			buf.append('D');
		}
		
		// the time part needs the separator whenever any time field is set
		if (fHours != 0 || fMinutes != 0 || fSeconds != 0) {
			buf.append('T');
		}
		
		if (fHours != 0) {
			buf.append(fHours);
			buf.append('H');
		}
		
		if (fMinutes != 0) {
			buf.append(fMinutes);
			buf.append('M');
		}
		
		if (fSeconds != 0) {
			buf.append(fSeconds);
			buf.append('S');
		}
		
		return buf.toString();
	}
}
