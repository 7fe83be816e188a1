/*
 * Viewer filter that hides tree elements holding a closed Eclipse project and keeps all others.
 */
package com.weldevex.guard.ui.common.views.filters;

import com.weldevex.guard.ui.common.views.TreeElement;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.Viewer;

/**
 * Filters out closed projects
 */
public class ClosedProjectsFilter extends AbstractManagementViewFilter
{

    public ClosedProjectsFilter()
    {
        super("hideClosedProjectsFilter");
    }

    /**
     * @see ViewerFilter#select(Viewer, Object, Object)
     */
    public boolean select(Viewer viewer, Object parentElement, Object element)
    {
        // Unchecked cast: every element given to this filter must be a TreeElement.
        Object data = ((TreeElement)element).getData();

        // Null or non-project data fails this test and is kept.
        if (data instanceof IProject)
            if (!((IProject)data).isOpen())
                return false;

        return true;
    }
}
