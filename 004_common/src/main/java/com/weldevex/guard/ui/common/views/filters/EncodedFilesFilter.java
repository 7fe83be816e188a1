package com.weldevex.guard.ui.common.views.filters;

import com.weldevex.guard.core.project.model.SourceEntry;
import com.weldevex.guard.core.utilities.ZendEncoder;
import com.weldevex.guard.ui.common.views.ManagementViewTools;
import com.weldevex.guard.ui.common.views.TreeElement;

import java.io.File;

import org.eclipse.jface.viewers.Viewer;

/**
 * Filter that controls the visibility of encoded (or protected) files. Note,
 * that only PHP files can be protected.
 * 
 */
public class EncodedFilesFilter extends AbstractManagementViewFilter {

	/**
	 * Default constructor.
	 */
	public EncodedFilesFilter() {
		// This key names the stored state; changing it makes previously saved choices unreachable.
		super("hideEncodedFilesFilter"); //$NON-NLS-1$
	}

	/**
	 * Returns whether this filter selects the specified element.
	 * 
	 * @param viewer
	 *            the viewer
	 * @param parentElement
	 *            the parent element
	 * @param element
	 *            the element
	 * @return <code>true</code> if the element is selected
	 */
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		TreeElement treeElement = (TreeElement) element;
		Object data = treeElement.getData();

		/**
		 * Encoded file can be both <i>File</i> or <i>SourceEntry</i> instance
		 */
		File encodedFile = null;

		if (data instanceof File) {
			encodedFile = (File) data;
		} else if (data instanceof SourceEntry) {
			encodedFile = new File(((SourceEntry) data).getResolvedPath());
		}

		// Short-circuit order keeps isPHPFileEncoded from running on names without a PHP
		// extension. IResource data is not handled, so workspace resources are always shown.
		if (encodedFile != null
				&& ManagementViewTools.hasPHPFileExtension(treeElement,
						encodedFile.getName())
				&& ZendEncoder.isPHPFileEncoded(encodedFile)) {
			return false;
		}

		// if data is not File nor SourceEntry - return true
		return true;
	}
}
