/*
 * Forwards any selection of the control it is attached to on to the page's handleButtonSelection,
 * holding no state of its own.
 */
package com.weldevex.guard.ui.common.views.editors;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ExcludeListFormPage$6 extends SelectionAdapter
{
    final ExcludeListFormPage page;
    
    ExcludeListFormPage$6(ExcludeListFormPage formPage)
    {
        page = formPage;
    }
    
    public void widgetSelected(SelectionEvent e)
    {
        ExcludeListFormPage.handleButtonSelection(page);
    }
}
