/*
 * Lets the user pick a directory instead of a file by overriding selectFile to open a native
 * directory chooser. The constructors hand every argument to FileEntryDialog unchanged.
 */
package com.weldevex.guard.ui.common.dialogs;

import java.io.File;
import java.util.Map;

import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Shell;

public class DirEntryDialog extends FileEntryDialog
{

    public DirEntryDialog(Shell parentShell, Map vars, String title,
            String defaultFile)
    {
        super(parentShell, vars, title, defaultFile);
    }

    public DirEntryDialog(Shell parentShell, Map vars, String title)
    {
        super(parentShell, vars, title);
    }

    /**
     * Lets the user choose a directory, starting from the given path.
     */
    protected String selectFile(String defaultFileName)
    {
        // Create a dialog.
        DirectoryDialog diag = new DirectoryDialog(getShell());
        diag.setText(getTitle());
        // Set the default path.
        File f = new File(defaultFileName);
        // The chooser starts in the parent folder of an existing file, in the path itself for an
        // existing directory, and at the platform default for a path that does not exist; open
        // returns null on cancel.
        if (f.exists()) {
            if (f.isFile()) {
                diag.setFilterPath(f.getParent());
            } else {
                diag.setFilterPath(f.getPath());
            }
        }
        return diag.open();
    }

}
