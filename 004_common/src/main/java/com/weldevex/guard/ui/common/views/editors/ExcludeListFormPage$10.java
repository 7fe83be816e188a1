/*
 * Handles the add action by prompting for a name in an input dialog checked by
 * PHPEntityInputValidator. The trimmed text is wrapped in an ExcludeEntry and appended to the
 * viewer's input list unless an equal entry is already there. The handler then refreshes the
 * table, notifies the page that entries were added and changed, and flags the page dirty with the
 * viewer recorded as changed.
 */
package com.weldevex.guard.ui.common.views.editors;

import com.weldevex.guard.core.project.model.ExcludeEntry;
import com.weldevex.guard.ui.common.GuardUiCommonMessages;
import com.weldevex.guard.ui.common.utils.PHPEntityInputValidator;

import java.util.LinkedList;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class ExcludeListFormPage$10 implements Listener
{
    final ExcludeListFormPage page;
    
    ExcludeListFormPage$10(ExcludeListFormPage formPage)
    {
        page = formPage;
    }
    
    public void handleEvent(Event e)
    {
        InputDialog dlg = new InputDialog(page.getSite().getShell(), GuardUiCommonMessages.getString("ExcludeListFormPage.13"), GuardUiCommonMessages.getString("ExcludeListFormPage.14"), null, new PHPEntityInputValidator());
        // 0 is the dialog's OK return code; cancelling leaves the list untouched.
        if (dlg.open() == 0)
        {
            String value = dlg.getValue().trim();
            // Whitespace-only input trims to an empty string and is ignored.
            if (value.length() > 0)
            {
                LinkedList incList = (LinkedList)ExcludeListFormPage.getViewer(page).getInput();
                if (incList != null)
                {
                    ExcludeEntry ee = new ExcludeEntry(value);
                    // The duplicate check relies on ExcludeEntry equality, and an existing equal
                    // entry makes the whole action a no-op, so the page is not marked dirty.
                    if (!incList.contains(ee))
                    {
                        incList.add(ee);
                        // Redraw is suspended around the refresh so the table repaints once.
                        ExcludeListFormPage.getViewer(page).getControl().setRedraw(false);
                        ExcludeListFormPage.getViewer(page).refresh();
                        ExcludeListFormPage.getViewer(page).getControl().setRedraw(true);
                        ExcludeListFormPage.entriesAdded(page);
                        ExcludeListFormPage.setDirty(page, true);
                        ExcludeListFormPage.getChangedControls(page).put(ExcludeListFormPage.getViewer(page), Boolean.valueOf(true));
                        ExcludeListFormPage.entriesChanged(page);
                    }
                }
            }
        }
    }
}
