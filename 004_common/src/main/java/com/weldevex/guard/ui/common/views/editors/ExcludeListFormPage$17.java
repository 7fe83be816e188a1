/*
 * On any selection event of the control it is attached to, asks the page to bring its file-related
 * controls up to date.
 */
package com.weldevex.guard.ui.common.views.editors;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ExcludeListFormPage$17 extends SelectionAdapter
{
    final ExcludeListFormPage page;
    
    ExcludeListFormPage$17(ExcludeListFormPage formPage)
    {
        page = formPage;
    }
    
    public void widgetSelected(SelectionEvent event)
    {
        ExcludeListFormPage.updateFileControls(page);
    }
}
