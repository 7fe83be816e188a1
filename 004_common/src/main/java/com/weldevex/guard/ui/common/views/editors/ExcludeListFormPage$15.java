/*
 * Drops every entry whose type is 1, the type the suggestion handler gives to the entries it adds.
 * It builds a new list of the remaining entries and installs it as the viewer input, then marks
 * the page dirty.
 */
package com.weldevex.guard.ui.common.views.editors;

import com.weldevex.guard.core.project.model.ExcludeEntry;

import java.util.Iterator;
import java.util.LinkedList;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class ExcludeListFormPage$15 implements Listener
{
    final ExcludeListFormPage page;
    
    ExcludeListFormPage$15(ExcludeListFormPage formPage)
    {
        page = formPage;
    }
    
    public void handleEvent(Event e)
    {
        LinkedList incList = (LinkedList)ExcludeListFormPage.getViewer(page).getInput();
        if (incList != null)
        {
            // A new list replaces the old input rather than removing entries in place, so the
            // previous LinkedList object is no longer the viewer's input afterwards.
            LinkedList cleanList = new LinkedList();
            for (Iterator iter = incList.iterator(); iter.hasNext();)
            {
                ExcludeEntry entry = (ExcludeEntry)iter.next();
                if (entry.getType() != 1)
                {
                    cleanList.add(entry);
                }
            }

            // setInput runs before the refresh, and the page is marked dirty even when no entry
            // was removed.
            ExcludeListFormPage.getViewer(page).setInput(cleanList);
            ExcludeListFormPage.getViewer(page).getControl().setRedraw(false);
            ExcludeListFormPage.getViewer(page).refresh();
            ExcludeListFormPage.getViewer(page).getControl().setRedraw(true);
            ExcludeListFormPage.setDirty(page, true);
            ExcludeListFormPage.getChangedControls(page).put(ExcludeListFormPage.getViewer(page), Boolean.valueOf(true));
            ExcludeListFormPage.entriesChanged(page);
        }
    }
}
