/*
 * Builds a two-column SWT panel of source options and moves its values to and from the
 * CommonUIPlugin preference store. The panel holds a read-only version combo, three checkboxes and
 * two editable string lists with add and remove buttons. createControl creates every widget field
 * and then calls initializeValues, so the load and save methods rely on createControl having run
 * first. The combo maps index 0 to "5.5" and index 1 to "5.6" in both directions. The two lists go
 * through PreferenceUtilities under "phpFilesExtensions" and "ignorePatterns".
 */
package com.weldevex.guard.ui.common.preferences;

import com.weldevex.guard.ui.common.CommonUIPlugin;
import com.weldevex.guard.ui.common.GuardUiCommonMessages;
import com.weldevex.guard.ui.common.utils.PixelConverter;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;

public class SourceOptionsBlock {
	
	/**
	 * Outer composite made in createControl; it stays null until then and is what getControl hands
	 * to the page for layout.
	 */
	private Control fControl;
	/**
	 * The selected index is what gets persisted: index 0 is saved as "5.5" and index 1 as "5.6".
	 */
	private Combo fPHPVersionCombo;
	private Button fShortTagsBtn;
	private Button fAspTagsBtn;
	private Button fResolveSymlinksBtn;
	/**
	 * Holds trimmed, non-empty, non-duplicate entries from the add dialog; its items are saved
	 * under "phpFilesExtensions" in on-screen order.
	 */
	private List fPHPExtensionsList;
	private Button fAddPHPExtensionBtn;
	private Button fRemovePHPExtensionBtn;
	/**
	 * Same rules as the extensions list, saved under "ignorePatterns".
	 */
	private List fIgnorePatternsList;
	private Button fAddIgnorePatternBtn;
	private Button fRemoveIgnorePatternBtn;

	public void createControl( Composite ancestor )
	{
		// Two columns let each list sit beside its button group; rows that must stretch across the
		// panel set horizontalSpan to 2.
		Composite parent = new Composite( ancestor, SWT.NONE );
		GridLayout layout = new GridLayout();
		layout.numColumns= 2;
		// Zero margins keep the panel flush with the page, whose own layout also drops its
		// margins.
		layout.marginHeight= 0; 
		layout.marginWidth= 0;
		parent.setLayout( layout );
				
		Font font = ancestor.getFont();
		parent.setFont( font );
		
		fControl = parent;
		
		PixelConverter pc = new PixelConverter( parent );

		// PHP Version
		Composite phpVerComposite = new Composite( parent, SWT.NONE );
		// A nested two-column composite keeps the version label and combo on one row that spans
		// both parent columns.
		layout = new GridLayout();
		layout.numColumns= 2;
		layout.marginHeight= 0; 
		layout.marginWidth= 0;
		phpVerComposite.setLayout( layout );
		GridData data = new GridData();
		data.horizontalSpan = 2;
		phpVerComposite.setLayoutData( data );

		Label label = new Label( phpVerComposite, SWT.NONE );
		label.setText( GuardUiCommonMessages.getString( "OverviewFormPage.27" ) );
		
        // READ_ONLY limits the user to the two listed items, so saveValues sees index 0 or 1 once
        // something is selected.
        fPHPVersionCombo = new Combo( phpVerComposite, SWT.READ_ONLY );
        fPHPVersionCombo.setItems( new String[] {
            GuardUiCommonMessages.getString( "OverviewFormPage.60" ),
            GuardUiCommonMessages.getString( "OverviewFormPage.62" )
        });
        data = new GridData();
        data.widthHint = pc.convertWidthInCharsToPixels( 30 );
        fPHPVersionCombo.setLayoutData( data );
        // Starting choice; initializeValues, run at the end of createControl, replaces it only
        // when the stored string is "5.5" or "5.6".
        fPHPVersionCombo.select( 1 );
        
		fShortTagsBtn = new Button( parent, SWT.CHECK );
		fShortTagsBtn.setText( GuardUiCommonMessages.getString( "OverviewFormPage.30" ) );
		data = new GridData( GridData.FILL_HORIZONTAL );
		data.horizontalSpan = 2;
		fShortTagsBtn.setLayoutData( data );
	
		fAspTagsBtn = new Button( parent, SWT.CHECK );
		fAspTagsBtn.setText( GuardUiCommonMessages.getString( "OverviewFormPage.33" ) );
		data = new GridData( GridData.FILL_HORIZONTAL );
		data.horizontalSpan = 2;
		fAspTagsBtn.setLayoutData( data );
		
		fResolveSymlinksBtn = new Button( parent, SWT.CHECK );
		fResolveSymlinksBtn.setText( GuardUiCommonMessages.getString( "OverviewFormPage.37" ) );
		data = new GridData( GridData.FILL_HORIZONTAL );
		data.horizontalSpan = 2;
		fResolveSymlinksBtn.setLayoutData( data );
		
		// PHP extensions
		label = new Label( parent, SWT.NONE );
		label.setText( GuardUiCommonMessages.getString( "OverviewFormPage.38" ) );
		data = new GridData( GridData.FILL_HORIZONTAL );
		data.horizontalSpan = 2;
		label.setLayoutData( data );

		// MULTI lets the remove button delete several selected rows at once, and FILL_BOTH gives
		// the list the spare space in the first column.
		fPHPExtensionsList = new List( parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER );
		data = new GridData( GridData.FILL_BOTH );
		fPHPExtensionsList.setLayoutData( data );

		Composite phpExtensionsBtnGroup = new Composite( parent, SWT.NONE );
		layout = new GridLayout();
		phpExtensionsBtnGroup.setLayout( layout );
		data = new GridData( GridData.FILL_HORIZONTAL );
		// This one GridData is set on both buttons below, aligning them to the top of their cell.
		data.verticalAlignment = GridData.BEGINNING;
		
		fAddPHPExtensionBtn = new Button( phpExtensionsBtnGroup, SWT.NONE );
		fAddPHPExtensionBtn.setText( GuardUiCommonMessages.getString( "OverviewFormPage.39" ) );
		fAddPHPExtensionBtn.setLayoutData( data );
		fAddPHPExtensionBtn.addSelectionListener( new SelectionAdapter() {
			public void widgetSelected( SelectionEvent e )
			{
				// No initial value and no validator, so the dialog accepts any text; the checks
				// after it filter the result.
				InputDialog dialog = new InputDialog( fAddPHPExtensionBtn.getShell(), GuardUiCommonMessages.getString( "OverviewFormPage.44" ), GuardUiCommonMessages.getString( "OverviewFormPage.45" ), null, null );
				if ( dialog.open() == InputDialog.OK )
				{
					// Trimming first makes " x " and "x" the same entry: with "x" already listed,
					// typing " x " adds nothing.
					String pattern = dialog.getValue().trim();
					// Input that is empty after trimming, or that exactly matches an existing
					// item, is dropped; a cancelled dialog skips all of this.
					if ( pattern.length() > 0 && fPHPExtensionsList.indexOf( pattern ) == -1 )
					{
						fPHPExtensionsList.add( pattern );
					}
				}
			}
		});

		fRemovePHPExtensionBtn = new Button( phpExtensionsBtnGroup, SWT.NONE );
		fRemovePHPExtensionBtn.setText( GuardUiCommonMessages.getString( "OverviewFormPage.40" ) );
		fRemovePHPExtensionBtn.setLayoutData( data );
		fRemovePHPExtensionBtn.addSelectionListener( new SelectionAdapter() {
			public void widgetSelected( SelectionEvent e )
			{
				// Removes every selected row by index; with no selection the index array is empty
				// and the list is unchanged.
				fPHPExtensionsList.remove( fPHPExtensionsList.getSelectionIndices() );
			}
		});
		
		// ignore patterns
		label = new Label( parent, SWT.NONE );
		label.setText( GuardUiCommonMessages.getString( "OverviewFormPage.41" ) );
		data = new GridData();
		data.horizontalSpan = 2;
		label.setLayoutData( data );

		fIgnorePatternsList = new List( parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER );
		data = new GridData( GridData.FILL_BOTH );
		fIgnorePatternsList.setLayoutData( data );

		Composite ignorePatternsBtnGroup = new Composite( parent, SWT.NONE );
		layout = new GridLayout();
		ignorePatternsBtnGroup.setLayout( layout );
		data = new GridData( GridData.FILL_HORIZONTAL );
		data.verticalAlignment = GridData.BEGINNING;
		
		fAddIgnorePatternBtn = new Button( ignorePatternsBtnGroup, SWT.NONE );
		fAddIgnorePatternBtn.setText( GuardUiCommonMessages.getString( "OverviewFormPage.42" ) );
		fAddIgnorePatternBtn.setLayoutData( data );
		fAddIgnorePatternBtn.addSelectionListener( new SelectionAdapter() {
			public void widgetSelected( SelectionEvent e )
			{
				// Same flow as the extension dialog: the value is trimmed and added only if it is
				// non-empty and not already listed.
				InputDialog dialog = new InputDialog( fAddIgnorePatternBtn.getShell(), GuardUiCommonMessages.getString( "OverviewFormPage.46" ), GuardUiCommonMessages.getString( "OverviewFormPage.47" ), null, null );
				if ( dialog.open() == InputDialog.OK )
				{
					String pattern = dialog.getValue().trim();
					if ( pattern.length() > 0 && fIgnorePatternsList.indexOf( pattern ) == -1 )
					{
						fIgnorePatternsList.add( pattern );
					}
				}
			}
		});

		fRemoveIgnorePatternBtn = new Button( ignorePatternsBtnGroup, SWT.NONE );
		fRemoveIgnorePatternBtn.setText( GuardUiCommonMessages.getString( "OverviewFormPage.43" ) );
		fRemoveIgnorePatternBtn.setLayoutData( data );
		fRemoveIgnorePatternBtn.addSelectionListener( new SelectionAdapter() {
			public void widgetSelected( SelectionEvent e )
			{
				// Removes all selected patterns; nothing happens when no row is selected.
				fIgnorePatternsList.remove( fIgnorePatternsList.getSelectionIndices() );
			}
		});
	
		// Loads stored values now that every widget exists; calling it any earlier would hit null
		// fields.
		initializeValues();
	}
	
	/**
	 * Replaces what the widgets show with the current stored values, so calling it again discards
	 * unsaved edits.
	 */
	public void initializeValues()
	{
		IPreferenceStore store = CommonUIPlugin.getDefault().getPreferenceStore();
		
		String phpVersion = store.getString( "phpVersion" );
		// Only these two strings move the combo; any other stored value keeps the current
		// selection.
		if( "5.5".equals( phpVersion ) )
		{
			fPHPVersionCombo.select( 0 );
		}
		else if( "5.6".equals( phpVersion ) )
		{
			fPHPVersionCombo.select( 1 );
		}
		
		fShortTagsBtn.setSelection( store.getBoolean( "shortTagsSupport" ) );
		fAspTagsBtn.setSelection( store.getBoolean( "aspTagsSupport" ) );
		fResolveSymlinksBtn.setSelection( store.getBoolean( "resolveSymlinks" ) );
		
		// setItems replaces the whole list content rather than merging with it.
		fPHPExtensionsList.setItems( PreferenceUtilities.getList( "phpFilesExtensions" ) );
		fIgnorePatternsList.setItems( PreferenceUtilities.getList( "ignorePatterns" ) );
	}
	
	/**
	 * Same mapping as initializeValues but read from the store's defaults; it changes only the
	 * widgets, and the store is untouched until saveValues runs.
	 */
	public void initializeDefaultValues()
	{
		IPreferenceStore store = CommonUIPlugin.getDefault().getPreferenceStore();
		
		// A default that is neither "5.5" nor "5.6" leaves whatever the user last picked in the
		// combo.
		String phpVersion = store.getDefaultString( "phpVersion" );
		if( "5.5".equals( phpVersion ) )
		{
			fPHPVersionCombo.select( 0 );
		}
		else if( "5.6".equals( phpVersion ) )
		{
			fPHPVersionCombo.select( 1 );
		}
		  
		fShortTagsBtn.setSelection( store.getDefaultBoolean( "shortTagsSupport" ) );
		fAspTagsBtn.setSelection( store.getDefaultBoolean( "aspTagsSupport" ) );
		fResolveSymlinksBtn.setSelection( store.getDefaultBoolean( "resolveSymlinks" ) );
		
		fPHPExtensionsList.setItems( PreferenceUtilities.getDefaultList( "phpFilesExtensions" ) );
		fIgnorePatternsList.setItems( PreferenceUtilities.getDefaultList( "ignorePatterns" ) );
	}
	
	/**
	 * Writes the widgets back to the store; the switch has no default branch, so an index outside
	 * 0 and 1 leaves "phpVersion" unchanged.
	 */
	public void saveValues()
	{
		IPreferenceStore store = CommonUIPlugin.getDefault().getPreferenceStore();
		
		switch( fPHPVersionCombo.getSelectionIndex() )
		{
			case 0 :
				store.setValue( "phpVersion", "5.5" );
				break;
			case 1 :
				store.setValue( "phpVersion", "5.6" );
				break;
		}
		
		store.setValue( "shortTagsSupport", fShortTagsBtn.getSelection() );
		store.setValue( "aspTagsSupport", fAspTagsBtn.getSelection() );
		store.setValue( "resolveSymlinks", fResolveSymlinksBtn.getSelection() );
		
		// Lists are stored in their displayed order, which is load order followed by added
		// entries.
		PreferenceUtilities.storeList( "phpFilesExtensions", fPHPExtensionsList.getItems() );
		PreferenceUtilities.storeList( "ignorePatterns", fIgnorePatternsList.getItems() );
	}
	
	/**
	 * Null before createControl; the page uses it to attach FILL_BOTH layout data to the panel.
	 */
	public Control getControl()
	{
		return fControl;
	}
}
