/*
 * Starts the desktop application. It creates the display, reads an optional project from the
 * command line, takes the workspace instance lock, registers a license listener, and then runs the
 * workbench until it closes. The command-line scan fills the public static projectDescriptor,
 * either from a descriptor file that follows a /zdeproj argument or from a directory argument. If
 * the workspace root has no project of that name, a UI job later opens the NewProject wizard, and
 * GuardApplicationPlugin reads that same static field as the wizard's input. stop asks a running
 * workbench to close from its UI thread.
 */
package com.weldevex.guard.ui.rcp;

import com.weldevex.guard.core.GuardCorePlugin;
import com.weldevex.guard.core.utilities.GuardLicense;
import com.weldevex.guard.core.utilities.ILicenseListener;
import com.weldevex.guard.ui.common.actions.ZendIdeProjectDescriptor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.service.datalocation.Location;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.UIJob;

/**
 * This class controls all aspects of the application's execution
 */
public class Application implements IApplication
{
    /**
     * Set at most once per run, by loadProjectFromArgs, and left null when no argument names a
     * project. GuardApplicationPlugin.openNewProjectWizard reads it statically as the wizard
     * input.
     */
    public static ZendIdeProjectDescriptor projectDescriptor = null;
    /**
     * Created only when the descriptor names a project not yet in the workspace, otherwise null.
     * The job reaches itself again through getOpenWizardJob in order to reschedule.
     */
    private UIJob openWizardJob;

    /**
     * The platform's entry point: the command line arguments go on to run.
     */
    public Object start(IApplicationContext context) throws Exception
    {
        // run accepts these arguments only when they are a String array and ignores anything else.
        return run(context.getArguments().get(IApplicationContext.APPLICATION_ARGS));
    }


    /**
     * Closes the workbench when the platform stops the application.
     */
    public void stop()
    {
        // stop can be called when start never got as far as creating the workbench, and then there
        // is nothing to close.
        if (!PlatformUI.isWorkbenchRunning()) return;
        final Display display = PlatformUI.getWorkbench().getDisplay();
        // The workbench is closed on the display's UI thread, synchronously. The display may
        // already be disposed by the time the runnable executes, hence the check inside.
        display.syncExec(new Runnable() {
            public void run() { if (!display.isDisposed()) PlatformUI.getWorkbench().close(); }
        });
    }


    public Object run(final Object args) throws Exception
    {
        // The display exists before the lock dialog and image loading need a UI thread. The outer
        // finally disposes it on every path out of run, including the early exit when the lock is
        // held.
        Display display = PlatformUI.createDisplay();
        // This runs before the wizard job is scheduled below, so projectDescriptor is already set
        // when that check happens.
        this.loadProjectFromArgs(args);

        // loadImages runs its work at once here, because this thread owns the default display that
        // was just created.
        GuardApplicationPlugin.loadImages(); // Load plugin images

        try {
            // A temporary top-most shell parents the error dialog if the lock is held elsewhere,
            // and it is disposed right after the check.
            Shell shell = new Shell(display, SWT.ON_TOP);
            try {
                // Another instance holds the workspace lock. The splash is closed and the
                // application exits normally without opening a workbench.
                if (!acquireInstanceLock(shell)) {
                    Platform.endSplash();
                    return (EXIT_OK);
                }
            } finally {
                if (shell != null) shell.dispose();
            }

            // Add a licensing change listener
            GuardLicense.addListener(new ILicenseListener() {
               // GuardLicense calls this after a license is installed. It refreshes the workbench
               // window titles and rewrites the about-box mappings file.
               public void licenseInstalled() {
                   ApplicationUtils.updateShellTitles();
                   ApplicationUtils.updateAboutMappingsFile();
               }
            });

            // If there is a project descriptor present, check that it isn't
            // already loaded. If it isn't, then trigger the NewProject wizard.
            if (projectDescriptor != null) {
                String name = projectDescriptor.getName();
                // The descriptor name is treated as a path under the workspace root. An existing
                // resource with that name skips the wizard.
                if (!ResourcesPlugin.getWorkspace().getRoot().exists(new Path(name))) {
                    openWizardJob = createOpenWizardJob();
                    // The job is scheduled before createAndRunWorkbench, which does not return
                    // until the workbench closes. The job then runs on the UI thread once the
                    // event loop is going.
                    openWizardJob.schedule(30);
                }
            }

            // Open the main window
            int returnCode = PlatformUI.createAndRunWorkbench(display, new ApplicationWorkbenchAdvisor());
            // A restart request from the workbench becomes EXIT_RESTART, so the launcher starts
            // the application again. Every other return code ends in EXIT_OK.
            if (returnCode == PlatformUI.RETURN_RESTART) {
                return (IApplication.EXIT_RESTART);
            }

            return (IApplication.EXIT_OK);
        } finally {
            display.dispose();
        }
    }


    /**
     * The job runs on the default display's UI thread. While the workbench is not running, it
     * reschedules itself 10 ms later and reports OK. Once the workbench is up, it opens the wizard
     * one time.
     */
    private UIJob createOpenWizardJob()
    {
        UIJob job = new UIJob(Display.getDefault(), "Open NewProject wizard") {
            public IStatus runInUIThread(IProgressMonitor monitor)
            {
                if (!PlatformUI.isWorkbenchRunning()) {
                    getOpenWizardJob(Application.this).schedule(10);
                    return (Status.OK_STATUS);
                }
                GuardApplicationPlugin.openNewProjectWizardAsync();
                return (Status.OK_STATUS);
            }
        };
        // SHORT priority places the job ahead of longer-running jobs in the queue.
        job.setPriority(Job.SHORT);
        return (job);
    }


    /**
     * An argument that contains this flag anywhere in its text must be followed by the path of a
     * project descriptor file.
     */
    private static final String PROJECT_ARG_FLAG = "/zdeproj"; //$NON-NLS-1$
    /**
     * These keys are matched by substring in lines of the form key=value, so a line only needs to
     * contain the key.
     */
    private static final String PROJECT_NAME_KEY = "prj_name"; //$NON-NLS-1$
    private static final String PROJECT_DIR_KEY  = "prj_dir"; //$NON-NLS-1$
    private static final String PROJECT_FILE_KEY = "prj_file"; //$NON-NLS-1$

    /**
     * Scans the arguments from last to first and stops at the first hit, so later arguments win.
     * For {"/zdeproj", "p.txt", "/src/site"} where /src/site is an existing directory, the
     * descriptor is built from that directory and p.txt is never read. A flag that is the last
     * argument, or whose next argument is not an existing file, is passed over.
     */
    private void loadProjectFromArgs(Object args)
    {
        if (!(args instanceof String[])) return;

        String[] argv = (String[])args;
        if (argv.length == 0) return;

        boolean result = true;
        for (int i = argv.length - 1; result == true && i >= 0; i--) {
            String arg = argv[i];
            if (arg.indexOf(PROJECT_ARG_FLAG) != -1) {
                if (i < argv.length - 1) {
                    String fileName = argv[i + 1];
                    File file = new File(fileName);
                    if (file.isFile() && file.exists()) {
                        projectDescriptor = this.readDescriptorFromFile (fileName);
                        result = false;
                        continue;
                    }
                }
            } else {
                File file = new File(arg);
                if (file.isDirectory() && file.exists()) {
                    projectDescriptor = this.createDescriptorFromDirectory(arg);
                    result = false;
                    continue;
                }
            }
        }
    }


    /**
     * The last path segment becomes the project name and the whole path becomes the only entry, so
     * "/work/shop" is named "shop". A path that ends in the separator gives an empty name.
     */
    private ZendIdeProjectDescriptor createDescriptorFromDirectory(String srcPath)
    {
        ZendIdeProjectDescriptor desc = new ZendIdeProjectDescriptor();

        // By default if we open Guard directly, then it should
        // use the folder name as the project name.
        desc.setName(srcPath.substring(srcPath.lastIndexOf(File.separatorChar) + 1));
        desc.addEntry(srcPath);

        return (desc);
    }


    /**
     * When the file cannot be opened, this returns null. An I/O error later in the read returns
     * the descriptor filled so far. Only prj_dir or prj_file values that exist on disk become
     * entries.
     */
    private ZendIdeProjectDescriptor readDescriptorFromFile(String fileName)
    {
        ZendIdeProjectDescriptor desc = null;

        BufferedReader reader = null;
        try {
            String line = null;
            reader = new BufferedReader (new FileReader(fileName));
            desc = new ZendIdeProjectDescriptor ();

            while ((line = reader.readLine()) != null) {

                // Check for a reference to the project name.
                if (line.indexOf(PROJECT_NAME_KEY) != -1) {
                    // Only the text between the first and second '=' is used, so "prj_name=a=b"
                    // gives the name "a".
                    String[] nameParts = line.split("=", -1); //$NON-NLS-1$
                    if (nameParts.length > 1) desc.setName(nameParts[1]);
                    if (!GuardApplicationPlugin.debugEnabled) continue;
                }

                // Check for a reference to the source directory or file
                if (line.indexOf(PROJECT_DIR_KEY) == -1 && line.indexOf(PROJECT_FILE_KEY) == -1) continue;
                String source = line.split("=", -1)[1]; //$NON-NLS-1$
                // Blank values are ignored. A value that names a path that does not exist is
                // logged instead of added.
                if (source.trim().length() > 0) {
                    File src = new File(source);
                    if (src.exists()) {
                        desc.addEntry(source);
                        if (!GuardApplicationPlugin.debugEnabled) continue;
                    }
                    GuardCorePlugin.logMessage("Source " + source + " does not exist."); //$NON-NLS-1$ //$NON-NLS-2$
                }
            }
        } catch (IOException pe) {
            GuardCorePlugin.logError(pe);
        } finally {
            try {
                // Close failures are ignored, and whatever descriptor was read is still returned.
                if (reader != null) reader.close();
            } catch (IOException e1) {
            }
        }

        return (desc);
    }


    /**
     * Ensures that this is the only instance of this Guard application
     */
    private boolean acquireInstanceLock(Shell shell)
    {
        // Returns true when it gets the instance-location lock, when no instance location is set,
        // or when locking throws an IOException, which is logged. Only a lock already held
        // elsewhere gives false, after an error dialog on the given shell.
        Location instanceLoc = Platform.getInstanceLocation();
        if (instanceLoc.isSet()) {
            try {
                if (instanceLoc.lock()) {
                    return (true);
                }
                MessageDialog.openError(shell, GuardUIRCPMessages.getString("Application.0"), //$NON-NLS-1$
                                        GuardUIRCPMessages.getString("Application.1")); //$NON-NLS-1$
                return (false); // Already running.
            } catch (IOException ex) {
                GuardApplicationPlugin.logError(ex);
            }
        }
        return (true);
    }


    /**
     * Returns the scheduler for the NewProject wizard
     * @param application instance of Application
     * @return UIJob
     */
    static UIJob getOpenWizardJob(Application application)
    {
        // Lets the anonymous job reach the field that holds it, so it can reschedule itself.
        return (application.openWizardJob);
    }
}
// End of file Application.java
