/*
 * Opens closed workspace projects in a background workspace job, then opens each project's
 * guard.xml in an editor on the UI thread. setProjects drives enablement: null disables the action
 * and keeps the old list, while any array replaces the list. run takes a snapshot of the list
 * before scheduling, so later calls to setProjects do not change a job that is already queued.
 */
package com.weldevex.guard.ui.common.actions;

import com.weldevex.guard.ui.common.GuardUiCommonMessages;
import com.weldevex.guard.ui.common.views.editors.EditorUtility;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

public class OpenProjectAction extends Action {
	private List projects;

	public OpenProjectAction() {
		super(GuardUiCommonMessages.getString("OpenProjectAction.0")); //$NON-NLS-1$
		setDescription(GuardUiCommonMessages.getString("OpenProjectAction.1")); //$NON-NLS-1$
		setToolTipText(GuardUiCommonMessages.getString("OpenProjectAction.2")); //$NON-NLS-1$

		PlatformUI.getWorkbench().getHelpSystem().setHelp(this, "com.weldevex.guard.ui.common.open_project_action"); //$NON-NLS-1$
		setEnabled(false);
		// Callers lock this list during both get and set, so clearing and refilling it happens as
		// one step relative to a concurrent toArray.
		projects = Collections.synchronizedList(new LinkedList());
	}

	public IProject[] getProjects() {
		IProject[] projects = null;
		synchronized (this.projects) {
			projects = (IProject[]) this.projects.toArray(new IProject[this.projects.size()]);
		}
		return projects;
	}

	public void setProjects(IProject[] projects) {
		synchronized (this.projects) {
			if (projects != null) {
				this.projects.clear();
				for (int i = 0; i < projects.length; i++) {
					this.projects.add(projects[i]);
				}
			}
			// An empty array still enables the action; run then opens nothing.
			setEnabled(projects != null);
		}
	}

	public void run() {
		final IProject[] projects = getProjects();
		WorkspaceJob openProjectsJob = new WorkspaceJob(GuardUiCommonMessages.getString("OpenProjectAction.3")) { //$NON-NLS-1$

			public IStatus runInWorkspace(IProgressMonitor monitor) throws CoreException {
				for (int i = 0; i < projects.length; i++) {
					final IProject project = projects[i];
					// Skips projects that no longer exist or are already open.
					if (project.exists() && !project.isOpen()) {
						project.open(monitor);

						// Posted asynchronously because editors must be opened on the UI thread;
						// the job does not wait for the editor to open.
						Display.getDefault().asyncExec(new Runnable() {

							public void run() {
								IFile parametersFile = project.getFile("guard.xml"); //$NON-NLS-1$
								EditorUtility.openInEditor(parametersFile.getFullPath().toOSString(), null);
							}
						});
					}
				}

				return Status.OK_STATUS;
			}
		};
		openProjectsJob.schedule();
	}
}
