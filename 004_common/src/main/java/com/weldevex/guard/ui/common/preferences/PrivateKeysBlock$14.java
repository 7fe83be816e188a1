/*
 * Holds the block, the parent and container composites, the table and its two columns, and re-runs
 * the block's column sizing with them on every resize of the control it is attached to.
 */
package com.weldevex.guard.ui.common.preferences;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

final class PrivateKeysBlock$14 extends ControlAdapter {
final PrivateKeysBlock block;
private final Composite parent;
private final Composite container;
private final Table table;
private final TableColumn column0;
private final TableColumn column1;

PrivateKeysBlock$14(final PrivateKeysBlock block, final Composite parent, final Composite container, final Table table,
final TableColumn column0, final TableColumn column1) {
super();
this.block = block;
this.parent = parent;
this.container = container;
this.table = table;
this.column0 = column0;
this.column1 = column1;
}

public void controlResized(final ControlEvent e) {
// All widget references were captured at construction, so the sizing is recomputed from current
// sizes on each event.
PrivateKeysBlock.resizeColumnsOf(this.block, this.parent, this.container, this.table, this.column0, this.column1);
}
}
