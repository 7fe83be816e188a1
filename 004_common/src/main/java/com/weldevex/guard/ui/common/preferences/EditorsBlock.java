/*
 * Radio-button block that edits the single string preference editorSaveAsk in the plugin's
 * preference store. A page calls createControl once, which builds the widgets and loads the
 * current value. After that, initializeDefaultValues refills the buttons from the store's default,
 * and saveValues writes the chosen button back. Every method except getControl assumes
 * createControl has already run, since the button fields are null until then.
 */
package com.weldevex.guard.ui.common.preferences;

import com.weldevex.guard.ui.common.CommonUIPlugin;
import com.weldevex.guard.ui.common.GuardUiCommonMessages;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;

public class EditorsBlock {
	private Composite fControl;
	private Button fAlwaysBtn;
	private Button fNeverBtn;
	private Button fAskBtn;
	
	public void createControl(Composite ancestor) {
		Composite parent = new Composite(ancestor, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		parent.setLayout(layout);
		Font font = ancestor.getFont();
		parent.setFont(font);

		fControl = parent;
		Group group = new Group(parent, SWT.NONE);
		group.setText(GuardUiCommonMessages.getString("EditorsBlock.0")); //$NON-NLS-1$
		layout = new GridLayout();
		// Three columns keep the three radio buttons on one row inside the group.
		layout.numColumns = 3;
		group.setLayout(layout);
		
		fAlwaysBtn = new Button(group, SWT.RADIO);
		fAlwaysBtn.setText(GuardUiCommonMessages.getString("EditorsBlock.1")); //$NON-NLS-1$
		fNeverBtn = new Button(group, SWT.RADIO);
		fNeverBtn.setText(GuardUiCommonMessages.getString("EditorsBlock.2")); //$NON-NLS-1$
		fAskBtn = new Button(group, SWT.RADIO);
		fAskBtn.setText(GuardUiCommonMessages.getString("EditorsBlock.3")); //$NON-NLS-1$
		initializeValues();
	}
	
	public void initializeValues() {
		IPreferenceStore store = CommonUIPlugin.getDefault().getPreferenceStore();
		// All three are cleared first so exactly one ends up selected, whatever state the buttons
		// were left in.
		fAlwaysBtn.setSelection(false);
		fNeverBtn.setSelection(false);
		fAskBtn.setSelection(false);
		
		if (store.getString("editorSaveAsk").equals("always")) { //$NON-NLS-1$ //$NON-NLS-2$
			fAlwaysBtn.setSelection(true);
		} else if (store.getString("editorSaveAsk").equals("never")) { //$NON-NLS-1$ //$NON-NLS-2$
			fNeverBtn.setSelection(true);
		} else {
			fAskBtn.setSelection(true);
		}
	}
	
	public void initializeDefaultValues() {
		IPreferenceStore store = CommonUIPlugin.getDefault().getPreferenceStore();
		fAlwaysBtn.setSelection(false);
		fNeverBtn.setSelection(false);
		fAskBtn.setSelection(false);
		
		// Reads the store's default rather than the current value, so the buttons show the default
		// without changing the store until saveValues runs.
		if (store.getDefaultString("editorSaveAsk").equals("always")) { //$NON-NLS-1$ //$NON-NLS-2$
			fAlwaysBtn.setSelection(true);
		} else if (store.getDefaultString("editorSaveAsk").equals("never")) { //$NON-NLS-1$ //$NON-NLS-2$
			fNeverBtn.setSelection(true);
		} else {
			fAskBtn.setSelection(true);
		}
	}	
	
	public void saveValues() {
		IPreferenceStore store = CommonUIPlugin.getDefault().getPreferenceStore();
		if (fAlwaysBtn.getSelection()) {
			store.setValue("editorSaveAsk", "always"); //$NON-NLS-1$ //$NON-NLS-2$
		} else if (fNeverBtn.getSelection()) {
			store.setValue("editorSaveAsk", "never"); //$NON-NLS-1$ //$NON-NLS-2$
		} else {
			store.setValue("editorSaveAsk", "prompt"); //$NON-NLS-1$ //$NON-NLS-2$
		}		
	}
	
	public Control getControl() {
		return this.fControl;
	}
}
