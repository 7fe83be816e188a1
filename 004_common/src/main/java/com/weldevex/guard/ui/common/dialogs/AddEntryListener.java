/*
 * Handles the Add action of a FileEntryDialog. It opens a NewVariableDialog that knows the
 * existing entry names, and on OK appends the new entry to the viewer's input list.
 */
package com.weldevex.guard.ui.common.dialogs;

import java.util.LinkedList;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class AddEntryListener implements Listener {
	final FileEntryDialog dialog;

	AddEntryListener(FileEntryDialog dialog) {
		this.dialog = dialog;
	}

	public void handleEvent(Event event) {
		NewVariableDialog d = new NewVariableDialog(dialog.getShell(), dialog.getEntryNameArray());
		// open() returns 0 for OK; any other result discards the dialog without touching the list.
		if (d.open() == 0) {
			LinkedList list = (LinkedList) dialog.getViewer().getInput();
			if (list != null) {
				NameValueEntry entry = d.getEntry();
				if (entry != null) {
					list.add(entry);
					// The list is changed directly, so the viewer must be refreshed and the dialog
					// revalidated afterwards.
					dialog.getViewer().refresh();
					dialog.validateInput();
				}
			}
		}
	}
}
