/*
 * Builds an SWT panel that edits the header-information preferences. The user picks no header, the
 * default header, or custom content. Custom content has an append checkbox and separate comment
 * and code parts, each taken either from a file path or from typed text. createControl builds the
 * widgets and ends by calling initializeValues, which copies the plugin preference store into
 * them. initializeDefaultValues does the same from the store defaults, and storeValues writes the
 * widget state back. The content radio gates every custom widget, and each part's path or text
 * radio then gates its own field. createControl must run first, since every widget field is null
 * until then.
 */
package com.weldevex.guard.ui.common.preferences;

import com.weldevex.guard.ui.common.CommonUIPlugin;
import com.weldevex.guard.ui.common.GuardUiCommonMessages;
import com.weldevex.guard.ui.common.utils.PixelConverter;

import java.io.File;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class HeaderInformationBlock {
    
    /**
     * Root composite created by createControl and handed out by getControl; the hosting page sets
     * its layout data.
     */
    private Control fControl;
    
    /**
     * The three top-level radios share one parent, so a user click selects one and clears the
     * others; storeValues tests them in the order none, default, content.
     */
    private Button fNoHeaderBtn;
    private Button fDefaultBtn;
    private Button fContentBtn;
    /**
     * Checkbox saved under HEADER_INFORMATION_CONTENT_APPEND, but only while the content radio is
     * selected.
     */
    private Button fAppendContentBtn;
    
    private Label fCommentLabel;
    private Text fCommentField;
    
    private Label fCodeLabel;
    private Text fCodeField;
    
    /**
     * Path mode of the comment part: radio, path field and browse button; the field and button are
     * enabled only while this radio is both selected and enabled.
     */
    private Button fCommentPathBtn;
    private Text fCommentPathField;
    private Button fCommentPathBrowseBtn;
    
    private Button fCommentTextBtn;
    
    /**
     * Path mode of the code part, gated the same way as the comment path widgets.
     */
    private Button fCodePathBtn;
    private Text fCodePathField;
    private Button fCodePathBrowseBtn;
    
    private Button fCodeTextBtn;
    
    /**
     * Creates nothing; widgets exist only after createControl.
     */
    public HeaderInformationBlock() {
        
    }
    
    /**
     * Sets every custom widget's enablement from the content radio, then lets the four per-radio
     * methods narrow the fields. The order matters: those methods read isEnabled() on their
     * radios, which is set just above. Example: content on, comment text radio on, comment path
     * radio off. fCommentPathField is enabled here, then disabled again by
     * setCommentPathBtnEnableState, while fCommentField stays enabled.
     */
    private void setContentBtnEnableState() {
        boolean enabled = fContentBtn.getSelection();
        
        fAppendContentBtn.setEnabled(enabled);
        
        fCommentPathBtn.setEnabled(enabled);
        fCommentTextBtn.setEnabled(enabled);
        
        fCodePathBtn.setEnabled(enabled);
        fCodeTextBtn.setEnabled(enabled);
        
        fCommentPathField.setEnabled(enabled);
        fCommentPathBrowseBtn.setEnabled(enabled);
        
        fCodePathField.setEnabled(enabled);
        fCodePathBrowseBtn.setEnabled(enabled);
        
        fCodeField.setEnabled(enabled);
        fCommentField.setEnabled(enabled);
        
        fCommentLabel.setEnabled(enabled);
        fCodeLabel.setEnabled(enabled);
        
        
        setCodePathBtnEnableState();
        setCodeTextBtnEnableState();
        
        setCommentPathBtnEnableState();
        setCommentTextBtnEnableState();
    }
    
    private void setCodePathBtnEnableState() {
        // A field is enabled only if its radio is both selected and enabled, so a path radio that
        // stays selected after content is turned off does not re-enable its field.
        boolean enabled = fCodePathBtn.getSelection() && fCodePathBtn.isEnabled();
        
        fCodePathField.setEnabled(enabled);
        fCodePathBrowseBtn.setEnabled(enabled);
    }
    
    private void setCodeTextBtnEnableState() {
        boolean enabled = fCodeTextBtn.getSelection() && fCodeTextBtn.isEnabled();
    
        fCodeField.setEnabled(enabled);
    }
    
    private void setCommentPathBtnEnableState() {
        boolean enabled = fCommentPathBtn.getSelection() && fCommentPathBtn.isEnabled();
        
        fCommentPathField.setEnabled(enabled);
        fCommentPathBrowseBtn.setEnabled(enabled);
    }
    
    private void setCommentTextBtnEnableState() {
        boolean enabled = fCommentTextBtn.getSelection() && fCommentTextBtn.isEnabled();
    
        fCommentField.setEnabled(enabled);
    }
    
    /**
     * Lays out, top to bottom, the three mode radios, the indented append checkbox, then two
     * indented three-column groups for the comment and code parts, and ends by loading the store
     * values.
     */
    public void createControl(Composite ancestor) {
        Composite parent = new Composite(ancestor, SWT.NONE);
        GridLayout layout = new GridLayout();
        layout.marginRight = 10;
        parent.setLayout(layout);
        
        Font font = ancestor.getFont();
        parent.setFont(font);
        
        fControl = parent;
        PixelConverter pc = new PixelConverter(parent);
        
        GridData data = new GridData(GridData.FILL_HORIZONTAL);
        
        fNoHeaderBtn = new Button(parent, SWT.RADIO);
        fNoHeaderBtn.setText(GuardUiCommonMessages.getString("HeaderInformationFormPage.15")); //$NON-NLS-1$
        fNoHeaderBtn.setLayoutData(data);
        
        fDefaultBtn = new Button(parent, SWT.RADIO);
        fDefaultBtn.setText(GuardUiCommonMessages.getString("HeaderInformationFormPage.1")); //$NON-NLS-1$
        fDefaultBtn.setLayoutData(data);
        
        fContentBtn = new Button(parent, SWT.RADIO);
        fContentBtn.setText(GuardUiCommonMessages.getString("HeaderInformationFormPage.2")); //$NON-NLS-1$
        // SWT sends Selection to a radio both when it becomes selected and when a sibling click
        // deselects it, so choosing none or default also runs this and disables the custom
        // widgets.
        fContentBtn.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
              setContentBtnEnableState();
            }
        });
        fContentBtn.setLayoutData(data);
        
        fAppendContentBtn = new Button(parent, SWT.CHECK);
        fAppendContentBtn.setText(GuardUiCommonMessages.getString("HeaderInformationFormPage.AppendCustomHeader")); //$NON-NLS-1$
        data = new GridData();
        // Indents the checkbox three character widths so it reads as belonging to the content
        // radio; the groups below are indented four.
        data.horizontalIndent = pc.convertWidthInCharsToPixels(3);
        fAppendContentBtn.setLayoutData(data);
        
        // A separate composite makes the comment radios their own radio group, independent of the
        // top-level radios and of the code radios. Its three columns hold radio, field and browse
        // button; the text row leaves the third cell empty.
        Composite textHeaderGrp = new Composite(parent, SWT.NONE);
        layout = new GridLayout();
        layout.numColumns = 3;
        
        textHeaderGrp.setLayout(layout);
        data = new GridData(GridData.FILL_BOTH);
        data.horizontalIndent = pc.convertWidthInCharsToPixels(4);
        textHeaderGrp.setLayoutData(data);
        
        fCommentLabel = new Label(textHeaderGrp, SWT.NONE);
        fCommentLabel.setText(GuardUiCommonMessages.getString("HeaderInformationBlock.3")); //$NON-NLS-1$
        data = new GridData();
        // Spanning all three columns puts the label on its own row, so the radios start the next
        // row.
        data.horizontalSpan = 3;
        fCommentLabel.setLayoutData(data);

        
        fCommentPathBtn = new Button(textHeaderGrp, SWT.RADIO);
        fCommentPathBtn.setText(GuardUiCommonMessages.getString("HeaderInformationFormPage.4")); //$NON-NLS-1$
        fCommentPathBtn.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
              setCommentPathBtnEnableState();
            }
        });
        
        fCommentPathField = new Text(textHeaderGrp, SWT.BORDER);
        data = new GridData(GridData.FILL_HORIZONTAL);
        data.horizontalIndent = pc.convertWidthInCharsToPixels(2);
        fCommentPathField.setLayoutData(data);

        fCommentPathBrowseBtn = new Button(textHeaderGrp, SWT.NONE);
        fCommentPathBrowseBtn.setText(GuardUiCommonMessages.getString("HeaderInformationFormPage.5")); //$NON-NLS-1$
        fCommentPathBrowseBtn.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
              // Uses the parent directory of the typed path as the dialog's starting folder when
              // that directory exists. Example: /tmp/h/a.txt starts in /tmp/h if it is a
              // directory; an empty text or a bare file name has no parent, so no folder is set.
              String defaultFile = fCommentPathField.getText().trim();
              FileDialog dialog = new FileDialog(fCommentPathField.getShell());
              dialog.setText(GuardUiCommonMessages.getString("HeaderInformationFormPage.6")); //$NON-NLS-1$
              
              File file = new File(defaultFile).getParentFile();
              if (file != null && file.isDirectory()) {
                dialog.setFilterPath(file.getAbsolutePath());
              }
              
              // open returns null when the dialog is cancelled, leaving the field unchanged.
              String fileName = dialog.open();
              if (fileName != null) {
                fCommentPathField.setText(fileName);
              }
            }
          });
        
        fCommentTextBtn = new Button(textHeaderGrp, SWT.RADIO);
        fCommentTextBtn.setText(GuardUiCommonMessages.getString("HeaderInformationFormPage.7")); //$NON-NLS-1$
        data = new GridData();
        // Top alignment keeps the radio beside the first line of the multi-line field instead of
        // its vertical centre.
        data.verticalAlignment = SWT.TOP;
        fCommentTextBtn.setLayoutData(data);
        fCommentTextBtn.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
              setCommentTextBtnEnableState();
            }
        });
        // Text mode is the initial choice; initializeValues switches to path mode when a stored
        // path exists.
        fCommentTextBtn.setSelection(true);
        
        fCommentField = new Text(textHeaderGrp, SWT.MULTI | SWT.BORDER | SWT.WRAP | SWT.V_SCROLL);
        data = new GridData(GridData.FILL_BOTH);
        data.horizontalIndent = pc.convertWidthInCharsToPixels(2);
        fCommentField.setLayoutData(data);
        
        // Same layout and radio grouping as the comment group, for the code part.
        Composite codeHeaderGrp = new Composite(parent, SWT.NONE);
        layout = new GridLayout();
        layout.numColumns = 3;
        
        codeHeaderGrp.setLayout(layout);
        data = new GridData(GridData.FILL_BOTH);
        data.horizontalIndent = pc.convertWidthInCharsToPixels(4);
        codeHeaderGrp.setLayoutData(data);
        
        fCodeLabel = new Label(codeHeaderGrp, SWT.NONE);
        fCodeLabel.setText(GuardUiCommonMessages.getString("HeaderInformationBlock.4")); //$NON-NLS-1$
        data = new GridData();
        data.horizontalSpan = 3;
        fCodeLabel.setLayoutData(data);
        
        fCodePathBtn = new Button(codeHeaderGrp, SWT.RADIO);
        fCodePathBtn.setText(GuardUiCommonMessages.getString("HeaderInformationFormPage.10")); //$NON-NLS-1$
        fCodePathBtn.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
              setCodePathBtnEnableState();
            }
        });
        
        fCodePathField = new Text(codeHeaderGrp, SWT.BORDER);
        data = new GridData(GridData.FILL_HORIZONTAL);
        data.horizontalIndent = pc.convertWidthInCharsToPixels(2);
        fCodePathField.setLayoutData(data);

        fCodePathBrowseBtn = new Button(codeHeaderGrp, SWT.NONE);
        fCodePathBrowseBtn.setText(GuardUiCommonMessages.getString("HeaderInformationFormPage.11")); //$NON-NLS-1$
        fCodePathBrowseBtn.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
              // Same starting-folder and cancel handling as the comment browse button.
              String defaultFile = fCodePathField.getText().trim();
              FileDialog dialog = new FileDialog(fCodePathField.getShell());
              dialog.setText(GuardUiCommonMessages.getString("HeaderInformationFormPage.12")); //$NON-NLS-1$
              
              File file = new File(defaultFile).getParentFile();
              if (file != null && file.isDirectory()) {
                dialog.setFilterPath(file.getAbsolutePath());
              }
              
              String fileName = dialog.open();
              if (fileName != null) {
                fCodePathField.setText(fileName);
              }
            }
          });
        
        fCodeTextBtn = new Button(codeHeaderGrp, SWT.RADIO);
        fCodeTextBtn.setText(GuardUiCommonMessages.getString("HeaderInformationFormPage.13")); //$NON-NLS-1$
        data = new GridData();
        data.verticalAlignment = SWT.TOP;
        fCodeTextBtn.setLayoutData(data);
        fCodeTextBtn.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
              setCodeTextBtnEnableState();
            }
        });
        fCodeTextBtn.setSelection(true);
        
        fCodeField = new Text(codeHeaderGrp, SWT.MULTI | SWT.BORDER | SWT.WRAP | SWT.V_SCROLL);
        data = new GridData(GridData.FILL_BOTH);
        data.horizontalIndent = pc.convertWidthInCharsToPixels(2);
        fCodeField.setLayoutData(data);

        // Runs last because it reads and writes every widget created above.
        initializeValues();
    }
    
    public Control getControl() {
        return fControl;
    }
    
    /**
     * Selects each top-level radio by comparing the stored HEADER_INFORMATION with its constant; a
     * stored value matching none of them leaves all three unselected. Custom settings are loaded
     * only in content mode; otherwise those widgets keep their current state.
     */
    public void initializeValues() {
        IPreferenceStore store = CommonUIPlugin.getDefault().getPreferenceStore();
        
        fNoHeaderBtn.setSelection(PreferenceKeys.HEADER_INFORMATION_NONE.equals(
                store.getString(PreferenceKeys.HEADER_INFORMATION)));
        
        fDefaultBtn.setSelection(PreferenceKeys.HEADER_INFORMATION_DEFAULT.equals(
                store.getString(PreferenceKeys.HEADER_INFORMATION)));
        
        fContentBtn.setSelection(PreferenceKeys.HEADER_INFORMATION_CONTENT.equals(
                store.getString(PreferenceKeys.HEADER_INFORMATION)));   
        
        if (fContentBtn.getSelection())
        {
            fAppendContentBtn.setSelection(store.getBoolean(PreferenceKeys.HEADER_INFORMATION_CONTENT_APPEND)); 
            
            String s = store.getString(PreferenceKeys.HEADER_INFORMATION_COMMENT_FILE);
            // A non-empty stored path means path mode, and the stored comment text is then not
            // loaded into fCommentField. An empty path selects text mode and loads the text.
            if (s.length() > 0) 
            {
                fCommentPathField.setText(s);
                fCommentTextBtn.setSelection(false);
                fCommentPathBtn.setSelection(true);
            }
            else 
            {
                fCommentField.setText(store.getString(PreferenceKeys.HEADER_INFORMATION_COMMENT_TEXT));
                fCommentTextBtn.setSelection(true);
                fCommentPathBtn.setSelection(false);
            }
            
            // Same inference for the code part: a stored code path wins, and the stored code text
            // is then not loaded.
            s = store.getString(PreferenceKeys.HEADER_INFORMATION_CODE_FILE);
            if (s.length() > 0) 
            {
                fCodePathField.setText(s);
                fCodeTextBtn.setSelection(false);
                fCodePathBtn.setSelection(true);
            }
            else 
            {
                fCodeField.setText(store.getString(PreferenceKeys.HEADER_INFORMATION_CODE_TEXT));
                fCodeTextBtn.setSelection(true);
                fCodePathBtn.setSelection(false);
            }
        }
        
        // setSelection fires no events, so the content radio's listener is invoked by hand to
        // apply the enablement cascade to the loaded state.
        fContentBtn.notifyListeners(SWT.Selection, new Event());
    }
    
    /**
     * Mirrors initializeValues but reads the store defaults. With the default set in
     * PreferenceKeys.initializeDefaultValues, HEADER_INFORMATION defaults to the default value, so
     * fDefaultBtn is selected and the custom widgets keep whatever they already show.
     */
    public void initializeDefaultValues() {
        IPreferenceStore store = CommonUIPlugin.getDefault().getPreferenceStore();
        
        fNoHeaderBtn.setSelection(PreferenceKeys.HEADER_INFORMATION_NONE.equals(
                store.getDefaultString(PreferenceKeys.HEADER_INFORMATION)));
        
        fDefaultBtn.setSelection(PreferenceKeys.HEADER_INFORMATION_DEFAULT.equals(
                store.getDefaultString(PreferenceKeys.HEADER_INFORMATION)));
        
        fContentBtn.setSelection(PreferenceKeys.HEADER_INFORMATION_CONTENT.equals(
                store.getDefaultString(PreferenceKeys.HEADER_INFORMATION)));   
        
        if (fContentBtn.getSelection())
        {
            fAppendContentBtn.setSelection(store.getDefaultBoolean(PreferenceKeys.HEADER_INFORMATION_CONTENT_APPEND)); 
            
            String s = store.getDefaultString(PreferenceKeys.HEADER_INFORMATION_COMMENT_FILE);
            if (s.length() > 0) 
            {
                fCommentPathField.setText(s);
                fCommentTextBtn.setSelection(false);
                fCommentPathBtn.setSelection(true);
            }
            else 
            {
                fCommentField.setText(store.getDefaultString(PreferenceKeys.HEADER_INFORMATION_COMMENT_TEXT));
                fCommentTextBtn.setSelection(true);
                fCommentPathBtn.setSelection(false);
            }
            
            s = store.getDefaultString(PreferenceKeys.HEADER_INFORMATION_CODE_FILE);
            if (s.length() > 0) 
            {
                fCodePathField.setText(s);
                fCodeTextBtn.setSelection(false);
                fCodePathBtn.setSelection(true);
            }
            else 
            {
                fCodeField.setText(store.getDefaultString(PreferenceKeys.HEADER_INFORMATION_CODE_TEXT));
                fCodeTextBtn.setSelection(true);
                fCodePathBtn.setSelection(false);
            }
        }
        
        fContentBtn.notifyListeners(SWT.Selection, new Event());
    }
    
    /**
     * Writes the selected mode. The custom keys are written only in content mode, so choosing none
     * or default leaves earlier custom values in the store for later reloads. If no radio is
     * selected, nothing is written.
     */
    public void storeValues() {
        IPreferenceStore store = CommonUIPlugin.getDefault().getPreferenceStore();
        
        if (fNoHeaderBtn.getSelection()) 
        {
            store.setValue(PreferenceKeys.HEADER_INFORMATION, PreferenceKeys.HEADER_INFORMATION_NONE);
        }
        else if (fDefaultBtn.getSelection()) 
        {
            store.setValue(PreferenceKeys.HEADER_INFORMATION, PreferenceKeys.HEADER_INFORMATION_DEFAULT);
        }
        else if (fContentBtn.getSelection())
        {
            store.setValue(PreferenceKeys.HEADER_INFORMATION, PreferenceKeys.HEADER_INFORMATION_CONTENT);
            store.setValue(PreferenceKeys.HEADER_INFORMATION_CONTENT_APPEND,
                    fAppendContentBtn.getSelection());
            
            // Both text and path are saved, trimmed; the path is saved empty unless its path radio
            // is on. The choice itself is not stored; initializeValues infers it from whether the
            // path is non-empty.
            store.setValue(PreferenceKeys.HEADER_INFORMATION_COMMENT_TEXT,
                    fCommentField.getText().trim());
            store.setValue(PreferenceKeys.HEADER_INFORMATION_COMMENT_FILE,
                    fCommentPathBtn.getSelection() ? fCommentPathField.getText().trim() : ""); //$NON-NLS-1$

            store.setValue(PreferenceKeys.HEADER_INFORMATION_CODE_TEXT,
                    fCodeField.getText().trim());
            store.setValue(PreferenceKeys.HEADER_INFORMATION_CODE_FILE,
                    fCodePathBtn.getSelection() ? fCodePathField.getText().trim() : ""); //$NON-NLS-1$
        }
    }
}
