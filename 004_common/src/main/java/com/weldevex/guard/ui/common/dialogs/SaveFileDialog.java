package com.weldevex.guard.ui.common.dialogs;

import com.weldevex.guard.ui.common.GuardUiCommonMessages;

import java.io.File;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Simple encapsulation for the SWT <code>FileDialog</code>.
 */
public class SaveFileDialog
{

  private FileDialog fileDialog;

  public SaveFileDialog(Shell parent)
  {
    fileDialog = new FileDialog(parent, SWT.SAVE);
  }

  /**
   * Opens the dialog. If the specified file already exists, the user will be asked to confirm whether to overwrite it
   * or not.
   * @return the selected file path or <code>null</code> if the operation was cancelled
   */
  public String open()
  {
    // Null when the user cancels the native dialog.
    String fileName = fileDialog.open();
    if (fileName != null && new File(fileName).exists())
    {
      // Declining to overwrite also returns null, so callers cannot tell it apart from a cancel.
      if (MessageDialog.openConfirm(fileDialog.getParent(),
                                    GuardUiCommonMessages.getString("SaveFileDialog.0"), //$NON-NLS-1$
                                    NLS.bind(GuardUiCommonMessages.getString("SaveFileDialog.1"), fileName))) //$NON-NLS-1$
      {
        return fileName;
      }
      else
      {
        return null;
      }
    }
    // A path that does not exist yet is returned without asking for confirmation.
    return fileName;
  }

  public String getFileName()
  {
    // Reads the underlying dialog's state, which a declined overwrite does not reset.
    return fileDialog.getFileName();
  }

  public String[] getFileNames()
  {
    return fileDialog.getFileNames();
  }

  public String[] getFilterExtensions()
  {
    return fileDialog.getFilterExtensions();
  }

  public String[] getFilterNames()
  {
    return fileDialog.getFilterNames();
  }

  public String getFilterPath()
  {
    return fileDialog.getFilterPath();
  }

  public void setFileName(String string)
  {
    fileDialog.setFileName(string);
  }

  public void setFilterExtensions(String[] extensions)
  {
    fileDialog.setFilterExtensions(extensions);
  }

  public void setFilterNames(String[] names)
  {
    fileDialog.setFilterNames(names);
  }

  public void setFilterPath(String string)
  {
    fileDialog.setFilterPath(string);
  }

  public String getText()
  {
    return fileDialog.getText();
  }

  public void setText(String string)
  {
    fileDialog.setText(string);
  }

}
