/*
 * On the display thread, reaches the block through the parent chain, then refreshes the viewer,
 * saves the entries and checks the first item, in the same order as the other edits.
 */
package com.weldevex.guard.ui.common.preferences;

final class PrivateKeysBlock$11 implements Runnable {
final PrivateKeysBlock$10 parent;

PrivateKeysBlock$11(PrivateKeysBlock$10 parent) {
this.parent = parent;
}

public void run() {
PrivateKeysBlock.viewerOf(PrivateKeysBlock$9.blockOf(this.parent.parent)).refresh();
PrivateKeysBlock.saveEntriesOf(PrivateKeysBlock$9.blockOf(this.parent.parent));
PrivateKeysBlock.checkFirstItemOf(PrivateKeysBlock$9.blockOf(this.parent.parent));
}
}
