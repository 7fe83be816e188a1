package com.weldevex.guard.ui.common;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;

/**
 * Singleton that registers icon file names under their icon folders; each IMG_ constant is both
 * the file name and the lookup key.
 */
public class CommonUIImages extends ImageManager {

	public static final CommonUIImages INSTANCE = new CommonUIImages();

	/**
	 * Each call builds a new GuardImageDescriptor, so whether a decorated image is reused from
	 * this registry depends on how that type compares instances.
	 */
	public static final ImageDescriptorRegistry IMAGE_REGISTRY = new ImageDescriptorRegistry();

	public static final String IMG_COLLAPSE_ALL = "collapseall.gif";

	public static final String IMG_EXPAND_ALL = "expandall.gif";

	public static final String IMG_SORT = "sort.gif";

	public static final String IMG_FILTER = "filter.gif";

	public static final String IMG_PROJECT = "guard_project.png";

	public static final String IMG_PROJECT_CLOSED = "guard_project_closed.gif";

	public static final String IMG_EDITOR = "editor.gif";

	public static final String IMG_PROBLEM_CAT = "problem_category.gif";

	public static final String IMG_ERROR = "error.gif";

	public static final String IMG_WARNING = "warning.gif";

	public static final String IMG_PHP_FILE = "phpfile.gif";

	public static final String IMG_ENCODE = "run_enc.gif";

	public static final String IMG_REFRESH = "refresh.gif";

	public static final String IMG_SORT_ASCENDING = "sort_ascending.gif";

	public static final String IMG_SORT_DESCENDING = "sort_descending.gif";

	public static final String IMG_REGISTER_WIZBAN = "register_wiz.png";

	public static final String IMG_IMPORT_PROJECT_WIZBAN = "importproj_wiz.png";

	public static final String IMG_CREATE_PROJECT_WIZBAN = "createproj_wiz.png";

	public static final String IMG_ENCODED_OVR = "encoded.gif";

	public static final String IMG_SOURCE_OVR = "source.gif";

	public static final String IMG_IGNORED_OVR = "ignored.gif";

	public static final String IMG_EXCLUDED_OVR = "excluded.gif";

	public static final String IMG_ZDE = "zde.gif";

	/**
	 * @see com.weldevex.guard.ui.common.ImageManager#addImages()
	 */
	protected void addImages() {
		// Some keys are registered under several one-letter prefixes: IMG_FILTER under three ("c",
		// "d", "e"), and IMG_ZDE only under "e".
		add("d", "lcl16", IMG_COLLAPSE_ALL);
		add("e", "lcl16", IMG_COLLAPSE_ALL);
		add("d", "lcl16", IMG_EXPAND_ALL);
		add("e", "lcl16", IMG_EXPAND_ALL);
		add("d", "lcl16", IMG_SORT);
		add("e", "lcl16", IMG_SORT);
		add("c", "lcl16", IMG_FILTER);
		add("d", "lcl16", IMG_FILTER);
		add("e", "lcl16", IMG_FILTER);
		add("d", "lcl16", IMG_ENCODE);
		add("e", "lcl16", IMG_ENCODE);
		add("d", "lcl16", IMG_REFRESH);
		add("e", "lcl16", IMG_REFRESH);
		// This overload takes no prefix, only the folder and the file name.
		add("obj16", IMG_PROJECT);
		add("obj16", IMG_PROJECT_CLOSED);
		add("obj16", IMG_EDITOR);
		add("obj16", IMG_PROBLEM_CAT);
		add("obj16", IMG_ERROR);
		add("obj16", IMG_WARNING);
		add("obj16", IMG_PHP_FILE);
		add("wizban", IMG_REGISTER_WIZBAN);
		add("wizban", IMG_IMPORT_PROJECT_WIZBAN);
		add("wizban", IMG_CREATE_PROJECT_WIZBAN);
		add("obj16", IMG_SORT_ASCENDING);
		add("obj16", IMG_SORT_DESCENDING);
		add("ovr16", IMG_ENCODED_OVR);
		add("ovr16", IMG_SOURCE_OVR);
		add("ovr16", IMG_IGNORED_OVR);
		add("ovr16", IMG_EXCLUDED_OVR);
		add("e", "lcl16", IMG_ZDE);
	}

	/**
	 * Returns the image registered under the given key, decorated with the
	 * given adornments at 16x16 size.
	 * 
	 * @param imageKey
	 *            The cached base image key.
	 * @param adornments
	 *            adornment flags applied to the base image.
	 * 
	 * @return image with applied decoration, or <code>null</code> if no image
	 *         is registered under the key.
	 */
	public static Image getDecoratedImage(final String imageKey, final int adornments) {
		// A key that was never added yields null here.
		ImageDescriptor imageDescriptor = INSTANCE.getImageDescriptor(imageKey);

		// The null check lets an unregistered key return null instead of building a descriptor
		// around nothing.
		if (imageDescriptor != null) {
			// The size is always 16x16, whatever the size of the base image.
			return IMAGE_REGISTRY.get(new GuardImageDescriptor(imageDescriptor, adornments, new Point(16, 16)));
		}
		else {
			return null;
		}
	}

	/**
	 * Returns the given image decorated with the given adornments at 16x16
	 * size.
	 * 
	 * @param imageDescriptor
	 *            imageDescriptor on which to base the resulting image overlay.
	 * @param adornments
	 *            adornment flags applied to the base image.
	 * 
	 * @return image with applied decoration.
	 */
	public static Image getDecoratedImage(final ImageDescriptor imageDescriptor, final int adornments) {
		// Unlike the key-based overload, this one does not check for null before building the
		// descriptor.
		return IMAGE_REGISTRY.get(new GuardImageDescriptor(imageDescriptor, adornments, new Point(16, 16)));
	}
}
