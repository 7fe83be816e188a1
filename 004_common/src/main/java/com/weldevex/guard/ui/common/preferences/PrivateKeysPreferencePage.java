/*
 * Hosts a PrivateKeysBlock as a workbench preference page. createContents gives the parent a
 * one-column, margin-free grid, builds the block inside it and stretches its control to fill the
 * page. performOk passes OK to the block before the superclass runs.
 */
package com.weldevex.guard.ui.common.preferences;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class PrivateKeysPreferencePage extends AbstractPreferencePage implements IWorkbenchPreferencePage {

	/**
	 * Assigned only in createContents, so performOk needs the contents created first.
	 */
	private PrivateKeysBlock privateKeysBlock;

	protected Control createContents(Composite parent) {
		initializeDialogUnits(parent);

		// do not show default, apply buttons
		noDefaultAndApplyButton();
		
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		parent.setLayout(layout);

		privateKeysBlock = new PrivateKeysBlock();
		privateKeysBlock.createControl(parent);
		Control control = privateKeysBlock.getControl();
		// FILL_BOTH lets the block grow with the page in both directions.
		GridData gridData = new GridData(GridData.FILL_BOTH);
		gridData.horizontalSpan = 1;
		control.setLayoutData(gridData);
		
		// The parent is returned, since the block's control sits directly inside it.
		return parent;
	}

	public void init(IWorkbench workbench) {
	}

	public boolean performOk() {
		// The block's performOk runs before the superclass's.
		privateKeysBlock.performOk();
		return super.performOk();
	}
}
