package com.weldevex.guard.ui.common;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;

/**
 * Registers a plug-in's icons in its image registry. An icon lies under the base URL as
 * folder/name and is looked up by its file name. Local toolbar icons come in variants whose
 * one-letter prefix ("e" enabled, "d" disabled, "c" hover) starts both the folder and the key,
 * e.g. elcl16/sort.gif under the key "esort.gif"; a plain file name finds the enabled variant.
 */
public abstract class ImageManager {

	private URL fBaseURL;

	private ImageRegistry fRegistry;

	public void initialize(URL baseURL, ImageRegistry registry) {
		fBaseURL = baseURL;
		fRegistry = registry;
		addImages();
	}

	public void registerImages(URL baseURL, ImageRegistry registry) {
		initialize(baseURL, registry);
	}

	protected void addImages() {
		declareImages();
	}

	protected void declareImages() {
	}

	protected void declareImage(String folder, String name) {
		add(folder, name);
	}

	protected void add(String folder, String name) {
		put(name, folder + "/" + name); //$NON-NLS-1$
	}

	protected void add(String prefix, String folder, String name) {
		put(prefix + name, prefix + folder + "/" + name); //$NON-NLS-1$
	}

	private void put(String key, String path) {
		try {
			fRegistry.put(key, ImageDescriptor.createFromURL(new URL(fBaseURL, path)));
		}
		catch (MalformedURLException e) {
			CommonUIPlugin.log(e);
		}
	}

	/**
	 * Returns null for a name that was never added, or before initialize.
	 */
	public ImageDescriptor getImageDescriptor(String name) {
		if (fRegistry == null) {
			return null;
		}
		ImageDescriptor descriptor = fRegistry.getDescriptor(name);
		return descriptor != null ? descriptor : fRegistry.getDescriptor("e" + name); //$NON-NLS-1$
	}

	public Image getImage(String name) {
		if (fRegistry == null) {
			return null;
		}
		Image image = fRegistry.get(name);
		return image != null ? image : fRegistry.get("e" + name); //$NON-NLS-1$
	}

	/**
	 * Gives the action the enabled, disabled and hover variants of the named icon.
	 */
	public void setImageDescriptors(IAction action, String name) {
		action.setImageDescriptor(getImageDescriptor(name));
		action.setDisabledImageDescriptor(getImageDescriptor("d" + name)); //$NON-NLS-1$
		action.setHoverImageDescriptor(getImageDescriptor("c" + name)); //$NON-NLS-1$
	}
}
