/*
 * Imports an exclude list from a file the user picks. ExcludeListParser reads the file into an
 * array, which is copied into a new LinkedList that replaces the page's entries wholesale. The
 * page is then marked dirty with the viewer recorded as changed. A read failure shows an error
 * dialog with the exception message and leaves the existing entries in place.
 */
package com.weldevex.guard.ui.common.views.editors;

import com.weldevex.guard.core.project.model.ExcludeEntry;
import com.weldevex.guard.core.project.parser.ExcludeListParser;
import com.weldevex.guard.ui.common.GuardUiCommonMessages;

import java.io.IOException;
import java.util.LinkedList;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Listener;

final class ExcludeListFormPage$11 implements Listener
{
    final ExcludeListFormPage page;
    
    ExcludeListFormPage$11(ExcludeListFormPage formPage)
    {
        page = formPage;
    }
    
    public void handleEvent(Event e)
    {
        FileDialog dlg = new FileDialog(Display.getDefault().getActiveShell());
        dlg.setText(GuardUiCommonMessages.getString("ExcludeListFormPage.15"));
        String path = dlg.open();
        // A null path means the dialog was cancelled.
        if (path != null)
        {
            try
            {
                ExcludeListParser elp = new ExcludeListParser(path);
                ExcludeEntry excList[] = elp.parse();
                // A LinkedList matches the type the other handlers cast the viewer input to.
                LinkedList list = new LinkedList();
                for (int i = 0; i < excList.length; i++)
                {
                    ExcludeEntry ee = excList[i];
                    list.add(ee);
                }

                // Existing entries are discarded, not merged, so a file with no entries yields an
                // empty list.
                ExcludeListFormPage.setEntries(page, list);
                ExcludeListFormPage.setDirty(page, true);
                ExcludeListFormPage.getChangedControls(page).put(ExcludeListFormPage.getViewer(page), Boolean.valueOf(true));
            }
            catch (IOException ioe)
            {
                MessageDialog.openError(Display.getDefault().getActiveShell(), GuardUiCommonMessages.getString("ExcludeListFormPage.16"), NLS.bind(GuardUiCommonMessages.getString("ExcludeListFormPage.17"), ioe.getMessage()));
            }
        }
    }
}
