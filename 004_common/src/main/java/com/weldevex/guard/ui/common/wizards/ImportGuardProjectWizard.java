/*
 * Import wizard that brings a guard project into the workspace through its single page, then opens
 * the project's guard.xml in an editor. The page creates the project; the wizard only reacts to
 * its result.
 */
package com.weldevex.guard.ui.common.wizards;

import com.weldevex.guard.ui.common.CommonUIImages;
import com.weldevex.guard.ui.common.GuardUiCommonMessages;
import com.weldevex.guard.ui.common.views.editors.EditorUtility;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IImportWizard;
import org.eclipse.ui.IWorkbench;

public class ImportGuardProjectWizard extends Wizard implements IImportWizard {

	private ImportGuardProjectWizardPage1 page1;

	public ImportGuardProjectWizard() {
		// Asks the wizard dialog to provide a progress monitor area.
		setNeedsProgressMonitor(true);
	}

	public void addPages() {
		page1 = new ImportGuardProjectWizardPage1();
		addPage(page1);
	}

	public void init(IWorkbench workbench, IStructuredSelection currentSelection) {
		setWindowTitle(GuardUiCommonMessages.getString("ImportGuardProjectWizard.0")); //$NON-NLS-1$
		setDefaultPageImageDescriptor(CommonUIImages.INSTANCE.getImageDescriptor("importproj_wiz.png")); //$NON-NLS-1$
	}

	@Override
	public boolean performCancel() {
		return true;
	}

	@Override
	public boolean performFinish() {
		final IProject project = page1.createProject();
		if (project != null) {
			final IFile file = project.getFile("guard.xml"); //$NON-NLS-1$
			// The editor is opened later on the UI thread, after performFinish returns. When no
			// project was created the wizard still closes.
			Display.getDefault().asyncExec(new Runnable() {
				public void run() {
					EditorUtility.openInEditor(file.getFullPath(), null);
				}
			});
		}
		return true;
	}
}
