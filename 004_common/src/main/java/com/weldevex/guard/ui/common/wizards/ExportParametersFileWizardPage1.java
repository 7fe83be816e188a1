/*
 * Wizard page where the user picks a workspace project and a target file for the export. A table
 * lists the workspace projects, and a text field holds the path, filled by hand or through a save
 * dialog. Both feed validatePage, which sets the page-complete flag and the message line. Only a
 * passing validation stores the target file, which the wizard reads back through getTargetFile
 * when finishing, together with the project from getProject.
 */
package com.weldevex.guard.ui.common.wizards;

import com.weldevex.guard.ui.common.GuardUiCommonMessages;
import com.weldevex.guard.ui.common.utils.CommonUIUtils;

import java.io.File;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

public class ExportParametersFileWizardPage1 extends WizardPage {

	private Text fTargetFileField;

	private Button fTargetBtn;

	/**
	 * Shared by the target field's Modify events, so every keystroke re-runs validation and
	 * updates the Finish button.
	 */
	private Listener fieldModifyListener = new Listener() {

		public void handleEvent(Event e) {
			final boolean valid = validatePage();
			setPageComplete(valid);
		}
	};

	/**
	 * Set only when validatePage passes. It stays null until then, and keeps the last valid path
	 * if the field later becomes invalid.
	 */
	private String fTargetFile;

	private TableViewer fTableViewer;

	/**
	 * Starts as the project passed in, which may be null, and is replaced by the table selection
	 * each time validatePage finds one.
	 */
	private IProject fProject;

	public ExportParametersFileWizardPage1(IProject project) {
		super(GuardUiCommonMessages.getString("ExportParametersFileWizardPage1.0")); //$NON-NLS-1$
		setTitle(GuardUiCommonMessages.getString("ExportParametersFileWizardPage1.1")); //$NON-NLS-1$
		// The page starts incomplete, so Finish stays disabled until validatePage passes.
		this.setPageComplete(false);
		fProject = project;
	}

	public String getTargetFile() {
		return fTargetFile;
	}

	public IProject getProject() {
		return fProject;
	}

	private void createSelectProjectGroup(Composite parent) {
		final Label label = new Label(parent, SWT.NONE);
		label.setText(GuardUiCommonMessages.getString("ExportParametersFileWizardPage1.10")); //$NON-NLS-1$

		fTableViewer = new TableViewer(parent, SWT.SINGLE | SWT.BORDER);
		GridData gridData = new GridData(GridData.FILL_BOTH);
		// Height of eight lines of text, using the dialog units set up in createControl.
		gridData.heightHint = convertHeightInCharsToPixels(8);
		fTableViewer.getControl().setLayoutData(gridData);

		fTableViewer.setLabelProvider(new SelectProjectLabelProvider());
		fTableViewer.setContentProvider(new SelectProjectContentProvider());
		// The workspace root is the input; the content provider decides which of its projects are
		// listed.
		fTableViewer.setInput(ResourcesPlugin.getWorkspace().getRoot());
		// Preselects the project taken from the management view, so an export started from there
		// only needs a target path.
		if (fProject != null) {
			fTableViewer.setSelection(new StructuredSelection(fProject));
		}
		fTableViewer.addSelectionChangedListener(new ISelectionChangedListener() {

			public void selectionChanged(SelectionChangedEvent event) {
				setPageComplete(validatePage());
			}
		});
	}

	private void createTargetFileGroup(Composite parent) {
		final Group group = new Group(parent, SWT.NONE);
		group.setText(GuardUiCommonMessages.getString("ExportParametersFileWizardPage1.2")); //$NON-NLS-1$
		final GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		layout.marginHeight = 10;
		layout.marginWidth = 10;
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		group.setLayout(layout);
		group.setLayoutData(data);

		final Label label = new Label(group, SWT.NONE);
		label.setText(GuardUiCommonMessages.getString("ExportParametersFileWizardPage1.3")); //$NON-NLS-1$
		data = new GridData();
		data.horizontalSpan = 2;
		label.setLayoutData(data);

		fTargetFileField = new Text(group, SWT.BORDER);
		data = new GridData(GridData.FILL_HORIZONTAL);
		data.horizontalIndent = convertWidthInCharsToPixels(2);
		fTargetFileField.setLayoutData(data);
		fTargetFileField.addListener(SWT.Modify, fieldModifyListener);

		fTargetBtn = new Button(group, SWT.NONE);
		fTargetBtn.setText(GuardUiCommonMessages.getString("ExportParametersFileWizardPage1.4")); //$NON-NLS-1$
		fTargetBtn.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				final FileDialog dialog = new FileDialog(getShell(), SWT.SAVE);
				dialog.setText(GuardUiCommonMessages.getString("ExportParametersFileWizardPage1.9")); //$NON-NLS-1$
				// Only XML files are offered in the dialog.
				dialog.setFilterExtensions(new String[] {
					"*.xml" //$NON-NLS-1$
				});
				// Opens the dialog in the folder of the path already typed, but only when that
				// folder exists. For example, with "/tmp/out/p.xml" typed and /tmp/out present,
				// the dialog starts in /tmp/out.
				final String dirName = new File(fTargetFileField.getText().trim()).getParent();
				if (dirName != null && dirName.length() > 0 && new File(dirName).exists()) {
					dialog.setFilterPath(new Path(dirName).toOSString());
				}

				String selectedFile = dialog.open();
				if (selectedFile != null) {
					// The dot is searched in the file name, so ".xml" is added only when the name
					// has no dot. For example, "/tmp/params" becomes "/tmp/params.xml".
					final int dotIndex = new File(selectedFile).getName().lastIndexOf('.');
					if (dotIndex == -1) {
						selectedFile = selectedFile + ".xml"; //$NON-NLS-1$
					}
					// Setting the text fires the Modify listener, so the chosen path is validated
					// right away.
					fTargetFileField.setText(selectedFile);
				}
			}
		});
	}

	public void createControl(Composite parent) {
		// Needed before the convertHeightInCharsToPixels and convertWidthInCharsToPixels calls in
		// the group builders.
		initializeDialogUnits(parent);

		final Composite composite = new Composite(parent, SWT.NULL);
		final GridLayout layout = new GridLayout();
		layout.verticalSpacing = 10;
		composite.setLayout(layout);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		composite.setFont(parent.getFont());

		createSelectProjectGroup(composite);
		createTargetFileGroup(composite);

		// Validates once so that a preselected project and an empty field give the initial
		// complete state; the messages this sets are then cleared.
		setPageComplete(validatePage());
		// Show description on opening
		setErrorMessage(null);
		setMessage(null);
		setControl(composite);
	}

	/**
	 * Checks run in order: a project is selected, the path is not blank, it is not an existing
	 * directory, it has a parent folder that exists as a directory, and its file name passes
	 * CommonUIUtils.isFilenameLegal. Missing input gives a plain message and bad input an error
	 * message. The first failing check returns false. For example, "params.xml" with no folder
	 * part has no parent file and fails with the parent error, while "/tmp" fails as a directory.
	 */
	protected boolean validatePage() {
		// The viewer is created with SWT.SINGLE, so at most one project is selected and the first
		// element is the whole choice.
		final IStructuredSelection selection = (IStructuredSelection) fTableViewer.getSelection();
		final IProject project = (IProject) selection.getFirstElement();
		if (project == null) {
			setErrorMessage(null);
			setMessage(GuardUiCommonMessages.getString("ExportParametersFileWizardPage1.11")); //$NON-NLS-1$
			return false;
		}
		// Stored before the path checks, so the chosen project is kept even while the path is
		// still invalid.
		fProject = project;

		final String targetFile = fTargetFileField.getText().trim();
		if (targetFile.length() == 0) {
			setErrorMessage(null);
			setMessage(GuardUiCommonMessages.getString("ExportParametersFileWizardPage1.6")); //$NON-NLS-1$
			return false;
		}

		final File file = new File(targetFile);
		if (file.isDirectory()) {
			setMessage(null);
			setErrorMessage(GuardUiCommonMessages.getString("ExportParametersFileWizardPage1.7")); //$NON-NLS-1$
			return false;
		}

		final File parentFile = file.getParentFile();
		if (parentFile == null) {
			setMessage(null);
			setErrorMessage(GuardUiCommonMessages.getString("ExportParametersFileWizardPage1.12")); //$NON-NLS-1$
			return false;
		}

		if (!parentFile.isDirectory()) {
			setMessage(null);
			setErrorMessage(NLS.bind(GuardUiCommonMessages.getString("ExportParametersFileWizardPage1.8"), file.getParent())); //$NON-NLS-1$
			return false;
		}

		final String err = CommonUIUtils.isFilenameLegal(file.getName());
		if (err != null) {
			setMessage(null);
			setErrorMessage(err);
			return false;
		}
		// The trimmed path is what the wizard will write to.
		fTargetFile = targetFile;
		setErrorMessage(null);
		setMessage(null);
		return true;
	}
}
