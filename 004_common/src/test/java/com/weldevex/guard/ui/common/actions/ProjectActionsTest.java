package com.weldevex.guard.ui.common.actions;

import com.weldevex.guard.ui.common.views.PlatformRun;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The project actions of the management view, each run inside one started platform (Xvfb) by
 * ProjectJobs on workspace guard projects.
 */
public class ProjectActionsTest
{
    private static PlatformRun platform;

    @BeforeClass
    public static void runJobs() throws Exception
    {
        platform = new PlatformRun(ProjectJobs.class, "newProjectWizard", "addSourceFolderAndFile", "editAndRemoveSource",
                "excludeIgnoreAndIncludeResource", "configureAndConfigureVariables", "encode", "renameProject",
                "closeOpenAndDeleteProject", "openWithExternalIde");
    }

    @Test
    public void newProjectWizard()
    {
        platform.assertPassed("newProjectWizard");
    }

    @Test
    public void addSourceFolderAndFile()
    {
        platform.assertPassed("addSourceFolderAndFile");
    }

    @Test
    public void editAndRemoveSource()
    {
        platform.assertPassed("editAndRemoveSource");
    }

    @Test
    public void excludeIgnoreAndIncludeResource()
    {
        platform.assertPassed("excludeIgnoreAndIncludeResource");
    }

    @Test
    public void configureAndConfigureVariables()
    {
        platform.assertPassed("configureAndConfigureVariables");
    }

    @Test
    public void encodeShowsTheEncoderInTheConsole()
    {
        platform.assertPassed("encode");
    }

    @Test
    public void renameProject()
    {
        platform.assertPassed("renameProject");
    }

    @Test
    public void closeOpenAndDeleteProject()
    {
        platform.assertPassed("closeOpenAndDeleteProject");
    }

    @Test
    public void openWithExternalIde()
    {
        platform.assertPassed("openWithExternalIde");
    }
}
