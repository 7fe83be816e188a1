package com.weldevex.guard.ui.rcp.tests;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * Activator of the test bundle (test-classes) that PlatformHarness starts beside the application:
 * once the workbench runs it runs the Runnable named by -Dguard.probe on the UI thread (again
 * while it fails, up to 60 s); when the window is up it
 * writes "OK" or the failure's stack trace to -Dguard.probe.out, and closes the window.
 */
public class PlatformProbe implements BundleActivator
{
    public void start(BundleContext context)
    {
        Thread thread = new Thread(this::probe, "guard probe");
        thread.setDaemon(true);
        thread.start();
    }


    public void stop(BundleContext context)
    {
    }


    private void probe()
    {
        String result;
        try {
            while (!PlatformUI.isWorkbenchRunning()) Thread.sleep(100);
            IWorkbench workbench = PlatformUI.getWorkbench();
            Display display = workbench.getDisplay();
            Runnable check = (Runnable) Class.forName(System.getProperty("guard.probe")).getDeclaredConstructor().newInstance();
            // A failing check is tried again until it passes or 60 s pass, for what the UI does later.
            Throwable[] failure = new Throwable[1];
            for (long end = System.currentTimeMillis() + 60000; ; Thread.sleep(250)) {
                failure[0] = null;
                onUiThread(display, () -> {
                    try {
                        check.run();
                    } catch (Throwable t) {
                        failure[0] = t;
                    }
                });
                if (failure[0] == null || System.currentTimeMillis() > end) break;
            }
            result = failure[0] == null ? "OK" : trace(failure[0]);
            boolean[] up = new boolean[1];
            for (long end = System.currentTimeMillis() + 60000; !up[0] && System.currentTimeMillis() < end; Thread.sleep(250)) {
                onUiThread(display, () -> up[0] = !workbench.isStarting() && workbench.getActiveWorkbenchWindow() != null);
            }
        } catch (Throwable t) {
            result = trace(t);
        }
        try {
            Files.write(Paths.get(System.getProperty("guard.probe.out")), result.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Closing the last window's shell, as its close button does, ends the workbench.
        PlatformUI.getWorkbench().getDisplay().asyncExec(() -> {
            for (IWorkbenchWindow window : PlatformUI.getWorkbench().getWorkbenchWindows()) window.getShell().close();
        });
    }


    /** Runs on the UI thread and waits; asyncExec, as the workbench holds syncExec back while it starts. */
    private static void onUiThread(Display display, Runnable runnable) throws InterruptedException
    {
        CountDownLatch done = new CountDownLatch(1);
        display.asyncExec(() -> {
            try {
                runnable.run();
            } finally {
                done.countDown();
            }
        });
        done.await();
    }


    private static String trace(Throwable t)
    {
        StringWriter writer = new StringWriter();
        t.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
