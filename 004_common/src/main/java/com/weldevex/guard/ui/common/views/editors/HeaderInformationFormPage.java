/*
 * Builds an Eclipse form page for the header settings of a parameters file: no header, the default
 * header, or a custom comment and code header, each taken from a file path or from inline text.
 * updateFromSourcePage loads the model's HeaderInformation for the selected tree element into the
 * controls while fIsModifying suppresses change tracking. After that, user edits pass through two
 * shared listeners that record each touched widget in fModifiedWidgets and mark the page dirty.
 * updateSourcePage writes the header back only when a header widget was touched, then clears the
 * dirty state and the record. Both update methods do nothing until createFormContent has built the
 * controls.
 */
package com.weldevex.guard.ui.common.views.editors;

import com.weldevex.guard.core.project.ProjectOptions;
import com.weldevex.guard.core.project.model.EncodingOptions;
import com.weldevex.guard.core.project.model.ExcludedEntry;
import com.weldevex.guard.core.project.model.GlobalVariables;
import com.weldevex.guard.core.project.model.HeaderInformation;
import com.weldevex.guard.core.project.model.ParametersFile;
import com.weldevex.guard.core.project.model.SourceEntry;
import com.weldevex.guard.ui.common.GuardUiCommonMessages;
import com.weldevex.guard.ui.common.dialogs.FileEntryDialog;
import com.weldevex.guard.ui.common.utils.PixelConverter;
import com.weldevex.guard.ui.common.views.ManagementViewTools;
import com.weldevex.guard.ui.common.views.TreeElement;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.editor.FormPage;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;

public class HeaderInformationFormPage extends FormPage implements IParametersEditorTab {

    public static final String ID = "headerInformation"; //$NON-NLS-1$
    /**
     * Data key set on the override checkbox. It is true when the project node itself is shown,
     * which keeps the header section visible and enabled whatever the checkbox's own state.
     */
    public static final String IS_PROJECT_CONFIG = "isProjectConfig"; //$NON-NLS-1$

    /**
     * Holds every header control; it is hidden as a whole when neither the override checkbox nor
     * the project flag allows editing.
     */
    private Section fHeaderInformationSection;
    private boolean fIsInitialized; // whether the UI is created
    private boolean fWasModified; // whether those fields have changed their
    // values
    private volatile boolean fIsModifying; // used to ignore changes caused by
    // UI modifications

    private HashMap fModifiedWidgets = new HashMap();

    private Button fNoHeaderBtn;
    private Button fDefaultHeaderBtn;
    private Button fCustomHeaderBtn;
    private Button fAppendCustomHeaderBtn;
    private Button fTextHeaderPathBtn;
    private Button fTextHeaderTextBtn;
    private Button fCodeHeaderPathBtn;
    private Button fCodeHeaderTextBtn;
    private Text fTextHeaderPathField;
    private Button fTextHeaderPathBrowseBtn;
    private Text fCodeHeaderPathField;
    private Button fCodeHeaderPathBrowseBtn;
    private Text fCodeHeaderField;
    private Text fTextHeaderField;
    private Label fTextHeaderLabel;
    private Label fCodeHeaderLabel;
    private Button fOverrideProjectConfiguration;

    /**
     * Key under which the per-entry "overrideProjectConfig" project option is read and written. It
     * is the source path for source entries and empty for the project or excluded entries. It
     * stays null for plain files, in which case the option is neither read nor written.
     */
    private String fPrefQualifier;

    /**
     * Refreshed from the ParametersEditor on each update and used only to look up ProjectOptions.
     */
    private IProject fCurrentProject;

    /**
     * Variable map handed to both browse dialogs and written back as the model's global variables
     * on every updateSourcePage. Each updateFromSourcePage clears it, and only the project node
     * refills it from the model, so for any other node it is empty afterwards.
     */
    private Map fVars = new HashMap();

    public HeaderInformationFormPage(FormEditor editor, String id, String title) {
        super(editor, id, title);
    }

    public HeaderInformationFormPage(String id, String title) {
        super(id, title);
    }

    /**
     * Shared by all text fields. It records which field changed so updateSourcePage can tell
     * whether header data must be rewritten. While fIsModifying is set nothing is recorded, and
     * setDirty also returns early, so setText calls made while loading leave the page clean.
     */
    private ModifyListener fModifyListener = new ModifyListener() {
        @Override
        public void modifyText(ModifyEvent e) {
            if (!fIsModifying)
                fModifiedWidgets.put(e.getSource(), true);
            setDirty(true);
        }
    };

    /**
     * Button counterpart of fModifyListener. SWT reports selection on a radio both when it is
     * checked and when it is unchecked, so switching radios records both buttons; either one is
     * enough to trigger the rewrite.
     */
    private SelectionListener fButtonModifyListener = new SelectionAdapter() {
        public void widgetSelected(SelectionEvent e) {
            if (!fIsModifying)
                fModifiedWidgets.put(e.getSource(), true);
            setDirty(true);
        }
    };

    @Override
    public boolean isDirty() {
        // Dirty if this page's own flag is set or the FormPage base reports dirty parts of the
        // managed form.
        if (!fWasModified && !super.isDirty())
            return false;
        return true;
    }

    /**
     * Single place where the page's dirty flag changes. It is ignored entirely during programmatic
     * updates.
     */
    private void setDirty(boolean dirty) {
        if (fIsModifying)
            return;
        // The editor and the managed form are notified only when the flag actually flips, so
        // repeated edits fire one property change.
        if (fWasModified != dirty) {
            fWasModified = dirty;
            firePropertyChange(IEditorPart.PROP_DIRTY);
            getManagedForm().dirtyStateChanged();
        }
        // Clearing the record on every non-dirty call means the next save rewrites only the
        // widgets touched after this point.
        if (!dirty)
            fModifiedWidgets.clear();
    }

    /**
     * Precondition: IS_PROJECT_CONFIG must already be set on the checkbox, since it is unboxed
     * here; updateFromSourcePage sets it before firing the checkbox's listeners. The section is
     * shown when override is checked or the project node is shown.
     */
    private void setOverrideProjectConfigurationBtnEnableState() {
        boolean enabled = fOverrideProjectConfiguration.getSelection()
                || (Boolean) fOverrideProjectConfiguration.getData(IS_PROJECT_CONFIG);
        fHeaderInformationSection.setVisible(enabled);
        fNoHeaderBtn.setEnabled(enabled);
        fDefaultHeaderBtn.setEnabled(enabled);
        fCustomHeaderBtn.setEnabled(enabled);
        fAppendCustomHeaderBtn.setEnabled(enabled);
        fTextHeaderPathBtn.setEnabled(enabled);
        fTextHeaderTextBtn.setEnabled(enabled);
        fCodeHeaderPathBtn.setEnabled(enabled);
        fCodeHeaderTextBtn.setEnabled(enabled);
        fTextHeaderPathField.setEnabled(enabled);
        fTextHeaderPathBrowseBtn.setEnabled(enabled);
        fCodeHeaderPathField.setEnabled(enabled);
        fCodeHeaderPathBrowseBtn.setEnabled(enabled);
        fCodeHeaderField.setEnabled(enabled);
        fTextHeaderField.setEnabled(enabled);
        fTextHeaderLabel.setEnabled(enabled);
        fCodeHeaderLabel.setEnabled(enabled);

        // Runs after the blanket enable so that the custom-header radio and then each path/text
        // radio can narrow the result.
        setCustomHeaderBtnEnableState();
    }

    /**
     * Enables the custom-header controls from the custom radio's selection alone. The four calls
     * below then disable the field of whichever path/text option is not selected.
     */
    private void setCustomHeaderBtnEnableState() {
        boolean enabled = fCustomHeaderBtn.getSelection();
        fAppendCustomHeaderBtn.setEnabled(enabled);
        fTextHeaderPathBtn.setEnabled(enabled);
        fTextHeaderTextBtn.setEnabled(enabled);
        fCodeHeaderPathBtn.setEnabled(enabled);
        fCodeHeaderTextBtn.setEnabled(enabled);
        fTextHeaderPathField.setEnabled(enabled);
        fTextHeaderPathBrowseBtn.setEnabled(enabled);
        fCodeHeaderPathField.setEnabled(enabled);
        fCodeHeaderPathBrowseBtn.setEnabled(enabled);
        fCodeHeaderField.setEnabled(enabled);
        fTextHeaderField.setEnabled(enabled);
        fTextHeaderLabel.setEnabled(enabled);
        fCodeHeaderLabel.setEnabled(enabled);

        setCodeHeaderPathBtnEnableState();
        setCodeHeaderTextBtnEnableState();
        setTextHeaderPathBtnEnableState();
        setTextHeaderTextBtnEnableState();
    }

    private void setCodeHeaderPathBtnEnableState() {
        // Requires the radio to be both selected and enabled. A selected path radio therefore
        // leaves its field and browse button disabled while custom header is off.
        boolean enabled = fCodeHeaderPathBtn.getSelection() && fCodeHeaderPathBtn.isEnabled();
        fCodeHeaderPathField.setEnabled(enabled);
        fCodeHeaderPathBrowseBtn.setEnabled(enabled);
    }

    private void setCodeHeaderTextBtnEnableState() {
        boolean enabled = fCodeHeaderTextBtn.getSelection() && fCodeHeaderTextBtn.isEnabled();
        fCodeHeaderField.setEnabled(enabled);
    }

    private void setTextHeaderPathBtnEnableState() {
        boolean enabled = fTextHeaderPathBtn.getSelection() && fTextHeaderPathBtn.isEnabled();
        fTextHeaderPathField.setEnabled(enabled);
        fTextHeaderPathBrowseBtn.setEnabled(enabled);
    }

    private void setTextHeaderTextBtnEnableState() {
        boolean enabled = fTextHeaderTextBtn.getSelection() && fTextHeaderTextBtn.isEnabled();
        fTextHeaderField.setEnabled(enabled);
    }

    /**
     * Lays out three top radios, an indented append checkbox, then two groups of three columns for
     * the comment header and the code header. Each group has a label spanning all three columns, a
     * path radio with field and browse button, and a text radio with a multi-line field spanning
     * two columns.
     */
    private void createHeaderInformationSection(final FormToolkit toolkit, final ScrolledForm form) {
        fHeaderInformationSection = toolkit.createSection(form.getBody(), Section.TITLE_BAR);
        fHeaderInformationSection.setText(GuardUiCommonMessages.getString("HeaderInformationFormPage.0")); //$NON-NLS-1$
        fHeaderInformationSection.setDescription(GuardUiCommonMessages.getString("HeaderInformationFormPage.14")); //$NON-NLS-1$
        GridData gridData = new GridData(GridData.FILL_BOTH);
        fHeaderInformationSection.setLayoutData(gridData);
        // Converts character counts to pixels from the section's font. The append checkbox is
        // indented by 3 characters, the groups by 4 and the fields by 2, which nests them visually
        // under the custom radio.
        PixelConverter pc = new PixelConverter(fHeaderInformationSection);

        Composite composite = toolkit.createComposite(fHeaderInformationSection);
        toolkit.paintBordersFor(composite);
        GridLayout layout = new GridLayout();
        layout.verticalSpacing = 10;
        layout.marginHeight = 20;
        layout.marginRight = 30;
        composite.setLayout(layout);
        GridData data = new GridData(GridData.FILL_HORIZONTAL);

        fNoHeaderBtn = toolkit.createButton(composite,
                GuardUiCommonMessages.getString("HeaderInformationFormPage.15"), SWT.RADIO); //$NON-NLS-1$
        fNoHeaderBtn.setLayoutData(data);
        fNoHeaderBtn.addSelectionListener(fButtonModifyListener);

        fDefaultHeaderBtn = toolkit.createButton(composite,
                GuardUiCommonMessages.getString("HeaderInformationFormPage.1"), SWT.RADIO); //$NON-NLS-1$
        fDefaultHeaderBtn.setLayoutData(data);
        fDefaultHeaderBtn.addSelectionListener(fButtonModifyListener);

        fCustomHeaderBtn = toolkit.createButton(composite,
                GuardUiCommonMessages.getString("HeaderInformationFormPage.2"), SWT.RADIO); //$NON-NLS-1$
        fCustomHeaderBtn.setLayoutData(data);
        // This enable-state listener is added before the shared modify listener, so the controls
        // are re-enabled before the change is recorded.
        fCustomHeaderBtn.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                setCustomHeaderBtnEnableState();
            }
        });
        fCustomHeaderBtn.addSelectionListener(fButtonModifyListener);

        fAppendCustomHeaderBtn = toolkit.createButton(composite,
                GuardUiCommonMessages.getString("HeaderInformationFormPage.AppendCustomHeader"), SWT.CHECK); //$NON-NLS-1$
        data = new GridData();
        data.horizontalIndent = pc.convertWidthInCharsToPixels(3);
        fAppendCustomHeaderBtn.setLayoutData(data);
        fAppendCustomHeaderBtn.addSelectionListener(fButtonModifyListener);

        // Each group is its own composite, so its path and text radios form an exclusive pair
        // separate from the three top radios in the outer composite.
        Composite textHeaderGrp = toolkit.createComposite(composite);
        layout = new GridLayout();
        layout.numColumns = 3;
        textHeaderGrp.setLayout(layout);
        data = new GridData(GridData.FILL_VERTICAL);
        data.horizontalIndent = pc.convertWidthInCharsToPixels(4);
        textHeaderGrp.setLayoutData(data);

        fTextHeaderLabel = toolkit.createLabel(textHeaderGrp,
                GuardUiCommonMessages.getString("HeaderInformationFormPage.3")); //$NON-NLS-1$
        data = new GridData();
        data.horizontalSpan = 3;
        fTextHeaderLabel.setLayoutData(data);

        fTextHeaderPathBtn = toolkit.createButton(textHeaderGrp,
                GuardUiCommonMessages.getString("HeaderInformationFormPage.4"), SWT.RADIO); //$NON-NLS-1$
        fTextHeaderPathBtn.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                setTextHeaderPathBtnEnableState();
            }
        });
        fTextHeaderPathBtn.addSelectionListener(fButtonModifyListener);

        fTextHeaderPathField = toolkit.createText(textHeaderGrp, "", SWT.BORDER); //$NON-NLS-1$
        data = new GridData(GridData.FILL_HORIZONTAL);
        data.horizontalIndent = pc.convertWidthInCharsToPixels(2);
        fTextHeaderPathField.setLayoutData(data);
        fTextHeaderPathField.addModifyListener(fModifyListener);

        fTextHeaderPathBrowseBtn = toolkit.createButton(textHeaderGrp,
                GuardUiCommonMessages.getString("HeaderInformationFormPage.5"), SWT.NONE); //$NON-NLS-1$
        // Opens the file dialog seeded with the trimmed path and the current variables. On OK with
        // a non-null name, the new path goes into the field, which fires fModifyListener. The
        // variable check below runs after every close, including Cancel, because the dialog may
        // also edit variables.
        fTextHeaderPathBrowseBtn.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                String defaultFile = fTextHeaderPathField.getText().trim();
                FileEntryDialog dialog = new FileEntryDialog(fTextHeaderPathField.getShell(), fVars,
                        GuardUiCommonMessages.getString("HeaderInformationFormPage.6"), defaultFile); //$NON-NLS-1$
                if (dialog.open() == Window.OK && dialog.getFileName() != null) {
                    fTextHeaderPathField.setText(dialog.getFileName());
                }

                boolean varsChanged = false;
                Map vars = dialog.getVariables();
                // The maps are treated as equal when they have the same size and every key from
                // the dialog maps to an equal value in fVars. For example, fVars {A=1} against
                // dialog {A=2} has equal size but a differing value, so it counts as changed.
                if (vars.size() == fVars.size()) {
                    for (Iterator i = vars.keySet().iterator(); i.hasNext();) {
                        Object key = i.next();
                        if (!fVars.containsKey(key) || !fVars.get(key).equals(vars.get(key))) {
                            varsChanged = true;
                            break;
                        }
                    }
                } else {
                    varsChanged = true;
                }
                // No widget records a variable change, so the page is marked dirty directly.
                // updateSourcePage writes fVars on every call, whatever fModifiedWidgets holds.
                if (varsChanged) {
                    fVars = vars;
                    setDirty(true);
                }
            }
        });

        fTextHeaderTextBtn = toolkit.createButton(textHeaderGrp,
                GuardUiCommonMessages.getString("HeaderInformationFormPage.7"), SWT.RADIO); //$NON-NLS-1$
        data = new GridData();
        data.verticalAlignment = SWT.TOP;
        fTextHeaderTextBtn.setLayoutData(data);
        fTextHeaderTextBtn.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                setTextHeaderTextBtnEnableState();
            }
        });
        fTextHeaderTextBtn.addSelectionListener(fButtonModifyListener);
        // Inline text is the initial choice for the comment header until a model is loaded.
        fTextHeaderTextBtn.setSelection(true);

        fTextHeaderField = toolkit
                .createText(textHeaderGrp, "", SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL); //$NON-NLS-1$
        data = new GridData(SWT.FILL, SWT.FILL, true, true);
        data.horizontalSpan = 2;
        data.horizontalIndent = pc.convertWidthInCharsToPixels(2);
        data.widthHint = pc.convertWidthInCharsToPixels(100);
        data.heightHint = pc.convertWidthInCharsToPixels(30);
        fTextHeaderField.setLayoutData(data);
        fTextHeaderField.addModifyListener(fModifyListener);

        // Mirrors the comment-header group for the code header, with its own exclusive radio pair.
        Composite codeHeaderGrp = toolkit.createComposite(composite);
        layout = new GridLayout();
        layout.numColumns = 3;
        codeHeaderGrp.setLayout(layout);
        data = new GridData(GridData.FILL_VERTICAL);
        data.horizontalIndent = pc.convertWidthInCharsToPixels(4);
        codeHeaderGrp.setLayoutData(data);

        fCodeHeaderLabel = toolkit.createLabel(codeHeaderGrp,
                GuardUiCommonMessages.getString("HeaderInformationFormPage.9")); //$NON-NLS-1$
        data = new GridData();
        data.horizontalSpan = 3;
        fCodeHeaderLabel.setLayoutData(data);

        fCodeHeaderPathBtn = toolkit.createButton(codeHeaderGrp,
                GuardUiCommonMessages.getString("HeaderInformationFormPage.10"), SWT.RADIO); //$NON-NLS-1$
        fCodeHeaderPathBtn.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                setCodeHeaderPathBtnEnableState();
            }
        });
        fCodeHeaderPathBtn.addSelectionListener(fButtonModifyListener);

        fCodeHeaderPathField = toolkit.createText(codeHeaderGrp, "", SWT.BORDER); //$NON-NLS-1$
        data = new GridData(GridData.FILL_HORIZONTAL);
        data.horizontalIndent = pc.convertWidthInCharsToPixels(2);
        fCodeHeaderPathField.setLayoutData(data);
        fCodeHeaderPathField.addModifyListener(fModifyListener);

        fCodeHeaderPathBrowseBtn = toolkit.createButton(codeHeaderGrp,
                GuardUiCommonMessages.getString("HeaderInformationFormPage.11"), SWT.NONE); //$NON-NLS-1$
        // Same flow as the comment-header browse button, and it shares fVars, so variables edited
        // from either dialog end up in one map.
        fCodeHeaderPathBrowseBtn.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                String defaultFile = fCodeHeaderPathField.getText().trim();
                FileEntryDialog dialog = new FileEntryDialog(fCodeHeaderPathField.getShell(), fVars,
                        GuardUiCommonMessages.getString("HeaderInformationFormPage.12"), defaultFile); //$NON-NLS-1$
                if (dialog.open() == Window.OK && dialog.getFileName() != null) {
                    fCodeHeaderPathField.setText(dialog.getFileName());
                }

                boolean varsChanged = false;
                Map vars = dialog.getVariables();
                if (vars.size() == fVars.size()) {
                    for (Iterator i = vars.keySet().iterator(); i.hasNext();) {
                        Object key = i.next();
                        if (!fVars.containsKey(key) || !fVars.get(key).equals(vars.get(key))) {
                            varsChanged = true;
                            break;
                        }
                    }
                } else {
                    varsChanged = true;
                }
                if (varsChanged) {
                    fVars = vars;
                    setDirty(true);
                }
            }
        });

        fCodeHeaderTextBtn = toolkit.createButton(codeHeaderGrp,
                GuardUiCommonMessages.getString("HeaderInformationFormPage.13"), SWT.RADIO); //$NON-NLS-1$
        data = new GridData();
        data.verticalAlignment = SWT.TOP;
        fCodeHeaderTextBtn.setLayoutData(data);
        fCodeHeaderTextBtn.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                setCodeHeaderTextBtnEnableState();
            }
        });
        fCodeHeaderTextBtn.addSelectionListener(fButtonModifyListener);
        // Inline code text is the initial choice until a model is loaded.
        fCodeHeaderTextBtn.setSelection(true);

        fCodeHeaderField = toolkit.createText(codeHeaderGrp, "", SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL); //$NON-NLS-1$
        data = new GridData(SWT.FILL, SWT.FILL, true, true);
        data.horizontalSpan = 2;
        data.horizontalIndent = pc.convertWidthInCharsToPixels(2);
        data.widthHint = pc.convertWidthInCharsToPixels(100);
        data.heightHint = pc.convertWidthInCharsToPixels(30);
        fCodeHeaderField.setLayoutData(data);
        fCodeHeaderField.addModifyListener(fModifyListener);

        // Installs the composite as the section's content; adapt applies the toolkit's colors to
        // it.
        fHeaderInformationSection.setClient(composite);
        toolkit.adapt(composite);
    }

    /**
     * Builds a two-column body with the override checkbox in a full-width group on top and the
     * header section below. fIsInitialized is set last, so both update methods stay inert until
     * every control exists.
     */
    protected void createFormContent(IManagedForm managedForm) {
        FormToolkit toolkit = managedForm.getToolkit();
        ScrolledForm form = managedForm.getForm();
        Composite body = form.getBody();
        GridLayout gridLayout = new GridLayout();
        gridLayout.numColumns = 2;
        body.setLayout(gridLayout);
        toolkit.paintBordersFor(body);

        Composite advancedGroup = toolkit.createComposite(body, SWT.NONE);

        gridLayout = new GridLayout();
        gridLayout.marginWidth = 10;
        advancedGroup.setLayout(gridLayout);
        GridData data = new GridData(GridData.FILL_HORIZONTAL);
        data.horizontalSpan = 2;
        advancedGroup.setLayoutData(data);

        toolkit.paintBordersFor(advancedGroup);

        fOverrideProjectConfiguration = toolkit.createButton(advancedGroup,
                GuardUiCommonMessages.getString("HeaderInformationFormPage.16"), //$NON-NLS-1$
                SWT.CHECK);
        data = new GridData();
        data.horizontalSpan = 2;
        fOverrideProjectConfiguration.setLayoutData(data);
        // Recomputes visibility, marks the page dirty and stores the checkbox state in
        // ProjectOptions under fPrefQualifier. When updateFromSourcePage fires this listener,
        // setDirty is suppressed by fIsModifying, but the ProjectOptions write still happens
        // whenever fPrefQualifier is non-null.
        fOverrideProjectConfiguration.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                boolean enabled = fOverrideProjectConfiguration.getSelection();
                setOverrideProjectConfigurationBtnEnableState();
                setDirty(true);
                if (fPrefQualifier != null) {
                    ProjectOptions projectOptions = ProjectOptions.forProject(fCurrentProject);
                    if (projectOptions != null) {
                        projectOptions.setOption(fPrefQualifier, "overrideProjectConfig", Boolean //$NON-NLS-1$
                                .toString(enabled));
                    }
                }
            }
        });

        createHeaderInformationSection(toolkit, form);

        fIsInitialized = true;
    }

    private void setConfigurationIsGlobal(boolean global) {
    }

    /**
     * Loads the selected element's header settings into the controls. It picks the matching
     * EncodingOptions without creating anything in the model (false), falling back to the
     * model-level options when the entry has none. It then decides the override checkbox state and
     * refreshes the enable states by firing listeners explicitly.
     */
    @Override
    public synchronized void updateFromSourcePage(ParametersFile model, TreeElement element) {
        if (!fIsInitialized) {
            return;
        }
        fIsModifying = true; // ignore changes that are caused by control
        // updates below

        SourceEntry sourceEntry = null;
        boolean isProject = false;
        boolean isFirstLevelSource = false;
        EncodingOptions options = null;
        // Reset so that File elements, which never set it, leave it null and skip ProjectOptions.
        fPrefQualifier = null;
        boolean overrideConfiguration = fOverrideProjectConfiguration.getSelection();

        File file = null;

        Object data = null;
        if (element != null) {
            data = element.getData();
        }

        // Excluded entries show the top-level options and use the empty qualifier, like the
        // project.
        if (data instanceof ExcludedEntry) {
            file = new File(((SourceEntry) data).getResolvedPath());
            options = model.getEncodingOptions(false);
            fPrefQualifier = ""; //$NON-NLS-1$
        } else if (data instanceof SourceEntry) {
            file = new File(((SourceEntry) data).getResolvedPath());
            sourceEntry = model.getSourceEntry(((SourceEntry) data).getPath(), false);
            if (sourceEntry != null) {
                options = sourceEntry.getEncodingOptions(false);
            } else {
                options = model.getEncodingOptions(false);
            }
            if (element.getParent() != null) {
                isFirstLevelSource = element.getParent().getData() instanceof IProject;
            }
            fPrefQualifier = sourceEntry != null ? sourceEntry.getPath() : ((SourceEntry) data).getPath();
        } else if (data instanceof File) {
            sourceEntry = model.getSourceEntry(((File) data).getAbsolutePath(), false);
            if (sourceEntry != null) {
                options = sourceEntry.getEncodingOptions(false);
            } else {
                options = model.getEncodingOptions(false);
            }
            file = (File) data;
        } else {
            options = model.getEncodingOptions(false);
            fPrefQualifier = ""; //$NON-NLS-1$
            isProject = true;
        }

        fCurrentProject = ((ParametersEditor) getEditor()).getProject();
        if (fVars != null) {
            fVars.clear();
        }
        // The project node hides the checkbox, sets the project flag and fires the checkbox
        // listener so the section becomes visible. Only this branch loads the model's global
        // variables into fVars.
        if (isProject) {
            fOverrideProjectConfiguration.setVisible(false);
            fOverrideProjectConfiguration.setData(IS_PROJECT_CONFIG, true);
            fOverrideProjectConfiguration.notifyListeners(SWT.Selection, new Event());
            setConfigurationIsGlobal(true);

            GlobalVariables globalVars = model.getGlobalVariables(false);
            if (globalVars != null) {
                fVars = globalVars.getVariables();
            }

        } else {
            fOverrideProjectConfiguration.setVisible(true);
            fOverrideProjectConfiguration.setData(IS_PROJECT_CONFIG, false);
            setConfigurationIsGlobal(false);
        }

        fOverrideProjectConfiguration.setEnabled(true);
        // Override is locked for excluded elements and for ignored elements that are not sources.
        if ((element != null)
                && (ManagementViewTools.isExcluded(element, file, model) || (ManagementViewTools
                        .isIgnored(element, file, model) && !ManagementViewTools.isSource(element, model)))) {
            fOverrideProjectConfiguration.setEnabled(false);
        }

        // Records whether this entry itself carries header information. The override default below
        // depends on it.
        boolean hasConfig = false;
        if (options != null) {
            if (options.hasHeaderInformation()) {
                hasConfig = true;
            }

            // hasNone selects no header, hasContent selects custom, and anything else, including a
            // missing HeaderInformation, selects default.
            HeaderInformation info = options.getHeaderInformation(false);
            if (info != null) {
                if (info.hasNone()) {
                    fNoHeaderBtn.setSelection(true);
                    fDefaultHeaderBtn.setSelection(false);
                    fCustomHeaderBtn.setSelection(false);
                } else if (info.hasContent()) {
                    // For each of code and comment, a non-empty path wins over inline data. Inline
                    // data, even an empty string, selects the text radio. If both are missing, the
                    // text field is cleared and that side counts as absent.
                    boolean hasCodeHeader = true;
                    String replaceHeader = info.getReplaceDefaultHeaderAttr();
                    // Boolean.valueOf is true only for "true" ignoring case, so a missing
                    // attribute leaves the append checkbox checked. For example, null gives false,
                    // and append is then selected.
                    boolean bReplaceHeader = Boolean.valueOf(replaceHeader).booleanValue();
                    fAppendCustomHeaderBtn.setSelection(!bReplaceHeader);

                    String codePath = info.getCodeFilePath();
                    if ((codePath != null) && (codePath.length() > 0)) {
                        fCodeHeaderPathBtn.setSelection(true);
                        fCodeHeaderPathField.setText(codePath);
                        fCodeHeaderTextBtn.setSelection(false);
                    } else {
                        String code = info.getCodeData();
                        if (code != null) {
                            fCodeHeaderTextBtn.setSelection(true);
                            fCodeHeaderField.setText(code);
                            fCodeHeaderPathBtn.setSelection(false);
                        } else {
                            fCodeHeaderField.setText(""); //$NON-NLS-1$
                            hasCodeHeader = false;
                        }
                    }

                    boolean hasTextHeader = true;
                    String textPath = info.getCommentFilePath();
                    if ((textPath != null) && (textPath.length() > 0)) {
                        fTextHeaderPathBtn.setSelection(true);
                        fTextHeaderPathField.setText(textPath);
                        fTextHeaderTextBtn.setSelection(false);
                    } else {
                        String text = info.getCommentData();
                        if (text != null) {
                            fTextHeaderTextBtn.setSelection(true);
                            fTextHeaderField.setText(text);
                            fTextHeaderPathBtn.setSelection(false);
                        } else {
                            fTextHeaderField.setText(""); //$NON-NLS-1$
                            hasTextHeader = false;
                        }
                    }

                    // Custom content that yields neither a code nor a comment header is shown as
                    // no header.
                    if (!hasCodeHeader && !hasTextHeader) {
                        fNoHeaderBtn.setSelection(true);
                        fDefaultHeaderBtn.setSelection(false);
                        fCustomHeaderBtn.setSelection(false);
                    } else {
                        fNoHeaderBtn.setSelection(false);
                        fCustomHeaderBtn.setSelection(true);
                        fDefaultHeaderBtn.setSelection(false);
                    }
                } else {
                    fNoHeaderBtn.setSelection(false);
                    fDefaultHeaderBtn.setSelection(true);
                    fCustomHeaderBtn.setSelection(false);
                }
            } else {
                fNoHeaderBtn.setSelection(false);
                fDefaultHeaderBtn.setSelection(true);
                fCustomHeaderBtn.setSelection(false);
            }
            // setSelection fires no events, so listeners are invoked by hand. Only the custom
            // radio's listener changes enable states; the shared listener records nothing while
            // fIsModifying is set.
            fNoHeaderBtn.notifyListeners(SWT.Selection, new Event());
            fDefaultHeaderBtn.notifyListeners(SWT.Selection, new Event());
            fCustomHeaderBtn.notifyListeners(SWT.Selection, new Event());
        }

        // For non-project nodes the checkbox is set as follows. A first-level source without its
        // own header config uses the stored project option, defaulting to true when none is
        // stored. Any other source entry is checked. A node with no model entry is unchecked. For
        // example, a first-level source with stored "false" ends unchecked, and the section is
        // hidden.
        if (!isProject) {
            if (sourceEntry != null) {
                if (isFirstLevelSource && !hasConfig) {
                    boolean overrideProjectConfiguration = true;
                    if (fPrefQualifier != null) {
                        ProjectOptions projectOptions = ProjectOptions.forProject(fCurrentProject);
                        if (projectOptions != null) {
                            String value = projectOptions.getOption(fPrefQualifier,
                                    "overrideProjectConfig"); //$NON-NLS-1$
                            if (value != null) {
                                overrideProjectConfiguration = Boolean.valueOf(value).booleanValue();
                            }
                        }
                    }
                    fOverrideProjectConfiguration.setSelection(overrideProjectConfiguration);
                } else {
                    fOverrideProjectConfiguration.setSelection(true);
                }
            } else {
                fOverrideProjectConfiguration.setSelection(false);
            }
            // Recomputes visibility for the chosen checkbox state; this also writes that state
            // back to ProjectOptions when fPrefQualifier is non-null.
            fOverrideProjectConfiguration.notifyListeners(SWT.Selection, new Event());
        }

        // Scrolls the form back to the top for the newly selected element.
        getManagedForm().getForm().setOrigin(0, 0);

        // Must come last: cleared earlier, the explicit notifications above would mark the page
        // dirty and record widgets.
        fIsModifying = false;
    }

    /**
     * Writes the controls back into the model. Unlike updateFromSourcePage, the override checkbox
     * is the create flag here: when it is checked, the source entry and its options are created if
     * missing. Excluded and plain-file elements get no fallback to the model-level options.
     */
    @Override
    public synchronized void updateSourcePage(ParametersFile model, TreeElement element) {
        if (!fIsInitialized) {
            return;
        }

        SourceEntry sourceEntry = null;
        boolean isFirstLevelSource = false;
        EncodingOptions options = null;
        fPrefQualifier = null;
        boolean overrideConfiguration = fOverrideProjectConfiguration.getSelection();

        Object data = null;
        if (element != null) {
            data = element.getData();
        }

        if (data instanceof SourceEntry) {
            sourceEntry = model.getSourceEntry(((SourceEntry) data).getPath(), overrideConfiguration);
            if (sourceEntry != null) {
                options = sourceEntry.getEncodingOptions(overrideConfiguration);
            }
            if (element.getParent() != null) {
                isFirstLevelSource = element.getParent().getData() instanceof IProject;
            }
            fPrefQualifier = sourceEntry != null ? sourceEntry.getPath() : ((SourceEntry) data).getPath();
        } else if (data instanceof File) {
            sourceEntry = model.getSourceEntry(((File) data).getAbsolutePath(), overrideConfiguration);
            if (sourceEntry != null) {
                options = sourceEntry.getEncodingOptions(overrideConfiguration);
            }
        } else {
            options = model.getEncodingOptions(false);
            fPrefQualifier = ""; //$NON-NLS-1$
        }

        fCurrentProject = ((ParametersEditor) getEditor()).getProject();
        // Global variables are synced on every call: a non-empty fVars replaces them and an empty
        // one removes the element.
        if (fVars.size() > 0) {
            GlobalVariables globalVariables = model.getGlobalVariables(true);
            globalVariables.setVariables(fVars);
        } else {
            model.removeGlobalVariables();
        }

        if (options != null) {
            // With override unchecked, the entry's options are dropped and recreated empty.
            // Entries below the first level are removed from the model altogether, while
            // first-level ones keep their entry.
            if ((sourceEntry != null) && !overrideConfiguration) {
                // revert configuration
                sourceEntry.removeEncodingOptions();
                sourceEntry.getEncodingOptions(true);

                // only first-level sources keep their entry
                if (!isFirstLevelSource) {
                    model.removeSourceEntry(sourceEntry);
                }
            }

            else {
                // The header is rewritten only if one of these widgets was touched since the last
                // setDirty(false). Loading values alone never causes a write.
                if (fModifiedWidgets.containsKey(fNoHeaderBtn) || fModifiedWidgets.containsKey(fDefaultHeaderBtn)
                        || fModifiedWidgets.containsKey(fCustomHeaderBtn)
                        || fModifiedWidgets.containsKey(fTextHeaderPathBtn)
                        || fModifiedWidgets.containsKey(fTextHeaderPathField)
                        || fModifiedWidgets.containsKey(fTextHeaderTextBtn)
                        || fModifiedWidgets.containsKey(fTextHeaderField)
                        || fModifiedWidgets.containsKey(fCodeHeaderPathBtn)
                        || fModifiedWidgets.containsKey(fCodeHeaderPathField)
                        || fModifiedWidgets.containsKey(fCodeHeaderTextBtn)
                        || fModifiedWidgets.containsKey(fCodeHeaderField)
                        || fModifiedWidgets.containsKey(fAppendCustomHeaderBtn)) {

                    // Creates the header element when missing; the radios are then checked in
                    // priority order none, default, custom.
                    HeaderInformation info = options.getHeaderInformation(true);
                    if (info != null) {
                        if (fNoHeaderBtn.getSelection()) {
                            info.addNone();
                        } else if (fDefaultHeaderBtn.getSelection()) {
                            info.addDefault();
                        } else {
                            // Each side takes the trimmed path when its path radio is selected,
                            // otherwise the untrimmed inline text. An empty value removes both the
                            // value and its element. For example, a path of "  " trims to empty,
                            // so removeCommentFilePath and removeCommentElement run.
                            boolean contentAdded = false;
                            if (fCustomHeaderBtn.getSelection()) {
                                boolean commentAdded = false;
                                if (fTextHeaderPathBtn.getSelection()) {
                                    String path = fTextHeaderPathField.getText().trim();
                                    if (path.length() > 0) {
                                        info.setCommentFilePath(path);
                                        commentAdded = true;
                                    } else {
                                        info.removeCommentFilePath();
                                    }
                                } else {
                                    String text = fTextHeaderField.getText();
                                    if (text.length() > 0) {
                                        info.setCommentData(text);
                                        commentAdded = true;
                                    } else {
                                        info.removeCommentData();
                                    }
                                }
                                if (!commentAdded) {
                                    info.removeCommentElement();
                                } else {
                                    contentAdded = true;
                                }

                                boolean codeAdded = false;
                                if (fCodeHeaderPathBtn.getSelection()) {
                                    String path = fCodeHeaderPathField.getText().trim();
                                    if (path.length() > 0) {
                                        info.setCodeFilePath(path);
                                        codeAdded = true;
                                    } else {
                                        info.removeCodeFilePath();
                                    }
                                } else {
                                    String text = fCodeHeaderField.getText();
                                    if (text.length() > 0) {
                                        info.setCodeData(text);
                                        codeAdded = true;
                                    } else {
                                        info.removeCodeData();
                                    }
                                }
                                if (!codeAdded) {
                                    info.removeCodeElement();
                                } else {
                                    contentAdded = true;
                                }
                            }
                            // A custom header that ends up with no content falls back to the
                            // default header. Otherwise the replace attribute is stored as the
                            // inverse of the append checkbox.
                            if (!contentAdded) {
                                info.removeContent();
                                info.addDefault();
                            } else {
                                info.setReplaceDefaultHeaderAttr(!fAppendCustomHeaderBtn.getSelection());
                            }
                        }
                    }
                }
            }
        }

        // Runs on every path, including revert, clearing the dirty flag and fModifiedWidgets.
        setDirty(false);
    }
}
