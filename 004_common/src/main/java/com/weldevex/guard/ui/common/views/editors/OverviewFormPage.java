package com.weldevex.guard.ui.common.views.editors;

import com.weldevex.guard.core.project.model.EncodingOptions;
import com.weldevex.guard.core.project.model.ParametersFile;
import com.weldevex.guard.ui.common.GuardUiCommonMessages;
import com.weldevex.guard.ui.common.views.TreeElement;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.editor.FormPage;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

/**
 * Form page for the project's product name, version, target folder and PHP version.
 * updateFromSourcePage fills the widgets from the model, and updateSourcePage writes them back.
 */
public class OverviewFormPage extends FormPage implements IParametersEditorTab {

    private boolean fIsInitialized;
    private boolean fWasModified;
    private volatile boolean fIsModifying; // ignores changes made while filling the widgets

    private Text fAppNameField;
    private Text fAppVersionField;
    private Text fTargetDirField;
    private Combo fPHPVersionCombo;

    public OverviewFormPage(FormEditor editor, String id, String title) {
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
        section.setText(GuardUiCommonMessages.getString("OverviewFormPage.0")); //$NON-NLS-1$
        section.setDescription(GuardUiCommonMessages.getString("OverviewFormPage.1")); //$NON-NLS-1$
        section.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        Composite client = toolkit.createComposite(section);
        client.setLayout(new GridLayout(2, false));

        fAppNameField = createField(toolkit, client, "OverviewFormPage.2"); //$NON-NLS-1$
        fAppVersionField = createField(toolkit, client, "OverviewFormPage.3"); //$NON-NLS-1$
        fTargetDirField = createField(toolkit, client, "OverviewFormPage.4"); //$NON-NLS-1$
        toolkit.createLabel(client, GuardUiCommonMessages.getString("OverviewFormPage.5")); //$NON-NLS-1$
        fPHPVersionCombo = new Combo(client, SWT.READ_ONLY);
        fPHPVersionCombo.setItems(new String[] {EncodingOptions.PHP55_VERSION, EncodingOptions.PHP56_VERSION});
        fPHPVersionCombo.addModifyListener(fModifyListener);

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
        fAppNameField.setText(model.getApplicationName());
        fAppVersionField.setText(model.getApplicationVersion());
        fTargetDirField.setText(model.getTargetDir());
        String phpVersion = model.getEncodingOptions(true).getPHPVersion();
        // The read-only combo shows only its items, so a stored version that isn't one is added.
        if (fPHPVersionCombo.indexOf(phpVersion) < 0) {
            fPHPVersionCombo.add(phpVersion);
        }
        fPHPVersionCombo.setText(phpVersion);
        fIsModifying = false;
    }

    public synchronized void updateSourcePage(ParametersFile model, TreeElement element) {
        if (!fIsInitialized) {
            return;
        }
        model.setApplicationName(fAppNameField.getText().trim());
        model.setApplicationVersion(fAppVersionField.getText().trim());
        model.setTargetDir(fTargetDirField.getText().trim());
        model.getEncodingOptions(true).setPHPVersion(fPHPVersionCombo.getText());
        setDirty(false);
    }
}
