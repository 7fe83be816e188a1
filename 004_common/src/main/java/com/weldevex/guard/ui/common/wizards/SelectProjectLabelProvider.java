package com.weldevex.guard.ui.common.wizards;

import com.weldevex.guard.ui.common.CommonUIImages;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Returns the icon and name of the given node in the tree for the project view.
 */

class SelectProjectLabelProvider extends LabelProvider {

	/**
	 * Returns the icon for the given element.
	 * Returns null if the element is not a project.
	 *
	 * @implements ILabelProvider#getImage
	 */
	public Image getImage(Object element) {
        if (element instanceof IProject) {
            // Every project gets the same icon whatever its state. Other elements get no image.
            return CommonUIImages.INSTANCE.getImage("guard_project.png"); //$NON-NLS-1$
        }
        return null;
	}

	/**
	 * Returns the project name, or the default text for other elements.
	 *
	 * @implements ILabelProvider#getText
	 */
	public String getText(Object element) {
	    if (element instanceof IProject) {
	        return ((IProject) element).getName();
	    }
	    // Other elements fall back to LabelProvider's default text, which is the element's
	    // toString(), or an empty string for null.
	    return super.getText(element);
	}
}
