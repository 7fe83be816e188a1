/*
 * Once the user confirms, clears all entries by giving the viewer a new empty LinkedList, then
 * marks the page dirty, records the viewer as changed and calls entriesChanged. Declining the
 * confirmation leaves everything unchanged.
 */
package com.weldevex.guard.ui.common.views.editors;

import com.weldevex.guard.ui.common.GuardUiCommonMessages;

import java.util.LinkedList;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class ExcludeListFormPage$16 implements Listener
{
    final ExcludeListFormPage page;
    
    ExcludeListFormPage$16(ExcludeListFormPage formPage)
    {
        page = formPage;
    }
    
    public void handleEvent(Event event)
    {
        boolean confirmation = MessageDialog.openConfirm(ExcludeListFormPage.getSectionControl(page).getShell(), GuardUiCommonMessages.getString("ExcludeListFormPage.18"), GuardUiCommonMessages.getString("ExcludeListFormPage.19"));
        if (confirmation)
        {
            // An empty list rather than null keeps the other handlers, which cast the input and
            // skip their work on null, operating on it.
            LinkedList list = new LinkedList();
            ExcludeListFormPage.getViewer(page).setInput(list);
            ExcludeListFormPage.getViewer(page).refresh();
            ExcludeListFormPage.setDirty(page, true);
            ExcludeListFormPage.getChangedControls(page).put(ExcludeListFormPage.getViewer(page), Boolean.valueOf(true));
            ExcludeListFormPage.entriesChanged(page);
        }
    }
}
