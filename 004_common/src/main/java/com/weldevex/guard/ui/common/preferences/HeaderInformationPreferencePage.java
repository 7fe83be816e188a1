/*
 * Workbench preference page hosting a HeaderInformationBlock. createContents builds the block,
 * which loads the current store values, and adds the warning label. Restore Defaults reloads the
 * widgets from store defaults and OK writes them back, each before the superclass handling.
 */
package com.weldevex.guard.ui.common.preferences;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class HeaderInformationPreferencePage extends AbstractPreferencePage
                implements IWorkbenchPreferencePage {
    
    private HeaderInformationBlock fHeaderInfoBlock;
    
    protected Control createContents(Composite parent) {
        initializeDialogUnits(parent);

        GridLayout layout = new GridLayout();
        layout.numColumns = 1;
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        // Zero margins let the block's own composite fill the page; the page returns parent itself
        // as its contents.
        parent.setLayout(layout);
        
        
        // Header Information Block
        fHeaderInfoBlock = new HeaderInformationBlock();
        fHeaderInfoBlock.createControl(parent);
        Control control = fHeaderInfoBlock.getControl();
        GridData data = new GridData(GridData.FILL_BOTH);
        data.horizontalSpan = 1;
        control.setLayoutData(data);

        createWarningLabel(parent);
        return parent;
    }
    
    /**
     * @see org.eclipse.jface.preference.IPreferencePage#init(IWorkbench)
     */
    public void init(IWorkbench workbench) {
    }

    /**
     * @see AbstractPreferencePage#performDefaults()
     */
    @Override
    protected void performDefaults() {
        fHeaderInfoBlock.initializeDefaultValues();
        super.performDefaults();
    }

    /**
     * @see IPreferencePage#performOk()
     */
    @Override
    public boolean performOk() {
        // Writing first puts the values in the store before the superclass handling runs.
        fHeaderInfoBlock.storeValues();
        return super.performOk();
    }
}
