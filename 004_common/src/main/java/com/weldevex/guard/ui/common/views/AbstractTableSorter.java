package com.weldevex.guard.ui.common.views;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

/**
 * A class that provides sorting functionality for use with tables in Eclipse
 * RCP applications.
 */

public class AbstractTableSorter extends ViewerSorter {
	// Constants for sort order
	// A constant indicating no sort order is specified.
	public static final int NOORDER = 0;
	// A constant indicating ascending sort order.
	public static final int ASCENDING = 1;
	// A constant indicating discending sort order.
	public static final int DESCENDING = 2;
	// the filed the sort will be done based on
	private int column = 0;
	// the specified order (i.e NOODER, ASCENDING or DESCENDING)
	private int order = NOORDER;

	/*
	 * Returning 0 from this method causes the viewer's input element order to
	 * be preserved.
	 */
	public int compare(Viewer v, Object e1, Object e2) {
		// Any order other than ASCENDING or DESCENDING, including values passed to setOrder,
		// returns 0 and leaves elements unsorted.
		if (order == ASCENDING) {
			return super.compare(v, e1, e2);
		} else if (order == DESCENDING) {
			return super.compare(v, e2, e1);

		} else
			return 0;
	}

	/**
	 * Compares two Comparable objects according to the current sort order.
	 * Returns 0 when no sort order is specified.
	 * 
	 * @param c1
	 *            The value to compare to.
	 * @param c2
	 *            The value to compare to.
	 * @return the result of compareTo, reversed for descending order, or 0 if
	 *         no order is specified.
	 */
	public int compare(Comparable c1, Comparable c2) {
		if (order == ASCENDING) {
			return c1.compareTo(c2);
		} else if (order == DESCENDING) {
			return c2.compareTo(c1);
		} else
			return 0;
	}

	/**
	 * Sets the sort column.
	 */
	public void setColumn(int column) {
		// Repeated calls for one column cycle NOORDER, ASCENDING, DESCENDING, then NOORDER again.
		// Because column starts at 0, the first setColumn(0) goes from NOORDER to ASCENDING.
		if (this.column == column) {
			// Same column as last sort; toggle the order
			order = ++order % 3;
		} else {
			// New column; do an ascending sort
			order = ASCENDING;
		}
		this.column = column;

	}

	public int getColumn() {
		return column;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public int getOrder() {
		return order;
	}
}
