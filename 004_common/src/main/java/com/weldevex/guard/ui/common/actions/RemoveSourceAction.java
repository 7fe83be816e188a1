package com.weldevex.guard.ui.common.actions;

import com.weldevex.guard.core.project.ParametersFilesModelsManager;
import com.weldevex.guard.core.project.model.ParametersFile;
import com.weldevex.guard.core.project.model.SourceEntry;
import com.weldevex.guard.ui.common.GuardUiCommonMessages;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

/**
 * Action which removes source entries from the project.
 */
public class RemoveSourceAction extends Action{
	/**
	 * Represented source entry.
	 */
    private SourceEntry fSourceEntry;
    /**
     * Spot project.
     */
    private IProject project;

    /**
     * Creates action. Sets all ids.
     */
    public RemoveSourceAction(){
        super(GuardUiCommonMessages.getString("RemoveSourceAction.0")); //$NON-NLS-1$
        
        setDescription(GuardUiCommonMessages.getString("RemoveSourceAction.1")); //$NON-NLS-1$
        setToolTipText(GuardUiCommonMessages.getString("RemoveSourceAction.2")); //$NON-NLS-1$
        
        PlatformUI.getWorkbench().getHelpSystem().setHelp(this, //
                "com.weldevex.guard.ui.common.remove_source_action"); //$NON-NLS-1$
        
        // Stays disabled until an entry or a project is set.
        setEnabled(false);
    }
    
    /**
     * Sets source entry. This source entry will be removed from the Spot scheme.
     * @param sourceEntry source entry to remove.
     */
    public void setSourceEntry(SourceEntry sourceEntry){
        fSourceEntry = sourceEntry;
        setEnabled(fSourceEntry != null);
    }
    
    /**
     * Returns represented source entry.
     * @return source entry.
     */
    public SourceEntry getSourceEntry(){
        return fSourceEntry;
    }
    
    /**
     * Returns project.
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
        // Enablement reflects whichever setter ran last, so run checks both fields again.
        setEnabled(project != null);
    }
    
    /**
     * Runs action.
     */
    @Override
    public void run(){
        // Nothing happens without both an entry and an existing, open, accessible project.
        if (fSourceEntry == null || project == null || !project.exists() || !project.isAccessible()
                || !project.isOpen()){
            return;
        }
        if (MessageDialog.openConfirm(Display.getDefault().getActiveShell(),
                GuardUiCommonMessages.getString("RemoveSourceAction.3"), //$NON-NLS-1$
                GuardUiCommonMessages.getString("RemoveSourceAction.4"))){ //$NON-NLS-1$
            // The project is adapted to its parameters file model. A project without one is left
            // untouched.
            ParametersFile model = (ParametersFile) project.getAdapter(ParametersFile.class);
            if (model == null){
                return;
            }
            // An erroneous model is reported and never modified.
            if (model.isErroneous()){
                MessageDialog.openError(Display.getDefault().getActiveShell(),
                        GuardUiCommonMessages.getString("RemoveSourceAction.5"), //$NON-NLS-1$
                        GuardUiCommonMessages.getString("RemoveSourceAction.6")); //$NON-NLS-1$
                return;
            }
            // The model is changed only after the user confirms, and it is flushed only after the
            // removal call.
            model.removeSourceEntry(fSourceEntry);
            ParametersFilesModelsManager.getInstance().flushModelForProject(project);
        }
        
    }
}
