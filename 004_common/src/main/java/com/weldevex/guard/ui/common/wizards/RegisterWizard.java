/*
 * Collects a license through its single page, passes it to `GuardLicense.validateAndInstall`, and
 * reports the returned status in a dialog. The license path comes from the page created in
 * `addPages`, so `performFinish` depends on `addPages` having run first. Validation output goes to
 * a new stream on the Guard console. Any `IOException` is shown as an error dialog with the
 * exception's class-name prefix removed.
 */
package com.weldevex.guard.ui.common.wizards;

import com.weldevex.guard.core.utilities.GuardLicense;
import com.weldevex.guard.ui.common.CommonUIImages;
import com.weldevex.guard.ui.common.GuardUiCommonMessages;
import com.weldevex.guard.ui.common.console.GuardConsole;

import java.io.IOException;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

@SuppressWarnings("restriction")
public class RegisterWizard extends Wizard implements INewWizard
{
    /**
     * Created in `addPages`; `performFinish` reads the license path from it.
     */
    private RegisterWizardPage1 page1;
    
    public RegisterWizard()
    {
    }
    
    @Override
    public void init(final IWorkbench workbench, final IStructuredSelection selection)
    {
        setWindowTitle(GuardUiCommonMessages.getString("RegisterWizard.0")); //$NON-NLS-1$
        setDefaultPageImageDescriptor(CommonUIImages.INSTANCE.getImageDescriptor("register_wiz.png")); //$NON-NLS-1$
    }
    
    private String getIOExceptionMessage(final IOException e)
    {
        // Prefers the localized message and falls back to the plain message.
        String message = e.getLocalizedMessage() != null ? e.getLocalizedMessage() : e.getMessage();
        // Strips a leading "ClassName: " prefix, e.g. "java.io.FileNotFoundException: a.zl"
        // becomes "a.zl".
        message = message.replaceFirst(e.getClass().getName() + ": ", ""); //$NON-NLS-1$ //$NON-NLS-2$
        return message;
    }
    
    @SuppressWarnings("nls")
    @Override
    public boolean performFinish()
    {
        try
        {
            final String licenseFile = page1.getLicenseFile();
            // A null path keeps the wizard open without showing any dialog.
            if(licenseFile == null)
            {
                return false;
            }
            final int status = GuardLicense.validateAndInstall(licenseFile, GuardConsole.getConsole()
                    .newOutputStream(), null);
            // Only status 0 returns true and closes the wizard; the other cases return false, so
            // the wizard stays open for another attempt.
            switch(status)
            {
                case 0:
                    MessageDialog.openInformation(getShell(), GuardUiCommonMessages.getString("RegisterWizard.6"),//$NON-NLS-1$
                            GuardUiCommonMessages.getString("RegisterWizard.7")); //$NON-NLS-1$
                    return true;
                case 1:
                    MessageDialog.openError(getShell(), GuardUiCommonMessages.getString("RegisterWizard.8"), //$NON-NLS-1$
                            GuardUiCommonMessages.getString("RegisterWizard.9")); //$NON-NLS-1$
                    return false;
                case 2:
                    MessageDialog.openError(getShell(), GuardUiCommonMessages.getString("RegisterWizard.10"), //$NON-NLS-1$
                            GuardUiCommonMessages.getString("RegisterWizard.11")); //$NON-NLS-1$
                    return false;
                // Any other status value keeps the wizard open without a message.
                default:
                    return false;
            }
        } catch(final IOException e)
        {
            MessageDialog.openError(getShell(), GuardUiCommonMessages.getString("RegisterWizard.5"), //$NON-NLS-1$
                    getIOExceptionMessage(e));
            return false;
        }
    }
    
    @Override
    public void addPages()
    {
        page1 = new RegisterWizardPage1();
        addPage(page1);
    }
    
    @Override
    public boolean needsProgressMonitor()
    {
        // Makes the wizard dialog reserve room for a progress monitor.
        return true;
    }
}
