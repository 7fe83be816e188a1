package com.weldevex.guard.ui.common.dialogs;

import com.weldevex.guard.ui.common.GuardUiCommonMessages;
import com.weldevex.guard.ui.common.utils.CommonUIUtils;

import java.io.File;
import java.io.IOException;

import org.eclipse.osgi.util.NLS;

/**
 * Rejects source paths that equal the target path, contain it, or lie inside it.
 */
public class SourceLocationValidator implements IPathValidator
{

  private String targetPath;

  public SourceLocationValidator()
  {
  }

  /**
   * @param targetPath
   *        the output path
   */
  public SourceLocationValidator(String targetPath)
  {
    this.targetPath = targetPath;
  }

  /**
   * @return the output path
   */
  public String getTargetPath()
  {
    return targetPath;
  }

  /**
   * @param targetPath
   *        the output path to set
   */
  public void setTargetPath(String targetPath)
  {
    this.targetPath = targetPath;
  }

  /**
   * Validates the given path. The path must not equal the target/output path, or be its parent, or be one of its subdirectories.
   * 
   * @param path
   *        the path to be validated
   * @return an error message if the path is equal to, a parent of, or a subdirectory of the output path; otherwise <code>null</code>
   * @see com.weldevex.guard.ui.common.dialogs.IPathValidator#validate(java.lang.String)
   */
  public String validate(String path)
  {
    File targetPathFile, sourcePathFile;
    try
    {
      // Canonical forms resolve "..", "." and links, so differently written paths can still
      // compare equal. targetPath and path must not be null.
      targetPathFile = new File(targetPath).getCanonicalFile();
      sourcePathFile = new File(path).getCanonicalFile();
    }
    catch (IOException e)
    {
      // If either path fails to canonicalize, both fall back to plain File objects so the two are
      // compared in the same form.
      targetPathFile = new File(targetPath);
      sourcePathFile = new File(path);
    }
    // The raw string comparison still catches identical text after the fallback. The checks run in
    // order: equal, then isParentOf(target, source), then the reverse.
    if (targetPath.equals(path) || targetPathFile.equals(sourcePathFile))
    {
      return NLS.bind(GuardUiCommonMessages.getString("SourceLocationValidator.0"), targetPath); //$NON-NLS-1$
    }
    else if (CommonUIUtils.isParentOf(targetPathFile, sourcePathFile))
    {
      return NLS.bind(GuardUiCommonMessages.getString("SourceLocationValidator.1"), targetPath); //$NON-NLS-1$
    }
    else if (CommonUIUtils.isParentOf(sourcePathFile, targetPathFile))
    {
      return NLS.bind(GuardUiCommonMessages.getString("SourceLocationValidator.2"), targetPath); //$NON-NLS-1$
    }
    else
    {
      return null;
    }
  }

}
