/*
 * First wizard page for creating a license: it collects a product name, a registrant, a target
 * license file, a signing key and an optional expiration date. Every editable widget reports
 * changes to one shared listener that reruns validatePage, which checks the fields in a fixed
 * order and copies each accepted value into the f-prefixed fields that the getters return. A link
 * loads an existing license file, and its parsed values are pushed into this page and the next two
 * wizard pages through setDefaultValues. createControl must run before setDefaultValues or
 * validatePage, because both use the widgets it builds.
 */
package com.weldevex.guard.ui.common.wizards;

import com.weldevex.guard.core.ZL;
import com.weldevex.guard.core.project.parser.LicenseFileParser;
import com.weldevex.guard.core.utilities.GuardLicense;
import com.weldevex.guard.ui.common.GuardUiCommonMessages;
import com.weldevex.guard.ui.common.datechooser.DateChooser;
import com.weldevex.guard.ui.common.datechooser.DateFormatter;
import com.weldevex.guard.ui.common.preferences.PreferenceUtilities;
import com.weldevex.guard.ui.common.preferences.PrivateKeyEntry;
import com.weldevex.guard.ui.common.utils.CommonUIUtils;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.PreferencesUtil;

public class NewLicenseWizardPage1 extends WizardPage implements INewLicenseWizardPage {
	/**
	 * Filters for the license file dialogs: ".zl" is listed first so it is the initial filter, and
	 * "*.*" lets the user pick any file.
	 */
	private static final String[] LICENSE_FILE_EXTS = { "*.zl", "*.*" }; //$NON-NLS-1$ //$NON-NLS-2$
	/**
	 * Set in createControl when the encoder runs as a trial; validatePage then ignores the
	 * expiration controls and leaves fExpirationDate null.
	 */
	private boolean fEvaluationVersion;
	private Combo fProductNameCombo;
	private Text fRegisterToField;
	private Text fTargetFileField;
	private Button fTargetBtn;
	/**
	 * Combo items plus the current product name if it is new; validatePage rebuilds this list only
	 * after it has seen a non-empty product name.
	 */
	private ArrayList fProductNames;
	private Group fExpirationGroup;
	private Button fNeverExpireBtn;
	private Button fExpirationDateBtn;
	private DateChooser fExpirationDatePicker;
	private Combo fPrivateKeyCombo;
	private Link fConfPrivateKeysLink;
	private Button fExternalPrivateKeyBtn;
	private Text fExternalPrivateKeyField;
	private Button fExternalPrivateKeyBrowseBtn;
	/**
	 * Values copied out by validatePage. Fields checked before a failing step are updated, and the
	 * later ones keep their last accepted values.
	 */
	private String fProductName;
	private String fRegisterTo;
	private String fTargetFile;
	private Date fExpirationDate;
	private String fPrivateKey;
	private String fPrivateKeyPath;

	/**
	 * Shared by the product combo, the text fields, the key combo and the date picker, so every
	 * edit reruns the full validation and updates whether the page is complete.
	 */
	private Listener fieldModifyListener = new Listener() {
		public void handleEvent(Event e) {
			boolean valid = validatePage();
			setPageComplete(valid);
		}
	};

	/**
	 * The page name and title come from the message bundle. fProductName starts as an empty string
	 * because createProductInformationGroup passes it to the combo's setText. The page stays
	 * incomplete until createControl validates it.
	 */
	public NewLicenseWizardPage1() {
		super( GuardUiCommonMessages.getString("NewLicenseWizardPage1.0") ) ; //$NON-NLS-1$
		setTitle( GuardUiCommonMessages.getString("NewLicenseWizardPage1.1") ) ; //$NON-NLS-1$
		setDescription(" "); //$NON-NLS-1$
		this.fProductName = ""; //$NON-NLS-1$
		setPageComplete(false);
	}

	/**
	 * A null default keeps the empty name set by the other constructor; any other value becomes
	 * the initial text of the product combo.
	 */
	public NewLicenseWizardPage1(String defaultProductName) {
		this();
		if (defaultProductName != null)
			this.fProductName = defaultProductName;
	}

	/**
	 * Depends on validatePage having passed the product name check at least once, because
	 * fProductNames is built only there.
	 */
	public String[] getProductNames() {
		return (String[])fProductNames.toArray( new String[fProductNames.size()] );
	}

	public String getTargetFile() {
		return fTargetFile;
	}

	public String getProductName() {
		return fProductName;
	}

	public String getRegisterTo() {
		return fRegisterTo;
	}

	public Date getExpirationDate() {
		return fExpirationDate;
	}

	public String getPrivateKey() {
		return fPrivateKey;
	}

	public String getPrivateKeyPath() {
		return fPrivateKeyPath;
	}
	/**
	 * Fills the product, registrant and expiration widgets from a parsed license; null values
	 * clear the text fields. The target file and key widgets are left as they are. Setting the
	 * texts fires Modify events, so validation reruns.
	 */
	public void setDefaultValues( ZL license ) {
		if( license.getProductName() != null )
			fProductNameCombo.setText( license.getProductName() );
		else
			fProductNameCombo.setText( "" ); //$NON-NLS-1$
		
		if( license.getRegisterTo() != null )
			fRegisterToField.setText( license.getRegisterTo() );
		else
			fRegisterToField.setText( "" ); //$NON-NLS-1$
		
		// When there is no expiration date, the picker keeps its previous value, and only the
		// radio buttons change.
		if( license.getExpirationDate() != null ) {
			fExpirationDatePicker.setValue( license.getExpirationDate()  );
			fExpirationDateBtn.setSelection( true );
			fNeverExpireBtn.setSelection( false );
		}else {
			fExpirationDateBtn.setSelection( false );
			fNeverExpireBtn.setSelection( true );
		}
		// SWT does not send Selection events when setSelection is called from code. This explicit
		// event runs the date button's listener, which enables or disables the picker to match the
		// radio and revalidates the page.
		fExpirationDateBtn.notifyListeners( SWT.Selection, new Event());
		
	}
	/**
	 * A link row that opens a license file, parses it with LicenseFileParser and applies the
	 * values to this page, the next page and the page after that. Both following pages are cast to
	 * INewLicenseWizardPage, so the wizard needs at least two pages after this one that implement
	 * it. Only IOException is caught, and it is shown in an error dialog.
	 */
	private void createExistingLicenseGroup( Composite parent )  {
		Composite group = new Composite(parent, SWT.NONE );
		GridLayout layout = new GridLayout();
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		group.setLayout( layout ) ;
		group.setLayoutData( data );
		
		Link link = new Link( group, SWT.NONE );
		link.setText( GuardUiCommonMessages.getString("NewLicenseWizardPage1.3") ); //$NON-NLS-1$
		data = new GridData(GridData.FILL_HORIZONTAL);
		link.setLayoutData(data);
		link.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				FileDialog dialog = new FileDialog( getShell() ) ;
				dialog.setText( GuardUiCommonMessages.getString("NewLicenseWizardPage1.5") ) ; //$NON-NLS-1$
				dialog.setFilterExtensions( LICENSE_FILE_EXTS );
				String selectedFile = dialog.open() ;
				
				// A cancelled dialog returns null, and nothing changes.
				if( selectedFile!= null ) {
					try {
						LicenseFileParser p = new LicenseFileParser( selectedFile ) ;
						ZL license = p.parse( );
						setDefaultValues( license );
						IWizardPage nextPage = getNextPage() ;
						((INewLicenseWizardPage)nextPage).setDefaultValues( license );
						nextPage = nextPage.getNextPage() ;
						((INewLicenseWizardPage)nextPage).setDefaultValues( license );
						
					}catch( IOException x ) {
						MessageDialog.openError(Display.getDefault().getActiveShell(), 
								GuardUiCommonMessages.getString("NewLicenseWizardPage1.6") , //$NON-NLS-1$
								NLS.bind(GuardUiCommonMessages.getString("NewLicenseWizardPage1.7"),x.getMessage())); //$NON-NLS-1$
					}
				}
			}
		});
	}
	/**
	 * Two columns hold a label and an input for each row. The 17-character label width matches the
	 * label in the target file group, so the inputs line up across groups.
	 */
	private void createProductInformationGroup( Composite parent ) {
		Group group = new Group( parent, SWT.NONE );
		group.setText( GuardUiCommonMessages.getString("NewLicenseWizardPage1.8") ); //$NON-NLS-1$

		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		layout.marginHeight = 10;
		layout.marginWidth = 10;

		GridData data = new GridData( GridData.FILL_HORIZONTAL );

		group.setLayout(layout);
		group.setLayoutData(data);

		Label label = new Label(group, SWT.NONE);
		
		label.setText( GuardUiCommonMessages.getString("NewLicenseWizardPage1.9") ); //$NON-NLS-1$
		data = new GridData();
		data.widthHint = convertWidthInCharsToPixels(17);
		label.setLayoutData(data );
		// SWT.NONE leaves the combo editable, so the user can type a new name as well as pick one
		// of the names stored under the "lastProductNames" preference.
		fProductNameCombo = new Combo(group, SWT.NONE);
		data = new GridData(GridData.FILL_HORIZONTAL);
		fProductNameCombo.setLayoutData(data);
		fProductNameCombo.setItems( PreferenceUtilities.getList("lastProductNames") ); //$NON-NLS-1$
		fProductNameCombo.setText( fProductName );
		fProductNameCombo.addListener(SWT.Modify, fieldModifyListener);

		label = new Label(group, SWT.NONE);
		label.setText( GuardUiCommonMessages.getString("NewLicenseWizardPage1.10") ); //$NON-NLS-1$
		data = new GridData();
		data.widthHint = convertWidthInCharsToPixels(17);
		label.setLayoutData(data );
		fRegisterToField = new Text(group, SWT.BORDER);
		data = new GridData(GridData.FILL_HORIZONTAL );
		fRegisterToField.setLayoutData(data);
		fRegisterToField.addListener(SWT.Modify, fieldModifyListener);
	}
	/**
	 * Three columns hold a label, a path field and a browse button that opens a save dialog.
	 */
	private void createTargetFileGroup( Composite parent ) {
		Group group = new Group( parent, SWT.NONE );
		group.setText( GuardUiCommonMessages.getString("NewLicenseWizardPage1.11") ); //$NON-NLS-1$

		GridLayout layout = new GridLayout();
		layout.numColumns = 3;
		layout.marginHeight = 10;
		layout.marginWidth = 10;

		GridData data = new GridData( GridData.FILL_HORIZONTAL );

		group.setLayout(layout);
		group.setLayoutData(data);

		Label label = new Label(group, SWT.NONE);
		label.setText( GuardUiCommonMessages.getString("NewLicenseWizardPage1.12") ); //$NON-NLS-1$
		data = new GridData();
		data.widthHint = convertWidthInCharsToPixels(17);
		label.setLayoutData(data );
		fTargetFileField = new Text(group, SWT.BORDER);
		data = new GridData(GridData.FILL_HORIZONTAL );
		fTargetFileField.setLayoutData(data);
		fTargetFileField.addListener(SWT.Modify, fieldModifyListener);

		fTargetBtn = new Button( group, SWT.NONE );
		fTargetBtn.setText( GuardUiCommonMessages.getString("NewLicenseWizardPage1.13") ); //$NON-NLS-1$
		fTargetBtn.addSelectionListener( new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				FileDialog dialog = new FileDialog( getShell(), SWT.SAVE ) ;
				dialog.setText( GuardUiCommonMessages.getString("NewLicenseWizardPage1.14") ); //$NON-NLS-1$
				dialog.setFilterExtensions(LICENSE_FILE_EXTS);

				// The dialog starts in the folder of the current path if that folder exists. For
				// example, "C:\out\a.zl" starts in "C:\out". An empty field gives a null parent,
				// so no start folder is set.
				String dirName = new File(fTargetFileField.getText().trim()).getParent();
				if( dirName != null && dirName.length() > 0 
						&& new File( dirName ).exists() 
				) {
					dialog.setFilterPath( new Path( dirName ).toOSString() );
				}
				String selectedFile = dialog.open() ;
				if( selectedFile != null ) {
					// The dot is searched in the file name only. For example, "/data.v2/license"
					// gets the ".zl" suffix.
					int dotIndex = new File( selectedFile ).getName().lastIndexOf( '.' ) ;
					// A name that already contains a dot, such as "lic.txt", is kept as typed.
					if( dotIndex == -1 ) 
						selectedFile += ".zl" ; //$NON-NLS-1$
					fTargetFileField.setText( selectedFile );
				}
			}

		});

	}

	/**
	 * A read-only combo lists the keys stored in preferences, and a link opens the preference page
	 * that edits them. A checkbox switches to an external key file instead, enabling the path
	 * field and browse button and disabling the combo and link, or the reverse.
	 */
	private void createPrivateKeyGroup(Composite parent) {
		Group group = new Group(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		layout.marginHeight = 10;
		layout.marginWidth = 10;
		group.setLayout(layout);
		group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		group.setText(GuardUiCommonMessages.getString("NewProjectWizardPage1.5")); //$NON-NLS-1$

		Font font = parent.getFont();
		fPrivateKeyCombo = new Combo(group, SWT.READ_ONLY);
		fPrivateKeyCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		fPrivateKeyCombo.addListener(SWT.Modify, fieldModifyListener);
		initPrivateKeysCombo();

		fConfPrivateKeysLink = new Link(group, SWT.NONE);
		fConfPrivateKeysLink.setFont(font);
		fConfPrivateKeysLink.setText(GuardUiCommonMessages.getString("NewProjectWizardPage1.6")); //$NON-NLS-1$
		fConfPrivateKeysLink.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Opens the preference dialog on the private keys page. After OK, the combo is
				// rebuilt, so its selection returns to the default key.
				PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(getShell(),
						"com.weldevex.guard.ui.common.preferences.PrivateKeysPreferencePage", null, null); //$NON-NLS-1$
				if (dialog.open() == Window.OK) {
					initPrivateKeysCombo();
				}
			}
		});

		fExternalPrivateKeyBtn = new Button(group, SWT.CHECK | SWT.RIGHT);
		fExternalPrivateKeyBtn.setText(GuardUiCommonMessages.getString("NewProjectWizardPage1.29")); //$NON-NLS-1$
		GridData data = new GridData();
		data.horizontalSpan = 2;
		fExternalPrivateKeyBtn.setLayoutData(data);
		fExternalPrivateKeyBtn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// In external mode, validatePage checks the path field instead of the combo and
				// clears fPrivateKey.
				boolean enabled = fExternalPrivateKeyBtn.getSelection();
				fPrivateKeyCombo.setEnabled(!enabled);
				fConfPrivateKeysLink.setEnabled(!enabled);
				fExternalPrivateKeyField.setEnabled(enabled);
				fExternalPrivateKeyBrowseBtn.setEnabled(enabled);
				setPageComplete(validatePage());
			}
		});
		// Starts unchecked, which matches the path field and browse button being created disabled
		// below.
		fExternalPrivateKeyBtn.setSelection(false);

		fExternalPrivateKeyField = new Text(group, SWT.BORDER);
		data = new GridData(GridData.FILL_HORIZONTAL);
		fExternalPrivateKeyField.setLayoutData(data);
		fExternalPrivateKeyField.addListener(SWT.Modify, fieldModifyListener);
		fExternalPrivateKeyField.setEnabled(false);

		fExternalPrivateKeyBrowseBtn = new Button(group, SWT.NONE);
		fExternalPrivateKeyBrowseBtn.setText(GuardUiCommonMessages.getString("NewProjectWizardPage1.30")); //$NON-NLS-1$
		fExternalPrivateKeyBrowseBtn.setEnabled(false);
		fExternalPrivateKeyBrowseBtn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				String defaultFile = fExternalPrivateKeyField.getText().trim();
				FileDialog dialog = new FileDialog(fExternalPrivateKeyField.getShell());
				dialog.setText(GuardUiCommonMessages.getString("NewProjectWizardPage1.31")); //$NON-NLS-1$
				dialog.setFilterExtensions(new String[] { "*.key", "*.*" }); //$NON-NLS-1$ //$NON-NLS-2$
				// The dialog starts in the parent folder of the current text only when that folder
				// is an existing directory.
				File parent = new File(defaultFile).getParentFile();
				if (parent != null && parent.isDirectory()) {
					dialog.setFilterPath(parent.getPath());
				}
				String file = dialog.open();
				if (file != null) {
					fExternalPrivateKeyField.setText(file);
				}
			}
		});
	}
	
	/**
	 * Each key's name is added at index i, and its key is stored as widget data under the string
	 * of i ("0", "1", ...). validatePage reads the key back with the selection index. For example,
	 * with keys [A, B, C] and default B, index 1 is selected and data "1" returns B's key. With no
	 * keys, select(0) is ignored, and validation reports an empty key. The null guard covers calls
	 * made before the combo exists.
	 */
	private void initPrivateKeysCombo() {
		if (fPrivateKeyCombo != null) {
			fPrivateKeyCombo.removeAll();
			PrivateKeyEntry[] keys = PreferenceUtilities.getPrivateKeys();
			PrivateKeyEntry defaultKey = PreferenceUtilities.getDefaultPrivateKey();
			int selected = 0;
			for (int i = 0; i < keys.length; i++) {
				fPrivateKeyCombo.add(keys[i].name, i);
				fPrivateKeyCombo.setData(Integer.toString(i), keys[i].key);
				if (defaultKey != null && defaultKey.equals(keys[i])) {
					selected = i;
				}
			}
			fPrivateKeyCombo.select(selected);
		}
	}	

	

	/**
	 * Two radio buttons choose between no expiration and an expiration date. "Never expire" is
	 * selected at first, and the picker shows today's date but stays disabled until the date radio
	 * is chosen.
	 */
	private void createExpirationGroup( Composite composite ) {
		fExpirationGroup = new Group( composite, SWT.NONE  );
		fExpirationGroup.setText( GuardUiCommonMessages.getString("NewLicenseWizardPage1.18") ) ; //$NON-NLS-1$

		GridLayout layout = new GridLayout() ;
		layout.numColumns = 2 ;
		layout.marginHeight = 10 ;
		layout.marginWidth = 10 ;
		GridData data = new GridData( GridData.FILL_HORIZONTAL ) ;
		fExpirationGroup.setLayout( layout );
		fExpirationGroup.setLayoutData( data );

		fNeverExpireBtn = new Button( fExpirationGroup, SWT.RADIO );
		fNeverExpireBtn.setText( GuardUiCommonMessages.getString("NewLicenseWizardPage1.19") ) ; //$NON-NLS-1$
		data = new GridData();
		data.horizontalSpan = 2;
		fNeverExpireBtn.setLayoutData( data ) ;
		fNeverExpireBtn.setSelection( true );
		// Only revalidates. When the date radio is deselected, SWT also sends it a Selection
		// event, and its own listener then disables the picker.
		fNeverExpireBtn.addSelectionListener( new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				setPageComplete( validatePage() ) ;
			}

		});

		fExpirationDateBtn = new Button( fExpirationGroup, SWT.RADIO );
		fExpirationDateBtn.setText( GuardUiCommonMessages.getString("NewLicenseWizardPage1.20") ) ; //$NON-NLS-1$
		fExpirationDateBtn.addSelectionListener( new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				fExpirationDatePicker.setEnabled( fExpirationDateBtn.getSelection() );
				setPageComplete( validatePage() ) ;
			}

		});

		fExpirationDatePicker = new DateChooser(fExpirationGroup, SWT.BORDER);
		// This pattern must match the SimpleDateFormat used in validatePage, or a valid picker
		// value would fail to parse.
		fExpirationDatePicker.setFormatter(new DateFormatter("dd/MM/yyyy")); //$NON-NLS-1$
		fExpirationDatePicker.setValue(new Date());
		fExpirationDatePicker.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		fExpirationDatePicker.addListener(SWT.Modify, fieldModifyListener);
		fExpirationDatePicker.setEnabled(false);

	}

	/**
	 * initializeDialogUnits must come first, because the groups size their labels with
	 * convertWidthInCharsToPixels. The groups are stacked top to bottom in the order they are
	 * created.
	 */
	public void createControl(Composite parent) {
		initializeDialogUnits(parent);

		Composite composite = new Composite(parent, SWT.NULL) ;
		GridLayout layout = new GridLayout() ;
		layout.verticalSpacing = 10 ;
		composite.setLayout( layout );

		GridData data = new GridData(GridData.FILL_BOTH);
		composite.setLayoutData(data);
		composite.setFont(parent.getFont());

		createExistingLicenseGroup( composite );
		createProductInformationGroup( composite );
		createTargetFileGroup( composite );
		createPrivateKeyGroup( composite );
		createExpirationGroup( composite );

		// The first validation sets the page's completion state, but its error about empty fields
		// is cleared so the page does not open showing an error.
		setPageComplete(validatePage());
		setErrorMessage(null);
		setMessage(null);
		try {
			// In a trial, the whole expiration group is disabled and a warning is shown. If the
			// trial check throws an IOException, the error is ignored and the page behaves as in
			// the full version.
			if( GuardLicense.isEncoderTrial() ) { 
				setMessage( GuardUiCommonMessages.getString("NewLicenseWizardPage1.28"), WizardPage.WARNING ); //$NON-NLS-1$
				fEvaluationVersion = true;
				fExpirationGroup.setEnabled(false);
				fNeverExpireBtn.setEnabled( false );
				fExpirationDateBtn.setEnabled( false );
				fExpirationDatePicker.setEnabled( false );
			}
		}catch( IOException x ) {
		}
		setControl(composite);
	}

	/**
	 * Checks the product name, registrant, target file, key and expiration in that order. The
	 * first failure clears the normal message, sets the error text and returns false. Each
	 * accepted value is trimmed and stored for the getters, and success clears both messages.
	 */
	protected boolean validatePage() {	
		String productName = fProductNameCombo.getText().trim() ;
		if( productName.length() == 0 ) {
			setMessage( null );
			setErrorMessage(GuardUiCommonMessages.getString("NewLicenseWizardPage1.15")); //$NON-NLS-1$
			return false;
		}else {
			fProductName = productName;
			// For example, items ["A", "B"] with "C" typed gives [A, B, C], while "A" typed gives
			// [A, B] with no duplicate.
			String [] items = fProductNameCombo.getItems();
			fProductNames = new ArrayList( items.length + 1 );
			for( String item : items ) fProductNames.add( item );
			if( !fProductNames.contains( productName) )
				fProductNames.add( productName );
		}
		
		String registerTo = fRegisterToField.getText().trim();
		if( registerTo.length() == 0 ) {
			setMessage( null );
			setErrorMessage(GuardUiCommonMessages.getString("NewLicenseWizardPage1.16")); //$NON-NLS-1$
			return false;
		}else {
			fRegisterTo = registerTo;
		}
		
		String targetFile = fTargetFileField.getText().trim();
		if( targetFile.length() == 0 ) {
			setMessage( null );
			setErrorMessage(GuardUiCommonMessages.getString("NewLicenseWizardPage1.17")); //$NON-NLS-1$
			return false;
		}
		// A bare name such as "out.zl" has no parent file and is rejected. The parent must be an
		// existing directory, and the name must pass CommonUIUtils.isFilenameLegal, which returns
		// error text or null.
		File file = new File( targetFile );
		if( file.isDirectory() ) {
			setMessage( null );
			setErrorMessage(GuardUiCommonMessages.getString("NewLicenseWizardPage1.22")); //$NON-NLS-1$
			return false;
		}
		File parentFile = file.getParentFile() ;
		if( parentFile == null ){ 
			setMessage( null );
			setErrorMessage(GuardUiCommonMessages.getString("NewLicenseWizardPage1.27")); //$NON-NLS-1$
			return false;
		}
		if( !parentFile.isDirectory() ) {
			setMessage( null );
			setErrorMessage( NLS.bind(GuardUiCommonMessages.getString("NewLicenseWizardPage1.24"), file.getParent() )); //$NON-NLS-1$
			return false; 
		}
		
		String err = CommonUIUtils.isFilenameLegal( file.getName() );
		if( err != null ) {
			setMessage( null );
			setErrorMessage( err );
			return false;
		}

		// Stored only after every target file check has passed.
		fTargetFile = targetFile;
		
		if( fExternalPrivateKeyBtn.getSelection() ) {
			fPrivateKey  = null;
			String privateKeyPath = fExternalPrivateKeyField.getText().trim();
			if( privateKeyPath.length() == 0 ) { 
				setMessage(null);
				setErrorMessage( GuardUiCommonMessages.getString("NewProjectWizardPage1.32") ); //$NON-NLS-1$
				return false;
			} else {
				// The key file must exist and must not be a directory. Whether it can be read is
				// not checked here.
				file = new File( privateKeyPath );
				if( !file.exists() || file.isDirectory() ) { 
					setMessage(null);
					setErrorMessage( NLS.bind(GuardUiCommonMessages.getString("NewProjectWizardPage1.33"),
							privateKeyPath ) ); //$NON-NLS-1$
					return false;
				}
				fPrivateKeyPath = privateKeyPath;
			}
		}else {
			fPrivateKeyPath = null;
			String privateKey = fPrivateKeyCombo.getText().trim();
			if( privateKey.length() == 0 ) {
				setMessage( null );
				setErrorMessage( GuardUiCommonMessages.getString("NewProjectWizardPage1.12") ); //$NON-NLS-1$
				return false;
			}else 
				fPrivateKey = (String)fPrivateKeyCombo.getData( Integer.toString( fPrivateKeyCombo.getSelectionIndex() ) );
		}

		// The date is parsed only outside trial mode and when the date radio is selected. The text
		// comes from the picker and uses the same pattern as its formatter.
		if( !fEvaluationVersion && fExpirationDateBtn.getSelection()  ) {
			String expirationDate = fExpirationDatePicker.getText().trim() ;
			if( expirationDate.length() == 0 ) {
				setMessage( null ) ;
				setErrorMessage(GuardUiCommonMessages.getString("NewLicenseWizardPage1.23")); //$NON-NLS-1$
				return false ; 
			}else { 
				Date date = null ;
				try {
					date = new SimpleDateFormat("dd/MM/yyyy").parse(expirationDate); //$NON-NLS-1$
				}catch( ParseException e ) {
					setMessage(null);
					setErrorMessage(GuardUiCommonMessages.getString("NewLicenseWizardPage1.21"));  //$NON-NLS-1$
					return false;
				}
				fExpirationDate = date;
			}
		}else {
			// Null means the license does not expire. This is always the case in trial mode.
			fExpirationDate = null;
		}
		setErrorMessage( null );
		setMessage( null );
		return true;
	}

}
