/*
 * Asks for a new project name in a single text field and checks it on every keystroke. The check
 * trims the text and rejects empty names, names of existing projects and names the workspace
 * rejects for projects. The result is shown through the dialog's status. A name that passes every
 * check is stored, and getProjectName returns it. Before the field is first edited, getProjectName
 * returns null.
 */
package com.weldevex.guard.ui.common.dialogs;

import com.weldevex.guard.ui.common.GuardUiCommonMessages;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.StatusDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class RenameProjectDialog extends StatusDialog
{
  private Text fNameField;

  private String fProjectName;

  /**
   * Triggers validatePage on each change to the text field's contents.
   */
  private ModifyListener fModifyListener = new ModifyListener()
  {
    public void modifyText(ModifyEvent e)
    {
      validatePage();
    }
  };

  public RenameProjectDialog(Shell parent)
  {
    super(parent);
    setTitle(GuardUiCommonMessages.getString("RenameProjectDialog.0")); //$NON-NLS-1$
  }

  protected Control createDialogArea(Composite parent)
  {
    initializeDialogUnits(parent);
    Composite composite = (Composite) super.createDialogArea(parent);
    ((GridLayout) composite.getLayout()).numColumns = 3;
    GridData data = new GridData();
    Label label = new Label(composite, SWT.NONE);
    label.setText(GuardUiCommonMessages.getString("RenameProjectDialog.1")); //$NON-NLS-1$
    fNameField = new Text(composite, SWT.BORDER);
    data = new GridData(GridData.FILL_HORIZONTAL);
    data.widthHint = convertWidthInCharsToPixels(30);
    data.horizontalSpan = 2;
    fNameField.setLayoutData(data);
    fNameField.addModifyListener(fModifyListener);
    return composite;
  }

  /**
   * Returns the trimmed name from the last check that passed. It is null if no edit has passed
   * yet.
   */
  public String getProjectName()
  {
    return fProjectName;
  }

  /**
   * Resets the status to OK first, so any earlier error is cleared before the new checks. For
   * example, input of "   " trims to "" and reports the empty-name error.
   */
  protected void validatePage()
  {
    setError(null);
    
    String newProjectName = fNameField.getText().trim();
    if (newProjectName.length() == 0)
    {
      setError(GuardUiCommonMessages.getString("RenameProjectDialog.2")); //$NON-NLS-1$
      return;
    }
    // The existence check is reported before the validateName error, so an existing name always gets the "exists"
    // message.
    IStatus nameStatus = ResourcesPlugin.getWorkspace().validateName(newProjectName, IResource.PROJECT);
    // Because of the short-circuit, getProject is only called for names the workspace has
    // accepted.
    if (nameStatus.isOK() && ResourcesPlugin.getWorkspace().getRoot().getProject(newProjectName).exists())
    {
      setError(GuardUiCommonMessages.getString("RenameProjectDialog.3")); //$NON-NLS-1$
      return;
    }
    if (!nameStatus.isOK())
    {
      setError(GuardUiCommonMessages.getString("RenameProjectDialog.4")); //$NON-NLS-1$
      return;
    }
    // Reached only after all three checks pass. The stored value is the trimmed text.
    fProjectName = newProjectName;
  }

  /**
   * A null message gives OK_STATUS, and any other message gives an ERROR status under this
   * plugin's id. The result is passed to updateStatus for display.
   */
  protected void setError(String message)
  {
    IStatus status = null;
    if (message != null)
    {
      status = new Status(IStatus.ERROR, "com.weldevex.guard.ui.common", 0, message, null); //$NON-NLS-1$
    }
    else
    {
      status = Status.OK_STATUS;
    }
    updateStatus(status);
  }
}
