/*
 * Switches the variable text, browse button, label, table and the Add, Edit and Remove buttons on
 * or off together with the variable radio.
 */
package com.weldevex.guard.ui.common.dialogs;

import java.util.LinkedList;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class VariableRadioListener extends SelectionAdapter {
	final FileEntryDialog dialog;

	VariableRadioListener(FileEntryDialog dialog) {
		this.dialog = dialog;
	}

	public void widgetSelected(SelectionEvent e) {
		boolean isVariable = dialog.getVariableRadio().getSelection();
		dialog.getVariableText().setEnabled(isVariable);
		dialog.getVariableBrowseButton().setEnabled(isVariable);
		dialog.getVariableLabel().setEnabled(isVariable);
		dialog.getVariableTable().setEnabled(isVariable);
		dialog.getAddButton().setEnabled(isVariable);
		dialog.getEditButton().setEnabled(isVariable);
		dialog.getRemoveButton().setEnabled(isVariable);

		// With an empty variable text and exactly one table row, that row is selected in code. The
		// viewer's selection event then reaches EntrySelectionListener, which applies the entry
		// and sets Edit and Remove again.
		if (dialog.getVariableText().getText().trim().length() == 0) {
			if (dialog.getVariableTable().getItemCount() == 1) {
				LinkedList list = (LinkedList) dialog.getViewer().getInput();
				dialog.getViewer().setSelection(new StructuredSelection(list.getFirst()));
			}
		}
	}
}
