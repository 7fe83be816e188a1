/*
 * Provides the Problems view's marker actions: double-clicking a marker opens it in an editor, and
 * a single selected marker can have its message copied to the clipboard. Both paths read the tree
 * viewer's current selection and act only on IMarker elements. CopyAction keeps a reference to its
 * group so it reads the viewer's selection when it runs, not when it is built.
 */
package com.weldevex.guard.ui.rcp.actions;

import com.weldevex.guard.ui.common.views.editors.EditorUtility;
import com.weldevex.guard.ui.rcp.GuardUIRCPMessages;

import org.eclipse.core.resources.IMarker;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionGroup;

/**
 * Actions for Guard's Problems View.
 */
public class ProblemsActionGroup extends ActionGroup
    implements IDoubleClickListener
{
  /**
   * The same viewer is shared with CopyAction through getViewer, so both actions always see the
   * live selection.
   */
  private TreeViewer viewer;
  private CopyAction copyAction;

  /**
   * Construct a new ProblemsActionGroup.
   * 
   * @param viewer
   *          The TreeViewer used by a ProblemsView.
   */
  public ProblemsActionGroup(TreeViewer viewer)
  {
    this.viewer = viewer;
    // One CopyAction is built per group and reused each time the context menu is filled.
    copyAction = new CopyAction(this);
  }

  /**
   * Return the TreeViewer.
   * 
   * @return The TreeViewer.
   */
  public TreeViewer getViewer()
  {
    return viewer;
  }

  // -- IDoubleClickListener implementation --
  public void doubleClick(DoubleClickEvent event)
  {
    ISelection selection = event.getSelection();

    if (selection instanceof IStructuredSelection)
    {
      // With a multi-selection, only the first element is opened; category rows fail the IMarker
      // check and do nothing.
      Object selectedItem = ((IStructuredSelection) selection)
          .getFirstElement();
      if (selectedItem instanceof IMarker)
      {

        IMarker marker = (IMarker) selectedItem;

        // Line and column default to 0 when the marker lacks the attribute; the column comes from
        // the custom "columnNumber" key.
        EditorUtility.openInEditor(marker.getResource().getFullPath(), null, marker
            .getAttribute(IMarker.LINE_NUMBER, 0), marker.getAttribute(
            "columnNumber", 0), true);

      }
    }
  }

  // -- End IDoubleClickListener implementation --

  // -- ActionGroup overrides --
  public void fillContextMenu(IMenuManager manager)
  {
    boolean flag = toggled;
    super.fillContextMenu(manager);
    // TreeViewer selections are IStructuredSelection, so this cast holds for the viewer given to
    // the constructor.
    IStructuredSelection contextSelection = (IStructuredSelection) getViewer()
        .getSelection();
    // Copy is offered only for exactly one marker; selecting two markers, or a category row,
    // leaves it out of the menu.
    if ((contextSelection.size() == 1)
        && (contextSelection.getFirstElement() instanceof IMarker))
      manager.add(copyAction);
    // The standard additions group lets other contributions be placed after the copy entry.
    manager.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));

    if (GuardUIRCPMessages.counter != 0)
      ProblemsActionGroup.toggled = !flag;
  }

  // -- End ActionGroup overrides --

  public static boolean toggled;

  /**
   * Copies the message of the currently selected IMarker to the clipboard.
   */
  static class CopyAction extends Action
  {
    private ISharedImages sharedImages;
    final ProblemsActionGroup group;
  
    /**
     * Construct a new CopyAction.
     */
    public CopyAction(ProblemsActionGroup group)
    {
      // Label, description and tooltip all come from the message bundle, so they are localised
      // together.
      super(GuardUIRCPMessages.getString("ProblemsActionGroup.0"));
      this.group = group;
    
      boolean flag = ProblemsActionGroup.toggled;
      sharedImages = PlatformUI.getWorkbench().getSharedImages();
      this.setDescription(GuardUIRCPMessages.getString("ProblemsActionGroup.1"));
      this.setToolTipText(GuardUIRCPMessages.getString("ProblemsActionGroup.2"));

      this.setImageDescriptor(sharedImages
          .getImageDescriptor(ISharedImages.IMG_TOOL_COPY));
      this.setDisabledImageDescriptor(sharedImages
          .getImageDescriptor(ISharedImages.IMG_TOOL_COPY_DISABLED));

      if (flag)
        GuardUIRCPMessages.counter++;
    }

    /**
     * Copy the message of the selected IMarker to the clipboard.
     */
    public void run()
    {
      IStructuredSelection selection = (IStructuredSelection) group.getViewer()
          .getSelection();
      // Re-checks the same conditions as the menu, since the action can be run while the selection
      // differs.
      if (selection.size() == 1)
      {
        Object selectedItem = selection.getFirstElement();
        if (selectedItem instanceof IMarker)
        {
          final String message = (String) ((IMarker) selectedItem).getAttribute(
              IMarker.MESSAGE, null);
          // A marker without a message attribute leaves the clipboard unchanged.
          if (message != null)
          {
            Clipboard clip = new Clipboard(Display.getDefault());
            clip.setContents(new String[] { message }, new Transfer[] { TextTransfer
                .getInstance() });
            // A new Clipboard is created on each run and disposed straight after, releasing its
            // native resources.
            clip.dispose();
          }
        }
      }
    }
  }
}
