/*
 * Preference page that hosts a SourceOptionsBlock under a one-column layout with no margins, with
 * a warning label added below it. OK saves the block's values before the superclass handling, and
 * Restore Defaults reloads the block from the store defaults.
 */
package com.weldevex.guard.ui.common.preferences;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class SourceOptionsPreferencePage extends AbstractPreferencePage implements IWorkbenchPreferencePage {

	private SourceOptionsBlock fSourceOptionsBlock;

	public SourceOptionsPreferencePage() {
	}

	protected Control createContents( Composite parent )
	{
		// Dialog units are set up from the parent before any child widgets are built.
		initializeDialogUnits( parent );
	
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		layout.marginHeight = 0; 
		layout.marginWidth = 0;
		parent.setLayout( layout );
	
		fSourceOptionsBlock = new SourceOptionsBlock();
		fSourceOptionsBlock.createControl( parent );
		Control control = fSourceOptionsBlock.getControl();
		GridData data = new GridData( GridData.FILL_BOTH );
		data.horizontalSpan = 1;
		control.setLayoutData( data );
	
		createWarningLabel( parent );
		
		return parent;
	}

	public void init( IWorkbench workbench )
	{
	}

	public boolean performOk()
	{
		// The store is written first, so the superclass OK handling runs with the new values
		// already in place.
		fSourceOptionsBlock.saveValues();
		return super.performOk();
	}

	protected void performDefaults()
	{
		// Only the widgets change here; nothing reaches the store until performOk.
		fSourceOptionsBlock.initializeDefaultValues();
		super.performDefaults();
	}
}
