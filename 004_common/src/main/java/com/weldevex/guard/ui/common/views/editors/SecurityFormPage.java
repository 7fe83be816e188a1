package com.weldevex.guard.ui.common.views.editors;

import com.weldevex.guard.core.project.model.EncodingOptions;
import com.weldevex.guard.core.project.model.Expiration;
import com.weldevex.guard.core.project.model.ParametersFile;
import com.weldevex.guard.core.project.model.PrivateKey;
import com.weldevex.guard.core.project.model.SecurityMethod;
import com.weldevex.guard.ui.common.GuardUiCommonMessages;
import com.weldevex.guard.ui.common.views.TreeElement;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.editor.FormPage;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

/**
 * Form page for the project's security methods, private key file and expiry date.
 * updateFromSourcePage fills the widgets from the model, and updateSourcePage writes them back.
 */
public class SecurityFormPage extends FormPage implements IParametersEditorTab {

    /**
     * Expiry dates are typed as the parameters file stores them.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd"; //$NON-NLS-1$

    private boolean fIsInitialized;
    private boolean fWasModified;
    private volatile boolean fIsModifying; // ignores changes made while filling the widgets

    /**
     * One check box per security method, in the order of the switches below.
     */
    private Button[] fMethodButtons = new Button[7];
    private Text fKeyFileField;
    private Text fExpiryDateField;

    public SecurityFormPage(FormEditor editor, String id, String title) {
        super(editor, id, title);
    }

    private ModifyListener fModifyListener = new ModifyListener() {
        public void modifyText(ModifyEvent e) {
            setDirty(true);
        }
    };

    public boolean isDirty() {
        return fWasModified || super.isDirty();
    }

    private void setDirty(boolean dirty) {
        if (fIsModifying)
            return;
        if (fWasModified != dirty) {
            fWasModified = dirty;
            firePropertyChange(IEditorPart.PROP_DIRTY);
            getManagedForm().dirtyStateChanged();
        }
    }

    protected void createFormContent(IManagedForm managedForm) {
        FormToolkit toolkit = managedForm.getToolkit();
        Composite body = managedForm.getForm().getBody();
        body.setLayout(new GridLayout());

        Section section = toolkit.createSection(body, Section.TITLE_BAR | Section.DESCRIPTION);
        section.setText(GuardUiCommonMessages.getString("SecurityFormPage.0")); //$NON-NLS-1$
        section.setDescription(GuardUiCommonMessages.getString("SecurityFormPage.1")); //$NON-NLS-1$
        section.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        Composite client = toolkit.createComposite(section);
        client.setLayout(new GridLayout(2, false));

        for (int i = 0; i < fMethodButtons.length; i++) {
            fMethodButtons[i] = toolkit.createButton(client, GuardUiCommonMessages.getString("SecurityFormPage.method" + i), SWT.CHECK); //$NON-NLS-1$
            GridData data = new GridData();
            data.horizontalSpan = 2;
            fMethodButtons[i].setLayoutData(data);
            fMethodButtons[i].addSelectionListener(new SelectionAdapter() {
                public void widgetSelected(SelectionEvent e) {
                    setDirty(true);
                }
            });
        }
        fKeyFileField = createField(toolkit, client, "SecurityFormPage.2"); //$NON-NLS-1$
        fExpiryDateField = createField(toolkit, client, "SecurityFormPage.3"); //$NON-NLS-1$

        toolkit.paintBordersFor(client);
        section.setClient(client);
        fIsInitialized = true;
    }

    private Text createField(FormToolkit toolkit, Composite parent, String labelKey) {
        toolkit.createLabel(parent, GuardUiCommonMessages.getString(labelKey));
        Text text = toolkit.createText(parent, ""); //$NON-NLS-1$
        text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        text.addModifyListener(fModifyListener);
        return text;
    }

    public synchronized void updateFromSourcePage(ParametersFile model, TreeElement element) {
        if (!fIsInitialized) {
            return;
        }
        fIsModifying = true;
        EncodingOptions options = model.getEncodingOptions(true);
        SecurityMethod method = options.getSecurityMethod(true);
        fMethodButtons[0].setSelection(method.getEncodePHPFiles());
        fMethodButtons[1].setSelection(method.getRemoveLineNumbers());
        fMethodButtons[2].setSelection(method.getRemovePHPDoc());
        fMethodButtons[3].setSelection(method.getObfuscateVariables());
        fMethodButtons[4].setSelection(method.getObfuscateFunctions());
        fMethodButtons[5].setSelection(method.getObfuscateClasses());
        fMethodButtons[6].setSelection(method.getObfuscateInternalEntities());
        PrivateKey key = options.getPrivateKey(false);
        String keyFile = key != null ? key.getKeyFilePath() : null;
        fKeyFileField.setText(keyFile != null ? keyFile : ""); //$NON-NLS-1$
        Expiration expiration = options.getExpiration(false);
        Date date = expiration != null ? expiration.getDate() : null;
        fExpiryDateField.setText(date != null ? new SimpleDateFormat(DATE_FORMAT).format(date) : ""); //$NON-NLS-1$
        fIsModifying = false;
    }

    /**
     * An empty key file removes the private key, an empty date the expiration. A date that does
     * not parse leaves the stored expiration as it is.
     */
    public synchronized void updateSourcePage(ParametersFile model, TreeElement element) {
        if (!fIsInitialized) {
            return;
        }
        EncodingOptions options = model.getEncodingOptions(true);
        SecurityMethod method = options.getSecurityMethod(true);
        method.setEncodePHPFiles(fMethodButtons[0].getSelection());
        method.setRemoveLineNumbers(fMethodButtons[1].getSelection());
        method.setRemovePHPDoc(fMethodButtons[2].getSelection());
        method.setObfuscateVariables(fMethodButtons[3].getSelection());
        method.setObfuscateFunctions(fMethodButtons[4].getSelection());
        method.setObfuscateClasses(fMethodButtons[5].getSelection());
        method.setObfuscateInternalEntities(fMethodButtons[6].getSelection());
        String keyFile = fKeyFileField.getText().trim();
        if (keyFile.length() > 0) {
            options.getPrivateKey(true).setKeyFilePath(keyFile);
        } else {
            options.removePrivateKey();
        }
        String date = fExpiryDateField.getText().trim();
        if (date.length() == 0) {
            options.removeExpiration();
        } else {
            SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
            format.setLenient(false);
            try {
                options.getExpiration(true).setDate(format.parse(date));
            } catch (ParseException e) {
                // kept as stored
            }
        }
        setDirty(false);
    }
}
