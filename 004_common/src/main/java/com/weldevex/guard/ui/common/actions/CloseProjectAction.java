/*
 * Closes a set of workspace projects in background workspace jobs. setProjects refills a
 * synchronized list and enables the action. run takes a snapshot array and skips projects that are
 * gone, closed or inaccessible. For each remaining project it calls
 * CommonUIUtils.checkProjectDirty on the calling thread, then schedules one WorkspaceJob that
 * closes that project.
 */
package com.weldevex.guard.ui.common.actions;

import com.weldevex.guard.ui.common.GuardUiCommonMessages;
import com.weldevex.guard.ui.common.utils.CommonUIUtils;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.Action;
import org.eclipse.ui.PlatformUI;

/**
 * Close project action.
 */
public class CloseProjectAction extends Action {

    /**
     * Currently selected projects.
     */
    private List projects;

    /**
     * Creates the new "close project" action instance.
     */
    public CloseProjectAction() {
        super(GuardUiCommonMessages.getString("CloseProjectAction.0")); //$NON-NLS-1$
        setDescription(GuardUiCommonMessages.getString("CloseProjectAction.1")); //$NON-NLS-1$
        setToolTipText(GuardUiCommonMessages.getString("CloseProjectAction.2")); //$NON-NLS-1$

        PlatformUI.getWorkbench().getHelpSystem().setHelp(this, "com.weldevex.guard.ui.common.close_project_action"); //$NON-NLS-1$

        // Disabled until setProjects is called with a non-null array.
        setEnabled(false);

        // The list is synchronized, and getProjects and setProjects also lock on it, so a copy or
        // a refill happens as one step.
        projects = Collections.synchronizedList(new LinkedList());
    }

    /**
     * @return the projects
     */
    public IProject[] getProjects() {
        IProject[] result;
        synchronized (projects) {
            // The copy is taken under the lock so run works on a fixed array even if setProjects
            // refills the list meanwhile.
            result = (IProject[]) projects.toArray(new IProject[projects.size()]);
        }
        return result;
    }

    /**
     * @param projects the projects to set
     */
    public void setProjects(IProject[] projects) {
        synchronized (this.projects) {
            // A null array keeps the previous contents but disables the action; an empty array
            // clears the list and still enables it.
            if (projects != null) {
                this.projects.clear();
                for (int i = 0; i < projects.length; i++) {
                    this.projects.add(projects[i]);
                }
            }
            setEnabled((projects != null));
        }
    }

    /*
     * @see org.eclipse.jface.action.IAction#run()
     */
    public void run() {
        IProject[] projects = getProjects();
        for (int i = 0; i < projects.length; i++) {
            final IProject project = projects[i];

            // Check actual project
            if (!project.exists() || !project.isOpen() || !project.isAccessible()) {
                continue;
            }

            // Runs before the job is scheduled and on the calling thread, so whatever it does
            // happens ahead of the close.
            CommonUIUtils.checkProjectDirty(project);

            // One job per project; the final local lets the anonymous job capture its own project.
            WorkspaceJob job = new WorkspaceJob(GuardUiCommonMessages.getString("CloseProjectAction.3")) { //$NON-NLS-1$

                /*
                 * @see org.eclipse.core.resources.WorkspaceJob#runInWorkspace(org.eclipse.core.runtime.IProgressMonitor)
                 */
                public IStatus runInWorkspace(IProgressMonitor monitor) throws CoreException {
                    // A CoreException from close leaves runInWorkspace and ends only this job,
                    // since each project has its own.
                    project.close(monitor);
                    return Status.OK_STATUS;
                }
            };
            job.schedule();
        }
    }
}
