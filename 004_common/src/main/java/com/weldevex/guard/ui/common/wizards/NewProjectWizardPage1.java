/*
 * Collects a new project's name and location plus a product name, version and target directory,
 * and checks them again after every edit. createControl builds two widget groups, and each text
 * field and combo shares one modify listener that reruns validatePage and sets page completion
 * from its result. validatePage checks the fields in a fixed order, stops at the first failure
 * with a message, and copies each accepted trimmed value into the fields the getters read. It also
 * rebuilds the combo item lists and, on full success, revalidates the following page, so
 * createControl must run before any validation.
 */
package com.weldevex.guard.ui.common.wizards;

import com.weldevex.guard.ui.common.GuardUiCommonMessages;
import com.weldevex.guard.ui.common.dialogs.DirEntryDialog;
import com.weldevex.guard.ui.common.preferences.PreferenceUtilities;
import com.weldevex.guard.ui.common.utils.CommonUIUtils;
import com.weldevex.guard.ui.common.views.editors.EditorUtility;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.window.Window;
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
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

public class NewProjectWizardPage1 extends WizardPage {

	/**
	 * True while the default-location check box is ticked; the location widgets are then disabled
	 * and validatePage takes the location from fInitialLocationFieldValue.
	 */
	private boolean fUseDefaults = true;

	private String fInitialProjectFieldValue;

	/**
	 * Platform location captured in the constructor; it is shown in the location field and serves
	 * as the project location when defaults are on.
	 */
	private IPath fInitialLocationFieldValue;

	private Text fProjectNameField;

	private Label fProjectLocationLabel;

	private Text fProjectLocationField;

	private Button fBrowseLocationBtn;

	private Combo fProductNameCombo;

	private Combo fProductVersionCombo;

	private Combo fTargetDirCombo;

	private Button fBrowseTargetDirBtn;

	/**
	 * Each of these is written by validatePage as soon as its own checks pass, so after a later
	 * check fails it can still hold a value the page did not fully accept.
	 */
	private String fProjectName;

	private String fProjectLocation;

	private String fProductName;

	private String fProductVersion;

	private String fTargetDir;

	/**
	 * Combo items plus the current entry if it is new, rebuilt each time validatePage reaches that
	 * combo; null until the first such pass.
	 */
	private ArrayList fProductNames;
	private ArrayList fProductVersions;
	private ArrayList fTargetPaths;

	/**
	 * Variable map held by reference from the caller; the target-directory browse action replaces
	 * its contents in place, so the caller sees the dialog's variables.
	 */
	private Map fVars;

	/**
	 * Shared by the name, location and all three combos so any edit recomputes page completion.
	 */
	private Listener fieldModifyListener = new Listener() {
		public void handleEvent(Event e) {
			setPageComplete(validatePage());
		}
	};

	/**
	 * The page starts incomplete and only becomes complete through the modify listener once
	 * validatePage returns true.
	 */
	public NewProjectWizardPage1(Map vars) {
		super(GuardUiCommonMessages.getString("NewProjectWizardPage1.0"));
		this.setTitle(GuardUiCommonMessages.getString("NewProjectWizardPage1.1"));
		fVars = vars;
		fInitialLocationFieldValue = Platform.getLocation();
		this.setPageComplete(false);
	}

	public String getProjectName() {
		return fProjectName;
	}

	public String getProjectLocation() {
		return fProjectLocation;
	}

	public String getProductName() {
		return fProductName;
	}

	public String getProductVersion() {
		return fProductVersion;
	}

	public String getTargetDir() {
		return fTargetDir;
	}

	/**
	 * Needs a validation pass that reached the product-name step, otherwise fProductNames is still
	 * null.
	 */
	public String[] getProductNames() {
		return (String[])fProductNames.toArray(new String[fProductNames.size()]);
	}

	public String[] getProductVersions() {
		return (String[])fProductVersions.toArray(new String[fProductVersions.size()]);
	}

	public String[] getTargetPaths() {
		return (String[])fTargetPaths.toArray(new String[fTargetPaths.size()]);
	}



	/**
	 * Wraps the location from the last validation that got past the location checks; with defaults
	 * on that is the platform location itself, without the project name.
	 */
	public IPath getLocationPath() {
		return new Path(this.getProjectLocation());
	}

	/**
	 * Returns a handle whether or not the project exists; validatePage uses exists() on it to
	 * reject names already in the workspace.
	 */
	public IProject getProjectHandle() {
		return ResourcesPlugin.getWorkspace().getRoot().getProject(this.getProjectName());
	}

	/**
	 * Three-column grid: a spanning label, a spanning check box, then label, text and browse
	 * button for a custom location.
	 */
	private final void createProjectLocationGroup(final Composite parent) {
		Font font = parent.getFont();
		Composite projectGroup = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 3;
		projectGroup.setLayout(layout);
		projectGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		projectGroup.setFont(font);
		Label projectContentsLabel = new Label(projectGroup, SWT.NONE);
		projectContentsLabel.setFont(font);
		projectContentsLabel.setText(GuardUiCommonMessages.getString("NewProjectWizardPage1.27"));
		GridData labelData = new GridData();
		labelData.horizontalSpan = 3;
		projectContentsLabel.setLayoutData(labelData);
		final Button useDefaultsButton = new Button(projectGroup, SWT.CHECK | SWT.RIGHT);
		useDefaultsButton.setText(GuardUiCommonMessages.getString("NewProjectWizardPage1.14"));
		useDefaultsButton.setSelection(fUseDefaults);
		useDefaultsButton.setFont(font);
		GridData buttonData = new GridData();
		buttonData.horizontalSpan = 3;
		useDefaultsButton.setLayoutData(buttonData);
		// The custom-location widgets start enabled only when defaults are off.
		this.createUserSpecifiedProjectLocationGroup(projectGroup, !fUseDefaults);
		SelectionListener listener = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				fUseDefaults = useDefaultsButton.getSelection();
				fBrowseLocationBtn.setEnabled(!fUseDefaults);
				fProjectLocationField.setEnabled(!fUseDefaults);
				fProjectLocationLabel.setEnabled(!fUseDefaults);
				// Ticking writes platform location plus project name into the field; unticking
				// empties it. Either text change fires the shared modify listener, so the page is
				// revalidated.
				if (fUseDefaults) {
					fProjectLocation = fProjectLocationField.getText().trim();
					setLocationForSelection();
				}
				else {
					fProjectLocationField.setText("");
				}
			}
		};
		useDefaultsButton.addSelectionListener(listener);
	}

	/**
	 * Two-column row with the name label fixed at 16 characters wide; the text is prefilled only
	 * if setInitialProjectName ran before createControl.
	 */
	private final void createProjectNameGroup(final Composite parent) {
		Font font = parent.getFont();
		Composite projectGroup = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		projectGroup.setLayout(layout);
		projectGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		Label projectLabel = new Label(projectGroup, SWT.NONE);
		GridData data = new GridData();
		data.widthHint = this.convertWidthInCharsToPixels(16);
		projectLabel.setLayoutData(data);
		projectLabel.setFont(font);
		projectLabel.setText(GuardUiCommonMessages.getString("NewProjectWizardPage1.15"));
		fProjectNameField = new Text(projectGroup, SWT.BORDER);
		data = new GridData(GridData.FILL_HORIZONTAL);
		fProjectNameField.setLayoutData(data);
		fProjectNameField.setFont(font);
		if (fInitialProjectFieldValue != null) {
			fProjectNameField.setText(fInitialProjectFieldValue);
		}
		fProjectNameField.addListener(SWT.Modify, fieldModifyListener);
	}

	/**
	 * Adds label, text and browse button as three cells of the caller's grid, all enabled or
	 * disabled together by the enabled flag.
	 */
	private void createUserSpecifiedProjectLocationGroup(Composite projectGroup, boolean enabled) {
		Font font = projectGroup.getFont();
		fProjectLocationLabel = new Label(projectGroup, SWT.NONE);
		GridData data = new GridData();
		data.widthHint = this.convertWidthInCharsToPixels(16);
		fProjectLocationLabel.setLayoutData(data);
		fProjectLocationLabel.setFont(font);
		fProjectLocationLabel.setText(GuardUiCommonMessages.getString("NewProjectWizardPage1.16"));
		fProjectLocationLabel.setEnabled(enabled);
		fProjectLocationField = new Text(projectGroup, SWT.BORDER);
		data = new GridData(GridData.FILL_HORIZONTAL);
		fProjectLocationField.setLayoutData(data);
		fProjectLocationField.setFont(font);
		fProjectLocationField.setEnabled(enabled);
		fBrowseLocationBtn = new Button(projectGroup, SWT.PUSH);
		fBrowseLocationBtn.setFont(font);
		fBrowseLocationBtn.setText(GuardUiCommonMessages.getString("NewProjectWizardPage1.17"));
		fBrowseLocationBtn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				DirectoryDialog dialog = new DirectoryDialog(fProjectLocationField.getShell());
				dialog.setMessage(GuardUiCommonMessages.getString("NewProjectWizardPage1.18"));
				String dirName = fProjectLocationField.getText().trim();
				// The dialog starts in the typed directory only when that text names something
				// that exists; a cancelled dialog returns null and leaves the field as it was.
				if (dirName.length() > 0 && new File(dirName).exists()) {
					dialog.setFilterPath(new Path(dirName).toOSString());
				}
				String selectedDirectory = dialog.open();
				if (selectedDirectory != null) {
					fProjectLocationField.setText(selectedDirectory);
				}
			}
		});
		fBrowseLocationBtn.setEnabled(enabled);
		// Set before the modify listener is attached, so this initial text does not trigger
		// validation.
		if (fInitialLocationFieldValue != null) {
			fProjectLocationField.setText(fInitialLocationFieldValue.toOSString());
		}
		fProjectLocationField.addListener(SWT.Modify, fieldModifyListener);
	}

	private void createProjectNameAndLocationGroup(final Composite parent) {
		Group group = new Group(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		group.setLayout(layout);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		group.setLayoutData(data);
		group.setText(GuardUiCommonMessages.getString("NewProjectWizardPage1.19"));
		createProjectNameGroup(group);
		this.createProjectLocationGroup(group);
	}

	/**
	 * Three rows of label and combo; each combo is prefilled from a preference list, and the
	 * target-directory combo shares its row with a browse button.
	 */
	private void createProductInfoGroup(final Composite parent) {
		Group group = new Group(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 3;
		layout.marginHeight = 10;
		layout.marginWidth = 10;
		group.setLayout(layout);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		group.setLayoutData(data);
		group.setText(GuardUiCommonMessages.getString("NewProjectWizardPage1.2"));
		Label label = new Label(group, SWT.NONE);
		label.setText(GuardUiCommonMessages.getString("NewProjectWizardPage1.7"));
		data = new GridData();
		data.widthHint = this.convertWidthInCharsToPixels(16);
		label.setLayoutData(data);
		fProductNameCombo = new Combo(group, SWT.BORDER);
		data = new GridData(GridData.FILL_HORIZONTAL);
		data.horizontalSpan = 2;
		fProductNameCombo.setLayoutData(data);
		fProductNameCombo.addListener(SWT.Modify, fieldModifyListener);
		fProductNameCombo.setItems(PreferenceUtilities.getList("lastProductNames"));

		label = new Label(group, SWT.NONE);
		label.setText(GuardUiCommonMessages.getString("NewProjectWizardPage1.8"));
		data = new GridData();
		data.widthHint = this.convertWidthInCharsToPixels(16);
		label.setLayoutData(data);
		fProductVersionCombo = new Combo(group, SWT.BORDER);
		data = new GridData(GridData.FILL_HORIZONTAL);
		data.horizontalSpan = 2;
		fProductVersionCombo.setLayoutData(data);
		fProductVersionCombo.addListener(SWT.Modify, fieldModifyListener);
		fProductVersionCombo.setItems(PreferenceUtilities.getList("lastProductVersions"));

		label = new Label(group, SWT.NONE);
		label.setText(GuardUiCommonMessages.getString("NewProjectWizardPage1.3"));
		data = new GridData();
		data.widthHint = this.convertWidthInCharsToPixels(16);
		label.setLayoutData(data);

		fTargetDirCombo = new Combo(group, SWT.BORDER);
		data = new GridData(GridData.FILL_HORIZONTAL);
		fTargetDirCombo.setLayoutData(data);
		fTargetDirCombo.addListener(SWT.Modify, fieldModifyListener);
		fTargetDirCombo.setItems(PreferenceUtilities.getList("lastTargetPaths"));

		fBrowseTargetDirBtn = new Button(group, SWT.NONE);
		fBrowseTargetDirBtn.setText(GuardUiCommonMessages.getString("NewProjectWizardPage1.4"));
		// Opens DirEntryDialog seeded with fVars and the current combo text; only an OK with a
		// non-null file name changes anything.
		fBrowseTargetDirBtn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				String defaultFile = fTargetDirCombo.getText().trim();
				DirEntryDialog dialog = new DirEntryDialog(fTargetDirCombo.getShell(), fVars,
																									 GuardUiCommonMessages.getString("NewProjectWizardPage1.20"),
																									 defaultFile);
				if (dialog.open() == Window.OK && dialog.getFileName() != null) {
					// Setting the text fires the modify listener, so validation runs before the
					// variables are copied below.
					fTargetDirCombo.setText(dialog.getFileName());

					Map vars = dialog.getVariables();
					// Cleared and refilled rather than reassigned so the caller's map object stays
					// the one updated.
					fVars.clear();
					Iterator i = vars.keySet().iterator();
					while (i.hasNext()) {
						Object key = i.next();
						fVars.put(key, vars.get(key));
					}
				}
			}
		});
	}

	/**
	 * Builds both groups, then runs validatePage once; its result is not used here, and the
	 * messages it set are cleared so the page opens without an error while staying incomplete.
	 */
	public void createControl(Composite parent) {
		initializeDialogUnits(parent);
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.verticalSpacing = 30;
		composite.setLayout(layout);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		composite.setFont(parent.getFont());
		this.createProjectNameAndLocationGroup(composite);
		this.createProductInfoGroup(composite);
		this.validatePage();
		this.setErrorMessage(null);
		this.setMessage(null);
		setControl(composite);
	}

	/**
	 * True when the folder at path holds a ".project" file.
	 */
	private boolean isExistingProjectLocation(IPath path) {
		path = path.append(".project");
		return path.toFile().exists();
	}

	/**
	 * Stores a trimmed name for the name field; it only has an effect if called before
	 * createControl.
	 */
	public void setInitialProjectName(String name) {
		if (name == null) {
			fInitialProjectFieldValue = null;
		}
		else {
			fInitialProjectFieldValue = name.trim();
		}
	}

	/**
	 * With defaults on, shows platform location plus trimmed project name, e.g. "/ws" and "demo"
	 * give "/ws/demo"; does nothing otherwise.
	 */
	private void setLocationForSelection() {
		if (fUseDefaults) {
			IPath defaultPath = Platform.getLocation().append(fProjectNameField.getText().trim());
			fProjectLocationField.setText(defaultPath.toOSString());
		}
	}

	/**
	 * Order of checks: name present and valid for the workspace, location present, valid,
	 * absolute, not inside the platform location when custom, project not already existing, no
	 * ".project" in the location or its parents, then product name, version and target directory.
	 * The first failure sets a message and returns false; the target check only warns. A full pass
	 * also revalidates page 2.
	 */
	protected boolean validatePage() {

		// Clearing first means a passing run leaves no stale message from an earlier failure.
		this.setErrorMessage(null);
		this.setMessage(null);

		IWorkspace workspace = ResourcesPlugin.getWorkspace();

		String projectName = fProjectNameField.getText().trim();

		if (projectName.length() == 0) {
			this.setMessage(null);
			this.setErrorMessage(GuardUiCommonMessages.getString("NewProjectWizardPage1.21"));
			return false;
		}

		IStatus nameStatus = workspace.validateName(projectName, IResource.PROJECT);
		if (!nameStatus.isOK()) {
			this.setMessage(null);
			this.setErrorMessage(nameStatus.getMessage());
			return false;
		}
		fProjectName = projectName;

		String projectLocation = null;

		// Defaults on uses the platform location as is; the project name is added only for the
		// ".project" walk below.
		if (fUseDefaults) {
			projectLocation = fInitialLocationFieldValue.toOSString();
		}
		else {
			// A non-null result means the name is not legal as a file name; this case is shown as
			// a plain message rather than an error but still blocks the page.
			String err = CommonUIUtils.isFilenameLegal(projectName);

			if (err != null) {
				this.setErrorMessage(null);
				this.setMessage(GuardUiCommonMessages.getString("NewProjectWizardPage1.36"));
				return false;
			}

			projectLocation = fProjectLocationField.getText().trim();
		}

		if (projectLocation.length() == 0) {
			this.setMessage(null);
			this.setErrorMessage(GuardUiCommonMessages.getString("NewProjectWizardPage1.22"));
			return false;
		}
		else {
			if (!fUseDefaults) {
				// A custom location is treated as the parent folder, e.g. "/home/u/work" and name
				// "demo" give "/home/u/work/demo".
				projectLocation = new File(projectLocation, projectName).getAbsolutePath();
			}

			IPath path = new Path("");
			if (!path.isValidPath(projectLocation)) {
				this.setMessage(null);
				this.setErrorMessage(NLS.bind(GuardUiCommonMessages.getString("NewProjectWizardPage1.23"),
																									projectLocation));
				return false;
			}

			if (!(new File(projectLocation).isAbsolute())) {
				this.setMessage(null);
				this.setErrorMessage(GuardUiCommonMessages.getString("NewProjectWizardPage1.34"));
				return false;
			}

			// A custom location under the platform location is refused, e.g. platform "/ws" with
			// "/ws/demo"; default locations skip this check.
			if (!fUseDefaults && Platform.getLocation().isPrefixOf(new Path(projectLocation))) {
				this.setMessage(null);
				this.setErrorMessage(GuardUiCommonMessages.getString("NewProjectWizardPage1.24"));
				return false;
			}

			// Uses fProjectName, set above, to look up the project in the workspace.
			if (this.getProjectHandle().exists()) {
				this.setMessage(null);
				this.setErrorMessage(GuardUiCommonMessages.getString("NewProjectWizardPage1.25"));
				return false;
			}

			// Walks from the location up through each parent and rejects it if any of them holds a
			// ".project" file; for "/a/b/demo" it checks "/a/b/demo", "/a/b" and "/a", but not the
			// root. With defaults on, the walk starts at the project's folder under the platform
			// location.
			path = fUseDefaults ? new Path(projectLocation).append(projectName) : new Path(projectLocation);
			while (!path.isEmpty() && !path.isRoot()) {
				if (this.isExistingProjectLocation(path)) {
					this.setMessage(null);
					this.setErrorMessage(NLS.bind(GuardUiCommonMessages
											.getString("NewProjectWizardPage1.35"), path.toOSString()));
					return false;
				}
				path = path.removeLastSegments(1);
			}
		}

		// Stored only after every location check has passed.
		fProjectLocation = projectLocation;

		String productName = fProductNameCombo.getText().trim();

		if (productName.length() == 0) {
			this.setMessage(null);
			this.setErrorMessage(GuardUiCommonMessages.getString("NewProjectWizardPage1.9"));
			return false;
		}

		if (!EditorUtility.validateProductName(productName)) {
			this.setMessage(null);
			this.setErrorMessage(GuardUiCommonMessages.getString("InvalidProductNameMessage"));
			return false;
		}

		// Example: items ["A","B"] with entry "C" give ["A","B","C"]; entry "A" leaves two items,
		// since contains prevents a duplicate.
		fProductName = productName;
		String[] items = fProductNameCombo.getItems();
		this.fProductNames = new ArrayList(items.length + 1);
		for (int i = 0; i < items.length; i++) {
			this.fProductNames.add(items[i]);
		}
		if (!this.fProductNames.contains(productName)) {
			this.fProductNames.add(productName);
		}

		String productVersion = fProductVersionCombo.getText().trim();

		if (productVersion.length() == 0) {
			this.setMessage(null);
			this.setErrorMessage(GuardUiCommonMessages.getString("NewProjectWizardPage1.10"));
			return false;
		}

		fProductVersion = productVersion;
		items = fProductVersionCombo.getItems();
		this.fProductVersions = new ArrayList(items.length + 1);
		for (int i = 0; i < items.length; i++) {
			this.fProductVersions.add(items[i]);
		}
		if (!this.fProductVersions.contains(productVersion)) {
			this.fProductVersions.add(productVersion);
		}

		String targetDir = fTargetDirCombo.getText().trim();

		if (targetDir.length() == 0) {
			this.setMessage(null);
			this.setErrorMessage(GuardUiCommonMessages.getString("NewProjectWizardPage1.11"));
			return false;
		}

		// Walks the target directory and its parents like the location walk, but a ".project" here
		// only raises a warning and the page still passes; break reports the nearest such folder.
		IPath path = new Path(targetDir);
		while (!path.isEmpty() && !path.isRoot()) {
			if (this.isExistingProjectLocation(path)) {
				this.setErrorMessage(null);
				this.setMessage(NLS.bind(GuardUiCommonMessages.getString("NewProjectWizardPage1.37"),
																			path.toOSString()), IMessageProvider.WARNING);
				break;
			}
			path = path.removeLastSegments(1);
		}
		fTargetDir = targetDir;
		items = fTargetDirCombo.getItems();
		this.fTargetPaths = new ArrayList(items.length + 1);
		for (int i = 0; i < items.length; i++) {
			this.fTargetPaths.add(items[i]);
		}
		if (!this.fTargetPaths.contains(targetDir)) {
			this.fTargetPaths.add(targetDir);
		}

		// Assumes the next page is a NewProjectWizardPage2, and the cast fails if it is not; its
		// completion is recomputed because it may depend on the values stored here.
		NewProjectWizardPage2 page2 = (NewProjectWizardPage2)this.getNextPage();
		page2.setPageComplete(page2.validatePage());

		return true;
	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		if (visible) {
			fProjectNameField.setFocus();
		}
	}
}
