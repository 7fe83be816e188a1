/*
 * Base wizard that holds the project an import or export of a parameters file works on. Subclasses
 * call initProjectFromSelection from init to preset the project from the management view. They
 * then read it through getProject when building their pages.
 */
package com.weldevex.guard.ui.common.wizards;

import com.weldevex.guard.ui.common.views.ManagementView;
import com.weldevex.guard.ui.common.views.TreeElement;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;

public abstract class AbstractParametersFileWizard extends Wizard {

	private IProject project;

	protected IProject getProject() {
		return project;
	}

	protected void setProject(IProject project) {
		this.project = project;
	}

	/**
	 * Looks up the management view on the active page and takes the first element of its
	 * structured selection. From there it walks up the tree parents until one carries an IProject
	 * as its data, and the first match wins. If the page, view, selection or a matching ancestor
	 * is missing, the current project is left as it was, which is null by default.
	 */
	protected void initProjectFromSelection(final IWorkbench workbench) {
		final IWorkbenchPage page = workbench.getActiveWorkbenchWindow().getActivePage();
		if (page != null) {
			final ManagementView managementView = (ManagementView) page.findView("com.weldevex.guard.ui.common.views.ManagementView"); //$NON-NLS-1$
			if (managementView != null) {
				final ISelection selection = managementView.getSite().getSelectionProvider().getSelection();
				if (selection instanceof IStructuredSelection) {
					final IStructuredSelection sSelection = (IStructuredSelection) selection;
					TreeElement element = (TreeElement) sSelection.getFirstElement();
					if (element != null) {
						// tries to search associated project up in hierarchy
						for (TreeElement parent = element; parent != null; parent = parent.getParent()) {
							if (parent.getData() instanceof IProject) {
								project = (IProject) parent.getData();
								return;
							}
						}
					}
				}
			}
		}
	}
}
