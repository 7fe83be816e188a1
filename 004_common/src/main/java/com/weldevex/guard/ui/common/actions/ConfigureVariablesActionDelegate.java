package com.weldevex.guard.ui.common.actions;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * Configure variables action delegate.
 */
public class ConfigureVariablesActionDelegate extends AbstractProjectActionDelegate implements
                IWorkbenchWindowActionDelegate {

    /**
     * Action to apply.
     */
    private ConfigureVariablesAction fAction = new ConfigureVariablesAction();

    /*
     * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#dispose()
     */
    public void dispose() {
        // Nothing is to do here
    }

    /*
     * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#init(org.eclipse.ui.IWorkbenchWindow)
     */
    public void init(IWorkbenchWindow window) {
        // Nothing is to do here
    }

    /*
     * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
     */
    public void run(IAction action) {
        // run rechecks the project itself, so a stale or null project is ignored there.
        fAction.run();
    }

    /*
     * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction, org.eclipse.jface.viewers.ISelection)
     */
    public void selectionChanged(IAction action, ISelection selection) {
        super.selectionChanged(action, selection);
        // The project comes from the base class's view of the selection. A null project disables
        // the action.
        fAction.setProject(getProject());
    }
}
