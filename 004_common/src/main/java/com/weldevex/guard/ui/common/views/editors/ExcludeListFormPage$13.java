/*
 * Starts in-place editing of the first selected entry in column 0 of the viewer. With nothing
 * selected the handler does nothing, and when several rows are selected only the first is edited.
 */
package com.weldevex.guard.ui.common.views.editors;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class ExcludeListFormPage$13 implements Listener
{
    final ExcludeListFormPage page;
    
    ExcludeListFormPage$13(ExcludeListFormPage formPage)
    {
        page = formPage;
    }
    
    public void handleEvent(Event event)
    {
        IStructuredSelection sel = (IStructuredSelection)ExcludeListFormPage.getViewer(page).getSelection();
        Object entry = sel.getFirstElement();
        if (entry != null)
        {
            ExcludeListFormPage.getViewer(page).editElement(entry, 0);
        }
    }
}
