/*
 * Deletes every entry selected in the table from the viewer's backing list, then refreshes, saves
 * and checks the first item.
 */
package com.weldevex.guard.ui.common.preferences;

import java.util.LinkedList;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

final class PrivateKeysBlock$12 implements Listener {
final PrivateKeysBlock block;

PrivateKeysBlock$12(PrivateKeysBlock block) {
this.block = block;
}

public void handleEvent(final Event ev) {
LinkedList entries = (LinkedList) PrivateKeysBlock.viewerOf(this.block).getInput();
TableItem[] items = PrivateKeysBlock.viewerOf(this.block).getTable().getSelection();
for (int i = 0; i < items.length; i++) {
// Each row's data is its entry object, so it is removed from the list by equality; an item not in
// the list leaves the list unchanged.
entries.remove(items[i].getData());
}
PrivateKeysBlock.viewerOf(this.block).refresh();
PrivateKeysBlock.saveEntriesOf(this.block);
PrivateKeysBlock.checkFirstItemOf(this.block);
}
}
