/*
 * Collects the path of an existing file to import and decides where its data goes: either an
 * existing workspace project picked from a table, or a new project whose name and location the
 * user types. createControl builds a source-file group and then a project group. Every text edit,
 * radio change and table selection runs one shared listener, which calls validatePage and sets
 * page completion from its result. validatePage copies the checked widget values into the fields
 * that the getters return, so the wizard should read those getters once the page reports complete.
 * When the constructor gets a project, the existing-project radio starts selected with that
 * project highlighted; otherwise the new-project radio starts selected.
 */
package com.weldevex.guard.ui.common.wizards;

import com.weldevex.guard.ui.common.GuardUiCommonMessages;

import java.io.File;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

/**
 * Source file and target project page of the import parameters file wizard.
 *
 */
public class ImportParametersFileWizardPage1 extends WizardPage {

	/**
	 * Shared by the source field, both radio buttons, the project table and both project text
	 * fields, so any change re-validates the whole page; validatePage also sets the page's message
	 * or error text as a side effect.
	 */
	private Listener fieldModifyListener = new Listener() {
		public void handleEvent(final Event e) {
			boolean valid = validatePage();
			setPageComplete(valid);
		}
	};
	
	/**
	 * True when the user picked an existing project, false when a new one is to be created; it is
	 * recomputed from the radio state on each validation that gets past the source-file checks.
	 */
	private boolean fExistingProject;

	private Button fSelectProjectBtn;
	private Button fCreateNewProjectBtn;

	private Text fSourceFileField;
	private Button fSourceBtn;
	/**
	 * Trimmed source path, copied in by validatePage once it names an existing file that is not a
	 * directory; it keeps its last valid value if later edits make the page invalid.
	 */
	private String fSourceFile;

	private TableViewer fTableViewer;
	/**
	 * Starts as the constructor's project, which drives the preselection, then is replaced by the
	 * table's selection whenever validation passes in existing-project mode.
	 */
	private IProject fProject;

	private Text fProjectNameField;
	private Label fProjectLocationLabel;
	private Button fBrowseLocationBtn;
	/**
	 * Mirrors the use-defaults check box; while true, the location widgets are disabled and
	 * validation uses the workspace root instead of the field text.
	 */
	private boolean fUseDefaults = true;
	/**
	 * Trimmed name put into the name field when the controls are built, so it only takes effect if
	 * set before createControl.
	 */
	private String fInitialProjectFieldValue;
	/**
	 * Workspace root captured at construction; it is the location field's first text and the base
	 * of every default location.
	 */
	private IPath fInitialLocationFieldValue;
	private String fProjectName;
	/**
	 * Set by validatePage to the chosen location; in default mode this is the workspace root
	 * rather than the project folder, e.g. "/ws" and not "/ws/demo".
	 */
	private String fProjectLocation;
	private Text fProjectLocationField;
	private Button useDefaultsButton;
	private Label projectLabel;
	private Label projectContentsLabel;

	/**
	 * Constructor.
	 * 
	 * @param project
	 */
	public ImportParametersFileWizardPage1(final IProject project) {
		super(GuardUiCommonMessages
				.getString("ImportParametersFileWizardPage1.0")); //$NON-NLS-1$

        setTitle(GuardUiCommonMessages
            .getString("ImportParametersFileWizardPage1.1")); //$NON-NLS-1$
        
        // The page stays incomplete until createControl runs the first validation.
        setPageComplete(false);
        fProject = project;
        fInitialLocationFieldValue = Platform.getLocation();
	}

	/**
	 * @return fExistingProject
	 */
	public boolean isExistingProject() {
		return fExistingProject;
	}

	/**
	 * Set the existing project
	 * 
	 * @param existingProject
	 */
	public void setExistingProject(final boolean existingProject) {
		fExistingProject = existingProject;
	}

	/**
	 * @return fSourceFile
	 */
	public String getSourceFile() {
		return fSourceFile;
	}
	
	/**
	 * Set the source file
	 * @param sourceFile
	 */
	public void setSourceFile(final String sourceFile) {
		fSourceFile = sourceFile;
	}
	
	/**
	 * @return fProject
	 */
	public IProject getProject() {
		return fProject;
	}
	
    public void setProject(IProject project) {
        fProject = project;
    }

    
	/**
	 * @return fProjectName
	 */
	public String getProjectName() {
		return fProjectName;
	}

	/**
	 * @return fProjectLocation
	 */
	public String getProjectLocation() {
		return fProjectLocation;
	}

	/**
	 * @return fProjectLocation
	 */
	public IPath getLocationPath() {
		// Reflects the last stored location, so in default mode it yields the workspace root, not
		// the project's own folder.
		return new Path(getProjectLocation());
	}

	/**
	 * @return project
	 */
	public IProject getProjectHandle() {
		// The handle is resolved by name in the workspace root and need not exist yet;
		// validatePage calls exists() on it to reject names already taken.
		return ResourcesPlugin.getWorkspace().getRoot()
				.getProject(getProjectName());
	}

	/**
	 * Check if the project location in an existing project
	 * 
	 * @param projectLocation
	 */
	private boolean isExistingProjectLocation(final String projectLocation) {
		// A directory counts as holding a project when it contains a ".project" file, e.g.
		// "/data/demo" is reported as taken if "/data/demo/.project" exists.
		IPath path = new Path(projectLocation);
		path = path.append(".project"); //$NON-NLS-1$
		return path.toFile().exists();
	}

	/**
	 * Set the project name
	 * 
	 * @param name
	 */
	public void setInitialProjectName(final String name) {
		if (name == null) {
			fInitialProjectFieldValue = null;
		} else {
			fInitialProjectFieldValue = name.trim();
		}
	}

	/**
	 * Set location to default
	 * 
	 */
	private void setLocationForSelection() {
		// Only in default mode, the field is refilled with the workspace root plus the trimmed
		// project name, e.g. root "/ws" and name "demo" give "/ws/demo"; it runs only from the
		// check-box listener, so typing a name does not refresh it.
		if (fUseDefaults) {
			IPath defaultPath = Platform.getLocation().append(
					fProjectNameField.getText().trim());
			fProjectLocationField.setText(defaultPath.toOSString());
		}
	}

	/**
	 * Create the project name group
	 * 
	 * @param parent
	 */
	private final void createProjectNameGroup(final Composite parent) {
		Font font = parent.getFont();

		Composite projectGroup = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		// Two columns: a fixed-width label and a text field that takes the remaining width.
		layout.numColumns = 2;
		projectGroup.setLayout(layout);
		projectGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		projectLabel = new Label(projectGroup, SWT.NONE);
		GridData data = new GridData();
		// Same 16-character width as the location label, so the two text fields line up.
		data.widthHint = convertWidthInCharsToPixels(16);
		projectLabel.setLayoutData(data);
		projectLabel.setFont(font);
		projectLabel.setText(GuardUiCommonMessages
				.getString("NewProjectWizardPage1.15")); //$NON-NLS-1$

		// project name entry field
		fProjectNameField = new Text(projectGroup, SWT.BORDER);

		// text field will grow horizontally
		data = new GridData(GridData.FILL_HORIZONTAL);
		fProjectNameField.setLayoutData(data);
		fProjectNameField.setFont(font);

		if (fInitialProjectFieldValue != null) {
			fProjectNameField.setText(fInitialProjectFieldValue);
		}
		// Added after the initial text is set, so filling the field does not start a validation
		// before the other widgets exist.
		fProjectNameField.addListener(SWT.Modify, fieldModifyListener);
	}

	/**
	 * Create the project location group
	 * 
	 * @param parent
	 */
	private final void createProjectLocationGroup(final Composite parent) {
		Font font = parent.getFont();

		Composite projectGroup = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		// Three columns for label, field and browse button; the header label and the check box
		// each span all three.
		layout.numColumns = 3;
		projectGroup.setLayout(layout);
		projectGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		projectGroup.setFont(font);

		projectContentsLabel = new Label(projectGroup, SWT.NONE);
		projectContentsLabel.setFont(font);
		projectContentsLabel.setText(GuardUiCommonMessages
				.getString("NewProjectWizardPage1.27")); //$NON-NLS-1$
		GridData labelData = new GridData();
		labelData.horizontalSpan = 3;
		projectContentsLabel.setLayoutData(labelData);

		useDefaultsButton = new Button(projectGroup, SWT.CHECK
				| SWT.RIGHT);
		useDefaultsButton.setText(GuardUiCommonMessages
				.getString("NewProjectWizardPage1.14")); //$NON-NLS-1$
		useDefaultsButton.setSelection(fUseDefaults);
		useDefaultsButton.setFont(font);
		GridData buttonData = new GridData();
		buttonData.horizontalSpan = 3;
		useDefaultsButton.setLayoutData(buttonData);

		// The location widgets start disabled whenever defaults are in use.
		createUserSpecifiedProjectLocationGroup(projectGroup, !fUseDefaults);

		SelectionListener listener = new SelectionAdapter() {
			public void widgetSelected(final SelectionEvent e) {
				// The check box's own enabled state is folded in, so the location widgets stay
				// disabled while the new-project radio is off, even if the box is unchecked.
				boolean enabled = useDefaultsButton.getEnabled();
				fUseDefaults = useDefaultsButton.getSelection();
				fBrowseLocationBtn.setEnabled(!fUseDefaults && enabled);
				fProjectLocationField.setEnabled(!fUseDefaults && enabled);
				fProjectLocationLabel.setEnabled(!fUseDefaults && enabled);

				if (fUseDefaults) {
					// Stores the field's current text as the location before the field is
					// overwritten with the default preview.
					fProjectLocation = fProjectLocationField.getText().trim();
					setLocationForSelection();
				} else {
					// Turning defaults off empties the field, so validation shows the
					// empty-location prompt until the user enters or browses to a directory.
					fProjectLocationField.setText(""); //$NON-NLS-1$
				}
			}
		};

		useDefaultsButton.addSelectionListener(listener);
	}
	
	private void createUserSpecifiedProjectLocationGroup(final Composite projectGroup,
			final boolean enabled) {
		Font font = projectGroup.getFont();
		fProjectLocationLabel = new Label(projectGroup, SWT.NONE);
		GridData data = new GridData();
		data.widthHint = convertWidthInCharsToPixels(16);
		fProjectLocationLabel.setLayoutData(data);
		fProjectLocationLabel.setFont(font);
		fProjectLocationLabel.setText(GuardUiCommonMessages
				.getString("NewProjectWizardPage1.16")); //$NON-NLS-1$
		fProjectLocationLabel.setEnabled(enabled);

		// project location entry field
		fProjectLocationField = new Text(projectGroup, SWT.BORDER);

		// text field will grow horizontally
		data = new GridData(GridData.FILL_HORIZONTAL);
		fProjectLocationField.setLayoutData(data);
		fProjectLocationField.setFont(font);
		fProjectLocationField.setEnabled(enabled);

		// browse button
		fBrowseLocationBtn = new Button(projectGroup, SWT.PUSH);
		fBrowseLocationBtn.setFont(font);
		fBrowseLocationBtn.setText(GuardUiCommonMessages
				.getString("NewProjectWizardPage1.17")); //$NON-NLS-1$
		fBrowseLocationBtn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(final SelectionEvent event) {
				DirectoryDialog dialog = new DirectoryDialog(
						fProjectLocationField.getShell());
				dialog.setMessage(GuardUiCommonMessages
						.getString("NewProjectWizardPage1.18")); //$NON-NLS-1$
				String dirName = fProjectLocationField.getText().trim();
				// The dialog opens in the typed directory only when it is non-empty and exists;
				// otherwise it uses the platform's own starting folder.
				if (dirName.length() > 0 && new File(dirName).exists()) {
					dialog.setFilterPath(new Path(dirName).toOSString());
				}
				String selectedDirectory = dialog.open();
				// A null result means the dialog was cancelled, so the field keeps its text.
				if (selectedDirectory != null) {
					fProjectLocationField.setText(selectedDirectory);
				}
			}
		});
		fBrowseLocationBtn.setEnabled(enabled);
		// The workspace root is put in as the first text before the modify listener is attached
		// below, so building the widgets does not trigger validation.
		if (fInitialLocationFieldValue != null) {
			fProjectLocationField.setText(fInitialLocationFieldValue.toOSString());
		}
		fProjectLocationField.addListener(SWT.Modify, fieldModifyListener);
	}

	private void createProjectGroup(final Composite parent) {
		Group group = new Group(parent, SWT.NONE);
		group.setText(GuardUiCommonMessages
				.getString("ImportParametersFileWizardPage1.11")); //$NON-NLS-1$
		GridLayout layout = new GridLayout();
		layout.marginHeight = 10;
		layout.marginWidth = 10;
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		group.setLayout(layout);
		group.setLayoutData(data);

		fSelectProjectBtn = new Button(group, SWT.RADIO);
		fSelectProjectBtn.setText(GuardUiCommonMessages
				.getString("ImportParametersFileWizardPage1.2")); //$NON-NLS-1$
		fSelectProjectBtn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(final SelectionEvent e) {
				// The project table can only be used while the existing-project radio is selected.
				fTableViewer.getTable().setEnabled(
						fSelectProjectBtn.getSelection());
			}
		});
		// Radio buttons also fire Selection when they lose selection, so switching modes
		// re-validates through either button.
		fSelectProjectBtn.addListener(SWT.Selection, fieldModifyListener);

		// SINGLE limits the choice to one project; validatePage reads only the first selected
		// element.
		fTableViewer = new TableViewer(group, SWT.BORDER | SWT.SINGLE);
		GridData gridData = new GridData(GridData.VERTICAL_ALIGN_FILL
				| GridData.GRAB_VERTICAL | GridData.FILL_BOTH);
		gridData.heightHint = convertHeightInCharsToPixels(8);
		fTableViewer.getControl().setLayoutData(gridData);
		fTableViewer.setLabelProvider(new SelectProjectLabelProvider());
		fTableViewer.setContentProvider(new SelectProjectContentProvider());
		// Rows come from the workspace root through the content provider.
		fTableViewer.setInput(ResourcesPlugin.getWorkspace().getRoot());
		fTableViewer.getTable().addListener(SWT.Selection, fieldModifyListener);
		if (fProject != null) {
			// only preselect when a project was given
			fTableViewer.setSelection(new StructuredSelection(fProject));
		}

		fCreateNewProjectBtn = new Button(group, SWT.RADIO);
		fCreateNewProjectBtn.setText(GuardUiCommonMessages
				.getString("ImportParametersFileWizardPage1.12")); //$NON-NLS-1$
		fCreateNewProjectBtn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(final SelectionEvent e) {
				boolean enabled = fCreateNewProjectBtn.getSelection();
				projectLabel.setEnabled(enabled);
				fProjectNameField.setEnabled(enabled);
				projectContentsLabel.setEnabled(enabled);
				useDefaultsButton.setEnabled(enabled);
				// A synthetic event reruns the check-box listener, so the location widgets follow
				// the new enabled state and the default preview is refreshed.
				useDefaultsButton.notifyListeners(SWT.Selection, new Event());
			}
		});
		fCreateNewProjectBtn.addListener(SWT.Selection, fieldModifyListener);
		
		// These groups must exist before the notifications at the end of this method, whose
		// listeners use their widgets.
		createProjectNameGroup(group);
		createProjectLocationGroup(group);

		
		// The starting mode depends only on whether the constructor got a project.
		if (fProject != null) {
			fSelectProjectBtn.setSelection(true);
			fCreateNewProjectBtn.setSelection(false);
		}
		else {
			fSelectProjectBtn.setSelection(false);
			fCreateNewProjectBtn.setSelection(true);
		}
		// setSelection on a button fires no events, so both radios are notified by hand to apply
		// enablement; each notification also runs validatePage, which needs the source field that
		// createControl builds first.
		fSelectProjectBtn.notifyListeners(SWT.Selection, new Event());
		fCreateNewProjectBtn.notifyListeners(SWT.Selection, new Event());
		
	}
	
	/**
	 * Create the source file group.
	 * 
	 * @param parent
	 */
	private void createSourceFileGroup(final Composite parent) {
		Group group = new Group(parent, SWT.NONE);
		group.setText(GuardUiCommonMessages
				.getString("ImportParametersFileWizardPage1.3")); //$NON-NLS-1$

		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		layout.marginHeight = 10;
		layout.marginWidth = 10;
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		
		group.setLayout(layout);
		group.setLayoutData(data);
		

		// Source file entry line
		Label label = new Label(group, SWT.NONE);
		label.setText(GuardUiCommonMessages
				.getString("ImportParametersFileWizardPage1.4")); //$NON-NLS-1$
		data = new GridData();
		data.horizontalSpan = 2;
		label.setLayoutData(data);

		fSourceFileField = new Text(group, SWT.BORDER);
		data = new GridData(GridData.FILL_HORIZONTAL);
		fSourceFileField.setLayoutData(data);
		fSourceFileField.addListener(SWT.Modify, fieldModifyListener);

		fSourceBtn = new Button(group, SWT.NONE);
		fSourceBtn.setText(GuardUiCommonMessages
				.getString("ImportParametersFileWizardPage1.5")); //$NON-NLS-1$

		fSourceBtn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(final SelectionEvent e) {
				FileDialog dialog = new FileDialog(getShell());
				dialog.setText(GuardUiCommonMessages
						.getString("ImportParametersFileWizardPage1.6")); //$NON-NLS-1$
				// The first filter shows XML files and the second shows every file.
				dialog.setFilterExtensions(new String[] { "*.xml", "*.*" }); //$NON-NLS-1$ //$NON-NLS-2$
				// The parent of the typed path seeds the dialog; for empty text getParent returns
				// null, hence the null check.
				String dirName = new File(fSourceFileField.getText().trim()).getParent();
				if (dirName != null && dirName.length() > 0 && new File(dirName).exists()) {
					dialog.setFilterPath(new Path(dirName).toOSString());
				} 
				String selectedFile = dialog.open();
				if (selectedFile != null) {
					fSourceFileField.setText(selectedFile);
				}
			}
		});
	}

	/**
	 * Create the composite.
	 * 
	 * @param parent
	 */
	public void createControl(final Composite parent) {
		// Dialog units must be initialised before the char-to-pixel conversions used while
		// building the groups.
		initializeDialogUnits(parent);
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.verticalSpacing = 10;
		composite.setLayout(layout);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		composite.setFont(parent.getFont());

		// The source group is built first because the project group's start-up notifications
		// validate the page and read the source field.
		createSourceFileGroup(composite);
		createProjectGroup(composite);

		// After the first validation sets completion, message and error are cleared so the page
		// opens without a prompt even when it is incomplete.
		setPageComplete(validatePage());
		setErrorMessage(null);
		setMessage(null);
		setControl(composite);
	}

	/**
	 * Validate the page.
	 */
	protected boolean validatePage() {
		// Checks run in a fixed order and stop at the first failure; missing input shows a plain
		// message, while input that is present but invalid shows an error.
		String sourceFile = fSourceFileField.getText().trim();
		if (sourceFile.length() == 0) {
			setErrorMessage(null);
			setMessage(GuardUiCommonMessages
					.getString("ImportParametersFileWizardPage1.8")); //$NON-NLS-1$
			return false;
		}
		
		File file = new File(sourceFile);
		
		// The directory test comes before the existence test because a directory also exists.
		if (file.isDirectory()) {
			setMessage(null);
			setErrorMessage(GuardUiCommonMessages
					.getString("ImportParametersFileWizardPage1.9")); //$NON-NLS-1$
			return false;
		}
		
		if (!file.exists()) {
			setMessage(null);
			setErrorMessage(NLS.bind(GuardUiCommonMessages
					.getString("ImportParametersFileWizardPage1.10"), sourceFile)); //$NON-NLS-1$
			return false;
		}

		// Stored before the project checks, so the source path is kept even when the project part
		// fails.
		fSourceFile = sourceFile;

		if (fSelectProjectBtn.getSelection()) {
			fExistingProject = true;
			IStructuredSelection selection = (IStructuredSelection) fTableViewer
					.getSelection();
			// Null when no row is selected in the table.
			IProject project = (IProject) selection.getFirstElement();
			if (project == null) {
				setErrorMessage(null);
				setMessage(GuardUiCommonMessages
						.getString("ImportParametersFileWizardPage1.7")); //$NON-NLS-1$
				return false;
			}
			fProject = project;
		}
		else {
			fExistingProject = false;
			IWorkspace workspace = ResourcesPlugin.getWorkspace();
			
			String projectName = fProjectNameField.getText().trim();
			
			// check whether project name is valid
			if (projectName.length() == 0) {
				setErrorMessage(null);
				setMessage(GuardUiCommonMessages
						.getString("NewProjectWizardPage1.21")); //$NON-NLS-1$
				return false;
			}
			
			// The workspace's own project-name rules apply, and the status text becomes the error.
			IStatus nameStatus = workspace.validateName(projectName,
					IResource.PROJECT);
			if (!nameStatus.isOK()) {
				setMessage(null);
				setErrorMessage(nameStatus.getMessage());
				return false;
			}
			fProjectName = projectName;
			
			String projectLocation = fProjectLocationField.getText().trim();
			// In default mode the location field text is ignored, and fInitialLocationFieldValue
			// (the workspace root) is stored instead; the wizard takes it for the default placement.
			if (fUseDefaults) {
				projectLocation = fInitialLocationFieldValue.toOSString();
			}
			
			// check whether location is empty
			if (projectLocation.length() == 0) {
				setErrorMessage(null);
				setMessage(GuardUiCommonMessages
						.getString("NewProjectWizardPage1.22")); //$NON-NLS-1$
				return false;
			}
			
			// check whether location is valid
			IPath path = new Path(""); //$NON-NLS-1$
			if (!path.isValidPath(projectLocation)) {
				setMessage(null);
				setErrorMessage(GuardUiCommonMessages
						.getString("NewProjectWizardPage1.23")); //$NON-NLS-1$
				return false;
			}

			// if it is user defined location check whether it overlaps with
			// default location
			if (!fUseDefaults
					&& Platform.getLocation().isPrefixOf(
							new Path(projectLocation))) {
				setMessage(null);
				setErrorMessage(GuardUiCommonMessages
						.getString("NewProjectWizardPage1.24")); //$NON-NLS-1$
				return false;
			}

			if (getProjectHandle().exists()) {
				setMessage(null);
				setErrorMessage(GuardUiCommonMessages
						.getString("NewProjectWizardPage1.25")); //$NON-NLS-1$
				return false;
			}
			
			// check whether project already exists in the location; in default mode that is the
			// project's folder under the workspace root
			if (isExistingProjectLocation(fUseDefaults ? fInitialLocationFieldValue.append(projectName)
					.toOSString() : projectLocation)) {
				setMessage(null);
				setErrorMessage(GuardUiCommonMessages
						.getString("NewProjectWizardPage1.26")); //$NON-NLS-1$
				return false;
			}
			// Stored only after every new-project check has passed.
			fProjectLocation = projectLocation;
		}

		// A successful pass clears any earlier prompt or error.
		setErrorMessage(null);
		setMessage(null);

		return true;
	}
}
