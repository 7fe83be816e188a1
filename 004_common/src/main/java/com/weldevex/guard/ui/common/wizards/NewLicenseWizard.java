/*
 * Builds, signs and writes a license file from three wizard pages. performFinish reads the target
 * path and schedules a workspace job. The job asks on the UI thread before overwriting, saves the
 * product-name list preference, copies page values into a new ZL and writes it to a temporary
 * file. It then runs the signer, which writes the signed target file and sends its output to the
 * console. performFinish returns true at once, so failures appear as dialogs from the job while
 * the wizard is already closed.
 */
package com.weldevex.guard.ui.common.wizards;

import com.weldevex.guard.core.ZL;
import com.weldevex.guard.core.project.parser.LicenseFileWriter;
import com.weldevex.guard.core.utilities.ZendSigner;
import com.weldevex.guard.ui.common.GuardUiCommonMessages;
import com.weldevex.guard.ui.common.console.GuardConsole;
import com.weldevex.guard.ui.common.preferences.PreferenceUtilities;

import java.io.File;
import java.io.IOException;

import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

public class NewLicenseWizard extends Wizard implements INewWizard {

	private NewLicenseWizardPage1 page1;
	private NewLicenseWizardPage2 page2;
	private NewLicenseWizardPage3 page3;
	/**
	 * Passed to the first page; null when the no-argument constructor is used.
	 */
	private String fDefaultProductName;
	
	public NewLicenseWizard() {
		super();
	}
	
	public NewLicenseWizard(String productName) {
		this();
		fDefaultProductName = productName;
	}
	
	@Override
	public boolean performFinish() {
		// Read on the UI thread before scheduling, so the job only uses this captured value.
		final String licenseFile = page1.getTargetFile();
		
		WorkspaceJob licenseFileJob = new WorkspaceJob(GuardUiCommonMessages.getString("NewLicenseWizard.9")) {
			@Override
			public IStatus runInWorkspace(IProgressMonitor monitor) throws CoreException {

				if (new File(licenseFile).exists()) {
					// The one-element array carries the dialog's answer back to the job thread;
					// syncExec blocks until the dialog closes.
					final boolean overwrite[] = new boolean[1];
					Display.getDefault().syncExec(new Runnable() {
						@Override
						public void run() {
							overwrite[0] = MessageDialog.openConfirm(
									getShell(),
									GuardUiCommonMessages.getString("NewLicenseWizard.7"),	//$NON-NLS-1$
									NLS.bind(GuardUiCommonMessages.getString("NewLicenseWizard.8"), licenseFile));
						}
					});

					// Declining ends the job before anything is written.
					if (!overwrite[0]) {
						return Status.CANCEL_STATUS;
					}
				}

				// Saved before signing, so the preference is kept even if signing later fails.
				PreferenceUtilities.storeList("lastProductNames", page1.getProductNames());

				try {
					ZL license = new ZL();

					license.setProductName(page1.getProductName());
					license.setRegisterTo(page1.getRegisterTo());
					license.setExpirationDate(page1.getExpirationDate());

					license.setIPRanges(page2.getIPs());
					license.setHostIDs(page2.getHostIDs());
					license.setMaxConcurrentUsers(page2.getConcurrentUsers());
					license.setLeaseExpiration(page2.getLeaseTimeout());
					license.setRequireCookiesBrowser(page2.isPreventNoCookies());
					license.setNoCookiesBrowserError(page2.getPreventNoCookiesText());
					license.setWaitForLease(page2.isWaitForLease());
					license.setNoLeaseError(page2.getDisplayErrorText());

					license.setAdvancedAttributes(page3.getAttributes());

					// The unsigned content goes to a temporary file deleted at JVM exit; the
					// signer reads it and writes the signed result to the target path.
					File tmpLicenseFile = File.createTempFile("ZGLicense", "tmp");
					tmpLicenseFile.deleteOnExit();
					
					LicenseFileWriter licenseFileWriter = new LicenseFileWriter(
							tmpLicenseFile);
					licenseFileWriter.write(license);

					String privateKeyFile = page1.getPrivateKeyPath();
					// Without a key file path, the key text from the first page is written to its
					// own temporary file, so the signer always receives a path.
					if (privateKeyFile == null) {
						File tmpKeyFile = File.createTempFile("ZGKey", "tmp");
						tmpKeyFile.deleteOnExit();
						
						LicenseFileWriter privateKeyWriter = new LicenseFileWriter(
								tmpKeyFile);
						privateKeyWriter.writePrivateKey(page1.getPrivateKey());
						privateKeyFile = tmpKeyFile.getPath();
					}

					int status = ZendSigner.getInstance().signLicense(
							tmpLicenseFile.getPath(), licenseFile,
							privateKeyFile,
							GuardConsole.getConsole().newOutputStream(), null);

					// status 1 and 99 both mean success
					if (status != 1 && status != 99) {
						Display.getDefault().syncExec(new Runnable() {
							@Override
							public void run() {
								MessageDialog.openError(getShell(),
										GuardUiCommonMessages.getString("NewLicenseWizard.5"),	//$NON-NLS-1$	
										GuardUiCommonMessages.getString("NewLicenseWizard.6"));	//$NON-NLS-1$
							}
						});
	                    return Status.CANCEL_STATUS;
					}
				} catch (final IOException e) {
					Display.getDefault().syncExec(new Runnable() {
						@Override
						public void run() {
							MessageDialog.openError(
									getShell(),
									GuardUiCommonMessages
											.getString("NewLicenseWizard.1"),	//$NON-NLS-1$
									NLS.bind(
											GuardUiCommonMessages.getString("NewLicenseWizard.2"),	//$NON-NLS-1$
											e.getMessage()));
						}
					});
				}
				return Status.OK_STATUS;
			}
		};
		licenseFileJob.schedule();
		
		
	    return true;
	}

	
	@Override
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		 setWindowTitle(GuardUiCommonMessages.getString("NewLicenseWizard.0"));	//$NON-NLS-1$	
	}
	
	@Override
	public void addPages() {
		// The pages exist only after this runs, so performFinish and canFinish depend on it having
		// been called.
		page1 = new NewLicenseWizardPage1(fDefaultProductName);
		page2 = new NewLicenseWizardPage2();
		page3 = new NewLicenseWizardPage3();
	    addPage(page1);
	    addPage(page2);
	    addPage(page3);
	}
	
	public boolean canFinish() {
		// Only the first two pages must be complete; the third page's state does not affect
		// finishing.
		if (page1.isPageComplete() && page2.isPageComplete()) {
			return true;
		}
		return false;
	}
}
