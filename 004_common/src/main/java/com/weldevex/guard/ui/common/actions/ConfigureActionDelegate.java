/*
 * Window action delegate that forwards run to a private ConfigureAction. On each structured
 * selection it hands that action the first selected element as a TreeElement, or null when there
 * is none or the cast fails.
 */
package com.weldevex.guard.ui.common.actions;

import com.weldevex.guard.core.GuardCorePlugin;
import com.weldevex.guard.ui.common.views.TreeElement;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * Configure action delegate.
 */
public class ConfigureActionDelegate extends AbstractProjectActionDelegate implements IWorkbenchWindowActionDelegate {
    
    /**
     * Action to apply.
     */
    private ConfigureAction fAction = new ConfigureAction();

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
        // Runs the wrapped action directly; the IAction argument is not used.
        fAction.run();
    }

    /*
     * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction, org.eclipse.jface.viewers.ISelection)
     */
    public void selectionChanged(IAction action, ISelection selection) {
        // The base class sees the selection first, before the wrapped action is updated.
        super.selectionChanged(action, selection);
        
        if (!(selection instanceof IStructuredSelection)) {
            // A selection that is not structured leaves the wrapped action's previous element and
            // enabled state as they were.
            return;
        }

        // Convert selection to tree element
        fAction.setSelectedElement(null);
        // Because the element was reset to null above, an empty selection leaves the wrapped
        // action disabled.
        TreeElement t = null;
        try {
            IStructuredSelection sSelection = (IStructuredSelection) selection;
            Object element = sSelection.getFirstElement();
            if (element != null) {
                // The cast expects a TreeElement; any other type throws ClassCastException, which
                // is caught below, so the action stays disabled.
                t = (TreeElement) element;
                fAction.setSelectedElement(t);
            }
        } catch (Exception ex) {
            // The failure is only logged through GuardCorePlugin; the user sees no dialog.
            GuardCorePlugin.log(ex);
        }
    }
}
