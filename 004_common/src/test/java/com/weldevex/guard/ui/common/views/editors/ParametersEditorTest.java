package com.weldevex.guard.ui.common.views.editors;

import com.weldevex.guard.ui.common.views.PlatformRun;

import org.junit.BeforeClass;
import org.junit.Test;

/** The parameters editor inside one started platform (Xvfb), run by EditorJobs. */
public class ParametersEditorTest
{
    private static PlatformRun platform;

    @BeforeClass
    public static void runJobs() throws Exception
    {
        platform = new PlatformRun(EditorJobs.class, "editPagesSaveAndReopen", "excludeFileReplacesList", "sourcePageRoundTrip", "brokenFileShowsParseError");
    }

    @Test
    public void editPagesSaveAndReopen()
    {
        platform.assertPassed("editPagesSaveAndReopen");
    }

    @Test
    public void excludeFileReplacesList()
    {
        platform.assertPassed("excludeFileReplacesList");
    }

    @Test
    public void sourcePageRoundTrip()
    {
        platform.assertPassed("sourcePageRoundTrip");
    }

    @Test
    public void brokenFileShowsParseError()
    {
        platform.assertPassed("brokenFileShowsParseError");
    }
}
