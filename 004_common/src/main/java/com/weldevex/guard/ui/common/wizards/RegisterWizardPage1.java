/*
 * Lets the user supply a license either as a file path, typed in or picked with a browse dialog,
 * or as pasted text, chosen by two radio buttons. The shared modify listener and both radio
 * listeners call `validatePage`, which reads the mode from the path radio and sets page
 * completeness, so Finish stays disabled until the chosen input is usable. `getLicenseFile` then
 * turns either mode into a file path for the wizard, writing pasted text to a new temporary file.
 * Both methods read widgets, so `createControl` must have run before either is called.
 */
package com.weldevex.guard.ui.common.wizards;

import com.weldevex.guard.ui.common.GuardUiCommonMessages;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

public class RegisterWizardPage1 extends WizardPage
{
    private Button fSearchBtn;
    private Label fLicensePathLabel;
    private Text fLicensePathField;
    private Button fLicenseBrowseBtn;

    private Button fTextBtn;
    private Text fLicenseTextField;
    /**
     * True in file mode; `validatePage` overwrites it from the path radio's selection, so the
     * radio state decides the mode.
     */
    private boolean fLicenseAsFile;

    public RegisterWizardPage1()
    {
        super(GuardUiCommonMessages.getString("RegisterWizardPage1.0")); //$NON-NLS-1$
        setTitle(GuardUiCommonMessages.getString("RegisterWizardPage1.1")); //$NON-NLS-1$
        setDescription(GuardUiCommonMessages.getString("RegisterWizardPage1.18")); //$NON-NLS-1$
        // Starts incomplete, so Finish is disabled until validation passes.
        setPageComplete(false);
    }

    /**
     * File mode returns the trimmed path without checking it again, relying on `validatePage`.
     * Text mode creates a fresh temporary ".zl" file on every call and writes the text untrimmed.
     */
    public String getLicenseFile() throws IOException
    {
        if(fLicenseAsFile)
        {
            return fLicensePathField.getText().trim();
        }

        // pasted license text is written to a temporary license file
        final String content = fLicenseTextField.getText();
        String filePath = Files.createTempFile("zend_guard", ".zl").toString(); //$NON-NLS-1$ //$NON-NLS-2$
        // Try-with-resources closes and flushes the writer before the path is returned, so the
        // content is on disk when the license is read.
        try (PrintWriter out = new PrintWriter(filePath))
        {
            out.print(content);
        }
        return filePath;
    }

    /**
     * Shared by both text fields, so each edit recomputes page completeness.
     */
    private Listener fieldModifyListener = new Listener() {
        @Override
        public void handleEvent(final Event e)
        {
            setPageComplete(validatePage());
        }
    };

    @SuppressWarnings("nls")
    @Override
    public void createControl(final Composite parent)
    {
        initializeDialogUnits(parent);

        final Composite composite = new Composite(parent, SWT.NONE);
        final GridLayout layout = new GridLayout();
        composite.setLayout(layout);
        composite.setLayoutData(new GridData(GridData.GRAB_HORIZONTAL | GridData.HORIZONTAL_ALIGN_FILL
                | GridData.GRAB_VERTICAL | GridData.VERTICAL_ALIGN_FILL));
        composite.setFont(parent.getFont());

        // Both radios share one parent, so SWT deselects one when the other is picked. The
        // selection event reaches both buttons, which is why each listener enables its widgets
        // from its own `getSelection` value.
        fSearchBtn = new Button(composite, SWT.RADIO);
        fSearchBtn.setText(GuardUiCommonMessages.getString("RegisterWizardPage1.7")); //$NON-NLS-1$
        fSearchBtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        fSearchBtn.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                boolean enabled = fSearchBtn.getSelection();
                fLicensePathLabel.setEnabled(enabled);
                fLicensePathField.setEnabled(enabled);
                fLicenseBrowseBtn.setEnabled(enabled);
                // `validatePage` immediately replaces this value from `fSearchBtn`.
                fLicenseAsFile = true;
                setPageComplete(validatePage());
            }
        });

        Composite group = new Composite(composite, SWT.NONE);
        // Three columns hold the label, the path field and the browse button, indented three
        // characters under the radio.
        group.setLayout(new GridLayout(3, false));
        GridData groupData = new GridData(GridData.FILL_HORIZONTAL);
        groupData.horizontalIndent = convertWidthInCharsToPixels(3);
        group.setLayoutData(groupData);

        fLicensePathLabel = new Label(group, SWT.NONE);
        fLicensePathLabel.setText(GuardUiCommonMessages.getString("RegisterWizardPage1.8")); //$NON-NLS-1$
        fLicensePathField = new Text(group, SWT.BORDER);
        fLicensePathField.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        fLicensePathField.addListener(SWT.Modify, fieldModifyListener);
        
        fLicenseBrowseBtn = new Button(group, SWT.PUSH);
        fLicenseBrowseBtn.setText(GuardUiCommonMessages.getString("RegisterWizardPage1.9")); //$NON-NLS-1$
        fLicenseBrowseBtn.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                final FileDialog dialog = new FileDialog(fLicenseBrowseBtn.getShell());
                dialog.setText(GuardUiCommonMessages.getString("RegisterWizardPage1.10")); //$NON-NLS-1$
                dialog.setFilterExtensions(new String[] {"*.zl", "*.*" });
                String fileName = fLicensePathField.getText().trim();
                File file = new File(fileName);
                // An existing path opens the dialog in that file's folder; otherwise the dialog
                // uses its default location.
                if(file.exists())
                {
                    dialog.setFilterPath(file.getParent());
                }
                final String selectedFile = dialog.open();
                // `open` returns null on cancel, leaving the field unchanged. Setting the text
                // fires the modify listener, which revalidates.
                if(selectedFile != null)
                {
                    fLicensePathField.setText(selectedFile);
                }
            }
        });
        
        fTextBtn = new Button(composite, SWT.RADIO);
        fTextBtn.setText(GuardUiCommonMessages.getString("RegisterWizardPage1.19")); //$NON-NLS-1$
        fTextBtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        fTextBtn.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                boolean enabled = fTextBtn.getSelection();
                fLicenseTextField.setEnabled(enabled);
                fLicenseAsFile = false;
                setPageComplete(validatePage());
            }
        });
        
        fLicenseTextField = new Text(composite, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL | SWT.WRAP);
        GridData licenseTextData = new GridData(SWT.FILL, SWT.FILL, true, true);
        licenseTextData.horizontalIndent = convertWidthInCharsToPixels(3);
        fLicenseTextField.setLayoutData(licenseTextData);
        fLicenseTextField.addListener(SWT.Modify, fieldModifyListener);

        fSearchBtn.setSelection(true);
        // `setSelection` fires no selection event, so the listeners are run by hand: the path
        // widgets become enabled, and the text field becomes disabled.
        fSearchBtn.notifyListeners(SWT.Selection, new Event());
        fTextBtn.setSelection(false);
        fTextBtn.notifyListeners(SWT.Selection, new Event());
        validatePage();

        // Clears the prompt left by validation, so the page first appears without a message.
        setErrorMessage(null);
        setMessage(null);
        setControl(composite);
    }

    @SuppressWarnings("nls")
    protected boolean validatePage()
    {
        fLicenseAsFile = fSearchBtn.getSelection();
        if(fLicenseAsFile)
        {
            String licensePath = fLicensePathField.getText().trim();
            // An empty path shows a prompt as a normal message, not an error, and blocks Finish.
            if(licensePath.length() == 0)
            {
                setErrorMessage(null);
                setMessage(GuardUiCommonMessages.getString("RegisterWizardPage1.16"));
                return false;
            }
            File file = new File(licensePath);
            // A missing file or a directory, e.g. "/tmp", is rejected.
            if(!file.exists() || file.isDirectory())
            {
                setErrorMessage(null);
                setMessage(GuardUiCommonMessages.getString("RegisterWizardPage1.17"));
                return false;
            }
        } else
        {
            // Text made only of whitespace counts as empty.
            if (fLicenseTextField.getText().trim().isEmpty())
            {
                setErrorMessage(null);
                setMessage(GuardUiCommonMessages.getString("RegisterWizardPage1.20"));
                return false;
            }
        }
        
        setErrorMessage(null);
        setMessage(null);
        return true;
    }
}
