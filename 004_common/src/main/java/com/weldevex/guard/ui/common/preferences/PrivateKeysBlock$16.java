/*
 * When the first column is resized, stores its current width ratio so the proportion can be reused
 * later.
 */
package com.weldevex.guard.ui.common.preferences;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.widgets.TableColumn;

final class PrivateKeysBlock$16 extends ControlAdapter {
final PrivateKeysBlock block;
private final TableColumn column;

PrivateKeysBlock$16(final PrivateKeysBlock block, final TableColumn column) {
super();
this.block = block;
this.column = column;
}

public void controlResized(final ControlEvent e) {
// A zero width is ignored, as is any resize while the block reports it is resizing, so its own
// column sizing does not overwrite the stored ratio.
if (this.column.getWidth() > 0 && PrivateKeysBlock.isResizing(block) == false) {
PrivateKeysBlock.setColumn0Ratio(block, PrivateKeysBlock.columnRatioOf(block, 0));
}
}
}
