/*
 * Configures the workbench. Each new window gets an ApplicationWorkbenchWindowAdvisor, and the
 * first window opens the Guard perspective. initialize turns on saving and restoring of workbench
 * state and removes the help browser preference page.
 */
package com.weldevex.guard.ui.rcp;

import org.eclipse.ui.application.IWorkbenchConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

/**
 * Specifies the initial workbench window and layout
 */
public class ApplicationWorkbenchAdvisor extends WorkbenchAdvisor
{
    /**
     * The workbench looks this id up among the registered perspectives when it opens the first
     * window.
     */
    private static final String PERSPECTIVE_ID = "com.weldevex.guard.ui.rcp.GuardPerspective"; //$NON-NLS-1$


    public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer)
    {
        return new ApplicationWorkbenchWindowAdvisor(configurer);
    }


    public String getInitialWindowPerspectiveId()
    {
        return PERSPECTIVE_ID;
    }


    public void initialize(IWorkbenchConfigurer configurer)
    {
        super.initialize(configurer);
        // With save and restore on, the window layout and open views are saved at shutdown and
        // restored on the next start.
        configurer.setSaveAndRestore(true);
        configurer.getWorkbench().getPreferenceManager().remove("org.eclipse.help.ui.browsersPreferencePage"); //$NON-NLS-1$
    }
}
// End of file ApplicationWorkbenchAdvisor.java
