/*
 * Lets the user change the path of one source entry in a project's parameters model, and saves any
 * variables the path dialog returns into the model's global variables. Callers set the source
 * entry and the project before run, and run does nothing unless both are set and the project
 * exists, is accessible and is open. It picks a file or a directory dialog from what the entry's
 * resolved path names on disk now. The model is flushed through the shared models manager only
 * when the path text actually changes.
 */
package com.weldevex.guard.ui.common.actions;

import com.weldevex.guard.core.project.ParametersFilesModelsManager;
import com.weldevex.guard.core.project.model.GlobalVariables;
import com.weldevex.guard.core.project.model.ParametersFile;
import com.weldevex.guard.core.project.model.SourceEntry;
import com.weldevex.guard.ui.common.GuardUiCommonMessages;
import com.weldevex.guard.ui.common.dialogs.DirEntryDialog;
import com.weldevex.guard.ui.common.dialogs.FileEntryDialog;
import com.weldevex.guard.ui.common.dialogs.SourceLocationValidator;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

public class EditSourcePathAction extends Action {

    private SourceEntry fSourceEntry;
    private IProject        project;

    public EditSourcePathAction() {
        super(GuardUiCommonMessages.getString("EditSourcePathAction.0"));
        setDescription(GuardUiCommonMessages.getString("EditSourcePathAction.1"));
        setToolTipText(GuardUiCommonMessages.getString("EditSourcePathAction.2"));
        PlatformUI.getWorkbench().getHelpSystem().setHelp(this, "com.weldevex.guard.ui.common.edit_source_path_action");
        setEnabled(false);
    }

    public void setSourceEntry(SourceEntry sourceEntry) {
        fSourceEntry = sourceEntry;
        setEnabled(fSourceEntry != null);
    }

    public SourceEntry getSourceEntry() {
        return fSourceEntry;
    }
    
    public IProject getProject() {
        return project;
    }
    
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
        if ((fSourceEntry != null) && (project != null) && project.exists() && project.isAccessible() && project.isOpen()) {
            // The model is obtained by adapting the project, so a project without a parameters
            // model makes run return silently.
            ParametersFile model = (ParametersFile)project.getAdapter(ParametersFile.class);
            if (model == null) {
                return;
            }
            // An erroneous model is reported to the user and left unchanged, before any dialog
            // opens.
            if (model.isErroneous()) {
                MessageDialog.openError(Display.getDefault().getActiveShell(), GuardUiCommonMessages.getString("EditSourcePathAction.5"), GuardUiCommonMessages.getString("EditSourcePathAction.6"));
                return;
            }
            // Called with false here; it is called with true further down only when the dialog
            // returns variables and none existed, so an empty map stands in for the dialog
            // meanwhile.
            GlobalVariables gv = model.getGlobalVariables(false);
            Map vars;
            if (gv != null) {
                vars = gv.getVariables();
            }
            else {
                vars = new HashMap();
            }
            
            FileEntryDialog dialog;
            File file = new File(fSourceEntry.getResolvedPath());
            // Only an existing regular file gets the file dialog; a directory or a path that no
            // longer exists, for example a deleted folder, gets the directory dialog.
            if (file.exists() && !file.isDirectory()) {
                dialog = new FileEntryDialog(Display.getDefault().getActiveShell(), 
                        vars, GuardUiCommonMessages.getString("EditSourcePathAction.3"));
            }
            else {
                dialog = new DirEntryDialog(Display.getDefault().getActiveShell(), 
                        vars, GuardUiCommonMessages.getString("EditSourcePathAction.4"));
            }
            // The existence check is turned off so a missing path can be kept; checking is left to
            // the validator built from the model's target directory.
            dialog.setValidatePathExistance(false);
            // Prefilled with the stored path, not the resolved one used above to choose the
            // dialog.
            dialog.setDefaultFile(fSourceEntry.getPath());
            dialog.setPathValidator(new SourceLocationValidator(model.getTargetDir()));
            if (dialog.open() == Window.OK) {
                if (dialog.getFileName()!= null) {
                    vars = dialog.getVariables();
                    if (vars != null) {
                        if (gv == null) {
                            gv = model.getGlobalVariables(true);
                        }
                        // Variables are stored even when the path stays the same, but in that case
                        // no flush follows.
                        gv.setVariables(vars);
                    }
                    // Compares the stored text, so the same location written differently still
                    // counts as a change and triggers a flush.
                    if (!fSourceEntry.getPath().equals(dialog.getFileName())) {
                        fSourceEntry.setPath(dialog.getFileName());
                        ParametersFilesModelsManager.getInstance().flushModelForProject(project);
                    }
                }
            }
       }
    }
}
