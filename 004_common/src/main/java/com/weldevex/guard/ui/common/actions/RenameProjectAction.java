/*
 * Renames a Spot project through a workspace move, driven by a dialog. A caller first passes a
 * project to setProject, which also enables the action, and then calls run. run checks that the
 * project is still usable and that its ParametersFile model has no errors, then asks for a new
 * name. It then moves the project to a top-level workspace path with that name, reporting any
 * failure in a dialog and in the core plugin log.
 */
package com.weldevex.guard.ui.common.actions;

import com.weldevex.guard.core.GuardCorePlugin;
import com.weldevex.guard.core.project.model.ParametersFile;
import com.weldevex.guard.ui.common.GuardUiCommonMessages;
import com.weldevex.guard.ui.common.dialogs.RenameProjectDialog;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

/**
 * Action which renames Spot projects.
 */
public class RenameProjectAction extends Action{
	/**
	 * Spot project.
	 */
    private IProject project;
    
    /**
     * Creates action. Sets help id.
     */
    public RenameProjectAction(){
        super(GuardUiCommonMessages.getString("RenameProjectAction.0")); //$NON-NLS-1$
        
        setDescription(GuardUiCommonMessages.getString("RenameProjectAction.1")); //$NON-NLS-1$
        setToolTipText(GuardUiCommonMessages.getString("RenameProjectAction.2")); //$NON-NLS-1$
        
        PlatformUI.getWorkbench().getHelpSystem().setHelp(this, //
                "com.weldevex.guard.ui.common.rename_project"); //$NON-NLS-1$
        // Stays disabled until setProject gives it a non-null project.
        setEnabled(false);
    }
    
    /**
     * Returns represnted project.
     * @return project.
     */
    public IProject getProject(){
        return project;
    }
    
    /**
     * Sets project.
     * @param project project.
     */
    public void setProject(IProject project){
        this.project = project;
        // Enablement checks only for null, so run must check again whether the project still
        // exists and is open.
        setEnabled(project != null);
    }
    
    /**
     * Runs action.
     */
    @Override
    public void run(){
        // A missing, inaccessible or closed project makes the action do nothing, with no message.
        if (project == null || !project.exists() || !project.isAccessible() || !project.isOpen()){
            return;
        }
        // A project without a ParametersFile adapter is skipped without a message.
        ParametersFile model = (ParametersFile) project.getAdapter(ParametersFile.class);
        if (model == null){
            return;
        }
        if (model.isErroneous()){
            MessageDialog.openError(Display.getDefault().getActiveShell(),
                    GuardUiCommonMessages.getString("RenameProjectAction.3"), //$NON-NLS-1$
                    GuardUiCommonMessages.getString("RenameProjectAction.4")); //$NON-NLS-1$
            return;
        }
        RenameProjectDialog dlg = new RenameProjectDialog(Display.getDefault().getActiveShell());
        String newProjectName = null;
        // If the dialog is cancelled or returns a null name, the project is left unchanged.
        if (dlg.open() == Window.OK && (newProjectName = dlg.getProjectName()) != null){
            try{
                // The workspace root's full path is "/", so the name "demo" gives "/demo", a
                // top-level project path.
                IPath newPath = ResourcesPlugin.getWorkspace().getRoot().getFullPath()
                        .append(newProjectName);
                project.move(newPath, true, new NullProgressMonitor());
            }
            catch (CoreException e){
                // The error dialog is queued on the display thread with asyncExec rather than
                // opened at once.
                Display.getDefault().asyncExec(new Runnable(){
                    public void run(){
                        MessageDialog.openError(Display.getDefault().getActiveShell(),
                                GuardUiCommonMessages.getString("RenameProjectAction.5"), //$NON-NLS-1$
                                NLS
                                        .bind(
                                                GuardUiCommonMessages.getString("RenameProjectAction.6"), //$NON-NLS-1$
                                                project.getName()));
                    }
                });
                
                GuardCorePlugin.log(e);
            }
        }
    }
}
