/*
 * Collects a variable name and value, either for a new variable or to edit an existing one, and
 * hands back the accepted pair through getEntry. The dialog area lays out a name field, a value
 * field and a Browse button that fills the value with a chosen directory. Every edit of either
 * field reruns validate, which reports the first failing check on the StatusDialog status line and
 * stores a new entry only when all checks pass. The initial values and existing names come from a
 * constructor and are read when the dialog area is built at open.
 */
package com.weldevex.guard.ui.common.dialogs;

import com.weldevex.guard.ui.common.GuardUiCommonMessages;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.StatusDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * A dialog used to enter a new variable and value
 */
public class NewVariableDialog extends StatusDialog {

    // the regex pattern used to validate the variable name    
    private static final Pattern namePattern = Pattern.compile("\\w+"); //$NON-NLS-1$
    
    // the entry values
    private String initialName;
    private String initialValue;
    /**
     * Stays null until validate accepts both fields; a later failing edit does not clear it, so it
     * keeps the last accepted pair.
     */
    private NameValueEntry entry;
    private String[] existingNames;
    
    // the entry fields
    private Text nameText;
    private Text valueText;
    private Button browseButton;

    private ModifyListener listener = new ModifyListener() {
        public void modifyText(ModifyEvent e) {
            // entry is set only by validate, which also runs once when the dialog area is
            // created with initial values.
            validate();
        }
    };

    /**
     * Construct a new dialog
     * @param parentShell The parent shell
     * @param existingNames Collection of existing names.
     */
    public NewVariableDialog(Shell parentShell, String[] existingNames) {
        super(parentShell);
        setTitle(GuardUiCommonMessages.getString("NewVariableDialog.0")); //$NON-NLS-1$
        this.existingNames = existingNames;
    }
    
    /**
     * Construct a new edit dialog 
     * @param parentShell The parent shell
     * @param name The initial name
     * @param value The initial value
     * @param existingNames Collection of existing names.
     */
    public NewVariableDialog(Shell parentShell, String name, String value, String[] existingNames) {
        super(parentShell);
        setTitle(GuardUiCommonMessages.getString("NewVariableDialog.1")); //$NON-NLS-1$
        this.initialName = name;
        this.initialValue = value;
        this.existingNames = existingNames;
    }

    /**
     * @return The loaded entry
     */
    public NameValueEntry getEntry() {
        return entry;
    }
    
    /**
     * Creates the entry area for the dialog
     */
    protected Control createDialogArea(Composite parent) {
        initializeDialogUnits(parent);

        Composite control = (Composite) super.createDialogArea(parent);
        
        GridLayout layout = (GridLayout) control.getLayout();
        // Three columns let the name field span both the value field and the Browse button beside
        // it.
        layout.numColumns = 3;
        
        Label label = new Label(control, SWT.NONE);
        GridData gridData = new GridData();
        label.setText(GuardUiCommonMessages.getString("NewVariableDialog.2")); //$NON-NLS-1$
        
        nameText = new Text(control, SWT.BORDER);
        // The initial text is set before the modify listener is added, so it does not trigger
        // validation; the explicit validate call at the end of this method covers that.
        if (initialName != null)
            nameText.setText(initialName);
        gridData = new GridData(GridData.FILL_HORIZONTAL);
        gridData.widthHint = convertWidthInCharsToPixels(30);
        gridData.horizontalSpan = 2;
        nameText.setLayoutData(gridData);
        nameText.addModifyListener(listener);

        label = new Label(control, SWT.NONE);
        label.setText(GuardUiCommonMessages.getString("NewVariableDialog.3")); //$NON-NLS-1$
        
        valueText = new Text(control, SWT.BORDER);
        if (initialValue != null)
            valueText.setText(initialValue);
        gridData = new GridData(GridData.FILL_HORIZONTAL);
        gridData.widthHint = convertWidthInCharsToPixels(30);
        valueText.setLayoutData(gridData);
        valueText.addModifyListener(listener);

        browseButton = new Button(control, SWT.NONE);
        browseButton.setText(GuardUiCommonMessages.getString("NewVariableDialog.4")); //$NON-NLS-1$
        browseButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                DirectoryDialog dialog = new DirectoryDialog(getShell());
                dialog.setText(GuardUiCommonMessages.getString("NewVariableDialog.5")); //$NON-NLS-1$
                // The browser starts in the parent of the current value when that path exists,
                // e.g. a value of /opt/tools/bin opens at /opt/tools; a missing path leaves the
                // browser's default start.
                String location = valueText.getText().trim();
                File locFile = new File(location);
                if (locFile.exists())
                    dialog.setFilterPath(locFile.getParent());
                String result = dialog.open();
                // A cancelled browse returns null and leaves the value unchanged; a chosen path
                // goes through setText, which fires the modify listener and revalidates.
                if (result != null)
                    valueText.setText(result);
            }
        });

        // Only edit mode validates at creation, so a new-variable dialog shows no error until the
        // user types, and getEntry stays null if nothing is typed.
        if (initialName != null)
            validate();

        return control;
    }

    /**
     * Sets or clears the error message for this dialog.
     * @param message
     */
    protected void setErrorMessage(String message) {
        IStatus status = null;
        // An ERROR severity makes StatusDialog disable the OK button; OK_STATUS clears the message
        // and enables it again.
        if (message != null)
            status = new Status(IStatus.ERROR, "com.weldevex.guard.ui.common", IStatus.OK, message, null); //$NON-NLS-1$
        else
            status = Status.OK_STATUS;

        updateStatus(status);
    }

    /**
     * Validates the entries for this dialog
     */
    protected void validate() {
        // Checks stop at the first failure in this order: empty name, name pattern, duplicate
        // name, empty value. Both fields are trimmed first, so surrounding spaces never reach the
        // entry.
        String nameValue = nameText.getText().trim();
        
        if (nameValue.length() == 0) {
            setErrorMessage(GuardUiCommonMessages.getString("NewVariableDialog.6")); //$NON-NLS-1$
            return;
        }
        
        Matcher matcher = namePattern.matcher(nameValue);
        // matches requires the whole name to be word characters, so MY_VAR1 passes while my-var
        // fails.
        if (!matcher.matches()) {
            setErrorMessage(GuardUiCommonMessages.getString("NewVariableDialog.8")); //$NON-NLS-1$
            return;
        }
        
        if (existingNames != null) {
            for (int ix = 0; ix < existingNames.length; ix++) {
            	// The initial name is exempt so an edit can keep its own name: with existing names
            	// HOME and PATH and initial name HOME, typing HOME passes but PATH is rejected.
            	if (initialName == null ||
            		!existingNames[ix].equals(initialName)) {
            		if (nameValue.equals(existingNames[ix])) {
            			setErrorMessage(NLS.bind(GuardUiCommonMessages.getString("NewVariableDialog.9"), nameValue)); //$NON-NLS-1$
            			return;
            		}
            	}
            }
        }
        
        String valueValue = valueText.getText().trim();
        
        if (valueValue.length() == 0) {
            setErrorMessage(GuardUiCommonMessages.getString("NewVariableDialog.7")); //$NON-NLS-1$
            return;
        }

        entry = new NameValueEntry(nameValue, valueValue);

        setErrorMessage((String) null);
    }    
}
