package com.weldevex.guard.ui.common.wizards;

import com.weldevex.guard.ui.common.views.PlatformRun;

import org.junit.BeforeClass;
import org.junit.Test;

/** Wizards, preference pages and dialogs inside one started platform (Xvfb), run by WizardJobs. */
public class WizardsTest
{
    private static PlatformRun platform;

    @BeforeClass
    public static void runJobs() throws Exception
    {
        platform = new PlatformRun(WizardJobs.class, "newLicenseWizard", "privateKeysPage", "projectVariablesDialog", "registerWizard",
                "preferencePagesStoreAndRestore", "exportAndImportParametersFile", "importProject");
    }

    @Test
    public void newLicenseWizard()
    {
        platform.assertPassed("newLicenseWizard");
    }

    @Test
    public void privateKeysPage()
    {
        platform.assertPassed("privateKeysPage");
    }

    @Test
    public void projectVariablesDialog()
    {
        platform.assertPassed("projectVariablesDialog");
    }

    @Test
    public void preferencePagesStoreAndRestore()
    {
        platform.assertPassed("preferencePagesStoreAndRestore");
    }

    @Test
    public void exportAndImportParametersFile()
    {
        platform.assertPassed("exportAndImportParametersFile");
    }

    @Test
    public void importProject()
    {
        platform.assertPassed("importProject");
    }

    @Test
    public void registerWizard()
    {
        platform.assertPassed("registerWizard");
    }
}
