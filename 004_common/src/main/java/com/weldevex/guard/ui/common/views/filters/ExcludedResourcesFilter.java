package com.weldevex.guard.ui.common.views.filters;

import com.weldevex.guard.core.project.model.ParametersFile;
import com.weldevex.guard.core.project.model.SourceEntry;
import com.weldevex.guard.ui.common.views.ManagementViewTools;
import com.weldevex.guard.ui.common.views.TreeElement;

import java.io.File;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.viewers.Viewer;

/**
 * Filter that controls the visibility of excluded files.
 */
public class ExcludedResourcesFilter extends AbstractManagementViewFilter {

    private ParametersFile model;

    /**
     * Default constructor.
     */
    public ExcludedResourcesFilter() {

        // The model stays null here and is passed to ManagementViewTools.isExcluded as is.
        this(null);
    }

    /**
     * Default constructor.
     *
     * @param model
     *            parameters file model.
     */
    public ExcludedResourcesFilter(ParametersFile model) {
        super("hideExcludedResourcesFilter"); //$NON-NLS-1$
        this.model = model;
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
    public boolean select(Viewer viewer, Object parentElement,
            Object element) {

        TreeElement treeElement = (TreeElement) element;
        Object data = treeElement.getData();
        File excludedFile = null;

        if (data instanceof File) {
            excludedFile = (File) data;
        } else if (data instanceof SourceEntry) {
            // The resolved path, not the raw entry path, is what gets tested.
            excludedFile = new File(((SourceEntry) data).getResolvedPath());
        } else if (data instanceof IResource) {
            // getFullPath is the workspace path, for example /project/src/a.php, not the location
            // on disk.
            excludedFile = ((IResource) data).getFullPath().toFile();
        }

        // Null means the data type is not recognized, and the element stays visible.
        if (excludedFile != null) {
            if (ManagementViewTools.isExcluded(treeElement, excludedFile, model)) {
                return false;
            }
        }

        // if data is not what we expect we return true for safe reasons
        return true;
    }
}
