/*
 * Runs on the display thread with the suggestion results, setting each suggested entry to type 1
 * and moving it to the end of the viewer's input list. It then refreshes the table, notifies the
 * page that entries were added and changed, and marks the page dirty.
 */
package com.weldevex.guard.ui.common.views.editors;

import com.weldevex.guard.core.project.model.ExcludeEntry;

import java.util.LinkedList;

final class ExcludeListFormPage$4 implements Runnable
{
    final ExcludeListFormPage$3 task;
    private final ExcludeEntry excList[];
    
    ExcludeListFormPage$4(ExcludeListFormPage$3 owner, ExcludeEntry entries[])
    {
        task = owner;
        excList = entries;
    }
    
    public void run()
    {
        // A null input list drops the suggestions without any change.
        LinkedList incList = (LinkedList)ExcludeListFormPage.getViewer(ExcludeListFormPage$3.getPage(task)).getInput();
        if (incList != null)
        {
            // Replace existing entries with the suggested ones, marked with type 1
            for (int i = 0; i < excList.length; i++)
            {
                ExcludeEntry ee = excList[i];
                ee.setType(1);
                // Removing before adding keeps a single copy of each entry at the end of the list,
                // so [a,b] with suggestion a becomes [b,a], now holding the typed a.
                incList.remove(ee);
                incList.add(ee);
            }

            ExcludeListFormPage.getViewer(ExcludeListFormPage$3.getPage(task)).getControl().setRedraw(false);
            ExcludeListFormPage.getViewer(ExcludeListFormPage$3.getPage(task)).refresh();
            ExcludeListFormPage.getViewer(ExcludeListFormPage$3.getPage(task)).getControl().setRedraw(true);
            ExcludeListFormPage.entriesAdded(ExcludeListFormPage$3.getPage(task));
            ExcludeListFormPage.setDirty(ExcludeListFormPage$3.getPage(task), true);
            ExcludeListFormPage.getChangedControls(ExcludeListFormPage$3.getPage(task)).put(ExcludeListFormPage.getViewer(ExcludeListFormPage$3.getPage(task)), Boolean.valueOf(true));
            ExcludeListFormPage.entriesChanged(ExcludeListFormPage$3.getPage(task));
        }
    }
}
