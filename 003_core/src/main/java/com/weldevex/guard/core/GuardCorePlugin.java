package com.weldevex.guard.core;

import com.weldevex.guard.core.project.ParametersFilesModelsManager;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.BundleContext;

/**
 * The activator of the core plug-in.
 */
public class GuardCorePlugin extends Plugin {

	public static final String PLUGIN_ID = "com.weldevex.guard.core"; //$NON-NLS-1$

	/**
	 * Log internal exception
	 */
	public static final int INTERNAL_ERROR = 10001;

	/**
	 * The shared instance.
	 */
	private static GuardCorePlugin plugin;

	public GuardCorePlugin() {
		plugin = this;
	}

	public void start(BundleContext context) throws Exception {
		super.start(context);
		// The models manager follows the workspace from here on (parses, project open/close/removal).
		ParametersFilesModelsManager.getInstance().startup();
	}

	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	/**
	 * Returns the shared instance.
	 */
	public static GuardCorePlugin getDefault() {
		return plugin;
	}

	public static void log(IStatus status) {
		getDefault().getLog().log(status);
	}

	public static void log(Throwable e) {
		log(new Status(IStatus.ERROR, PLUGIN_ID, INTERNAL_ERROR, "Guard core plugin internal error", e)); //$NON-NLS-1$
	}

	public static void logError(Throwable e) {
		log(e);
	}

	public static void logMessage(String msg) {
		log(new Status(IStatus.INFO, PLUGIN_ID, msg));
	}
}
