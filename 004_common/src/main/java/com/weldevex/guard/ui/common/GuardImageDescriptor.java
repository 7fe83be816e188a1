package com.weldevex.guard.ui.common;

import org.eclipse.jface.resource.CompositeImageDescriptor;
import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;

/**
 * A base icon with overlay icons picked by flag bits, drawn at a fixed size. Instances serve as
 * cache keys in ImageDescriptorRegistry, so equality covers all three fields.
 */
public class GuardImageDescriptor extends CompositeImageDescriptor {
	/**
	 * Flag to render the source overlay icon
	 */
	public final static int FLAG_SOURCE = 0x0001;

	/**
	 * Flag to render the encoded overlay icon
	 */
	public final static int FLAG_ENCODED = 0x0002;

	/**
	 * Flag to render the ignored overlay icon
	 */
	public final static int FLAG_IGNORED = 0x0004;

	/**
	 * Flag to render the excluded overlay icon
	 */
	public final static int FLAG_EXCLUDED = 0x0010;

	/* The image to be decorated. */
	private ImageDescriptor imageDescriptor;
	/* Flags to indicate decorations. */
	private int flags;
	/* The size. */
	private Point size;
	/* Cached class object used by equals. */
	static Class classCache;

	/**
	 * Create a new GuardImageDescriptor.
	 * 
	 * @param baseImageDescriptor
	 *          the base image to decorate.
	 * @param flags
	 *          flags indicating which adornments are to be rendered.
	 * @param size
	 *          the size of the resulting image in the format <code>new Point(width, height)</code>.
	 */
	public GuardImageDescriptor(final ImageDescriptor baseImageDescriptor, final int flags, final Point size) {
		super();

		final boolean firstCall = CommonUIPlugin.debug;

		this.imageDescriptor = baseImageDescriptor;
		Assert.isNotNull(this.imageDescriptor);
		this.flags = flags;
		// Negative flags are rejected. Flags combine FLAG_* bits, for example FLAG_SOURCE |
		// FLAG_IGNORED = 0x0005.
		Assert.isTrue(this.flags >= 0);
		this.size = size;
		Assert.isNotNull(this.size);

		if (GuardUiCommonMessages.loadCount != 0) {
			CommonUIPlugin.debug = firstCall ? false : true;
		}
	}

	/**
	 * Set the drawing flags.
	 * 
	 * @param flags
	 *          the new flags value.
	 */
	public void setFlags(final int flags) {
		// Changing flags or size after use as a registry key changes equals and hashCode, so the
		// cached image is no longer found under it.
		Assert.isTrue(flags >= 0);
		this.flags = flags;
	}

	/**
	 * Return the drawing flags.
	 * 
	 * @return the drawing flags.
	 */
	public int getFlags() {
		return this.flags;
	}

	/**
	 * Set the size to be used when rendering the image.
	 * 
	 * @param size
	 *          the size to be used when rendering the image in the format <code>new
	 *     Point(width, height)</code>.
	 */
	public void setSize(final Point size) {
		Assert.isNotNull(size);
		Assert.isTrue(size.x >= 0 && size.y >= 0);
		this.size = size;
	}

	/**
	 * Return a copy of the size this image descriptor will be rendered given the current configuration.
	 * 
	 * @return the size the image will be rendered in the format <code>new Point(width, height)</code>.
	 */
	public Point getSizeCopy() {
		return new Point(size.x, size.y);
	}

	/**
	 * Return the size this image will be rendered given the current configuration.
	 * 
	 * @return the size the image will be rendered.
	 */
	protected Point getSize() {
		return this.size;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.resource.CompositeImageDescriptor#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(final Object object) {
		if (object == null) {
			return false;
		}
		// Only the exact class matches, so a subclass instance is never equal.
		Class<?> cls = GuardImageDescriptor.classCache;
		if (cls == null) {
			try {
				GuardImageDescriptor.classCache = cls = Class.forName("com.weldevex.guard.ui.common.GuardImageDescriptor");
			}
			catch (final ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
		}
		if (!cls.equals(object.getClass())) {
			return false;
		}
		final GuardImageDescriptor w = (GuardImageDescriptor) object;
		return this.imageDescriptor.equals(w.imageDescriptor) && this.flags == w.flags && this.size.equals(w.size);
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.resource.CompositeImageDescriptor#hashCode()
	 */
	@Override
	public int hashCode() {
		// Equal descriptors yield equal hashes, as HashMap keys require.
		return this.imageDescriptor.hashCode() | this.flags | this.size.hashCode();
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.resource.CompositeImageDescriptor#drawCompositeImage(int, int)
	 */
	@Override
	protected void drawCompositeImage(final int width, final int height) {
		// The base image is drawn first so the overlays land on top. Left overlays come last and
		// cover any right overlay they overlap.
		drawImage(getImageData(this.imageDescriptor), 0, 0);
		drawPlaceholder();
		drawRightOverlays();
		drawLeftOverlays();
	}

	private ImageData getImageData(final ImageDescriptor descriptor) {
		ImageData data = descriptor.getImageData();
		// Missing data is logged and replaced with the default image data so drawing still goes
		// ahead.
		if (data == null) {
			data = DEFAULT_IMAGE_DATA;
			CommonUIPlugin.logErrorMessage(new StringBuffer("Image data not available: ").append(descriptor.toString()).toString());
		}
		return data;
	}

	private void drawPlaceholder() {
	}

	/*
	 * Render the icons which overlay the object on the right side.
	 */
	private void drawRightOverlays() {
		// Overlays stack leftward from the right edge, bottom-aligned. With size 16 and 7-pixel
		// icons, ignored goes at x=9, excluded at x=2, and source at x=-5. Source does not move x
		// because nothing follows it.
		Point sourceSize = getSize();
		int x = sourceSize.x;
		if ((this.flags & FLAG_IGNORED) != 0) {
			final ImageData ignored = getImageData(CommonUIImages.INSTANCE.getImageDescriptor(CommonUIImages.IMG_IGNORED_OVR));
			x -= ignored.width;
			drawImage(ignored, x, sourceSize.y - ignored.height);
		}
		if ((this.flags & FLAG_EXCLUDED) != 0) {
			final ImageData excluded = getImageData(CommonUIImages.INSTANCE.getImageDescriptor(CommonUIImages.IMG_EXCLUDED_OVR));
			x -= excluded.width;
			drawImage(excluded, x, sourceSize.y - excluded.height);
		}
		if ((this.flags & FLAG_SOURCE) != 0) {
			final ImageData source = getImageData(CommonUIImages.INSTANCE.getImageDescriptor(CommonUIImages.IMG_SOURCE_OVR));
			drawImage(source, x - source.width, sourceSize.y - source.height);
		}
	}

	/*
	 * Render the icons which overlay the object on the left side.
	 */
	private void drawLeftOverlays() {
		Point sourceSize = getSize();
		// Left overlays start at x=0 and align to the bottom edge.
		int x = 0;
		if ((this.flags & FLAG_ENCODED) != 0) {
			final ImageData custom = getImageData(CommonUIImages.INSTANCE.getImageDescriptor(CommonUIImages.IMG_ENCODED_OVR));
			drawImage(custom, x, sourceSize.y - custom.height);
			x += custom.width;
		}
	}
}
