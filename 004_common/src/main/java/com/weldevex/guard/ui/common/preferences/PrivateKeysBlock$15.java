/*
 * Sizes the table's two columns once, on the first paint of the table. It does this by removing
 * itself and then calling the block's column sizing with the widgets captured at construction.
 */
package com.weldevex.guard.ui.common.preferences;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

final class PrivateKeysBlock$15 implements Listener {
final PrivateKeysBlock block;
private final Table table;
private final Composite parent;
private final Composite container;
private final TableColumn column0;
private final TableColumn column1;

PrivateKeysBlock$15(final PrivateKeysBlock block, final Table table, final Composite parent, final Composite container,
final TableColumn column0, final TableColumn column1) {
this.block = block;
this.table = table;
this.parent = parent;
this.container = container;
this.column0 = column0;
this.column1 = column1;
}

public void handleEvent(final Event ev) {
// The listener is removed before the columns are sized, so paints that follow, including any
// caused by the resize itself, do not run it again.
this.table.removeListener(SWT.Paint, this);
PrivateKeysBlock.resizeColumnsOf(this.block, this.parent, this.container, this.table, this.column0, this.column1);
}
}
