/*
 * Revalidates the dialog on every event it is registered for, so the input checks follow each
 * change.
 */
package com.weldevex.guard.ui.common.dialogs;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class FileEntryChangeListener implements Listener {
	final FileEntryDialog dialog;

	FileEntryChangeListener(FileEntryDialog dialog) {
		this.dialog = dialog;
	}

	public void handleEvent(Event event) {
		dialog.validateInput();
	}
}
