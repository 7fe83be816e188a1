package com.weldevex.guard.ui.rcp;

import com.weldevex.guard.ui.common.wizards.NewProjectWizard;

import java.net.URL;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * This is a singleton class that represents the top level of the plug-in.
 * It allows some of the plugin behaviour (versus bundle behaviour) to be
 * encapsulated here.
 */
public class GuardApplicationPlugin extends AbstractUIPlugin
{
    public static final String PLUGIN_ID = "com.weldevex.guard.ui.rcp"; //$NON-NLS-1$
    public static final int ERROR_CODE = 10001;

    /**
     * Set when the framework constructs the plug-in and cleared in stop. The static logging and
     * image helpers dereference it, so calling them before start or after stop throws
     * NullPointerException.
     */
    private static GuardApplicationPlugin instance;

    public static boolean debugEnabled;


    public GuardApplicationPlugin()
    {
        instance = this;
    }


    public void start(BundleContext context) throws Exception
    {
        super.start(context);
    }


    /**
     * Opens the new project wizard with the projectDescriptor as input
     */
    public static void openNewProjectWizard()
    {
        // Passes whatever descriptor Application holds at the moment of the call.
        NewProjectWizard wizard = new NewProjectWizard (Application.projectDescriptor);
        wizard.init(PlatformUI.getWorkbench(), null);
        // The active shell can be null when no window has focus; the dialog then opens without a
        // parent.
        WizardDialog dialog = new WizardDialog (Display.getDefault().getActiveShell(), wizard);

        // create builds the controls and pages before open; open blocks until the dialog is
        // closed.
        dialog.create();
        dialog.open();
    }


    public void stop(BundleContext context) throws Exception
    {
        instance = null;
        super.stop(context);
    }


    /**
     * Loads the UI images
     */
    public static void loadImages()
    {
        final Runnable r = new Runnable () {
            public void run()
            {
                try {
                    // Image URLs are resolved against this bundle's icons/full/ folder. Any
                    // failure is logged and not rethrown, so startup goes on without images.
                    GuardRCPImages.INSTANCE.registerImages(new URL(
                            getSharedInstance()
                                    .getBundle().getEntry("/"), "icons/full/"), //$NON-NLS-1$ //$NON-NLS-2$
                            getSharedInstance().getImageRegistry());
                } catch (Exception e) {
                    logError(e);
                }
            }
        };
        // On the UI thread the work runs immediately; from any other thread it is queued with
        // asyncExec.
        if (Display.getCurrent() == Display.getDefault()) {
            r.run(); return;
        }
        Display.getDefault().asyncExec(r);
    }


    /**
     * Schedules the NewProject wizards with the next ui processing phase
     */
    public static void openNewProjectWizardAsync()
    {
        final Runnable r = new Runnable () {
            public void run()
            {
                try {
                    GuardApplicationPlugin.openNewProjectWizard();
                } catch (Exception e) {
                    logError(e);
                }
            }
        };
        // This follows the same thread rule as loadImages: it runs at once on the UI thread and is
        // queued otherwise.
        if (Display.getCurrent() == Display.getDefault()) {
            r.run(); return;
        }
        Display.getDefault().asyncExec(r);
    }


    /**
     * Gets the singleton instance of the Guard common UI application plugin
     * @return Plugin instance
     */
    public static GuardApplicationPlugin getInstance()
    {
        return (instance);
    }


    /**
     * Gets an image descriptor for the image file at the given plug-in relative path.
     * @param path the path
     * @return  the image descriptor
     */
    public static ImageDescriptor getImageDescriptor(String path)
    {
        return imageDescriptorFromPlugin(PLUGIN_ID, path);
    }


    /**
     * Records the given status in the host platform's log file.
     * @param status IStatus instance
     */
    public static void logStatus(IStatus status)
    {
        getInstance().getLog().log(status);
    }


    /**
     * Records the given exception as an error in the host platform's log file.
     * @param t Error throwable
     */
    public static void logError(Throwable t)
    {
        // Every entry from this plug-in is logged with ERROR severity and code 10001.
        Status status = new Status(IStatus.ERROR, PLUGIN_ID, ERROR_CODE, "Guard Common UI plugin internal error", t); //$NON-NLS-1$
        logStatus(status);
    }


    /**
     * Records the given message in the host platform's log file.
     * @param msg String message
     */
    public static void logMessage(String msg)
    {
        // Plain messages are also logged as ERROR, not INFO.
        Status status = new Status(IStatus.ERROR, PLUGIN_ID, ERROR_CODE, msg, null);
        logStatus(status);
    }


    /**
     * Gets the singleton instance of the plugin
     * @return Instance of GuardApplicationPlugin
     */
    static GuardApplicationPlugin getSharedInstance()
    {
        return (instance);
    }
}
// End of file GuardApplicationPlugin.java
