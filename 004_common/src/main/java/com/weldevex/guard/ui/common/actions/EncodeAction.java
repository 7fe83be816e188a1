/*
 * Encodes the project described by the guard.xml at the root of the selected project, in a
 * background job whose output goes to the shared guard console. The caller sets the project, and
 * run checks that it exists, is accessible and is open. It then validates it and warns when the
 * product is unlicensed, and schedules the job only when guard.xml exists. The job opens a UTF-8
 * console stream, asks the UI thread to show the console view, and runs the encoder with the file
 * path and the job's progress monitor. It returns OK, CANCEL or an ERROR status carrying the
 * exception.
 */
package com.weldevex.guard.ui.common.actions;

import com.weldevex.guard.core.utilities.ZendEncoder;
import com.weldevex.guard.ui.common.CommonUIImages;
import com.weldevex.guard.ui.common.CommonUIPlugin;
import com.weldevex.guard.ui.common.GuardUiCommonMessages;
import com.weldevex.guard.ui.common.console.GuardConsole;
import com.weldevex.guard.ui.common.utils.CommonUIUtils;

import java.io.IOException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IOConsoleOutputStream;

/**
 * Action that encodes the project. The encoding runs in a background job.
 */
public class EncodeAction extends Action {

    private IProject        project;

    public EncodeAction() {
        super(GuardUiCommonMessages.getString("EncodeAction.0"));
        setDescription(GuardUiCommonMessages.getString("EncodeAction.1"));
        setToolTipText(GuardUiCommonMessages.getString("EncodeAction.2"));
        CommonUIImages.INSTANCE.setImageDescriptors(this, "run_enc.gif");
        PlatformUI.getWorkbench().getHelpSystem().setHelp(this, "com.weldevex.guard.ui.common.encode_project_action");
        setEnabled(false);
    }
    
    /**
     * @return Returns the project.
     */
    public IProject getProject() {
        return project;
    }
    
    /**
     * @param project
     *            The project to set.
     */
    public void setProject(IProject project) {
        this.project = project;
        setEnabled(project != null);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.action.Action#run()
     */
    public void run() {
        if ((project != null) && project.exists() && project.isAccessible() && project.isOpen()) {
            try {
                // Stop if the project is not valid.
                if (!CommonUIUtils.validateProject(project)) {
                    return;
                }
                // Warn if the product is unlicensed.
                CommonUIUtils.warnProductIsUnLicensed();
                final IFile projectFile = project.getFile("guard.xml");
                // When guard.xml is missing nothing is scheduled and no message is shown.
                if (projectFile.exists()) {
                    // The file system path is resolved before the job is built and kept final so
                    // the anonymous job can capture it.
                    final String projectFilePath = projectFile.getLocation().toOSString();
                    
                    Job encodeJob = new Job(GuardUiCommonMessages.getString("EncodeAction.3")) { //$NON-NLS-1$
                        protected IStatus run(IProgressMonitor monitor) {
                            IOConsoleOutputStream outputStream = null;
                            try {
                            	
                                // Each run opens its own stream, and the finally block below
                                // closes it.
                                outputStream = GuardConsole.getConsole().newOutputStream();
                                outputStream.setEncoding("UTF-8");

                                // The job runs off the UI thread, so showing the view is posted to
                                // the display and does not hold up the encoding.
                                Display.getDefault().asyncExec(new Runnable() {
                                	public void run() {
                                		ConsolePlugin.getDefault().getConsoleManager().showConsoleView(GuardConsole.getConsole());
                                	}
                                });
                                ZendEncoder.getInstance().runEncoding(projectFilePath, outputStream, monitor);
                                // Cancellation is decided only after the encoder returns, by
                                // asking the monitor.
                                if (!monitor.isCanceled()) {
                                    return Status.OK_STATUS;
                                }
                                return Status.CANCEL_STATUS;
                            } catch (Exception e) {
                                // Errors are logged and the job ends with ERROR status.
                                CommonUIPlugin.log(e);
                                return new Status(IStatus.ERROR, "com.weldevex.guard.ui.common", IStatus.ERROR, e.toString(), e);
                            } finally {
                                // The monitor is marked done and the stream is closed on every
                                // path; a failing close is only logged and does not change the
                                // returned status.
                                monitor.done();
                                if (outputStream != null) {
                                    try {
                                        outputStream.close();
                                    } catch (IOException e) {
                                        CommonUIPlugin.log(e);
                                    }
                                }
                            }
                        }
                    };
                    // A user job is one the workbench reports to the user with progress feedback.
                    encodeJob.setUser(true);
                    encodeJob.schedule();
                    
                }
            } catch (Exception e) {
                // Failures while preparing or scheduling the job are logged and not shown to the
                // user.
                CommonUIPlugin.log(e);
           }
       }
    }

}
