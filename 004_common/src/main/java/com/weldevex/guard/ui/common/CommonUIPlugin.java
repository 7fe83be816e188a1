/*
 * Activates the common UI plug-in: the constructor keeps the instance in a static field that
 * getDefault returns until stop clears it. Start loads the shared images from the bundle's
 * icons/full/ folder into the plug-in image registry. The static log helpers wrap a message or
 * throwable in an ERROR status with this plug-in's ID and the internal-error code.
 */
package com.weldevex.guard.ui.common;

import java.net.URL;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class CommonUIPlugin extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "com.weldevex.guard.ui.common";

	/**
	 * Log internal exception
	 */
	public static final int INTERNAL_ERROR = 10001;

	/**
	 * The shared instance.
	 */
	private static CommonUIPlugin plugin;

	public static boolean debug;

	/**
	 * The constructor.
	 */
	public CommonUIPlugin() {
		plugin = this;
	}

	/**
	 * @see org.eclipse.core.runtime.Plugin#start(BundleContext)
	 */
	public void start(BundleContext context) throws Exception {
		super.start(context);
		Runnable operation = new Runnable() {
			public void run() {
				try {
					CommonUIImages.INSTANCE.initialize(new URL(getBundle().getEntry("/"), "icons/full/"), getImageRegistry());
				}
				catch (Exception e) {
					log(e);
				}
			}
		};
		// Display.getCurrent() matches the default display only on the UI thread; elsewhere the
		// load is queued with asyncExec, so images may be missing just after start returns.
		if (Display.getCurrent() == Display.getDefault()) {
			operation.run();
		}
		else {
			Display.getDefault().asyncExec(operation);
		}
	}

	/**
	 * @see org.eclipse.core.runtime.Plugin#stop(BundleContext)
	 */
	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	/**
	 * Returns the shared instance.
	 */
	public static CommonUIPlugin getDefault() {
		return plugin;
	}

	public static void log(final IStatus status) {
		// Needs a started plug-in, since getDefault returns null after stop.
		getDefault().getLog().log(status);
	}
	
	public static void log(Throwable e) {
		log(new Status(IStatus.ERROR, PLUGIN_ID, INTERNAL_ERROR, "Guard Common UI plugin internal error", e));
	}	
	
	public static void logErrorMessage(String msg) {
		log(new Status(IStatus.ERROR, PLUGIN_ID, INTERNAL_ERROR, msg, null));
	}	
}
