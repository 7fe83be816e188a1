/*
 * Workbench preference page that hosts an EditorsBlock and ties the dialog's OK and defaults
 * actions to it. createContents builds the block, and performDefaults only resets its buttons.
 * performOk is the one point where the choice reaches the preference store.
 */
package com.weldevex.guard.ui.common.preferences;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class EditorsPreferencePage extends AbstractPreferencePage implements IWorkbenchPreferencePage {
	public EditorsPreferencePage() {
		super();
	}

	private EditorsBlock fEditorsBlock;
	
	protected Control createContents(Composite parent) {
        initializeDialogUnits(parent);
        GridLayout layout = new GridLayout();
        layout.numColumns = 1;
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        parent.setLayout(layout);
        fEditorsBlock = new EditorsBlock();
        fEditorsBlock.createControl(parent);

        Control control = fEditorsBlock.getControl();
        // FILL_BOTH lets the block take the whole page area; the parent itself is returned as the
        // page content.
        GridData gd = new GridData(GridData.FILL_BOTH);
        gd.horizontalSpan = 1;
        control.setLayoutData(gd);

        return parent;		
	}

	public void init(IWorkbench workbench) {
	}
	
	public boolean performOk() {
		fEditorsBlock.saveValues();
		return super.performOk();
	}

	protected void performDefaults() {
		fEditorsBlock.initializeDefaultValues();
		super.performDefaults();		
	}	
}
