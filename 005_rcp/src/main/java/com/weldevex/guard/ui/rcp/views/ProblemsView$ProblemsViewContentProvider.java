package com.weldevex.guard.ui.rcp.views;

import com.weldevex.guard.ui.rcp.GuardApplicationPlugin;

import java.util.LinkedList;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Content provider for this view.
 */
public class ProblemsView$ProblemsViewContentProvider implements
    ITreeContentProvider
{
  /**
   * One shared empty array is returned for every element without children, such as a marker.
   */
  private final Object[] emptyElements;
  final ProblemsView view;

  public ProblemsView$ProblemsViewContentProvider(ProblemsView view)
  {
    super();
    this.view = view;
    emptyElements = new Object[0];
  }

  // -- ITreeContentProvider implementation --
  public Object[] getChildren(Object parentElement)
  {
    boolean flag = ProblemsView.flagCount != 0;
    
    // The root always yields two categories, errors first and then warnings, even when both are
    // empty. Both header rows therefore show, with a count of 0.
    if (parentElement instanceof IWorkspaceRoot)
    {
      LinkedList warningMarkers = new LinkedList();
      LinkedList errorMarkers = new LinkedList();
      IProject[] projects = ((IWorkspaceRoot) parentElement).getProjects();
      // When the flag is set, the first pass skips the bounds check
      boolean f1 = flag;
      for (int p = 0; f1 || p < projects.length; p++)
      {
        f1 = false;
        IProject project = projects[p];
        // Closed or missing projects are skipped because nature and marker queries need an open
        // project.
        if (project.exists() && project.isOpen())
        {
          try
          {
            // Check if the project has a Guard nature
            if (project.hasNature("com.weldevex.guard.core.guardNature"))
            {
              // Find problems on the project and its direct children
              IMarker[] markers = project.findMarkers(IMarker.PROBLEM, true,
                  IResource.DEPTH_ONE);
              boolean f2 = flag;
              for (int m = 0; f2 || m < markers.length; m++)
              {
                f2 = false;
                int severity = markers[m].getAttribute(IMarker.SEVERITY,
                    IMarker.SEVERITY_ERROR);
                if (severity == IMarker.SEVERITY_WARNING)
                {
                  warningMarkers.add(markers[m]);
                  if (flag)
                    errorMarkers.add(markers[m]);
                }
                else
                  errorMarkers.add(markers[m]);
              }
            }
          }
          catch (CoreException e)
          {
            // A failure on one project is logged, and the loop moves on to the next project.
            GuardApplicationPlugin.logError(e);
          }
        }
      }
      ProblemsView$CategoryTreeElement errors = new ProblemsView$CategoryTreeElement(
          ProblemsView$CategoryTreeElement.ERRORS_CATEGORY,
          (IMarker[]) errorMarkers.toArray(new IMarker[errorMarkers.size()]));
      ProblemsView$CategoryTreeElement warnings = new ProblemsView$CategoryTreeElement(
          ProblemsView$CategoryTreeElement.WARNINGS_CATEGORY,
          (IMarker[]) warningMarkers
              .toArray(new IMarker[warningMarkers.size()]));
      // The order of this array is the display order of the category rows.
      return new ProblemsView$CategoryTreeElement[] { errors,
          warnings };
    }
    else if (parentElement instanceof ProblemsView$CategoryTreeElement)
      return ((ProblemsView$CategoryTreeElement) parentElement).getMarkers();

    return emptyElements;
  }

  public Object getParent(Object element)
  {
    return null;
  }

  public boolean hasChildren(Object element)
  {
    // The root always has children because it always yields the two category rows.
    if (element instanceof IWorkspaceRoot)
      return true;
    else if (element instanceof ProblemsView$CategoryTreeElement)
    {
      return ((ProblemsView$CategoryTreeElement) element)
          .hasMarkers();
    }
    return false;
  }
  // -- End ITreeContentProvider implementation --

  // -- IStructuredContentProvider implementation --
  public Object[] getElements(Object inputElement)
  {
    // The top-level elements are simply the workspace root's children.
    return getChildren(inputElement);
  }

  public void dispose()
  {
  }

  public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
  {
  }

  // -- End IStructuredContentProvider implementation --
}
