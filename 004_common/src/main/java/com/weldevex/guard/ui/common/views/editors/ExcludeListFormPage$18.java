/*
 * Opens FileEntryDialog on the page's file map and current path text, and copies a chosen path
 * back into the text field. It then adopts the dialog's map and marks the page dirty only if that
 * map differs from the page's.
 */
package com.weldevex.guard.ui.common.views.editors;

import com.weldevex.guard.ui.common.GuardUiCommonMessages;
import com.weldevex.guard.ui.common.dialogs.FileEntryDialog;

import java.util.Iterator;
import java.util.Map;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ExcludeListFormPage$18 extends SelectionAdapter
{
    final ExcludeListFormPage page;
    
    ExcludeListFormPage$18(ExcludeListFormPage formPage)
    {
        page = formPage;
    }
    
    public void widgetSelected(SelectionEvent event)
    {
        String curPath = ExcludeListFormPage.getPathText(page).getText().trim();
        FileEntryDialog dlg = new FileEntryDialog(ExcludeListFormPage.getPathText(page).getShell(), ExcludeListFormPage.getFileMap(page), GuardUiCommonMessages.getString("ExcludeListFormPage.31"), curPath);
        // The path text changes only on OK with a non-null path, but the map comparison below runs
        // even after a cancel.
        if (dlg.open() == 0 && dlg.getPath() != null)
        {
            ExcludeListFormPage.getPathText(page).setText(dlg.getPath());
        }
        boolean isChanged = false;
        Map fileList = dlg.getFileMap();
        // Maps of different size differ; with equal sizes, every key of the dialog map must exist
        // in the page map with an equal value, so {a=1} against {a=2} counts as changed.
        if (fileList.size() != ExcludeListFormPage.getFileMap(page).size())
        {
            isChanged = true;
        } else
        {
            for (Iterator iter = fileList.keySet().iterator(); iter.hasNext();)
            {
                Object key = iter.next();
                if (!ExcludeListFormPage.getFileMap(page).containsKey(key) || !ExcludeListFormPage.getFileMap(page).get(key).equals(fileList.get(key)))
                {
                    isChanged = true;
                    break;
                }
            }

        }
        if (isChanged)
        {
            // This handler sets dirty only when the map changed; choosing a path alone does not
            // trigger it here.
            ExcludeListFormPage.setFileMap(page, fileList);
            ExcludeListFormPage.setDirty(page, true);
        }
    }
}
