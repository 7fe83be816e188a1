/*
 * Runs the signer under a progress monitor and adds the key it produces to the private keys list.
 * Signer output goes to a new console stream, which is closed afterwards. The entry is added on
 * the calling thread, while the refresh, save and first-item check are posted to the display
 * thread through the next runnable.
 */
package com.weldevex.guard.ui.common.preferences;

import com.weldevex.guard.core.utilities.ZendSigner;
import com.weldevex.guard.ui.common.CommonUIPlugin;
import com.weldevex.guard.ui.common.GuardUiCommonMessages;
import com.weldevex.guard.ui.common.console.GuardConsole;

import java.io.IOException;
import java.util.LinkedList;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.console.IOConsoleOutputStream;

final class PrivateKeysBlock$10 implements IRunnableWithProgress {
final PrivateKeysBlock$9 parent;

PrivateKeysBlock$10(PrivateKeysBlock$9 parent) {
this.parent = parent;
}

public void run(final IProgressMonitor monitor) {
IOConsoleOutputStream stream = null;
try {
ZendSigner signer = ZendSigner.getInstance();
stream = GuardConsole.getConsole().newOutputStream();
String key = signer.sign(stream, monitor);

// The entry is added only if the user did not cancel and the key is non-empty.
if (!monitor.isCanceled() && key.length() > 0) {
LinkedList entries = (LinkedList) PrivateKeysBlock.viewerOf(PrivateKeysBlock$9.blockOf(this.parent)).getInput();
entries.add(new PrivateKeyEntry(PrivateKeysBlock$9.blockOf(this.parent).generateName(GuardUiCommonMessages.getString("PrivateKeysBlock.15")), //$NON-NLS-1$
key));
// Widget work has to run on the display thread, so it is queued with asyncExec rather than done
// here.
Display.getDefault().asyncExec(new PrivateKeysBlock$11(this));
}
} catch (Exception e) {
// Any failure is only logged; the user sees no dialog.
CommonUIPlugin.logError(e);
} finally {
// The stream is still null if getting the signer or opening the stream failed.
if (stream != null) {
try {
stream.close();
} catch (IOException e) {
CommonUIPlugin.logError(e);
}
}
// done() is called on every path, including after an exception.
monitor.done();
}
}
}
