package com.weldevex.guard.ui.rcp.tests;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Starts the program on Equinox (Xvfb): the window opens with its perspective and views, the
 * unlicensed start shows the trial title, and closing the window exits with 0.
 */
public class ApplicationStartTest
{
    @Test
    public void startsToTheWorkbenchWindowAndExitsWithZero() throws Exception
    {
        PlatformHarness platform = PlatformHarness.run(StartCheck.class);
        assertEquals(platform.log, "OK", platform.result);
        assertEquals(platform.log, 0, platform.exitCode);
    }
}
