/*
 * Workbench action that adds a folder to the source entries of a project's parameters-file model.
 * It is disabled until setProject receives a non-null project. When run, it rechecks the project,
 * adapts it to a ParametersFile, stops on an erroneous model and opens a DirEntryDialog seeded
 * with the existing global variables. After OK with a chosen path, the variables are written back,
 * the source entry is requested with the flag true and ParametersFilesModelsManager flushes the
 * model to disk.
 */
package com.weldevex.guard.ui.common.actions;

import com.weldevex.guard.core.project.ParametersFilesModelsManager;
import com.weldevex.guard.core.project.model.GlobalVariables;
import com.weldevex.guard.core.project.model.ParametersFile;
import com.weldevex.guard.ui.common.GuardUiCommonMessages;
import com.weldevex.guard.ui.common.dialogs.DirEntryDialog;
import com.weldevex.guard.ui.common.dialogs.SourceLocationValidator;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

/**
 * Add source folder action.
 */
public class AddSourceFolderAction extends Action {

    /**
     * Currently selected project.
     */
    private IProject project;

    /**
     * Creates the new "add source folder" action instance.
     */
    public AddSourceFolderAction() {
        // The action's name, description and tooltip are read from message keys rather than
        // written in code.
        super(GuardUiCommonMessages.getString("AddSourceFolderAction.0")); //$NON-NLS-1$
        setDescription(GuardUiCommonMessages.getString("AddSourceFolderAction.1")); //$NON-NLS-1$
        setToolTipText(GuardUiCommonMessages.getString("AddSourceFolderAction.2")); //$NON-NLS-1$

        PlatformUI.getWorkbench().getHelpSystem().setHelp(this, "com.weldevex.guard.ui.common.add_source_folder_action"); //$NON-NLS-1$

        // Disabled at creation; only setProject with a non-null project enables it.
        setEnabled(false);
    }

    /**
     * @return the project
     */
    public IProject getProject() {
        return project;
    }

    /**
     * @param project the project to set
     */
    public void setProject(IProject project) {
        this.project = project;
        // A null project disables the action, and any non-null one enables it without further
        // checks.
        setEnabled((project != null));
    }

    /*
     * @see org.eclipse.jface.action.IAction#run()
     */
    public void run() {
        // Check actual project
        if ((getProject() == null) || !getProject().exists() || !getProject().isAccessible() || !getProject().isOpen()) {
            // Enablement alone is not enough, because the project may have been deleted or closed
            // since selection; in those cases nothing happens.
            return;
        }

        // Get file-based model
        ParametersFile model = (ParametersFile) getProject().getAdapter(ParametersFile.class);
        // If the project gives no ParametersFile adapter, the action ends without telling the
        // user.
        if (model == null) {
            return;
        }

        // Validate
        if (model.isErroneous()) {
            // The folder is not added to an erroneous model; an error dialog is shown and the
            // method returns.
            MessageDialog.openError(
                            Display.getDefault().getActiveShell(),
                            GuardUiCommonMessages.getString("AddSourceFolderAction.4"), GuardUiCommonMessages.getString("AddSourceFolderAction.5")); //$NON-NLS-2$ //$NON-NLS-1$
            return;
        }

        // Collect information about previously defined variables
        Map variables;
        // false asks only for existing global variables; when none exist, an empty HashMap is
        // handed to the dialog.
        GlobalVariables gv = model.getGlobalVariables(false);
        if (gv != null) {
            variables = gv.getVariables();
        } else {
            variables = new HashMap();
        }

        DirEntryDialog dialog = new DirEntryDialog(Display.getDefault().getActiveShell(), variables,
                        GuardUiCommonMessages.getString("AddSourceFolderAction.3")); //$NON-NLS-1$
        // Path existence is not checked here, so a folder may be named before it exists; the
        // SourceLocationValidator for the model's target directory validates it.
        dialog.setValidatePathExistance(false);
        dialog.setPathValidator(new SourceLocationValidator(model.getTargetDir()));
        if (dialog.open() == Dialog.OK) {
            // Cancelling, or confirming without a path, changes nothing and does not flush.
            if (dialog.getFileName() != null) {
                variables = dialog.getVariables();

                // When the dialog gives back no map, the stored variables stay unchanged.
                if (variables != null) {
                    if (gv == null) {
                        // true is passed only in this case, where no global variables existed and
                        // a map is ready to store.
                        gv = model.getGlobalVariables(true);
                    }

                    gv.setVariables(variables);
                }

                // The entry returned here is ignored; the call with true comes after storing
                // variables and before flushing.
                model.getSourceEntry(dialog.getFileName(), true);

                // Flush document to force save of changes to disk
                ParametersFilesModelsManager.getInstance().flushModelForProject(getProject());
            }
        }
    }
}
