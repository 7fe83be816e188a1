/*
 * Imports a key from a user-chosen license file into the private keys list. The file is parsed for
 * a key, and a missing or empty key shows an error and changes nothing. On success a new named
 * entry is appended to the viewer's backing list, and the viewer is then refreshed, the entries
 * saved and the first item checked, in that order.
 */
package com.weldevex.guard.ui.common.preferences;

import com.weldevex.guard.core.project.parser.LicenseFileParser;
import com.weldevex.guard.ui.common.GuardUiCommonMessages;

import java.io.IOException;
import java.util.LinkedList;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;

final class PrivateKeysBlock$1 extends SelectionAdapter {
final PrivateKeysBlock block;

PrivateKeysBlock$1(PrivateKeysBlock block) {
super();
this.block = block;
}

public void widgetSelected(final SelectionEvent e) {
final FileDialog dialog = new FileDialog(Display.getDefault().getActiveShell());
dialog.setText(GuardUiCommonMessages.getString("PrivateKeysBlock.11")); //$NON-NLS-1$
// The "*.zl" filter comes first, so it is the one selected when the dialog opens; "*.*" lets any
// file be picked.
dialog.setFilterExtensions(new String[] { "*.zl", "*.*" }); //$NON-NLS-1$ //$NON-NLS-2$
// The dialog returns null when it is cancelled, and then nothing else happens.
String file = dialog.open();
if (file != null) {
try {
LicenseFileParser parser = new LicenseFileParser(file);
String key = parser.readKey();
// A null or empty key counts as a failed import: the error names the file and the method returns
// before the list is touched.
if (key == null || key.length() <= 0) {
MessageDialog
.openError(Display.getDefault().getActiveShell(),
GuardUiCommonMessages.getString("PrivateKeysBlock.21"), //$NON-NLS-1$
NLS.bind(GuardUiCommonMessages.getString("PrivateKeysBlock.22"), file)); //$NON-NLS-1$
return;
}
// The viewer's input is the list itself, so adding to it changes the model directly, and the
// viewer only shows the change after the refresh below.
LinkedList entries = (LinkedList) PrivateKeysBlock.viewerOf(this.block).getInput();
entries.add(new PrivateKeyEntry(this.block.generateName(GuardUiCommonMessages.getString("PrivateKeysBlock.12")), //$NON-NLS-1$
key));
PrivateKeysBlock.viewerOf(this.block).refresh();
PrivateKeysBlock.saveEntriesOf(this.block);
PrivateKeysBlock.checkFirstItemOf(this.block);
} catch (IOException ioe) {
// This second error, with its own messages, covers an I/O failure while reading the file.
MessageDialog
.openError(Display.getDefault().getActiveShell(),
GuardUiCommonMessages.getString("PrivateKeysBlock.13"), //$NON-NLS-1$
NLS.bind(GuardUiCommonMessages.getString("PrivateKeysBlock.14"), file)); //$NON-NLS-1$
}
}
}
}
