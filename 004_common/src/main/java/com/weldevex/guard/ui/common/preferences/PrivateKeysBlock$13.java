/*
 * Writes the key of the selected private key entry to a file the user names in a save dialog. A
 * missing extension is filled in with ".key". A confirmation or error dialog then opens on the
 * export button's shell.
 */
package com.weldevex.guard.ui.common.preferences;

import com.weldevex.guard.core.project.parser.LicenseFileWriter;
import com.weldevex.guard.ui.common.GuardUiCommonMessages;
import com.weldevex.guard.ui.common.dialogs.SaveFileDialog;

import java.io.File;
import java.io.IOException;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class PrivateKeysBlock$13 implements Listener {
final PrivateKeysBlock block;

PrivateKeysBlock$13(PrivateKeysBlock block) {
this.block = block;
}

public void handleEvent(final Event e) {
final SaveFileDialog dialog = new SaveFileDialog(Display.getDefault().getActiveShell());
// Only "*.key" is offered as a filter, so a typed name without an extension still gets ".key"
// below.
dialog.setFilterExtensions(new String[] { "*.key" }); //$NON-NLS-1$
dialog.setText(GuardUiCommonMessages.getString("PrivateKeysBlock.16")); //$NON-NLS-1$
// Null means the dialog was cancelled, so nothing is written.
String fileName = dialog.open();
if (fileName != null) {
try {
// ".key" is appended only when the file name itself has no dot. A dot in a directory name does not
// count.
if (new File(fileName).getName().lastIndexOf('.') == -1) {
// For example "mykeys" becomes "mykeys.key", while "mykeys.txt" is kept as it is.
fileName = fileName + ".key"; //$NON-NLS-1$
}
// Only the first selected entry is exported; with no selection the entry is null, and no file is
// written and no dialog opens.
PrivateKeyEntry entry = (PrivateKeyEntry) ((IStructuredSelection) PrivateKeysBlock.viewerOf(this.block).getSelection())
.getFirstElement();
if (entry != null) {
LicenseFileWriter writer = new LicenseFileWriter(fileName);
// An I/O failure here skips the success dialog and is reported by the handler below.
writer.write(entry.key);
MessageDialog.openInformation(PrivateKeysBlock.exportButtonOf(this.block).getShell(),
GuardUiCommonMessages.getString("PrivateKeysBlock.17"), //$NON-NLS-1$
NLS.bind(GuardUiCommonMessages.getString("PrivateKeysBlock.18"), fileName)); //$NON-NLS-1$
}
} catch (IOException ioe) {
// Unlike the import error, this message shows the exception text rather than the file name.
MessageDialog.openError(PrivateKeysBlock.exportButtonOf(this.block).getShell(),
GuardUiCommonMessages.getString("PrivateKeysBlock.19"), //$NON-NLS-1$
NLS.bind(GuardUiCommonMessages.getString("PrivateKeysBlock.20"), ioe.getMessage())); //$NON-NLS-1$
}
}
}
}
