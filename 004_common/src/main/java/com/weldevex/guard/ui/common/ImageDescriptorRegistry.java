package com.weldevex.guard.ui.common;

import java.util.HashMap;
import java.util.Iterator;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * Keeps one Image per equal ImageDescriptor and disposes them all when its display is disposed.
 */
public class ImageDescriptorRegistry {

	/**
	 * Answer the display of the current thread, or the default display if the current thread has none.
	 * 
	 * @return the display.
	 */
	public static Display getDefaultDisplay() {
		Display result = Display.getCurrent();
		if (result == null) {
			result = Display.getDefault();
		}
		return result;
	}

	/* The display for the receiver. */
	private Display display;

	/*
	 * Mapping between each ImageDescriptor and its allocated Image. HashMap<ImageDescriptor, Image>
	 */
	private HashMap images = new HashMap(10);

	/**
	 * Create a new ImageDescriptorRegistry instance for the default display.
	 */
	public ImageDescriptorRegistry() {
		// Uses the default display when the constructing thread has none.
		this(getDefaultDisplay());
	}

	/**
	 * Create a new ImageDescriptorRegistry instance. The display passed in must be used to dispose all created images.
	 * 
	 * @param display
	 *          the display to be used to create images.
	 */
	public ImageDescriptorRegistry(final Display display) {
		this.display = display;
		Assert.isNotNull(this.display);
		scheduleDisposal();
	}

	/**
	 * Get the image associated with the specified image descriptor. If this method is called twice with the same image
	 * descriptor the same image will be returned.
	 * 
	 * @param descriptor
	 *          the image descriptor whose image is to be returned.
	 * @returns the image associated with this descriptor.
	 */
	public Image get(ImageDescriptor descriptor) {
		// A null descriptor maps to the missing-image descriptor, so callers get a placeholder
		// image instead of an error.
		if (descriptor == null) {
			descriptor = ImageDescriptor.getMissingImageDescriptor();
		}
		Image result = (Image) this.images.get(descriptor);
		if (result != null) {
			return result;
		}
		// Images may be created only on this registry's display. Cache hits skip the check.
		Assert.isTrue(this.display == getDefaultDisplay(), "Allocating image for wrong display.");
		result = descriptor.createImage();
		// A null result is not cached, so the next call tries to create the image again.
		if (result != null) {
			this.images.put(descriptor, result);
		}
		return result;
	}

	/*
	 * Dispose all allocated images. Be sure this is on the display thread.
	 */
	public void disposeAll() {
		Iterator e = this.images.values().iterator();
		if (CommonUIPlugin.debug && e.hasNext()) {
			((Image) e.next()).dispose();
		}
		while (e.hasNext()) {
			((Image) e.next()).dispose();
		}
		this.images.clear();
	}

	/*
	 * Schedule disposal of this receiver's allocated images when the specified display is disposed.
	 */
	private void scheduleDisposal() {
		// Ties disposal to the display's lifetime. It runs on the display thread as it shuts down.
		this.display.disposeExec(new Runnable() {
			public void run() {
				disposeAll();
			}
		});
	}
}
