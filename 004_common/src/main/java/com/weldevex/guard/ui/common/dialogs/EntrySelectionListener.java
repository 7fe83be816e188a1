/*
 * Keeps the Edit and Remove buttons in step with the table selection, and passes a single selected
 * entry to the dialog.
 */
package com.weldevex.guard.ui.common.dialogs;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;

final class EntrySelectionListener implements ISelectionChangedListener {
	final FileEntryDialog dialog;

	EntrySelectionListener(FileEntryDialog dialog) {
		this.dialog = dialog;
	}

	public void selectionChanged(SelectionChangedEvent event) {
		IStructuredSelection selection = (IStructuredSelection) dialog.getViewer().getSelection();
		int count = selection.size();

		// Edit needs exactly one row and Remove at least one, and both stay off while the variable
		// radio is unselected; e.g. two selected rows enable only Remove.
		dialog.getEditButton().setEnabled(
				count == 1 && dialog.getVariableRadio().getSelection());
		dialog.getRemoveButton().setEnabled(
				count > 0 && dialog.getVariableRadio().getSelection());

		if (count == 1) {
			dialog.applySelectionTo(selection);
		}
	}
}
