/*
 * Lets the user edit the global variables of a project's parameters-file model in a
 * ProjectVariablesDialog. setProject enables the action for a non-null project. run rechecks the
 * project, calls CommonUIUtils.checkProjectDirty, adapts the project to a ParametersFile and shows
 * an error instead of editing an erroneous model. It seeds the dialog with the existing variables
 * or an empty map; on OK with a non-null map, it stores them and flushes the model through
 * ParametersFilesModelsManager.
 */
package com.weldevex.guard.ui.common.actions;

import com.weldevex.guard.core.project.ParametersFilesModelsManager;
import com.weldevex.guard.core.project.model.GlobalVariables;
import com.weldevex.guard.core.project.model.ParametersFile;
import com.weldevex.guard.ui.common.GuardUiCommonMessages;
import com.weldevex.guard.ui.common.dialogs.ProjectVariablesDialog;
import com.weldevex.guard.ui.common.utils.CommonUIUtils;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

/**
 * Action on modifying the project variables.
 */
public class ConfigureVariablesAction extends Action {

    /**
     * Currently selected project.
     */
    private IProject project;

    /**
     * Creates the new "configure variables" action instance.
     */
    public ConfigureVariablesAction() {
        super(GuardUiCommonMessages.getString("ConfigureVariablesAction.0")); //$NON-NLS-1$
        setDescription(GuardUiCommonMessages.getString("ConfigureVariablesAction.1")); //$NON-NLS-1$
        setToolTipText(GuardUiCommonMessages.getString("ConfigureVariablesAction.2")); //$NON-NLS-1$

        PlatformUI.getWorkbench().getHelpSystem().setHelp(this, "com.weldevex.guard.ui.common.project_variables_action"); //$NON-NLS-1$

        // Greyed out until a project is set.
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
        // The enabled state tracks only whether a project is set, not whether it is open.
        setEnabled((project != null));
    }

    /*
     * @see org.eclipse.jface.action.IAction#run()
     */
    public void run() {
        // Check actual project
        if ((getProject() == null) || !getProject().exists() || !getProject().isAccessible() || !getProject().isOpen()) {
            // Returns quietly when the project no longer exists, is closed or is inaccessible at
            // run time.
            return;
        }

        // Notify user if necessary
        CommonUIUtils.checkProjectDirty(getProject());

        // Get file-based model
        ParametersFile model = (ParametersFile) getProject().getAdapter(ParametersFile.class);
        // No ParametersFile adapter means there is nothing to edit, and the action ends without a
        // message.
        if (model == null) {
            return;
        }

        // Validate
        if (model.isErroneous()) {
            // An erroneous model gets an error dialog, and the dialog for variables is never
            // opened.
            MessageDialog.openError(
                            Display.getDefault().getActiveShell(),
                            GuardUiCommonMessages.getString("ConfigureVariablesAction.3"), GuardUiCommonMessages.getString("ConfigureVariablesAction.4")); //$NON-NLS-2$ //$NON-NLS-1$
            return;
        }

        // Collect information about previously defined variables
        Map variables;
        // With false, missing variables yield null rather than a new section; the dialog then
        // starts from an empty HashMap.
        GlobalVariables gv = model.getGlobalVariables(false);
        if (gv != null) {
            variables = gv.getVariables();
        } else {
            variables = new HashMap();
        }

        ProjectVariablesDialog dialog = new ProjectVariablesDialog(Display.getDefault().getActiveShell(), variables);
        // Any result other than OK, such as cancel, leaves the model and the file untouched.
        if (dialog.open() == Dialog.OK) {
            variables = dialog.getVariables();

            // Nothing is stored or flushed when the dialog returns a null map.
            if (variables != null) {
                if (gv == null) {
                    // The section is requested with true only here, when none existed and there
                    // are variables to store.
                    gv = model.getGlobalVariables(true);
                }

                gv.setVariables(variables);

                // Flushing the model is what writes the changed variables to disk.
                ParametersFilesModelsManager.getInstance().flushModelForProject(getProject());
            }
        }
    }
}
