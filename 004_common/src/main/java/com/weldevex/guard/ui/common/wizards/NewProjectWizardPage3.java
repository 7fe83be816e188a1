/*
 * Wizard page for PHP-related project options: language version, short and ASP tag support,
 * symlink resolution, and two editable lists of PHP file extensions and ignore patterns.
 * createControl builds the widgets, fills them from the plugin's preference store through
 * initializeValues, and then calls validatePage. Every widget change runs validatePage again,
 * which copies the current widget state into plain fields that the getters return. The getters
 * therefore reflect the state at the last validation and return null or false before createControl
 * has run. validatePage always returns true, so once built the page never reports an error or
 * blocks the wizard.
 */
package com.weldevex.guard.ui.common.wizards;

import com.weldevex.guard.ui.common.CommonUIPlugin;
import com.weldevex.guard.ui.common.GuardUiCommonMessages;
import com.weldevex.guard.ui.common.preferences.PreferenceUtilities;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Listener;

public class NewProjectWizardPage3 extends WizardPage 
{
	private Combo fPHPVersionCombo;
	private Button fShortTagsBtn;
	private Button fAspTagsBtn;
	private Button fResolveSymlinksBtn;
	private List fPHPExtensionsList;
	private Button fAddPHPExtensionBtn;
	private Button fRemovePHPExtensionBtn;
	private List fIgnorePatternsList;
	private Button fAddIgnorePatternBtn;
	private Button fRemoveIgnorePatternBtn;
	
	/**
	 * Shared by the version combo and the three check boxes so that any change captures the widget
	 * state again.
	 */
	private Listener fieldModifyListener = new Listener()
	{
		public void handleEvent( Event e )
		{
			setPageComplete( validatePage() );
		}
	};
	
	
    /**
     * Snapshot of the widgets taken by validatePage; these hold null or false until the first
     * validation.
     */
    private String fPHPVersion;
    private boolean fSupportShortTags;
    private boolean fSupportASPTags;
    private boolean fResolveSymlinks;
    private String[] fPHPExtensions;
    private String[] fIgnorePatterns;

	public NewProjectWizardPage3()
	{
		super( GuardUiCommonMessages.getString( "NewProjectWizardPage3.0" ) ); //$NON-NLS-1$
		setTitle( GuardUiCommonMessages.getString( "NewProjectWizardPage3.1" ) ); //$NON-NLS-1$
		// Stays incomplete only until createControl runs validatePage, which always returns true.
		setPageComplete( false );
	}

    /**
     * Like the other getters, returns the value captured at the last validatePage call, or null
     * before the control exists.
     */
    public String[] getIgnorePatterns() {
        return fIgnorePatterns;
    }

    public String[] getPHPExtensions() {
        return fPHPExtensions;
    }

    public String getPHPVersion() {
        return fPHPVersion;
    }

    public boolean isResolveSymlinks() {
        return fResolveSymlinks;
    }

    public boolean isSupportASPTags() {
        return fSupportASPTags;
    }

    public boolean isSupportShortTags() {
        return fSupportShortTags;
    }
    		
	public void createControl(Composite parent) 
	{
		initializeDialogUnits(parent);		
        Composite composite = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout();
        layout.numColumns = 2;
        layout.verticalSpacing = 10;
        composite.setLayout(layout);      
               
        composite.setLayoutData(new GridData(GridData.FILL_BOTH | GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL));
        composite.setFont(parent.getFont());

        // PHP version group 
        Composite phpVerComposite = new Composite(composite, SWT.NONE);
        layout = new GridLayout();
        layout.numColumns = 2;
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        phpVerComposite.setLayout(layout);
        
        GridData data = new GridData();
        data.horizontalSpan = 2;
        Label label = new Label( phpVerComposite, SWT.NONE );
        label.setText( GuardUiCommonMessages.getString( "OverviewFormPage.27" ) ); //$NON-NLS-1$

        fPHPVersionCombo = new Combo( phpVerComposite, SWT.READ_ONLY);
        fPHPVersionCombo.setItems( new String[] 
        {
          GuardUiCommonMessages.getString( "OverviewFormPage.60" ), //$NON-NLS-1$
          GuardUiCommonMessages.getString( "OverviewFormPage.62" ), //$NON-NLS-1$
        });
        data = new GridData();
        data.widthHint = convertWidthInCharsToPixels( 30 );
        fPHPVersionCombo.setLayoutData( data );
        fPHPVersionCombo.select( 2 );
        // Changing the version only captures the new selection; no version is rejected.
        fPHPVersionCombo.addListener( SWT.Selection, fieldModifyListener );

        // short tags support
        fShortTagsBtn = new Button( composite, SWT.CHECK );
        fShortTagsBtn.setText( GuardUiCommonMessages.getString( "OverviewFormPage.30" ) ); //$NON-NLS-1$
        data = new GridData( GridData.FILL_HORIZONTAL );
        data.horizontalSpan = 2;
        fShortTagsBtn.setLayoutData( data );
        // Each check box feeds the same listener, so its boolean field changes only after
        // validatePage runs.
        fShortTagsBtn.addListener( SWT.Selection, fieldModifyListener );

        // ASP tags support
        fAspTagsBtn = new Button( composite, SWT.CHECK );
        fAspTagsBtn.setText( GuardUiCommonMessages.getString( "OverviewFormPage.33" ) ); //$NON-NLS-1$
        data = new GridData( GridData.FILL_HORIZONTAL );
        data.horizontalSpan = 2;
        fAspTagsBtn.setLayoutData( data );
        fAspTagsBtn.addListener( SWT.Selection, fieldModifyListener );

		// resolve symlinks support
        fResolveSymlinksBtn = new Button( composite, SWT.CHECK );
        fResolveSymlinksBtn.setText( GuardUiCommonMessages.getString( "OverviewFormPage.37" ) ); //$NON-NLS-1$
        data = new GridData( GridData.FILL_HORIZONTAL );
        data.horizontalSpan = 2;
        fResolveSymlinksBtn.setLayoutData( data );
        fResolveSymlinksBtn.addListener( SWT.Selection, fieldModifyListener );

        // php extensions patterns
        label = new Label( composite, SWT.NONE );
        label.setText( GuardUiCommonMessages.getString( "OverviewFormPage.38" ) ); //$NON-NLS-1$
        data = new GridData( GridData.FILL_HORIZONTAL );
        data.horizontalSpan = 2;
        label.setLayoutData( data );

        // Multi-selection lets Remove delete several extensions at once.
        fPHPExtensionsList = new List( composite, SWT.BORDER | SWT.MULTI
                | SWT.V_SCROLL | SWT.H_SCROLL);
        data = new GridData( GridData.FILL_BOTH );
        data.heightHint = convertHeightInCharsToPixels(4);
        fPHPExtensionsList.setLayoutData(data);

        Composite phpExtensionsBtnGroup = new Composite( composite, SWT.NONE );
        layout = new GridLayout();
        phpExtensionsBtnGroup.setLayout( layout );

        data = new GridData( GridData.FILL_HORIZONTAL );
        data.verticalAlignment = GridData.BEGINNING;
        fAddPHPExtensionBtn = new Button( phpExtensionsBtnGroup, SWT.NONE );
        fAddPHPExtensionBtn.setText( GuardUiCommonMessages.getString( "OverviewFormPage.39" ) ); //$NON-NLS-1$
        fAddPHPExtensionBtn.setLayoutData(data);
        fAddPHPExtensionBtn.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                InputDialog dialog = new InputDialog(
                		fAddPHPExtensionBtn.getShell(),
                        GuardUiCommonMessages.getString("OverviewFormPage.44"), //$NON-NLS-1$
                        GuardUiCommonMessages
                                .getString("OverviewFormPage.45"), null, null); //$NON-NLS-1$
                if (dialog.open() == InputDialog.OK) {
                    // Input is trimmed; a blank value or one already in the list is ignored, and
                    // only an actual addition triggers revalidation.
                    String pattern = dialog.getValue().trim();
                    if (pattern.length() > 0
                            && fPHPExtensionsList.indexOf(pattern) == -1) {
                        fPHPExtensionsList.add(pattern);
                        setPageComplete( validatePage() );
                    }
                }
            }
        });

        fRemovePHPExtensionBtn = new Button( phpExtensionsBtnGroup, SWT.NONE );
        fRemovePHPExtensionBtn.setText( GuardUiCommonMessages.getString( "OverviewFormPage.40" ) ); //$NON-NLS-1$
        data = new GridData( GridData.FILL_HORIZONTAL );
        data.verticalAlignment = GridData.BEGINNING;
        fRemovePHPExtensionBtn.setLayoutData(data);
        fRemovePHPExtensionBtn.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                // Removes every selected index in one call; with nothing selected the list is left
                // unchanged, but the snapshot is still taken again.
                fPHPExtensionsList.remove(fPHPExtensionsList.getSelectionIndices());
                setPageComplete( validatePage() );
            }
        });

        // ignore patterns group
        label = new Label( composite, SWT.NONE );
        label.setText( GuardUiCommonMessages.getString( "OverviewFormPage.41" ) ); //$NON-NLS-1$
        data = new GridData();
        data.horizontalSpan = 2;
        label.setLayoutData( data );

        fIgnorePatternsList = new List( composite, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL );
        data = new GridData( GridData.FILL_BOTH );
        data.heightHint = convertHeightInCharsToPixels( 4 );
        fIgnorePatternsList.setLayoutData(data);

        Composite ignorePatternsBtnGroup = new Composite( composite, SWT.NONE );
        layout = new GridLayout();
        ignorePatternsBtnGroup.setLayout( layout );

        data = new GridData( GridData.FILL_HORIZONTAL );
        data.verticalAlignment = GridData.BEGINNING;
        fAddIgnorePatternBtn = new Button( ignorePatternsBtnGroup, SWT.NONE );
        fAddIgnorePatternBtn.setText( GuardUiCommonMessages.getString( "OverviewFormPage.42" ) ); //$NON-NLS-1$
        fAddIgnorePatternBtn.setLayoutData(data);
        fAddIgnorePatternBtn.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                InputDialog dialog = new InputDialog(
                		fAddIgnorePatternBtn.getShell(),
                        GuardUiCommonMessages.getString("OverviewFormPage.46"), //$NON-NLS-1$
                        GuardUiCommonMessages
                                .getString("OverviewFormPage.47"), null, null); //$NON-NLS-1$
                if (dialog.open() == InputDialog.OK) {
                    // Same rule as for extensions: trimmed, and blank or duplicate patterns are
                    // not added.
                    String pattern = dialog.getValue().trim();
                    if (pattern.length() > 0
                            && fIgnorePatternsList.indexOf(pattern) == -1) {
                        fIgnorePatternsList.add(pattern);
                        setPageComplete( validatePage() );
                    }
                }
            }
        });

        fRemoveIgnorePatternBtn = new Button(ignorePatternsBtnGroup, SWT.NONE);
        fRemoveIgnorePatternBtn.setText( GuardUiCommonMessages.getString( "OverviewFormPage.43" ) ); //$NON-NLS-1$
        data = new GridData( GridData.FILL_HORIZONTAL );
        data.verticalAlignment = GridData.BEGINNING;
        fRemoveIgnorePatternBtn.setLayoutData(data);
        fRemoveIgnorePatternBtn.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                // Removes every selected pattern at once, then captures the list again.
                fIgnorePatternsList.remove(fIgnorePatternsList.getSelectionIndices());
                setPageComplete( validatePage() );
            }
        });

        // Preferences are loaded before validation so the first snapshot holds the stored values;
        // the messages are cleared afterwards so the page opens without a message.
        initializeValues();
        setPageComplete( validatePage() );
        setErrorMessage( null );
        setMessage( null );
        
		setControl( composite );
	}
	
    /**
     * Loads widget state from the plugin's preference store under fixed keys. The combo selection
     * changes only for a stored version of 5.5 or 5.6; any other value leaves the combo as it was.
     * Calling this after the user has made edits overwrites the widgets, but the getters do not
     * change until validatePage runs again.
     */
    public void initializeValues() {
        IPreferenceStore store = CommonUIPlugin.getDefault().getPreferenceStore();
        String phpVersion = store.getString("phpVersion"); //$NON-NLS-1$
        if ("5.5".equals(phpVersion)) {
            fPHPVersionCombo.select(0);
        } else if ("5.6".equals(phpVersion)) {
            fPHPVersionCombo.select(1);
        }
        fShortTagsBtn.setSelection(store
                .getBoolean("shortTagsSupport")); //$NON-NLS-1$
        fAspTagsBtn.setSelection(store
                .getBoolean("aspTagsSupport")); //$NON-NLS-1$
        fResolveSymlinksBtn.setSelection(store
                .getBoolean("resolveSymlinks")); //$NON-NLS-1$
        fPHPExtensionsList.setItems(PreferenceUtilities
                .getList("phpFilesExtensions")); //$NON-NLS-1$
        fIgnorePatternsList.setItems(PreferenceUtilities
                .getList("ignorePatterns")); //$NON-NLS-1$
    }	

    
	/**
	 * Copies the widget state into the snapshot fields, clears any message and always reports the
	 * page complete.
	 */
	protected boolean validatePage()
	{
        // The version string comes from the combo index: index 0 gives 5.5, index 1 gives 5.6, and
        // any other index, including -1 when nothing is selected, falls back to 5.6.
        switch( fPHPVersionCombo.getSelectionIndex() )
        {
        	case 0: fPHPVersion = "5.5"; break; //$NON-NLS-1$
        	case 1: fPHPVersion = "5.6"; break; //$NON-NLS-1$
        	default: fPHPVersion = "5.6"; break;
        }
        fSupportShortTags = fShortTagsBtn.getSelection();
        fSupportASPTags = fAspTagsBtn.getSelection();
        fResolveSymlinks = fResolveSymlinksBtn.getSelection();      
        // Both lists are captured as arrays here, so later edits to the list widgets are not seen
        // by the getters until the next validation.
        fPHPExtensions = fPHPExtensionsList.getItems();
        fIgnorePatterns = fIgnorePatternsList.getItems();
		
		setErrorMessage( null );
        setMessage( null );
		
        return true;
	}
}
