/*
 * Removes the entry of every selected table row from the viewer's input list, refreshes the table,
 * then reselects a neighbouring row and flags the page dirty.
 */
package com.weldevex.guard.ui.common.views.editors;

import java.util.LinkedList;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

final class ExcludeListFormPage$14 implements Listener
{
    final ExcludeListFormPage page;
    
    ExcludeListFormPage$14(ExcludeListFormPage formPage)
    {
        page = formPage;
    }
    
    public void handleEvent(Event e)
    {
        LinkedList incList = (LinkedList)ExcludeListFormPage.getViewer(page).getInput();
        if (incList != null)
        {
            TableItem sel[] = ExcludeListFormPage.getViewer(page).getTable().getSelection();
            // Captured before removal so the selection can be put back at the same position
            // afterwards.
            int index = ExcludeListFormPage.getViewer(page).getTable().getSelectionIndex();
            if (sel.length > 0)
            {
                for (int i = 0; i < sel.length; i++)
                {
                    // Each TableItem's data is the element the viewer bound to that row, so
                    // removing it by equality drops the matching entry.
                    incList.remove(sel[i].getData());
                }

                ExcludeListFormPage.getViewer(page).getControl().setRedraw(false);
                ExcludeListFormPage.getViewer(page).refresh();
                ExcludeListFormPage.getViewer(page).getControl().setRedraw(true);
                // Keeps the selection at the same position, or on the last row when the removed
                // rows were at the end; e.g. removing rows 3 and 4 of a 5-row list (index 3)
                // leaves 3 rows, so row 2 is selected.
                ExcludeListFormPage.getViewer(page).getTable().select(index < incList.size() ? index : incList.size() - 1);
                ExcludeListFormPage.setDirty(page, true);
                ExcludeListFormPage.getChangedControls(page).put(ExcludeListFormPage.getViewer(page), Boolean.valueOf(true));
                ExcludeListFormPage.entriesChanged(page);
            }
        }
    }
}
