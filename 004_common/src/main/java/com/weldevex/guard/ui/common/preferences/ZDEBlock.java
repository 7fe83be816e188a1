/*
 * Single-row SWT panel for editing the "zdePath" preference. It has a label, a text field and a
 * browse button whose file dialog is filtered by operating system. createControl builds the
 * widgets and loads the stored path. After that, initializeValues, initializeDefaultValues and
 * saveValues move the field's text to or from the CommonUIPlugin preference store.
 */
package com.weldevex.guard.ui.common.preferences;

import com.weldevex.guard.ui.common.CommonUIPlugin;
import com.weldevex.guard.ui.common.GuardUiCommonMessages;
import com.weldevex.guard.ui.common.utils.PixelConverter;

import java.io.File;

import org.eclipse.core.runtime.Path;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class ZDEBlock {

	/**
	 * Computed once when the class loads from os.name; for example "Mac OS X" starts with "Mac"
	 * and gives "*.app", and any name that is neither Windows nor Mac gets "*".
	 */
	private static final String[] ZDE_EXE_EXTS;
	
	static
	{
		String filter = null;
		if( System.getProperty( "os.name" ).startsWith( "Windows" ) )
			filter = "*.exe";
		else if( System.getProperty( "os.name" ).startsWith( "Mac" ) )
			filter = "*.app";
		else
			filter = "*";
		
		ZDE_EXE_EXTS = new String[] { filter };
	}
		
	private Control fControl;
	
	private Label fZDEPathLabel;
	private Text fZDEPathField;
	private Button fZDEPathBrowseBtn;

	public void createControl( Composite ancestor )
	{
		Composite parent = new Composite( ancestor, SWT.NONE );
		GridLayout layout = new GridLayout();
		layout.numColumns= 2;
		parent.setLayout( layout );
				
		Font font = ancestor.getFont();
		parent.setFont( font );
		
		fControl = parent;
		
		PixelConverter pc = new PixelConverter( parent );
		
		// ZDE location label
		fZDEPathLabel = new Label( parent, SWT.NONE );
		fZDEPathLabel.setText( GuardUiCommonMessages.getString( "ZDEBlock.1" ) );
		GridData data = new GridData();
		data.horizontalSpan = 2;
		fZDEPathLabel.setLayoutData( data );
	
		// ZDE location text + browse button
		fZDEPathField = new Text( parent, SWT.BORDER );
		data = new GridData( GridData.FILL_HORIZONTAL );
		// Indents the field two character widths and asks for room for about 50 characters.
		data.horizontalIndent = pc.convertWidthInCharsToPixels( 2 );
		data.widthHint = pc.convertWidthInCharsToPixels( 50 );
		fZDEPathField.setLayoutData( data );
	
		fZDEPathBrowseBtn = new Button( parent, SWT.NONE );
		fZDEPathBrowseBtn.setText( GuardUiCommonMessages.getString( "ZDEBlock.2" ) );
		fZDEPathBrowseBtn.addSelectionListener( new SelectionAdapter() {
			public void widgetSelected( SelectionEvent e )
			{
				FileDialog dialog = new FileDialog( fZDEPathBrowseBtn.getShell() );
				dialog.setText( GuardUiCommonMessages.getString( "ZDEBlock.3" ) );
				dialog.setFilterExtensions( ZDE_EXE_EXTS );

				// Opens the dialog in the folder of the path already typed, if that folder exists:
				// "/opt/tool/bin/run" starts it in "/opt/tool/bin". A bare name has no parent, so
				// getParent gives null and no filter path is set.
				String dirName = new File( fZDEPathField.getText().trim() ).getParent();
				if( dirName != null && dirName.length() > 0 && new File( dirName ).exists() )
					dialog.setFilterPath( new Path( dirName ).toOSString() );

				// open returns null on cancel, which keeps the current text; otherwise the chosen
				// full path replaces it.
				String selectedFile = dialog.open();
				if( selectedFile != null )
					fZDEPathField.setText( selectedFile );
			}
		});
		
		initializeValues();
	}
	
	public void initializeValues()
	{
		IPreferenceStore store = CommonUIPlugin.getDefault().getPreferenceStore();
		fZDEPathField.setText( store.getString( "zdePath" ) );
	}

	public void initializeDefaultValues()
	{
		IPreferenceStore store = CommonUIPlugin.getDefault().getPreferenceStore();
		fZDEPathField.setText( store.getDefaultString( "zdePath" ) );
	}
	
	public void saveValues()
	{
		IPreferenceStore store = CommonUIPlugin.getDefault().getPreferenceStore();
		// Surrounding spaces typed into the field are not saved.
		store.setValue( "zdePath", fZDEPathField.getText().trim() );
	}
	
	public Control getControl()
	{
		return fControl;
	}
}
