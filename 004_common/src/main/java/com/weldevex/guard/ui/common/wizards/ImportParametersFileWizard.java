/*
 * Import wizard that parses an XML parameters file and copies it as guard.xml into either an
 * existing project or a new guard project. performFinish first parses the file under a busy cursor
 * and keeps the wizard open if the parser reports errors; otherwise it schedules a workspace job
 * and closes. The job either overwrites guard.xml in the chosen project, or creates, configures
 * and opens a new project before adding the file. In both cases it then opens the result in an
 * editor.
 */
package com.weldevex.guard.ui.common.wizards;

import com.weldevex.guard.core.project.model.ParametersFile;
import com.weldevex.guard.core.project.parser.ParametersFileParser;
import com.weldevex.guard.core.project.parser.ParseError;
import com.weldevex.guard.ui.common.CommonUIPlugin;
import com.weldevex.guard.ui.common.GuardUiCommonMessages;
import com.weldevex.guard.ui.common.dialogs.ParametersFileParseErrorDialog;
import com.weldevex.guard.ui.common.views.editors.EditorUtility;

import java.io.FileInputStream;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IImportWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.IProgressService;

public class ImportParametersFileWizard extends AbstractParametersFileWizard implements IImportWizard {

	private ImportParametersFileWizardPage1 page1;

	@Override
	public boolean performFinish() {
		final String sourceFile = page1.getSourceFile();
		try {
			// The one-element array lets the runnable pass the parsed model out of the anonymous
			// class.
			final ParametersFile[] model = new ParametersFile[1];
			final ParametersFileParser parser = new ParametersFileParser(sourceFile);
			final IWorkbench workbench = PlatformUI.getWorkbench();
			final IProgressService progressService = workbench.getProgressService();
			progressService.busyCursorWhile(new IRunnableWithProgress() {

				public void run(IProgressMonitor monitor) {
					model[0] = parser.parse();
				}
			});
			// Any reported parse error shows the error dialog and returns false, so the wizard
			// stays open for another file.
			final ParseError[] parseErrors = parser.getParseErrors();
			if (model == null || parseErrors.length > 0) {
				final ParametersFileParseErrorDialog dialog = new ParametersFileParseErrorDialog(Display.getDefault().getActiveShell());
				dialog.setErrors(parseErrors);
				dialog.open();
				return false;
			}
		} catch (final Exception e) {
			// closing wizard even if exception happened
			CommonUIPlugin.log(e);
			// Returning true closes the wizard without scheduling the import job.
			return true;
		}
		// Import in workspace
		final WorkspaceJob importParametersFileJob = new WorkspaceJob(GuardUiCommonMessages.getString("ImportParametersFileWizard.5")) { //$NON-NLS-1$

			public IStatus runInWorkspace(IProgressMonitor monitor) throws CoreException {
				// For an existing project, the contents of guard.xml are replaced with the source
				// file, and FORCE makes this proceed even if the resource is out of sync with the
				// file system.
				if (page1.isExistingProject()) {
					try {
						final IProject project = page1.getProject();
						final IFile file = project.getFile("guard.xml"); //$NON-NLS-1$
						file.setContents(new FileInputStream(sourceFile), IResource.FORCE, monitor);
						monitor.worked(10);
						Display.getDefault().asyncExec(new Runnable() {

							public void run() {
								EditorUtility.openInEditor(file.getFullPath(), null);
							}
						});
					} catch (final Exception e) {
						CommonUIPlugin.log(e);
						// Errors are logged and the job ends with cancel status; no dialog is
						// shown.
						return Status.CANCEL_STATUS;
					} finally {
						monitor.done();
					}
				} else {
					IProject project = null;
					boolean projectCreated = false;
					boolean createdByJob = false;
					try {
						monitor.subTask(GuardUiCommonMessages.getString("NewProjectWizard.1")); //$NON-NLS-1$
						final IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
						project = root.getProject(page1.getProjectName());
						final IProjectDescription description = ResourcesPlugin.getWorkspace().newProjectDescription(project.getName());
						// A custom location is set only when the page's path differs from the
						// workspace location, so projects at the default location keep the
						// standard layout under the workspace.
						if (!Platform.getLocation().equals(page1.getLocationPath())) {
							description.setLocation(page1.getLocationPath());
						}
						// Marks the project with the guard nature and installs the incremental
						// guard builder with auto-build turned off for it.
						description.setNatureIds(new String[] {
							"com.weldevex.guard.core.guardNature" //$NON-NLS-1$
						});
						final ICommand command = description.newCommand();
						command.setBuilderName("com.weldevex.guard.core.incrementalGuardProjectBuilder"); //$NON-NLS-1$
						command.setBuilding(IncrementalProjectBuilder.AUTO_BUILD, false);
						description.setBuildSpec(new ICommand[] {
							command
						});
						// An existing project of that name is reused as it is, and the description
						// built above is not applied to it. createdByJob stays false, so the
						// cleanup below will not delete that project.
						if (!project.exists()) {
							project.create(description, monitor);
							createdByJob = true;
						}
						monitor.worked(10);

						project.open(monitor);
						monitor.worked(10);

						final IFile file = project.getFile("guard.xml"); //$NON-NLS-1$
						// IFile.create fails if guard.xml already exists. For a reused project
						// that already has one, the exception is logged, the job cancels and the
						// project stays.
						file.create(new FileInputStream(sourceFile), true, monitor);
						monitor.worked(10);
						Display.getDefault().asyncExec(new Runnable() {

							public void run() {
								EditorUtility.openInEditor(file.getFullPath(), null);
							}
						});
						projectCreated = true;
					} catch (final Exception e) {
						CommonUIPlugin.log(e);
						return Status.CANCEL_STATUS;
					} finally {
						// Any failure before success is recorded deletes the project if this job
						// created it. A delete failure is only logged.
						if (!projectCreated && createdByJob && project != null && project.exists()) {
							try {
								project.delete(true, monitor);
							} catch (final CoreException e) {
								CommonUIPlugin.log(e);
							}
						}
						monitor.done();
					}
				}
				return Status.OK_STATUS;
			}
		};
		// Using the workspace root as the scheduling rule stops other jobs that change the
		// workspace from running while the project is created and the file is written.
		importParametersFileJob.setRule(ResourcesPlugin.getWorkspace().getRoot());
		importParametersFileJob.schedule();
		// close wizard, operations continue in background
		return true;
	}

	public void init(IWorkbench workbench, IStructuredSelection selection) {
		setWindowTitle(GuardUiCommonMessages.getString("ImportParametersFileWizard.4")); //$NON-NLS-1$
		initProjectFromSelection(workbench);
	}

	@Override
	public void addPages() {
		page1 = new ImportParametersFileWizardPage1(getProject());
		addPage(page1);
	}
}
