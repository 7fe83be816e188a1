/*
 * Exports the viewer's current entries to a file chosen through SaveFileDialog, converting the
 * input LinkedList to an ExcludeEntry array for ExcludeListWriter. Nothing on the page changes, so
 * the dirty flag is not touched, and a write failure is reported in an error dialog.
 */
package com.weldevex.guard.ui.common.views.editors;

import com.weldevex.guard.core.project.model.ExcludeEntry;
import com.weldevex.guard.core.project.parser.ExcludeListWriter;
import com.weldevex.guard.ui.common.GuardUiCommonMessages;
import com.weldevex.guard.ui.common.dialogs.SaveFileDialog;

import java.io.IOException;
import java.util.LinkedList;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class ExcludeListFormPage$12 implements Listener
{
    final ExcludeListFormPage page;
    
    ExcludeListFormPage$12(ExcludeListFormPage formPage)
    {
        page = formPage;
    }
    
    public void handleEvent(Event e)
    {
        // The input is read before the dialog opens but is only used once a path has been
        // returned.
        LinkedList list = (LinkedList)ExcludeListFormPage.getViewer(page).getInput();
        SaveFileDialog saveDialog = new SaveFileDialog(Display.getDefault().getActiveShell());
        saveDialog.setText(GuardUiCommonMessages.getString("ExcludeListFormPage.26"));
        String path = saveDialog.open();
        if (path != null)
        {
            try
            {
                ExcludeListWriter elw = new ExcludeListWriter(path);
                // The array is sized to the list and keeps the entries in list order for the
                // writer.
                ExcludeEntry excList[] = (ExcludeEntry[])list.toArray(new ExcludeEntry[list.size()]);
                elw.write(excList);
            }
            catch (IOException ex)
            {
                // Uses the same error title key as the import handler, with its own message key.
                MessageDialog.openError(Display.getDefault().getActiveShell(), GuardUiCommonMessages.getString("ExcludeListFormPage.16"), NLS.bind(GuardUiCommonMessages.getString("ExcludeListFormPage.27"), ex.getMessage()));
            }
        }
    }
}
