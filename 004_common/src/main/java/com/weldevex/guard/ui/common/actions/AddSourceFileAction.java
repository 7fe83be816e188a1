/*
 * Workbench action that adds one file to the source entries of a project's parameters-file model.
 * The action stays disabled until setProject gets a non-null project. run then rechecks the
 * project, adapts it to a ParametersFile and refuses a model flagged erroneous. It opens a
 * FileEntryDialog seeded with the model's global variables; on OK with a file name, it stores the
 * edited variables, requests the source entry with the flag true and flushes the model through
 * ParametersFilesModelsManager.
 */
package com.weldevex.guard.ui.common.actions;

import com.weldevex.guard.core.project.ParametersFilesModelsManager;
import com.weldevex.guard.core.project.model.GlobalVariables;
import com.weldevex.guard.core.project.model.ParametersFile;
import com.weldevex.guard.ui.common.GuardUiCommonMessages;
import com.weldevex.guard.ui.common.dialogs.FileEntryDialog;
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
 * Add source file action.
 */
public class AddSourceFileAction extends Action {

    /**
     * Currently selected project.
     */
    private IProject project;

    /**
     * Creates the new "add source file" action instance.
     */
    public AddSourceFileAction() {
        // Label, description and tooltip all come from message keys, so changing the text means
        // editing the message bundle.
        super(GuardUiCommonMessages.getString("AddSourceFileAction.0")); //$NON-NLS-1$
        setDescription(GuardUiCommonMessages.getString("AddSourceFileAction.1")); //$NON-NLS-1$
        setToolTipText(GuardUiCommonMessages.getString("AddSourceFileAction.2")); //$NON-NLS-1$

        PlatformUI.getWorkbench().getHelpSystem().setHelp(this, "com.weldevex.guard.ui.common.add_source_file_action"); //$NON-NLS-1$

        // Starts disabled, so the menu item is greyed until a project is chosen.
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
        // The enabled state follows whether a project is set; passing null disables the action
        // again.
        setEnabled((project != null));
    }

    /*
     * @see org.eclipse.jface.action.IAction#run()
     */
    public void run() {
        // Check actual project
        if ((getProject() == null) || !getProject().exists() || !getProject().isAccessible() || !getProject().isOpen()) {
            // Does nothing when the project is gone, closed or inaccessible, since the project can
            // change state after it was selected.
            return;
        }

        // Get file-based model
        ParametersFile model = (ParametersFile) getProject().getAdapter(ParametersFile.class);
        // A project that does not adapt to a ParametersFile ends the action quietly, with no
        // dialog.
        if (model == null) {
            return;
        }

        // Validate
        if (model.isErroneous()) {
            // An erroneous model is never edited: the user sees an error dialog and nothing is
            // written.
            MessageDialog.openError(
                            Display.getDefault().getActiveShell(),
                            GuardUiCommonMessages.getString("AddSourceFileAction.4"), GuardUiCommonMessages.getString("AddSourceFileAction.5")); //$NON-NLS-2$ //$NON-NLS-1$
            return;
        }

        // Collect information about previously defined variables
        Map variables;
        // With false, the lookup only reads what exists; null means no variables yet, so the
        // dialog gets an empty HashMap instead.
        GlobalVariables gv = model.getGlobalVariables(false);
        if (gv != null) {
            variables = gv.getVariables();
        } else {
            variables = new HashMap();
        }

        FileEntryDialog dialog = new FileEntryDialog(Display.getDefault().getActiveShell(), variables,
                        GuardUiCommonMessages.getString("AddSourceFileAction.3")); //$NON-NLS-1$
        // The dialog does not require the path to exist; SourceLocationValidator, built from the
        // model's target directory, judges the entry instead.
        dialog.setValidatePathExistance(false);
        dialog.setPathValidator(new SourceLocationValidator(model.getTargetDir()));
        if (dialog.open() == Dialog.OK) {
            // A cancelled dialog, or OK with no file name, leaves the model untouched and skips
            // the flush.
            if (dialog.getFileName() != null) {
                variables = dialog.getVariables();

                // A null map from the dialog leaves the stored variables as they were.
                if (variables != null) {
                    if (gv == null) {
                        // Variables are requested with true only when the first lookup found none
                        // and there is a map to store.
                        gv = model.getGlobalVariables(true);
                    }

                    gv.setVariables(variables);
                }

                // The returned entry is not used; the call is made with true after the variables
                // are stored and before the flush.
                model.getSourceEntry(dialog.getFileName(), true);

                // Flush document to force save of changes to disk
                ParametersFilesModelsManager.getInstance().flushModelForProject(getProject());
            }
        }
    }
}
