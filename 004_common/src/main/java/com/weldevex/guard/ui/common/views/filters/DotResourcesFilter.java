package com.weldevex.guard.ui.common.views.filters;

import com.weldevex.guard.core.project.model.SourceEntry;
import com.weldevex.guard.core.utilities.FileMatcher;
import com.weldevex.guard.ui.common.views.TreeElement;

import java.io.File;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.viewers.Viewer;

/**
 * Filter that controls the visibility of <i>dot</i> resources.
 * 
 */
public class DotResourcesFilter extends AbstractManagementViewFilter {

	/**
	 * Default constructor.
	 */
	public DotResourcesFilter() {
		// This key names the stored state; changing it makes previously saved choices unreachable.
		super("hideDotResourcesFilter"); //$NON-NLS-1$
	}

	/**
	 * Tests whether element matches filter definition. <br>
	 * All files which name conforms to ".*" regular expression are filtered.
	 * 
	 * @param viewer
	 *            the viewer
	 * @param parentElement
	 *            the parent element.
	 * @param element
	 *            the element to test.
	 */
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		// Elements must be TreeElement instances; anything else throws ClassCastException.
		TreeElement treeElement = (TreeElement) element;
		Object data = treeElement.getData();
		String elementName = null;

		if (data instanceof File) {
			elementName = ((File) data).getName();
		} else if (data instanceof SourceEntry) {
			elementName = new File(((SourceEntry) data).getResolvedPath())
					.getName();
		} else if (data instanceof IResource) {
			elementName = ((IResource) data).getName();
		}

		// Data that is not a File, SourceEntry or IResource leaves the name null, so such elements
		// are always shown.
		if (elementName != null && FileMatcher.matches(".*", elementName)) { //$NON-NLS-1$
			// do not show resources that begin with dot (.*)
			return false;
		}

		return true;
	}

}
