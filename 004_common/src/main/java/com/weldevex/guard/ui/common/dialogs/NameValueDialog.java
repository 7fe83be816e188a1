package com.weldevex.guard.ui.common.dialogs;

import com.weldevex.guard.ui.common.GuardUiCommonMessages;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.StatusDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * A generic dialog for entering name/value pairs 
 */
public class NameValueDialog extends StatusDialog {

    // the prompts for the name and value
    private String name;
    private String value;
    
    // the pair entered
    private NameValueEntry entry;
    
    // the entry fields for name and value
    private Text nameText;
    private Text valueText;

    // A listener that validates the entries in the two fields.
    private ModifyListener listener = new ModifyListener() {
        public void modifyText(ModifyEvent e) {
            // Runs on every keystroke in either field, so the status and the stored entry always
            // follow the current text.
            validate();
        }    
    };

    /**
     * Creates a new dialog with default prompts
     * @param parentShell The parent shell
     */
    public NameValueDialog(Shell parentShell) {
        super(parentShell);
        setTitle(GuardUiCommonMessages.getString("NameValueDialog.0")); //$NON-NLS-1$
        name = GuardUiCommonMessages.getString("NameValueDialog.1"); //$NON-NLS-1$
        value = GuardUiCommonMessages.getString("NameValueDialog.2"); //$NON-NLS-1$
    }

    /**
     * Creates a new dialog with custom prompts
     * @param parentShell The parent shell
     * @param name The name prompt
     * @param value The value prompt
     * @param dialogTitle The dialog title text
     */
    public NameValueDialog(Shell parentShell, String name, String value, String dialogTitle) {
        super(parentShell);
        setTitle(dialogTitle);
        this.name = name;
        this.value = value;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @param value the value to set
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * @return The loaded entry
     */
    public NameValueEntry getEntry() {
        // Null until both fields have held non-blank text at the same time; after that, the last
        // valid trimmed pair, which is kept even if a field is later cleared.
        return entry;
    }

    /**
     * Sets or clears the error message for this dialog.
     */
    protected void setErrorMessage(String message) {
        // StatusDialog's updateStatus disables OK while the status is an error, so a non-null
        // message blocks closing with OK.
        IStatus status = null;
        if (message != null)
            status = new Status(IStatus.ERROR, "com.weldevex.guard.ui.common", IStatus.OK, message, null); //$NON-NLS-1$
        else
            status = Status.OK_STATUS;

        updateStatus(status);
    }
    
    /**
     * Creates the entry area for the dialog
     */
    protected Control createDialogArea(Composite parent) {
        // Must run before convertWidthInCharsToPixels, which needs the font metrics set up here.
        initializeDialogUnits(parent);

        Composite control = (Composite) super.createDialogArea(parent);
        
        // The cast relies on the superclass area using a GridLayout; two columns pair each prompt
        // label with its field.
        GridLayout layout = (GridLayout) control.getLayout();
        layout.numColumns = 2;
        
        Label label = new Label(control, SWT.NONE);
        // The prompts are read only here, so setName and setValue must be called before the dialog
        // is opened.
        label.setText(NLS.bind(GuardUiCommonMessages.getString("NameValueDialog.5"), name)); //$NON-NLS-1$
        
        nameText = new Text(control, SWT.BORDER);
        GridData data = new GridData(GridData.FILL_HORIZONTAL);
        data.widthHint = convertWidthInCharsToPixels(30);
        nameText.setLayoutData(data);
        nameText.addModifyListener(listener);
        
        label = new Label(control, SWT.NONE);
        label.setText(NLS.bind(GuardUiCommonMessages.getString("NameValueDialog.6"), value)); //$NON-NLS-1$
        
        valueText = new Text(control, SWT.BORDER);
        data = new GridData(GridData.FILL_HORIZONTAL);
        data.widthHint = convertWidthInCharsToPixels(30);
        valueText.setLayoutData(data);
        valueText.addModifyListener(listener);
        
        return control;
    }

    /**
     * Validates the name and value 
     */
    protected void validate() {
        // Both fields are trimmed, so whitespace-only counts as empty. The name is checked first,
        // so its error hides an empty value.
        String nameValue = nameText.getText().trim();
        
        if (nameValue.length() == 0) {
            setErrorMessage(NLS.bind(GuardUiCommonMessages.getString("NameValueDialog.3"), name)); //$NON-NLS-1$
            return;
        }
        
        String valueValue = valueText.getText().trim();
        
        if (valueValue.length() == 0) {
            setErrorMessage(NLS.bind(GuardUiCommonMessages.getString("NameValueDialog.4"), value)); //$NON-NLS-1$
            return;
        }
        
        entry = new NameValueEntry(nameValue, valueValue);
        
        setErrorMessage(null);
    }
}
