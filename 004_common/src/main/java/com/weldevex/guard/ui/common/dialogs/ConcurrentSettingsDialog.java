/*
 * Edits three concurrency settings in a status dialog: a lease timeout, an optional text shown
 * when cookies are absent, and a choice between waiting for a lease or showing an error text.
 * Callers fill the internal fields through the setters before the dialog opens. createDialogArea
 * builds the controls from those fields and writes defaults back for a non-positive timeout or
 * null texts. Each edit or toggle runs validatePage, which parses the controls back into the same
 * fields and reports the first problem through the status line. After the dialog closes, callers
 * read the results through the getters.
 */
package com.weldevex.guard.ui.common.dialogs;

import com.weldevex.guard.ui.common.GuardUiCommonMessages;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.StatusDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Dialog for the concurrent settings.
 * 
 * 
 */
public class ConcurrentSettingsDialog extends StatusDialog
{
    
    //Lease timeout settings
    private Text fLeaseTimeoutField;
    //No Cookies settings
    private Button fNoCookiesBtn;
    private Label fNoCookiesLabel;
    private Text  fNoCookiesField;
    //Wait or Error
    private Button fWaitForLeaseBtn;
    private Button fDisplayErrorBtn;
    private Text   fDisplayErrorField;
    
    //"Internal variables"
    private int     fLeaseTimeout;
    // No Cookies
    private boolean fIsPreventNoCookies;
    /**
     * Last accepted no-cookies text; a null value is replaced with the localized default when the
     * dialog area is built.
     */
    private String  fPreventNoCookiesText;
    //app. behaviour
    private boolean fIsWaitForLease;
    private String  fDisplayErrorText;
    
    // modifier listener, calls validate page
    private Listener fModifyListener = new Listener()
    {
        // Shared by all three text fields, so a keystroke in any one of them revalidates the whole
        // page.
        public void handleEvent(Event event)
        {
            validatePage();
        }
    };    

    public ConcurrentSettingsDialog(Shell parent)
    {
        super(parent);
    }
	
    /**
     * Returns the value from the last validatePage pass that got past the number check, or else
     * the initial value, raised to 60 if it was not positive when the area was built.
     */
    public int getLeaseTimeout()
    {
        return fLeaseTimeout;
    }
    
    /**
     * The setters change what the controls show only if they are called before createDialogArea
     * reads the fields.
     */
    public void setLeaseTimeout(int leaseTimeout)
    {
        fLeaseTimeout = leaseTimeout;
    }
    
    public boolean isPreventNoCookies()
    {
        return fIsPreventNoCookies;
    }
    
    public void setPreventNoCookies(boolean preventNoCookies)
    {
        fIsPreventNoCookies = preventNoCookies;
    }
    
    public String getPreventNoCookiesText()
    {
        return fPreventNoCookiesText;
    }
    
    public void setPreventNoCookiesText(String preventNoCookiesText)
    {
        fPreventNoCookiesText = preventNoCookiesText;
    }
    
    public boolean isWaitForLease()
    {
        return fIsWaitForLease;
    }
    
    public void setWaitForLease(boolean waitForLease)
    {
        fIsWaitForLease = waitForLease;
    }
    
    public String getDisplayErrorText()
    {
        return fDisplayErrorText;
    }
    
    public void setDisplayErrorText(String displayErrorText)
    {
        fDisplayErrorText = displayErrorText;
    }

    /**
     * Builds every control from the current field values; the lease field sits in its own
     * three-column row between two labels, and the other controls stack in the parent composite.
     */
    protected Control createDialogArea(Composite parent)
    {
        // The char-to-pixel conversions below use the font metrics that this call computes.
        initializeDialogUnits(parent);
        
        Composite composite = (Composite) super.createDialogArea(parent);
        
        getShell().setText(GuardUiCommonMessages.getString("ConcurrentSettingsDialog.13")); //$NON-NLS-1$
        
        Composite ltGroup = new Composite(composite, SWT.NONE);
        GridLayout layout = new GridLayout();
        layout.numColumns = 3;
        ltGroup.setLayout(layout);
        
        Label label = new Label(ltGroup, SWT.NONE);
        label.setText(GuardUiCommonMessages.getString("ConcurrentSettingsDialog.0")); //$NON-NLS-1$
        
        fLeaseTimeoutField = new Text(ltGroup, SWT.BORDER);
        GridData data = new GridData();
        data.widthHint = convertWidthInCharsToPixels(10);
        fLeaseTimeoutField.setLayoutData(data);

        // A non-positive stored timeout is shown and stored as 60, so an unedited dialog returns
        // the value it displays.
        if (fLeaseTimeout <= 0) {
            fLeaseTimeout = 60;
        }
        fLeaseTimeoutField.setText(Integer.toString(fLeaseTimeout));
        // The listener is added only after the initial setText, so that call cannot run
        // validatePage while fNoCookiesBtn and the later controls are still null.
        fLeaseTimeoutField.addListener(SWT.Modify, fModifyListener);
        
        label = new Label(ltGroup, SWT.NONE);
        label.setText(GuardUiCommonMessages.getString("ConcurrentSettingsDialog.1")); //$NON-NLS-1$
        
        fNoCookiesBtn = new Button(composite, SWT.CHECK);
        fNoCookiesBtn.setText(GuardUiCommonMessages.getString("ConcurrentSettingsDialog.2")); //$NON-NLS-1$
        fNoCookiesBtn.setSelection(fIsPreventNoCookies);
        fNoCookiesBtn.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent e)
            {
                // Enables the label and field together with the checkbox, then revalidates so a
                // blank text is reported, or no longer reported, at once.
                boolean enabled = fNoCookiesBtn.getSelection();
                fNoCookiesLabel.setEnabled(enabled);
                fNoCookiesField.setEnabled(enabled);
                validatePage();
            }
        });
        
        fNoCookiesLabel = new Label(composite, SWT.NONE);
        fNoCookiesLabel.setText(GuardUiCommonMessages.getString("ConcurrentSettingsDialog.3")); //$NON-NLS-1$
        fNoCookiesLabel.setEnabled(fIsPreventNoCookies);
        
        fNoCookiesField = new Text(composite, SWT.MULTI | SWT.BORDER |
                SWT.V_SCROLL );
        data = new GridData(GridData.FILL_HORIZONTAL);
        data.heightHint = convertHeightInCharsToPixels(7);
        fNoCookiesField.setLayoutData(data);
        fNoCookiesField.setEnabled(fIsPreventNoCookies);
        // A null stored text falls back to the localized default, which is also stored so the
        // getter returns what the user saw.
        if(fPreventNoCookiesText != null) {
            fNoCookiesField.setText(fPreventNoCookiesText);
        }
        else {
            fNoCookiesField.setText(GuardUiCommonMessages.getString("ConcurrentSettingsDialog.4")); //$NON-NLS-1$
            fPreventNoCookiesText = GuardUiCommonMessages.getString("ConcurrentSettingsDialog.4");
        }
        fNoCookiesField.addListener(SWT.Modify, fModifyListener);
        
        label = new Label(composite, SWT.NONE);
        label.setText(GuardUiCommonMessages.getString("ConcurrentSettingsDialog.5")); //$NON-NLS-1$
	data = new GridData();
	data.verticalAlignment = 15;
	label.setLayoutData(data);
        
        fWaitForLeaseBtn = new Button(composite, SWT.RADIO);
        fWaitForLeaseBtn.setText(GuardUiCommonMessages.getString("ConcurrentSettingsDialog.6")); //$NON-NLS-1$
        // Both radio buttons share one composite, so SWT keeps only one of them selected; the
        // stored flag decides which one.
        fWaitForLeaseBtn.setSelection(fIsWaitForLease);
        
        fDisplayErrorBtn = new Button(composite, SWT.RADIO);
        fDisplayErrorBtn.setText(GuardUiCommonMessages.getString("ConcurrentSettingsDialog.7")); //$NON-NLS-1$
        fDisplayErrorBtn.setSelection(!fIsWaitForLease);
        // Only the error button has a listener; SWT also sends a selection event to a radio button
        // when it is deselected, so choosing the wait option runs this handler too and disables
        // the field.
        fDisplayErrorBtn.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent e)
            {
                boolean enabled = fDisplayErrorBtn.getSelection();
                fDisplayErrorField.setEnabled(enabled);
                validatePage();
            }
        });
        
        fDisplayErrorField = new Text(composite, SWT.MULTI | SWT.BORDER |
                SWT.V_SCROLL );
        data = new GridData(GridData.FILL_HORIZONTAL);
        data.heightHint = convertHeightInCharsToPixels(7);
        fDisplayErrorField.setLayoutData(data);
        fDisplayErrorField.setEnabled(!fIsWaitForLease);
        if(fDisplayErrorText != null) {
            fDisplayErrorField.setText(fDisplayErrorText);
        }
        else {
            fDisplayErrorField.setText(GuardUiCommonMessages.getString("ConcurrentSettingsDialog.8")); //$NON-NLS-1$
            fDisplayErrorText = GuardUiCommonMessages.getString("ConcurrentSettingsDialog.8");
        }
        // Added after setText for the same reason as the lease field's listener.
        fDisplayErrorField.addListener(SWT.Modify, fModifyListener);
        
        return composite;
    }

    /**
     * A null message sets OK status; any other message becomes an ERROR status for this plug-in
     * id, which StatusDialog shows and which disables its OK button.
     */
    protected void setError(String message)
    {
        IStatus status = null;
        if (message != null) {
            status = new Status(IStatus.ERROR, "com.weldevex.guard.ui.common", 0, message, null); //$NON-NLS-1$
        } else {
            status = Status.OK_STATUS;
        }
        updateStatus(status);
    }

    /**
     * Checks the controls from top to bottom and stops at the first failure, but fields for steps
     * already passed stay written. For example, timeout "30" with the box checked and a blank text
     * leaves fLeaseTimeout at 30 and fIsPreventNoCookies false.
     */
    protected void validatePage()
    {
        //validate Lease Timeout
        String leaseTimeout = fLeaseTimeoutField.getText().trim();
        if(leaseTimeout.length() == 0) {
            setError(GuardUiCommonMessages.getString("ConcurrentSettingsDialog.9")); //$NON-NLS-1$
            return;
        }
        
        int leaseTimeoutInt;
        
        try {
            // Any text that parses as an int is accepted, with an optional sign; letters or a
            // value outside int range, such as "99999999999", end in the number error.
            leaseTimeoutInt = Integer.parseInt(leaseTimeout);
        }
        catch(NumberFormatException nfe) {
            setError(GuardUiCommonMessages.getString("ConcurrentSettingsDialog.10"));
            return;
        }
        
        fLeaseTimeout = leaseTimeoutInt;
        
        // no cookies
        fIsPreventNoCookies = false;
        if(fNoCookiesBtn.getSelection()) {
            String text = fNoCookiesField.getText().trim();
            if(text.length() == 0) {
                setError(GuardUiCommonMessages.getString("ConcurrentSettingsDialog.11"));
                return;
            }
            fIsPreventNoCookies = true;
            fPreventNoCookiesText = text;
        }
        
        // Wait or Error
        fIsWaitForLease = true;
        if(fDisplayErrorBtn.getSelection()) {
            String text = fDisplayErrorField.getText().trim();
            if(text.length() == 0) {
                setError(GuardUiCommonMessages.getString("ConcurrentSettingsDialog.12"));
                return;
            }
            
            fIsWaitForLease = false;
            fDisplayErrorText = text;
        }
        
        // finally, set error to null
        setError(null);
    }
}
