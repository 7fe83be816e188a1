package com.weldevex.guard.ui.rcp.views;

import com.weldevex.guard.ui.rcp.GuardRCPImages;
import com.weldevex.guard.ui.rcp.GuardUIRCPMessages;

import org.eclipse.core.resources.IMarker;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.graphics.Image;

/**
 * Label provider for this view.
 */
class ProblemsView$ProblemsViewLabelProvider implements ITableLabelProvider
{


  /**
   * Listeners are ignored because labels never change for a given element.
   */
  public void addListener(ILabelProviderListener listener)
  {
    // Ignoring this
  }
  
  public void dispose()
  {
    // Nothing to dispose
  }

  /* (non-Javadoc)
   * @see org.eclipse.jface.viewers.ILabelProvider#isLabelProperty(java.lang.Object, java.lang.String)
   */
  public boolean isLabelProperty(Object element, String property)
  {
    // Label won't vary
    return false;
  }

  public void removeListener(ILabelProviderListener listener)
  {
    // Ignoring this
  }

  /* (non-Javadoc)
   * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnImage(java.lang.Object, int)
   */
  public Image getColumnImage(Object element, int columnIndex)
  {
    // Only column 0 carries images. Other columns, and severities other than warning or error such
    // as info, get no image.
    switch (columnIndex)
    {
      case 0 :
        // Return an image for the problem description column
        if (element instanceof ProblemsView$CategoryTreeElement)
        {
          // Show the category icon
          return GuardRCPImages.INSTANCE
              .getImage("problem_category.gif");
        }
        else if (element instanceof IMarker)
        {
          // Show the warning (yellow) or error (red) icon, as appropriate
          switch (((IMarker) element).getAttribute(IMarker.SEVERITY,
              IMarker.SEVERITY_ERROR))
          {
            case IMarker.SEVERITY_WARNING :
              return GuardRCPImages.INSTANCE.getImage(
                  "warning.gif");
            case IMarker.SEVERITY_ERROR :
              return GuardRCPImages.INSTANCE
                  .getImage("error.gif");
          }
        }
    }
    return null;
  }


  public String getColumnText(Object element, int columnIndex)
  {
    switch (columnIndex)
    {
      // A marker with no severity is shown with the error icon, the same default the content
      // provider uses to sort it.
      case 0 :
        // Return a description of the problem for the message column
        if (element instanceof ProblemsView$CategoryTreeElement)
        {
          ProblemsView$CategoryTreeElement category = (ProblemsView$CategoryTreeElement) element;
          // The category's marker count is bound into a localized pattern, so an empty category
          // still shows a count of 0.
          switch (category.getKind())
          {
            case ProblemsView$CategoryTreeElement.ERRORS_CATEGORY :
              return NLS.bind(
                  GuardUIRCPMessages.getString("ProblemsView.3"), new Integer(
                      category.getMarkerCount()));
            case ProblemsView$CategoryTreeElement.WARNINGS_CATEGORY :
              return NLS.bind(
                  GuardUIRCPMessages.getString("ProblemsView.4"), new Integer(
                      category.getMarkerCount()));
          }
        }
        else if (element instanceof IMarker)
        {
          // First column: get message text
          return (String) ((IMarker) element).getAttribute(IMarker.MESSAGE,
              null);
        }
        // A category whose kind is neither constant ends up here and gets a null label.
        break;
      case 1 :
        // Return the path of the resource for the problems for project/folder
          // Second column: get resource path
          if (element instanceof IMarker)
          {
            // The full path is workspace-relative and begins with the project name. toOSString
            // uses the platform's path separator.
            return ((IMarker) element).getResource()
                .getFullPath().toOSString();
          }
          break;
      case 2 :
        // Return the line number for the other problems
        // Third column: get line number
        if (element instanceof IMarker)
        {
          IMarker marker = (IMarker) element;
          // A marker without a line number shows "0".
          int lineNumber = marker.getAttribute(IMarker.LINE_NUMBER, 0);
          return new Integer(lineNumber).toString();
        }
        break;
    }
    // Category rows leave the path and line columns empty.
    return null;
  }
}
