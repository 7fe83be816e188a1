/*
 * Edits the first selected name/value entry through a NewVariableDialog prefilled with its name
 * and value. The result is copied back into the same object, so the entry keeps its place in the
 * list.
 */
package com.weldevex.guard.ui.common.dialogs;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class EditEntryListener implements Listener {
	final FileEntryDialog dialog;

	EditEntryListener(FileEntryDialog dialog) {
		this.dialog = dialog;
	}

	public void handleEvent(Event event) {
		IStructuredSelection selection = (IStructuredSelection) dialog.getViewer().getSelection();
		Object obj = selection.getFirstElement();
		if (obj != null) {
			NameValueEntry oldEntry = (NameValueEntry) obj;
			NewVariableDialog d = new NewVariableDialog(dialog.getShell(), oldEntry.getName(),
					oldEntry.getValue(), dialog.getEntryNameArray());
			if (d.open() == 0) {
				NameValueEntry entry = d.getEntry();
				oldEntry.setName(entry.getName());
				oldEntry.setValue(entry.getValue());
				dialog.getViewer().refresh();
				dialog.validateInput();
				// applySelectionTo runs again only for a single selected row, as in
				// EntrySelectionListener, so the edited values reach the dialog.
				if (selection.size() == 1) {
					dialog.applySelectionTo(selection);
				}
			}
		}
	}
}
