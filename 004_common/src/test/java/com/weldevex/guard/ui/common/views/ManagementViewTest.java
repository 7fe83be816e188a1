package com.weldevex.guard.ui.common.views;

import org.junit.Test;

/** The management view's toolbar inside a started platform (Xvfb), run by ViewJobs. */
public class ManagementViewTest
{
    @Test
    public void filtersSortCollapseAndRefresh() throws Exception
    {
        new PlatformRun(ViewJobs.class, "filtersSortCollapseAndRefresh").assertPassed("filtersSortCollapseAndRefresh");
    }
}
