package com.weldevex.guard.ui.rcp.tests;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * Activator of the test bundle (test-classes) that PlatformHarness starts beside the application:
 * once the workbench window is up it runs the Runnable named by -Dguard.probe on the UI thread,
 * writes "OK" or the failure's stack trace to -Dguard.probe.out, and closes the workbench.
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
            boolean[] up = new boolean[1];
            while (!up[0]) {
                Thread.sleep(200);
                display.syncExec(() -> up[0] = !workbench.isStarting() && workbench.getActiveWorkbenchWindow() != null);
            }
            Runnable check = (Runnable) Class.forName(System.getProperty("guard.probe")).getDeclaredConstructor().newInstance();
            Throwable[] failure = new Throwable[1];
            display.syncExec(() -> {
                try {
                    check.run();
                } catch (Throwable t) {
                    failure[0] = t;
                }
            });
            result = failure[0] == null ? "OK" : trace(failure[0]);
        } catch (Throwable t) {
            result = trace(t);
        }
        try {
            Files.write(Paths.get(System.getProperty("guard.probe.out")), result.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
        }
        PlatformUI.getWorkbench().getDisplay().asyncExec(() -> PlatformUI.getWorkbench().close());
    }


    private static String trace(Throwable t)
    {
        StringWriter writer = new StringWriter();
        t.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
