package com.weldevex.guard.ui.common.actions;

import com.weldevex.guard.ui.common.GuardUiCommonMessages;
import com.weldevex.guard.ui.common.views.TreeElement;
import com.weldevex.guard.ui.common.views.editors.EditorUtility;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.action.Action;
import org.eclipse.ui.PlatformUI;

/**
 * Opens the parameters file of the selected element's project in the editor.
 */
class ConfigureAction extends Action {

    /**
     * Actual selected element.
     */
    private TreeElement fSelectedElement;

    /**
     * Creates the new "configure" action instance.
     */
    public ConfigureAction() {
        super(GuardUiCommonMessages.getString("ManagementActionGroup.9")); //$NON-NLS-1$
        setDescription(GuardUiCommonMessages.getString("ManagementActionGroup.10")); //$NON-NLS-1$
        setToolTipText(GuardUiCommonMessages.getString("ManagementActionGroup.11")); //$NON-NLS-1$

        PlatformUI.getWorkbench().getHelpSystem().setHelp(this, "com.weldevex.guard.ui.common.configure_action"); //$NON-NLS-1$

        setEnabled(false);
    }

    /**
     * Sets selection.
     * 
     * @param selectedElement Actual selected element.
     */
    public void setSelectedElement(TreeElement selectedElement) {
        fSelectedElement = selectedElement;
        setEnabled((fSelectedElement != null));
    }

    /*
     * @see org.eclipse.jface.action.IAction#run()
     */
    public void run() {
        // Launch the editor
        if (fSelectedElement != null) {
            IProject p = null;
            TreeElement e = fSelectedElement;

            // Climbing up to detect associated project or stop on root
            do {
                Object data = e.getData();
                if (data instanceof IProject) {
                    p = (IProject) data;
                    break;
                } else {
                    e = e.getParent();
                }
            } while (e != null);

            if (p != null) {
                // This is only a handle. The file is not checked for existence before its full
                // workspace path is handed to the editor.
                IFile file = p.getFile("guard.xml"); //$NON-NLS-1$
                // The editor receives the originally selected element, not the project node found
                // above.
                EditorUtility.openInEditor(file.getFullPath().toOSString(), fSelectedElement);
            }
        }
    }
}
