/*
 * A wizard page that imports an existing Eclipse project folder into the workspace, once the
 * folder holds exactly one .project file and a guard.xml. Typing in the location field fires
 * modifyListener, which runs validatePage; that locates the .project through findProjectFile, and
 * updateDescription loads it, storing the description and copying its name into the read-only name
 * field. The Browse button picks a directory, remembers it in the static lastLocation and fills
 * the field. The wizard later calls createProject, which builds and opens the project from the
 * stored projectDescription, so the page must have been validated first.
 */
package com.weldevex.guard.ui.common.wizards;

import com.weldevex.guard.ui.common.GuardUiCommonMessages;

import java.io.File;
import java.io.FileFilter;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResourceStatus;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

public class ImportGuardProjectWizardPage1 extends WizardPage {

    /**
     * Matches only entries named exactly ".project", so findProjectFile can find at most one match
     * in a directory.
     */
    private FileFilter projectFileFilter = new FileFilter() {

        public boolean accept(File file) {
            return file.getName().equals(".project"); //$NON-NLS-1$
        }
    };

    /**
     * Static, so the last directory chosen in the dialog is shared by every instance of this page
     * in the same JVM; while empty, browsing starts at the workspace root.
     */
    private static String lastLocation = ""; //$NON-NLS-1$

    private Text projectNameText;

    private Text locationText;

    private Button browseButton;

    /**
     * Set by updateDescription and read by validatePage and createProject; null when no .project
     * could be loaded.
     */
    private IProjectDescription projectDescription;

    /**
     * Runs the full validation, including disk checks, on every edit of the location text.
     */
    private Listener modifyListener = new Listener() {

        public void handleEvent(Event e) {
            setPageComplete(validatePage());
        }
    };

    private final static int textWidthHint = 250;

    public ImportGuardProjectWizardPage1() {
        super("wizardExternalProjectPage"); //$NON-NLS-1$
        // Finish stays disabled until validatePage succeeds.
        setPageComplete(false);
        setTitle(GuardUiCommonMessages.getString("ImportGuardProjectWizardPage1.0")); //$NON-NLS-1$
        setDescription(GuardUiCommonMessages.getString("ImportGuardProjectWizardPage1.1")); //$NON-NLS-1$
    }

    public void createControl(Composite parent) {
        initializeDialogUnits(parent);

        Composite topLevel = new Composite(parent, SWT.NONE);
        topLevel.setLayout(new GridLayout());
        topLevel.setLayoutData(new GridData(GridData.FILL_BOTH));
        topLevel.setFont(parent.getFont());

        createProjectNameRow(topLevel);
        createLocationSection(topLevel);
        validatePage();

        // The earlier validatePage call on the empty field sets the prompt message; clearing it
        // here means the page first opens with no message.
        setErrorMessage(null);
        setMessage(null);
        setControl(topLevel);
    }

    /**
     * Builds a three-column row: the label, the location text and the Browse button.
     */
    private final void createLocationSection(Composite result) {
        Composite externalProjectComposite = new Composite(result, SWT.NULL);
        GridLayout layout = new GridLayout();
        layout.numColumns = 3;
        externalProjectComposite.setLayout(layout);
        externalProjectComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        externalProjectComposite.setFont(result.getFont());

        Label label = new Label(externalProjectComposite, SWT.NONE);
        label.setText(GuardUiCommonMessages.getString("ImportGuardProjectWizardPage1.2")); //$NON-NLS-1$

        label.setFont(result.getFont());

        createLocationWidgets(externalProjectComposite);
    }

    private final void createProjectNameRow(Composite parent) {
        Font font = parent.getFont();

        // project specification group
        Composite projectGroup = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout();
        layout.numColumns = 2;

        projectGroup.setFont(font);
        projectGroup.setLayout(layout);
        projectGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        // project name label
        Label projectLabel = new Label(projectGroup, SWT.NONE);
        projectLabel.setText(GuardUiCommonMessages.getString("ImportGuardProjectWizardPage1.3")); //$NON-NLS-1$

        projectLabel.setFont(font);

        // project name entry field
        projectNameText = new Text(projectGroup, SWT.BORDER | SWT.READ_ONLY);
        GridData data = new GridData(GridData.FILL_HORIZONTAL);
        data.widthHint = textWidthHint;
        projectNameText.setLayoutData(data);
        projectNameText.setFont(font);
        projectNameText.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
    }

    private void createLocationWidgets(Composite externalProjectComposite) {
        Font font = externalProjectComposite.getFont();
        locationText = new Text(externalProjectComposite, SWT.BORDER);
        GridData data = new GridData(GridData.FILL_HORIZONTAL);
        data.widthHint = textWidthHint;
        locationText.setLayoutData(data);
        locationText.setFont(font);

        browseButton = new Button(externalProjectComposite, SWT.PUSH);
        browseButton.setText(GuardUiCommonMessages.getString("ImportGuardProjectWizardPage1.4")); //$NON-NLS-1$
        browseButton.setFont(font);
        setButtonLayoutData(browseButton);
        browseButton.addSelectionListener(new SelectionAdapter() {

            public void widgetSelected(SelectionEvent event) {
                browseForLocation();
            }
        });

        locationText.addListener(SWT.Modify, modifyListener);
    }

    public IPath getLocationPath() {
        return new Path(getLocationText());
    }

    /**
     * Returns only a workspace handle; validatePage calls exists() on it to reject a name already
     * in use.
     */
    public IProject getProject3() {
        return ResourcesPlugin.getWorkspace().getRoot().getProject(getProjectName());
    }

    public String getProjectName() {
        return getProjectNameText();
    }

    /**
     * Guards calls made before createControl has built the text field.
     */
    private String getProjectNameText() {
        if (projectNameText == null) {
            return ""; //$NON-NLS-1$
        }
        return projectNameText.getText().trim();
    }

    /**
     * Has no null guard, so it needs createControl to have run.
     */
    private String getLocationText() {
        return locationText.getText().trim();
    }

    /**
     * The dialog's start folder is picked in order: the field text, then lastLocation, then the
     * workspace root. For example, with an empty field and lastLocation "/data/p" that exists, the
     * dialog opens at /data/p; a path that does not exist sets no start folder at all.
     */
    private void browseForLocation() {
        DirectoryDialog dialog = new DirectoryDialog(locationText.getShell());
        dialog.setMessage(GuardUiCommonMessages.getString("ImportGuardProjectWizardPage1.5")); //$NON-NLS-1$
        String selectedDirectory = getLocationText();
        // Set the initial filter path according to the one specified in the
        // location field or the last selected path
        if (selectedDirectory.length() == 0) {
            selectedDirectory = lastLocation;
        }
        if (selectedDirectory.length() == 0) {
            // gets current workspace root
            dialog.setFilterPath(getWorkspace().getRoot().getLocation().toOSString());
        } else {
            File path = new File(selectedDirectory);
            if (path.exists()) {
                dialog.setFilterPath(new Path(selectedDirectory).toOSString());
            }
        }

        // open returns null on cancel, which leaves the field and lastLocation unchanged.
        selectedDirectory = dialog.open();
        if (selectedDirectory != null) {
            lastLocation = selectedDirectory;
            // setText fires the Modify listener, so validatePage has already run by the time the
            // description is loaded again below.
            locationText.setText(lastLocation);
            File dotProject = findProjectFile(lastLocation);
            updateDescription(dotProject);
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure: empty field (a prompt, not an
     * error), invalid path, no single .project, unreadable description, no guard.xml, then an
     * existing project. Each failing step clears the other message so only one is shown.
     */
    private boolean validatePage() {
        String locationFieldContents = getLocationText();
        if (locationFieldContents.equals("")) { //$NON-NLS-1$
            setErrorMessage(null);
            setMessage(GuardUiCommonMessages.getString("ImportGuardProjectWizardPage1.6")); //$NON-NLS-1$
            return false;
        }

        // The empty path is only a receiver for the isValidPath check of the field text.
        IPath path = new Path(""); //$NON-NLS-1$
        if (!path.isValidPath(locationFieldContents)) {
            setMessage(null);
            setErrorMessage(GuardUiCommonMessages.getString("ImportGuardProjectWizardPage1.7")); //$NON-NLS-1$
            return false;
        }

        File projectFile = findProjectFile(locationFieldContents);
        if (projectFile == null) {
            setMessage(null);
            setErrorMessage(NLS.bind(
                    GuardUiCommonMessages.getString("ImportGuardProjectWizardPage1.8"), locationFieldContents)); //$NON-NLS-1$
            return false;
        }
        updateDescription(projectFile);
        if (projectDescription == null) {
            // If loading threw, updateDescription has already shown the status message as the
            // error.
            return false;
        }

        // guard.xml must sit directly in the chosen directory, beside .project.
        if (!new File(locationFieldContents, "guard.xml").exists()) { //$NON-NLS-1$
            setMessage(null);
            setErrorMessage(NLS.bind(
                    GuardUiCommonMessages.getString("ImportGuardProjectWizardPage1.9"), locationFieldContents)); //$NON-NLS-1$
            return false;
        }

        // This relies on updateDescription having just put the loaded name into the name field.
        if (getProject3().exists()) {
            setMessage(null);
            setErrorMessage(GuardUiCommonMessages.getString("ImportGuardProjectWizardPage1.10")); //$NON-NLS-1$
            return false;
        }

        setErrorMessage(null);
        setMessage(null);
        return true;
    }

    private IWorkspace getWorkspace() {
        return ResourcesPlugin.getWorkspace();
    }

    // Returns true if the path is in inside of the default workspace location
    private boolean isDefaultLocation(IPath path) {
        // Any path at or under the workspace location counts as default, so createProject then
        // stores a null location.
        return Platform.getLocation().isPrefixOf(path);
    }

    /**
     * Updates the project description and the project name field with
     * information from the .project file
     */
    private void updateDescription(File projectFile) {
        // A null file leaves the previous description and name as they were.
        if (projectFile == null) {
            return;
        }

        IPath path = new Path(projectFile.getPath());
        IProjectDescription newDescription = null;
        try {
            newDescription = getWorkspace().loadProjectDescription(path);
        } catch (CoreException e) {
            // no good couldn't get the name
            setMessage(null);
            setErrorMessage(e.getStatus().getMessage());
        }

        // Clearing the name keeps getProject3 from pointing at the previously loaded project.
        if (newDescription == null) {
            // no information to get from the description file
            projectDescription = null;
            projectNameText.setText(""); //$NON-NLS-1$
            return;
        }

        projectDescription = newDescription;
        projectNameText.setText(projectDescription.getName());
    }

    /**
     * Find the file of interest in the directory.
     * 
     * @param directory
     * @return a File or null if not found
     */
    private File findProjectFile(String directory) {
        // A plain file yields null. listFiles returns null for a missing folder, a non-directory
        // or an I/O error, so those cases also give null, as does anything other than exactly one
        // match.
        File root = new File(directory);
        if (root.isFile()) {
            return null;
        }
        File[] contents = root.listFiles(projectFileFilter);
        if ((contents != null) && (contents.length == 1)) {
            return contents[0];
        }
        return null;
    }

    /**
     * Create the project described in the wizard page.
     * 
     * @return IProject or null if project was not created.
     */
    IProject createProject() {
        // When this flag is true, a freshly built description also gets its name set, and a
        // case-variant failure shows the generic error dialog as well.
        boolean recoveryMode = NewLicenseWizardPage2.strictMode;
        // create the new project operation
        final IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(projectNameText.getText());
        final String projectName = projectNameText.getText();

        // get a project descriptor
        IPath location = null;
        // Builds a new description only when none was loaded from .project.
        if (projectDescription == null) {

            // there is no project description file, so one will be created
            // for the user. By using the default workspace location
            // the project description file will have the project location
            // set to null meaning that default will always be used
            projectDescription = getWorkspace().newProjectDescription(projectName);
            location = getLocationPath();
            // A location inside the workspace is stored as null, meaning the default location.
            if (!isDefaultLocation(location)) {
                projectDescription.setLocation(location);
            } else {
                projectDescription.setLocation(null);
            }
            if (recoveryMode) {
                projectDescription.setName(projectName);
            }
        } else {
            // if we have a project description then we used it to get a name
            // so set the name in the description
            projectDescription.setName(projectName);
        }

        // Runs as one workspace operation: 1000 of the 2000 work units go to create, and open gets
        // the parent monitor.
        IWorkspaceRunnable operation = new IWorkspaceRunnable() {

            public void run(IProgressMonitor monitor) throws CoreException {
                monitor.beginTask("", 2000); //$NON-NLS-1$
                project.create(projectDescription, new SubProgressMonitor(monitor, 1000));
                // Cancelling after create throws before open, so the project exists but is not
                // opened; the exception is not caught in this method.
                if (monitor.isCanceled()) {
                    throw new OperationCanceledException();
                }
                project.open(monitor);

            }
        };
        try {
            ResourcesPlugin.getWorkspace().run(operation, null);
            return project;
        } catch (CoreException e) {

            // This code means a project whose name differs only in letter case already exists;
            // unless recoveryMode is on, the dedicated message is the only dialog and null is
            // returned.
            if (e.getStatus().getCode() == IResourceStatus.CASE_VARIANT_EXISTS) {
                MessageDialog.openError(
                        getShell(),
                        GuardUiCommonMessages.getString("ImportGuardProjectWizardPage1.11"), NLS.bind(GuardUiCommonMessages.getString("ImportGuardProjectWizardPage1.12"), projectName)); //$NON-NLS-1$ //$NON-NLS-2$
                if (!recoveryMode)
                    return null;
            }
            ErrorDialog.openError(getShell(), GuardUiCommonMessages.getString("ImportGuardProjectWizardPage1.13"), null, e.getStatus()); //$NON-NLS-1$
        }

        return null;
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.dialogs.IDialogPage#setVisible(boolean)
     */
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        // Puts the cursor in the location field each time the page is shown.
        if (visible) {
            locationText.setFocus();
        }
    }

}
