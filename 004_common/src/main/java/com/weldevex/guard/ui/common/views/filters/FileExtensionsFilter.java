package com.weldevex.guard.ui.common.views.filters;

import com.weldevex.guard.core.project.model.SourceEntry;
import com.weldevex.guard.ui.common.views.TreeElement;

import java.io.File;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.viewers.Viewer;

/**
 * This filter filters files based on their file extension or an array of file
 * extensions.
 */
public class FileExtensionsFilter extends AbstractManagementViewFilter {

    /**
     * Read once when the class loads; the platform cannot change afterwards.
     */
    private static final boolean fIsWindows = System.getProperty("os.name") //$NON-NLS-1$
            .startsWith("Windows"); //$NON-NLS-1$

    private String[] fFileExtensions;

    /**
     * Default constructor.
     *
     * @param fileExtensions
     *            an array of file extensions
     * @param preferenceKey
     *            a preference key, that uniquely identifies this filter in
     *            plugin preference store
     */
    public FileExtensionsFilter(String[] fileExtensions, String preferenceKey) {
        super(preferenceKey);
        // The array is kept by reference, so later changes to the caller's array change what is
        // filtered.
        this.fFileExtensions = fileExtensions;
    }

    /**
     * Queries for current <i>fileExtensions</i> array.
     *
     * @return fileExtensions array.
     */
    public String[] getFileExtensions() {
        return fFileExtensions;
    }

    /**
     * Sets new <i>fileExtensions</i />.
     *
     * @param fileExtensions
     *            new fileExtensions array.
     */
    public void setFileExtensions(String[] fileExtensions) {
        fFileExtensions = fileExtensions;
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

        // A null array turns filtering off, and every element is shown.
        if (fFileExtensions != null) {

            String filename = null;
            TreeElement treeElement = (TreeElement) element;
            Object data = treeElement.getData();

            if (data instanceof File) {
                filename = ((File) data).getName();
            } else if (data instanceof SourceEntry) {
                filename = new File(((SourceEntry) data).getResolvedPath())
                        .getName();
            } else if (data instanceof IResource) {
                filename = ((IResource) data).getName();
            }

            // Only File, SourceEntry and IResource data yield a name; other elements are never
            // hidden.
            if (filename != null) {
                if (fIsWindows) {
                    // On Windows platforms perform case-insensitive comparison
                    // of file extensions.
                    filename = filename.toLowerCase();
                }

                // The first matching extension hides the element, so the order of the array does
                // not matter.
                for (int i = 0; i < fFileExtensions.length; i++) {
                    String extension = fFileExtensions[i];
                    if (fIsWindows) {
                        extension = extension.toLowerCase();
                    }

                    // A plain suffix test: ".bak" hides "notes.bak", and "php" without a dot would
                    // also hide "aphp".
                    if (filename.endsWith(extension)) {
                        return false;
                    }
                }

            } else {
                // couldn't apply filter - hence no filtering occurs
                return true;
            }
        }

        return true;
    }
}
