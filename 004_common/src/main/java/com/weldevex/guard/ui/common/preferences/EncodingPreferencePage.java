/*
 * Workbench preference page that hosts an EncodingBlock and appends the shared two-label message
 * from AbstractPreferencePage below it. performDefaults only resets the check boxes from store
 * defaults. performOk writes them to the preference store before the base class handles OK.
 */
package com.weldevex.guard.ui.common.preferences;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class EncodingPreferencePage extends AbstractPreferencePage implements IWorkbenchPreferencePage {
    public EncodingPreferencePage() {
		super();
	}

	private EncodingBlock fEncodingBlock;
    
    protected Control createContents(Composite parent) {
        initializeDialogUnits(parent);
        GridLayout layout = new GridLayout();
        layout.numColumns = 1;
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        parent.setLayout(layout);
        fEncodingBlock = new EncodingBlock();
        fEncodingBlock.createControl(parent);

        Control control = fEncodingBlock.getControl();
        GridData gd = new GridData(GridData.FILL_BOTH);
        gd.horizontalSpan = 1;
        control.setLayoutData(gd);
        
        // Added after the block so the labels sit beneath the check boxes in the parent's
        // one-column layout.
        createWarningLabel(parent);

        return parent;
    }

    public void init(IWorkbench workbench) {
    }

    protected void performDefaults() {
    	fEncodingBlock.initializeDefaultValues();
    	super.performDefaults();
    }

    public boolean performOk() {
    	fEncodingBlock.storeValues();
        return super.performOk();
    }
}
