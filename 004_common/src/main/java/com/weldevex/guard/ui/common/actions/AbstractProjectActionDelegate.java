/*
 * Base for workbench window actions that work on one project chosen in the management view. On
 * each selection change it reads that view's own selection, then either stores the project and
 * enables the action or clears it and disables the action, so subclasses read the project through
 * getProject.
 */
package com.weldevex.guard.ui.common.actions;

import com.weldevex.guard.ui.common.views.ManagementView;
import com.weldevex.guard.ui.common.views.TreeElement;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;

public abstract class AbstractProjectActionDelegate implements IWorkbenchWindowActionDelegate {
   /**
    * Set by selectionChanged or setProject; null after a selection that does not qualify.
    */
   private IProject project;

   public IProject getProject() {
      return this.project;
   }

   public void setProject(IProject project) {
      this.project = project;
   }

   // Enabled only when exactly one project is selected in the management view.
   public void selectionChanged(IAction action, ISelection selection) {
      IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
      if (page != null) {
         IViewPart view = page.findView("com.weldevex.guard.ui.common.views.ManagementView");
         if (view != null) {
            ManagementView managementView = (ManagementView)view;
            ISelectionProvider selectionProvider = managementView.getSite().getSelectionProvider();
            // The selection argument is ignored; the view's own provider is queried instead.
            ISelection viewSelection = selectionProvider.getSelection();
            if (viewSelection instanceof IStructuredSelection) {
               IStructuredSelection structuredSelection = (IStructuredSelection)viewSelection;
               Object obj = structuredSelection.getFirstElement();
               if (obj instanceof TreeElement) {
                  Object data = ((TreeElement)obj).getData();
                  // Only the first element is type-checked, so the size test rejects
                  // multi-selections even when that first element is a project.
                  if (data instanceof IProject && structuredSelection.size() == 1) {
                     this.project = (IProject)data;
                     action.setEnabled(true);
                     return;
                  }
               }
            }
         }
      }

      // Reached on every failed check, including no active page or the view not being open.
      this.project = null;
      action.setEnabled(false);
   }
}
