/*
 * Shows, on the display thread, the error dialog for an IOException raised by the suggestion task.
 * It uses the same title and message keys as that task's other error path and inserts the
 * exception message.
 */
package com.weldevex.guard.ui.common.views.editors;

import com.weldevex.guard.ui.common.GuardUiCommonMessages;

import java.io.IOException;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;

final class ExcludeListFormPage$5 implements Runnable
{
    final ExcludeListFormPage$3 task;
    private final IOException error;
    
    ExcludeListFormPage$5(ExcludeListFormPage$3 owner, IOException _error)
    {
        task = owner;
        error = _error;
    }
    
    public void run()
    {
        MessageDialog.openError(ExcludeListFormPage$3.getPage(task).getSite().getShell(), GuardUiCommonMessages.getString("ExcludeListFormPage.23"), NLS.bind(GuardUiCommonMessages.getString("ExcludeListFormPage.24"), error.getMessage()));
    }
}
