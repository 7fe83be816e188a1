/*
 * Marks the form page dirty on any text modification, and records the source control in the page's
 * changed-controls map only when the page was still clean before this edit.
 */
package com.weldevex.guard.ui.common.views.editors;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

final class ExcludeListFormPage$1 implements ModifyListener
{
    final ExcludeListFormPage page;
    
    ExcludeListFormPage$1(ExcludeListFormPage formPage)
    {
        page = formPage;
    }
    
    public void modifyText(ModifyEvent e)
    {
        if (!ExcludeListFormPage.isDirty(page))
        {
            ExcludeListFormPage.getChangedControls(page).put(e.getSource(), Boolean.valueOf(true));
        }
        ExcludeListFormPage.setDirty(page, true);
    }
}
