/*
 * Opens a file chooser starting at the trimmed path field text and writes the choice back; a null
 * result such as a cancel leaves the field as it was.
 */
package com.weldevex.guard.ui.common.dialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class BrowseButtonListener extends SelectionAdapter {
	final FileEntryDialog dialog;

	BrowseButtonListener(FileEntryDialog dialog) {
		this.dialog = dialog;
	}

	public void widgetSelected(SelectionEvent e) {
		String path = dialog.browseForFile(dialog.getPathText().getText().trim());
		if (path != null) {
			dialog.getPathText().setText(path);
		}
	}
}
