package com.weldevex.guard.ui.rcp.actions;

import com.weldevex.guard.ui.rcp.GuardUIRCPMessages;

import org.eclipse.core.resources.IMarker;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

/**
 * Copies the message of the currently selected IMarker to the clipboard.
 */
class ProblemsActionGroup$CopyAction extends Action
{
  private ISharedImages sharedImages;
  final ProblemsActionGroup group;
  
  /**
   * Construct a new CopyAction.
   */
  public ProblemsActionGroup$CopyAction(ProblemsActionGroup group)
  {
    // The label, description and tooltip all come from localized message keys.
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
    // The selection is checked again here, so nothing is copied for zero items, several items or a
    // non-marker item.
    if (selection.size() == 1)
    {
      Object selectedItem = selection.getFirstElement();
      if (selectedItem instanceof IMarker)
      {
        final String message = (String) ((IMarker) selectedItem).getAttribute(
            IMarker.MESSAGE, null);
        // A marker with no message attribute copies nothing and leaves the clipboard unchanged.
        if (message != null)
        {
          // A Clipboard wraps an OS resource and must be disposed, so one is created for each copy
          // and released immediately.
          Clipboard clip = new Clipboard(Display.getDefault());
          clip.setContents(new String[] { message }, new Transfer[] { TextTransfer
              .getInstance() });
          clip.dispose();
        }
      }
    }
  }
}
