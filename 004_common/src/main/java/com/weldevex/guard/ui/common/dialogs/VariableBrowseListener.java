/*
 * Browses for a file starting at the expanded variable path. The choice is then rewritten in terms
 * of the first variable reference in the original, unexpanded text.
 */
package com.weldevex.guard.ui.common.dialogs;

import com.weldevex.guard.ui.common.GuardUiCommonMessages;

import java.util.regex.Matcher;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class VariableBrowseListener extends SelectionAdapter {
	final FileEntryDialog dialog;

	VariableBrowseListener(FileEntryDialog dialog) {
		this.dialog = dialog;
	}

	public void widgetSelected(SelectionEvent e) {
		String path = dialog.getVariableText().getText().trim();
		String expandedpath = dialog.expandVariables(path);

		String newpath = dialog.browseForFile(expandedpath);
		if (newpath != null) {
			// Only the first match counts: group(1) is the lookup key, and group() is the whole
			// reference, which is kept verbatim.
			Matcher m = FileEntryDialog.variablePattern.matcher(path);
			if (m.find()) {
				String key = m.group(1);
				String variablestring = m.group();
				String value = dialog.findValue(key);
				// If the chosen path begins with the variable's value, that prefix is replaced by
				// the reference. For example, value /opt/lib and choice /opt/lib/a.jar give the
				// reference followed by /a.jar.
				if (newpath.startsWith(value)) {
					dialog.getVariableText().setText(new StringBuffer(String.valueOf(variablestring))
							.append(newpath.substring(value.length())).toString());

					if (FileEntryDialog.guard == 0) {
						return;
					}
				}
				// A choice outside the variable's value leaves the text unchanged and shows a
				// warning; text with no reference gets neither an update nor a warning.
				MessageDialog.openWarning(dialog.getShell(), GuardUiCommonMessages
						.getString("FileEntryDialog.13"), GuardUiCommonMessages
						.getString("FileEntryDialog.14"));
			}
		}
	}
}
