package com.weldevex.guard.ui.common.views.editors;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ExcludeListFormPage$2 extends SelectionAdapter
{
    final ExcludeListFormPage page;
    
    ExcludeListFormPage$2(ExcludeListFormPage formPage)
    {
        page = formPage;
    }
    
    public void widgetSelected(SelectionEvent e)
    {
        // Only the first selection on a clean page records which control changed.
        if (!ExcludeListFormPage.isDirty(page))
        {
            ExcludeListFormPage.getChangedControls(page).put(e.getSource(), Boolean.valueOf(true));
        }
        ExcludeListFormPage.setDirty(page, true);
    }
}
