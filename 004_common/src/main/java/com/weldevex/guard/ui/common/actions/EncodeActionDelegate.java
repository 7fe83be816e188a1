/*
 * Adapts EncodeAction to the workbench window action delegate contract. Each delegate creates one
 * EncodeAction in its constructor. On every selection change the base class handles the selection
 * first, and then the project it reports is passed to the wrapped action. run forwards to that
 * action, which checks the project again itself; dispose and init do nothing.
 */
package com.weldevex.guard.ui.common.actions;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public class EncodeActionDelegate extends AbstractProjectActionDelegate implements IWorkbenchWindowActionDelegate {
    
    private EncodeAction    fAction;

    public EncodeActionDelegate() {
        fAction = new EncodeAction();
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#dispose()
     */
    public void dispose() {
    }


    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#init(org.eclipse.ui.IWorkbenchWindow)
     */
    public void init(IWorkbenchWindow window) {
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
     */
    public void run(IAction action) {
        fAction.run();
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction, org.eclipse.jface.viewers.ISelection)
     */
    public void selectionChanged(IAction action, ISelection selection) {
        super.selectionChanged(action,selection);
        // Passing a null project also disables the wrapped action.
        fAction.setProject(getProject());
    }

}
