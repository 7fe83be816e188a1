/*
 * Deletes selected workspace projects after asking for confirmation. setProjects refills a
 * synchronized list and enables the action. run takes a snapshot and shows a DeleteProjectDialog
 * with Yes/No buttons and two radio choices. On Yes it schedules one WorkspaceJob that deletes
 * every project in the snapshot, with or without content as chosen. The nested dialog keeps the
 * radio choice in deleteContent through a shared selection listener and has a testing mode in
 * which open returns OK at once.
 */
package com.weldevex.guard.ui.common.actions;

import com.weldevex.guard.ui.common.GuardUiCommonMessages;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

/**
 * Delete project action.
 */
class DeleteProjectAction extends Action {

    /**
     * Currently selected projects.
     */
    private List projects;

    /**
     * Creates the new "delete project" action instance.
     */
    public DeleteProjectAction() {
        super(GuardUiCommonMessages.getString("DeleteProjectAction.0")); //$NON-NLS-1$
        setDescription(GuardUiCommonMessages.getString("DeleteProjectAction.1")); //$NON-NLS-1$
        setToolTipText(GuardUiCommonMessages.getString("DeleteProjectAction.2")); //$NON-NLS-1$

        // Set up the appropriate images
        ISharedImages sharedImages = PlatformUI.getWorkbench().getSharedImages();
        setImageDescriptor(sharedImages.getImageDescriptor(ISharedImages.IMG_TOOL_DELETE));
        // Shared workbench delete icons are used for both the enabled and the disabled look.
        setDisabledImageDescriptor(sharedImages.getImageDescriptor(ISharedImages.IMG_TOOL_DELETE_DISABLED));

        PlatformUI.getWorkbench().getHelpSystem().setHelp(this, "com.weldevex.guard.ui.common.delete_project_action"); //$NON-NLS-1$

        // Disabled until setProjects receives a non-null array.
        setEnabled(false);

        // A synchronized list; getProjects and setProjects also lock on it so a copy or a refill
        // is one step.
        projects = Collections.synchronizedList(new LinkedList());
    }

    /**
     * @return the projects
     */
    public IProject[] getProjects() {
        IProject[] result;
        synchronized (projects) {
            // Copying under the lock gives run a fixed array that later calls to setProjects
            // cannot change.
            result = (IProject[]) projects.toArray(new IProject[projects.size()]);
        }
        return result;
    }

    /**
     * @param projects the projects to set
     */
    public void setProjects(IProject[] projects) {
        synchronized (this.projects) {
            // A null array keeps the old list but disables the action; an empty one clears the
            // list and still enables it.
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
        // The same final snapshot feeds both the dialog text and the delete job.
        final IProject[] projects = getProjects();

        // With an empty array, the title and message take the plural keys and getMessage binds the
        // count 0.
        DeleteProjectDialog dialog = new DeleteProjectDialog(Display.getDefault().getActiveShell(), projects);
        // Yes is button index 0, which MessageDialog returns and which equals OK; No returns 1, so
        // nothing is deleted.
        if (dialog.open() == MessageDialog.OK) {
            // The choice is read into a final local once the dialog has closed, so the job uses it
            // unchanged.
            final boolean deleteContent = dialog.getDeleteContent();

            // A single job deletes all projects in turn, rather than one job per project.
            WorkspaceJob job = new WorkspaceJob(GuardUiCommonMessages.getString("DeleteProjectAction.11")) { //$NON-NLS-1$

                /*
                 * @see org.eclipse.core.resources.WorkspaceJob#runInWorkspace(org.eclipse.core.runtime.IProgressMonitor)
                 */
                public IStatus runInWorkspace(IProgressMonitor monitor) throws CoreException {
                    for (int i = 0; i < projects.length; i++) {
                        // Each delete passes the chosen content flag and force true; a
                        // CoreException stops the loop, so later projects in the array stay.
                        projects[i].delete(deleteContent, true, monitor);
                    }

                    return Status.OK_STATUS;
                }
            };
            job.schedule();
        }
    }

    /**
     * Confirmation dialog asking whether the project contents should be deleted as well.
     */
    static class DeleteProjectDialog extends MessageDialog {

        /**
         * Used for the message and the first radio label; read back as IProject, which holds
         * because run passes an IProject array.
         */
        private IResource[] projects;

        /**
         * Read by getDeleteContent after open; true only while the first radio is selected.
         */
        boolean deleteContent = false;

        /**
         * When set, open skips the UI entirely.
         */
        private boolean fIsTesting = false;

        /**
         * The first radio means the contents are deleted too; the listener compares against it.
         */
        Button radio1;

        private Button radio2;

        DeleteProjectDialog(Shell parentShell, IResource[] projects) {
            // Title and message come from static helpers because they are needed in the super
            // call; Yes, index 0, is the default button.
            super(parentShell, getTitle(projects), null, getMessage(projects), MessageDialog.QUESTION, new String[] {
                            IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL }, 0);
            this.projects = projects;
        }

        static String getTitle(IResource[] projects) {
            // Example: one project gives the singular title key, while two or more, or zero, give
            // the plural one.
            if (projects.length == 1) {
                return GuardUiCommonMessages.getString("DeleteProjectAction.3"); //$NON-NLS-1$
            }
            return GuardUiCommonMessages.getString("DeleteProjectAction.4"); //$NON-NLS-1$
        }

        static String getMessage(IResource[] projects) {
            if (projects.length == 1) {
                IProject project = (IProject) projects[0];
                // Example: a project named demo is bound into the singular message.
                return NLS.bind(GuardUiCommonMessages.getString("DeleteProjectAction.5"), project.getName()); //$NON-NLS-1$
            }
            // Example: three projects bind the count 3 into the plural message.
            return NLS.bind(GuardUiCommonMessages.getString("DeleteProjectAction.6"), new Integer(projects.length)); //$NON-NLS-1$
        }

        /*
         * @see org.eclipse.jface.dialogs.MessageDialog#createCustomArea(org.eclipse.swt.widgets.Composite)
         */
        protected Control createCustomArea(Composite parent) {
            Composite composite = new Composite(parent, SWT.NONE);
            composite.setLayout(new GridLayout());

            radio1 = new Button(composite, SWT.RADIO);
            radio1.addSelectionListener(selectionListener);

            String message1;
            if (projects.length == 1) {
                IProject project = (IProject) projects[0];
                // A project with no local location gets a generic label instead of a path.
                if (project == null || project.getLocation() == null) {
                    message1 = GuardUiCommonMessages.getString("DeleteProjectAction.7"); //$NON-NLS-1$
                } else {
                    message1 = NLS.bind(GuardUiCommonMessages.getString("DeleteProjectAction.8"), project.getLocation().toOSString()); //$NON-NLS-1$
                }
            } else {
                // With more than one project, a single generic label stands for all their
                // contents.
                message1 = GuardUiCommonMessages.getString("DeleteProjectAction.9"); //$NON-NLS-1$
            }
            radio1.setText(message1);
            radio1.setFont(parent.getFont());

            radio2 = new Button(composite, SWT.RADIO);
            radio2.addSelectionListener(selectionListener);
            String message2 = GuardUiCommonMessages.getString("DeleteProjectAction.10"); //$NON-NLS-1$
            radio2.setText(message2);
            radio2.setFont(parent.getFont());

            // deleteContent starts false, so the second radio, which keeps contents, is selected
            // at first.
            radio1.setSelection(deleteContent);
            radio2.setSelection(!deleteContent);

            return composite;
        }

        /**
         * Created along with the instance, before open builds the custom area, so it exists when
         * the radios register it.
         */
        private SelectionListener selectionListener = new SelectionAdapter() {

            public void widgetSelected(final SelectionEvent e) {
                Button button = (Button) e.widget;
                // SWT reports a radio change to both buttons; only the one now selected updates
                // the flag, to true when it is the first radio.
                if (button.getSelection()) {
                    deleteContent = button == radio1;
                }
            }
        };

        /**
         * Returns whether the content should be deleted or not.
         * 
         * @return <code>true</code> if the project contents should be deleted,
         * <code>false</code> if not.
         */
        boolean getDeleteContent() {
            return deleteContent;
        }

        /*
         * @see org.eclipse.jface.window.Window#open()
         */
        public int open() {
            // Testing mode acts as if the user chose Yes with content deletion.
            if (fIsTesting) {
                deleteContent = true;
                return Window.OK;
            }
            return super.open();
        }

        /**
         * Turns testing mode on or off; it takes effect on the next open.
         */
        void setTestingMode(boolean t) {
            fIsTesting = t;
        }
    }
}
