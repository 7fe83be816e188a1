/*
 * Preference page that places a ZDEBlock in a one-column layout with no margins. OK saves the
 * block's path before the superclass handling, and Restore Defaults reloads the field from the
 * store's default.
 */
package com.weldevex.guard.ui.common.preferences;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class ZDEPreferencePage extends AbstractPreferencePage implements IWorkbenchPreferencePage {

	private ZDEBlock fZDEBlock;
	
	public ZDEPreferencePage() {
	}

	protected Control createContents( Composite parent )
	{
		initializeDialogUnits( parent );
	
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		layout.marginHeight = 0; 
		layout.marginWidth = 0;
		parent.setLayout( layout );
	
		fZDEBlock = new ZDEBlock();
		fZDEBlock.createControl( parent );
		Control control = fZDEBlock.getControl();
		GridData data = new GridData( GridData.FILL_BOTH );
		data.horizontalSpan = 1;
		control.setLayoutData( data );
	
		return parent;
	}

	public void init( IWorkbench workbench )
	{
	}

	public boolean performOk()
	{
		fZDEBlock.saveValues();
		return super.performOk();
	}

	protected void performDefaults()
	{
		// Only the field changes here; the store keeps its value until performOk calls saveValues.
		fZDEBlock.initializeDefaultValues();
		super.performDefaults();
	}
}
