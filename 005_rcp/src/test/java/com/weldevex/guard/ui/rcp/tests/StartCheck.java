package com.weldevex.guard.ui.rcp.tests;

import com.weldevex.guard.ui.rcp.GuardUIRCPMessages;

import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.console.IConsoleConstants;

/**
 * Run inside the platform: the window shows the perspective with the management, problems and
 * console views, and, with no licence (the encoder stand-in refuses), a trial title; the wizards,
 * preference pages, editor and element factory that the code names by id are registered.
 */
public class StartCheck implements Runnable
{
    public void run()
    {
        IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
        IWorkbenchPage page = window.getActivePage();
        check("com.weldevex.guard.ui.rcp.GuardPerspective".equals(page.getPerspective().getId()), page.getPerspective().getId());
        String[][] views = {
            { "com.weldevex.guard.ui.common.views.ManagementView", "com.weldevex.guard.ui.common.views.ManagementView" },
            { "com.weldevex.guard.ui.rcp.views.ProblemsView", "com.weldevex.guard.ui.rcp.views.ProblemsView" },
            { IConsoleConstants.ID_CONSOLE_VIEW, "org.eclipse.ui.internal.console.ConsoleView" } };
        for (String[] view : views) {
            IViewReference reference = page.findViewReference(view[0]);
            check(reference != null, "no view " + view[0]);
            String created = reference.getView(true).getClass().getName();
            check(created.equals(view[1]), view[0] + " made " + created);
        }
        String trialTitle = GuardUIRCPMessages.getString("ApplicationUtils.0") + GuardUIRCPMessages.getString("ApplicationUtils.1");
        check(window.getShell().getText().startsWith(trialTitle), "title " + window.getShell().getText());

        IWorkbench workbench = PlatformUI.getWorkbench();
        String wizards = "com.weldevex.guard.ui.common.wizards.";
        check(workbench.getNewWizardRegistry().findWizard(wizards + "NewProjectWizard") != null, "new project wizard");
        check(workbench.getNewWizardRegistry().findWizard(wizards + "NewLicenseWizard") != null, "new licence wizard");
        check(workbench.getImportWizardRegistry().findWizard(wizards + "ImportGuardProjectWizard") != null, "import wizard");
        check(workbench.getExportWizardRegistry().findWizard(wizards + "ExportParametersFileWizard") != null, "export wizard");
        for (String id : new String[] { "PrivateKeysPreferencePage", "ZDEPreferencePage" }) {
            check(workbench.getPreferenceManager().find("com.weldevex.guard.ui.common.preferences." + id) != null, id);
        }
        check("com.weldevex.guard.ui.common.views.editors.ParametersEditorsEditor".equals(
            workbench.getEditorRegistry().getDefaultEditor("guard.xml").getId()), "parameters editor");
        check(workbench.getElementFactory("com.weldevex.guard.ui.common.views.editors.PathEditorInputFactory") != null, "factory");
    }


    static void check(boolean condition, String message)
    {
        if (!condition) throw new AssertionError(message);
    }
}
