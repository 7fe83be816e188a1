/*
 * Export wizard that writes a project's parameters file model to an XML file on disk. The single
 * page supplies the chosen project and the target path. performFinish validates the project, then
 * hands the writing to a workspace job so the wizard closes at once. The job runs off the UI
 * thread, so the overwrite prompt and the error message are shown through Display.syncExec.
 */
package com.weldevex.guard.ui.common.wizards;

import com.weldevex.guard.core.project.model.ParametersFile;
import com.weldevex.guard.core.project.parser.ParametersFileWriter;
import com.weldevex.guard.ui.common.GuardUiCommonMessages;
import com.weldevex.guard.ui.common.utils.CommonUIUtils;

import java.io.File;
import java.io.IOException;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IExportWizard;
import org.eclipse.ui.IWorkbench;

public class ExportParametersFileWizard extends AbstractParametersFileWizard implements IExportWizard {

	private ExportParametersFileWizardPage1 page1;

	@Override
	public boolean performFinish() {
		final IProject project = page1.getProject();
		// When the project fails validation the wizard still closes, and no job is scheduled.
		if (!CommonUIUtils.validateProject(project)) {
			return true;
		}
		final WorkspaceJob exportJob = new WorkspaceJob(GuardUiCommonMessages.getString("ExportParametersFileWizard.7")) { //$NON-NLS-1$

			public IStatus runInWorkspace(IProgressMonitor monitor) throws CoreException {
				// The model comes from the project's adapter. With no model, or one marked
				// erroneous, nothing is written and the job still ends with OK status.
				final ParametersFile model = (ParametersFile) project.getAdapter(ParametersFile.class);
				if (model != null && !model.isErroneous()) {
					try {
						final String targetFile = page1.getTargetFile();
						if (new File(targetFile).exists()) {
							// A one-element array lets the UI runnable hand the user's answer back
							// to the job thread; syncExec blocks until the answer is set.
							final boolean[] overwrite = new boolean[1];
							Display.getDefault().syncExec(new Runnable() {

								public void run() {
									overwrite[0] = MessageDialog.openConfirm(Display.getDefault().getActiveShell(), GuardUiCommonMessages.getString("ExportParametersFileWizard.5"), //$NON-NLS-1$
										NLS.bind(GuardUiCommonMessages.getString("ExportParametersFileWizard.6"), targetFile)); //$NON-NLS-1$
								}
							});
							if (!overwrite[0]) {
								// Declining the overwrite ends the job with cancel status and
								// leaves the existing file untouched.
								return Status.CANCEL_STATUS;
							}
						}
						final ParametersFileWriter writer = new ParametersFileWriter(targetFile);
						writer.write(model);
					} catch (final IOException e) {
						// Write failures are reported in a dialog, but the job still returns OK
						// status.
						Display.getDefault().syncExec(new Runnable() {

							public void run() {
								MessageDialog.openError(Display.getDefault().getActiveShell(), GuardUiCommonMessages.getString("ExportParametersFileWizard.2"), //$NON-NLS-1$
									NLS.bind(GuardUiCommonMessages.getString("ExportParametersFileWizard.3"), e.getMessage())); //$NON-NLS-1$
							}
						});
					}
				}
				return Status.OK_STATUS;
			}
		};
		exportJob.schedule();
		return true;
	}

	public void init(IWorkbench workbench, IStructuredSelection selection) {
		setWindowTitle(GuardUiCommonMessages.getString("ExportParametersFileWizard.4")); //$NON-NLS-1$
		initProjectFromSelection(workbench);
	}

	@Override
	public void addPages() {
		// addPages runs after init, so the project found in the selection is already available to
		// preselect on the page.
		page1 = new ExportParametersFileWizardPage1(getProject());
		addPage(page1);
	}
}
