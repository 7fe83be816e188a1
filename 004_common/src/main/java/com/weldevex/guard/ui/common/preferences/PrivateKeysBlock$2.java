/*
 * Attaches to a selection event but takes no action when the event fires.
 */
package com.weldevex.guard.ui.common.preferences;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class PrivateKeysBlock$2 extends SelectionAdapter {
final PrivateKeysBlock block;

PrivateKeysBlock$2(PrivateKeysBlock block) {
super();
this.block = block;
}

/**
 * The body is empty, so selecting the control has no effect.
 */
public void widgetSelected(final SelectionEvent e) {
}
}
