/*
 * Shows a message above a read-only, scrollable text area that lists parse errors in the
 * platform's error colours, each with its line, column and message. The message and errors are
 * read only when the dialog area is built at open, so the setters take effect only if called
 * before that.
 */
package com.weldevex.guard.ui.common.dialogs;

import com.weldevex.guard.core.project.parser.ParseError;
import com.weldevex.guard.ui.common.GuardUiCommonMessages;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.resource.JFaceColors;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class ParametersFileParseErrorDialog extends Dialog {

    private Text detailText;
    private String message;
    private ParseError[] errors;
    
    /**
     * With no message argument a default localised message is used; errors stay null, so the
     * detail area is empty.
     */
    public ParametersFileParseErrorDialog(Shell shell) {
        super(shell);
        message = GuardUiCommonMessages.getString("ParametersFileParseErrorDialog.0"); //$NON-NLS-1$
    }

    public ParametersFileParseErrorDialog(Shell shell, String message) {
        super(shell);
        this.message = message;
    }

    public ParametersFileParseErrorDialog(Shell shell, String message, ParseError[] errors) {
        super(shell);
        this.message = message;
        this.errors = errors;
    }

    
    public ParseError[] getErrors() {
        return errors;
    }

    public void setErrors(ParseError[] errors) {
        this.errors = errors;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    protected Control createDialogArea(Composite parent) {
        initializeDialogUnits(parent);

        Composite control = (Composite) super.createDialogArea(parent);
        // The shell exists only once the dialog is being created, so its title is set here.
        getShell().setText(GuardUiCommonMessages.getString("ParametersFileParseErrorDialog.1")); //$NON-NLS-1$
        
        Label label = new Label(control, SWT.NONE);
        label.setText(message);
        
        detailText = new Text(control, SWT.MULTI | SWT.BORDER | SWT.READ_ONLY | SWT.V_SCROLL | SWT.H_SCROLL | SWT.WRAP);
        detailText.setBackground(JFaceColors.getErrorBackground(getShell().getDisplay()));
        detailText.setForeground(JFaceColors.getErrorText(getShell().getDisplay()));
        GridData data = new GridData();
        // Fixed size of about 90 characters by 15 lines; with SWT.WRAP set, long messages wrap and
        // the vertical bar scrolls.
        data.widthHint = convertWidthInCharsToPixels(90);
        data.heightHint = convertHeightInCharsToPixels(15);
        detailText.setLayoutData(data);

        StringBuffer buffer = new StringBuffer();
        // Each error becomes line, separator text, column, separator text and message, followed by
        // a blank line; null errors leave the text empty.
        if (errors != null) {
            for (int ix = 0; ix < errors.length; ix++) {
                buffer.append(errors[ix].getLineNumber());
                buffer.append(GuardUiCommonMessages.getString("ParametersFileParseErrorDialog.2")); //$NON-NLS-1$
                buffer.append(errors[ix].getColumnNumber());
                buffer.append(GuardUiCommonMessages.getString("ParametersFileParseErrorDialog.3")); //$NON-NLS-1$
                buffer.append(errors[ix].getMessage());
                buffer.append("\n\n"); //$NON-NLS-1$
            }
        }
        detailText.setText(buffer.toString());
        
        return control; 
    }
    
    /**
     * Only an OK button, set as the default, is created, so there is no Cancel and Enter closes
     * the dialog.
     */
    protected void createButtonsForButtonBar(Composite parent) {
        createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
    }
}
