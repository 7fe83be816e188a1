/*
 * Turns the path field and Browse button on or off with the file radio, and may prefill an empty
 * path from the variable text.
 */
package com.weldevex.guard.ui.common.dialogs;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class FileRadioListener extends SelectionAdapter {
	final FileEntryDialog dialog;

	FileRadioListener(FileEntryDialog dialog) {
		this.dialog = dialog;
	}

	public void widgetSelected(SelectionEvent e) {
		boolean isFile = dialog.getFileRadio().getSelection();
		dialog.getPathText().setEnabled(isFile);
		dialog.getBrowseButton().setEnabled(isFile);
		// Only an empty path field is prefilled. The expanded variable text is copied in only when
		// no variablePattern match remains, so unresolved references never reach the path.
		if (dialog.getPathText().getText().trim().length() == 0) {
			String variablePath = dialog.expandVariables(dialog.getVariableText().getText().trim());
			Pattern unresolvedPattern = FileEntryDialog.variablePattern;
			Matcher m = unresolvedPattern.matcher(variablePath);
			if (!m.find()) {
				dialog.getPathText().setText(variablePath);
			}
		}
	}
}
