package com.weldevex.guard.ui.common.views;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.util.Properties;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.console.IConsoleConstants;

/**
 * Runs inside the platform (the test-classes folder is a fragment of the common plug-in): opens a
 * workbench with the management and console views, runs each check named by -Dguard.checks
 * ("Class#method,...") off the UI thread, stores "OK" or the failure's trace per method in
 * -Dguard.checks.out, and closes the workbench.
 */
public class JobsApplication implements IApplication, IPerspectiveFactory
{
    public Object start(IApplicationContext context) throws Exception
    {
        Display display = PlatformUI.createDisplay();
        PlatformUI.createAndRunWorkbench(display, new WorkbenchAdvisor() {
            public String getInitialWindowPerspectiveId()
            {
                return "com.weldevex.guard.ui.common.testPerspective";
            }

            public void postStartup()
            {
                new Thread(JobsApplication::runChecks, "guard checks").start();
            }
        });
        return EXIT_OK;
    }


    public void stop()
    {
    }


    public void createInitialLayout(IPageLayout layout)
    {
        layout.addView("com.weldevex.guard.ui.common.views.ManagementView", IPageLayout.LEFT, 0.4f, layout.getEditorArea());
        layout.addView(IConsoleConstants.ID_CONSOLE_VIEW, IPageLayout.BOTTOM, 0.6f, layout.getEditorArea());
    }


    private static void runChecks()
    {
        Properties results = new Properties();
        for (String check : System.getProperty("guard.checks").split(",")) {
            String[] name = check.split("#");
            String result;
            try {
                Class<?> type = Class.forName(name[0]);
                type.getMethod(name[1]).invoke(type.getDeclaredConstructor().newInstance());
                result = "OK";
            } catch (Throwable t) {
                StringWriter trace = new StringWriter();
                (t instanceof InvocationTargetException ? t.getCause() : t).printStackTrace(new PrintWriter(trace));
                result = trace.toString();
            }
            results.setProperty(name[1], result);
        }
        try (OutputStream out = new FileOutputStream(System.getProperty("guard.checks.out"))) {
            results.store(out, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        PlatformUI.getWorkbench().getDisplay().asyncExec(() -> PlatformUI.getWorkbench().close());
    }
}
