/*
 * Lets the user edit the exclude list stored for the node selected in the parameters tree. The
 * list can be either a table of patterns or, with the override box checked, a single file path.
 * updateFromSourcePage reads the ParametersFile into the table, the text field and the checkboxes
 * while the loading flag keeps those programmatic changes from marking the page dirty. User edits
 * mark the page dirty and record the touched control (table viewer, override box or path text) in
 * changedEntries. updateSourcePage writes back only when one of those three controls was recorded.
 * Per-entry checked state is kept apart in ProjectOptions under entryKey, merged into the table by
 * loadProjectEntries and written by saveProjectEntries.
 */
package com.weldevex.guard.ui.common.views.editors;

import com.weldevex.guard.core.project.ProjectOptions;
import com.weldevex.guard.core.project.model.EncodingOptions;
import com.weldevex.guard.core.project.model.ExcludeEntry;
import com.weldevex.guard.core.project.model.ExcludeEntryType;
import com.weldevex.guard.core.project.model.ExcludeList;
import com.weldevex.guard.core.project.model.ExcludedEntry;
import com.weldevex.guard.core.project.model.GlobalVariables;
import com.weldevex.guard.core.project.model.ParametersFile;
import com.weldevex.guard.core.project.model.SourceEntry;
import com.weldevex.guard.ui.common.GuardUiCommonMessages;
import com.weldevex.guard.ui.common.dialogs.FixedCheckedTreeSelectionDialog;
import com.weldevex.guard.ui.common.utils.PixelConverter;
import com.weldevex.guard.ui.common.views.GuardProjectContentProvider;
import com.weldevex.guard.ui.common.views.GuardProjectLabelProvider;
import com.weldevex.guard.ui.common.views.ManagementViewTools;
import com.weldevex.guard.ui.common.views.TreeElement;
import com.weldevex.guard.ui.common.views.filters.ExcludedResourcesFilter;
import com.weldevex.guard.ui.common.views.filters.IgnoredResourcesFilter;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.editor.FormPage;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;

/**
 * Page of the parameters editor that allows to select resources which should be excluded.
 */
public class ExcludeListFormPage extends FormPage implements IParametersEditorTab, ICheckStateListener {

    /**
     * Key of the exclude list.
     */
    public static final String EXCLUDE_LIST_KEY = "excludeList";

    /**
     * Label of the entries which are added by the user.
     */
    private static final String USER_LABEL = "User";

    /**
     * Label of the suggested entries.
     */
    private static final String SUGGESTED_LABEL = "Suggested";

    /**
     * Data key on the project config button marking the project-level configuration.
     */
    public static final String PROJECT_CONFIG_KEY = "isProjectConfig";

    /**
     * Expanded or collapsed by the project config checkbox listener, which decides whether the
     * exclude controls are shown.
     */
    private Section section;
    /**
     * Set last in createFormContent; both update methods return at once until then, because they
     * touch widgets that do not exist yet.
     */
    private boolean contentCreated;
    /**
     * True for the whole of updateFromSourcePage, so the text, selection and check listeners and
     * setDirty ignore the events raised by filling the controls.
     */
    private volatile boolean loading;
    /**
     * The page's own dirty flag, ORed with FormPage's state in isDirty and reset by a store.
     */
    private boolean dirty;

    /**
     * Three titles, one per column that TableLabelProvider fills (pattern, type, reason); the
     * header listener's fixed three-element active array depends on this count.
     */
    private String[] columnTitles =
            {GuardUiCommonMessages.getString("ExcludeListFormPage.0"), GuardUiCommonMessages.getString("ExcludeListFormPage.1"), //$NON-NLS-1$ //$NON-NLS-2$
                    GuardUiCommonMessages.getString("ExcludeListFormPage.2")}; //$NON-NLS-1$

    /**
     * Indexed with the same i as columnTitles, so both arrays must have the same length; 2, 1 and
     * 3 give the columns 2/6, 1/6 and 3/6 of the table width.
     */
    private int[] columnWeights =
            {2, 1, 3};

    /**
     * Its input is a LinkedList of ExcludeEntry that the button handlers change in place. It also
     * serves as the changedEntries key that stands for table edits, next to overrideButton and
     * excludeText.
     */
    private CheckboxTableViewer tableViewer;
    private Button addButton;
    private Button addFolderButton;
    private Button addAllButton;
    private Button editButton;
    private Button removeButton;
    private Button importButton;
    private Button clearButton;
    private Link helpLink;
    /**
     * Its checked state is read as storeInProject by both update methods. Its PROJECT_CONFIG_KEY
     * data marks the project node, where the box is hidden but the section must stay expanded.
     */
    private Button projectConfigButton;

    /**
     * Controls whose values changed since the page was last stored.
     */
    private HashMap changedEntries = new HashMap();

    /**
     * Project resource key in the properties file.
     */
    private String entryKey;

    /**
     * Refreshed from the editor at each load and store; used as the start folder of the folder
     * dialog and for every ProjectOptions lookup.
     */
    private IProject project;
    private Table table;
    private TableSorter tableSorter;
    private Button overrideButton;
    private Text excludeText;
    private Button browseButton;
    /**
     * Emptied at each load and, for the project node, replaced by the file's global variable map.
     * A store writes it back when non-empty and otherwise removes the global variables unless a
     * file or source entry is selected.
     */
    private Map variables = new HashMap();

    /**
     * Only reacts to excludeText; text set while loading is skipped, so only typing or the browse
     * dialog marks the path as changed.
     */
    private ModifyListener textModifyListener = new ModifyListener() {
        public void modifyText(ModifyEvent event) {
            if (event.widget == excludeText) {
                if (loading) {
                    return;
                }
                setDirty(true);
                changedEntries.put(excludeText, true);
            }
        }
    };

    /**
     * Added to overrideButton after the listener that calls updateControlStates, so the controls
     * are already switched when this runs. Checking the box selects and focuses the path text for
     * direct typing. The map value is never read; updateSourcePage only checks for the key.
     */
    private SelectionListener selectionListener = new SelectionListener() {
        public void widgetDefaultSelected(SelectionEvent e) {
        }

        public void widgetSelected(SelectionEvent e) {
            if (loading) {
                return;
            }
            boolean override = ((Button) e.widget).getSelection();
            if (override) {
                excludeText.selectAll();
                excludeText.setFocus();
            }
            setDirty(true);
            changedEntries.put(e.widget, override);
        }
    };

    /**
     * Creates a new parameters editor form page.
     *
     * @param editor the form editor.
     * @param id     the id of the page.
     * @param title  the title of the page.
     */
    public ExcludeListFormPage(FormEditor editor, String id, String title) {
        // The page is expected to live in a ParametersEditor, since addResources and both update
        // methods cast getEditor() to it.
        super(editor, id, title);
    }

    /**
     * Creates a new parameters editor form page.
     *
     * @param id    the id of the page.
     * @param title the title of the page.
     */
    public ExcludeListFormPage(String id, String title) {
        super(id, title);
    }

    /*
         * (non-Javadoc)
         * 
         * @see org.eclipse.ui.forms.editor.FormPage#isDirty()
         */
    public boolean isDirty() {
        // Either the page's own edits or FormPage's own state make the editor dirty.
        return dirty || super.isDirty();
    }

    /**
     * Marks page dirty state and notifies the editor.
     *
     * @param dirty the page dirty state.
     */
    private void setDirty(boolean dirty) {
        // Calls made while loading are dropped, including setDirty(true) from checkStateChanged
        // and the project config listener during a load.
        if (loading) {
            return;
        }
        // The property change and managed form notice fire only on a real transition, so repeated
        // edits do not spam the editor.
        if (this.dirty != dirty) {
            this.dirty = dirty;
            firePropertyChange(IEditorPart.PROP_DIRTY);
            getManagedForm().dirtyStateChanged();
        }
        // The changed-control record is emptied on every clean call, even when the page was
        // already clean, so the next store writes only controls touched after this one.
        if (!dirty) {
            changedEntries.clear();
        }
    }

    /**
     * Opens a dialog to select files and/or folders from the project containment tree.
     */
    private void addResources() {
        // When the editor has no project, nothing happens.
        ParametersEditor cfgEditor = (ParametersEditor) getEditor();
        IProject project = cfgEditor.getProject();
        if (project != null) {
            FixedCheckedTreeSelectionDialog dialog = new FixedCheckedTreeSelectionDialog(helpLink.getShell(), new GuardProjectLabelProvider(),
                    new GuardProjectContentProvider());
            dialog.setTitle(GuardUiCommonMessages.getString("ExcludeListFormPage.11")); //$NON-NLS-1$
            dialog.setMessage(GuardUiCommonMessages.getString("ExcludeListFormPage.12")); //$NON-NLS-1$

            // The two filters keep ignored and already excluded resources out of the selection
            // tree.
            dialog.addFilter(new IgnoredResourcesFilter(cfgEditor.getSourceEditorModel()));
            dialog.addFilter(new ExcludedResourcesFilter(cfgEditor.getSourceEditorModel()));

            // The dialog gets a dummy root with a single child: the data of the element currently
            // selected in the editor, or the whole project when none is selected.
            TreeElement root = new TreeElement(TreeElement.DUMMY_ROOT);
            TreeElement tree = cfgEditor.getCurrentElement();
            if (tree != null) {
                new TreeElement(root, tree.getData());
            } else {
                new TreeElement(root, project);
            }

            dialog.setInput(root);
            // Container mode lets folders be checked in the tree.
            dialog.setContainerMode(true);

            if (dialog.open() == Window.OK) {
                final TreeElement[] elements = dialog.getSelectedElements();
                if ((elements != null) && (elements.length > 0)) {

                    // adds the selected resources while showing a busy cursor
                    try {
                        // busyCursorWhile may run the runnable outside the UI thread, so only File
                        // data is turned into entries here and all viewer work is posted through
                        // syncExec. Selected elements whose data is not a File are skipped.
                        PlatformUI.getWorkbench().getProgressService().busyCursorWhile(new IRunnableWithProgress() {
                            public void run(IProgressMonitor monitor) {
                                final LinkedList added = new LinkedList();
                                for (int i = 0; i < elements.length; i++) {
                                    Object data = elements[i].getData();
                                    if (data instanceof File) {
                                        added.add(new ExcludeEntry(((File) data).getAbsolutePath()));
                                    }
                                }
                                PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
                                    public void run() {
                                        LinkedList input = (LinkedList) tableViewer.getInput();
                                        if (input == null) {
                                            input = new LinkedList();
                                        }
                                        // Puts the new entries first and keeps the old ones after
                                        // them without their equal copies; input [a, b, c] with
                                        // added [b, d] becomes [b, d, a, c]. Equality is
                                        // ExcludeEntry's own.
                                        LinkedList tempList = new LinkedList();
                                        tempList.addAll(input);
                                        tempList.removeAll(added);
                                        input.clear();
                                        input.addAll(added);
                                        input.addAll(tempList);
                                        // setEntries also merges the project-stored entries into
                                        // the list before showing it.
                                        setEntries(input);
                                        setDirty(true);
                                        changedEntries.put(tableViewer, true);
                                    }
                                });
                            }
                        });
                    } catch (InvocationTargetException e) {
                    } catch (InterruptedException e) {
                    }
                }
            }
        }
    }

    /**
     * Creates the section comprising the client area of the page.
     *
     * @param toolkit the toolkit for the page.
     * @param form    the container form.
     */
    private void buildExcludeSection(FormToolkit toolkit, ScrolledForm form) {

        // The section has a title bar and description and fills the form body; the table, the
        // button column and the override row go into its client composite.
        section = toolkit.createSection(form.getBody(), Section.TITLE_BAR);
        section.setText(GuardUiCommonMessages.getString("ExcludeListFormPage.3")); //$NON-NLS-1$
        section.setDescription(GuardUiCommonMessages.getString("ExcludeListFormPage.9")); //$NON-NLS-1$
        section.setLayoutData(new GridData(GridData.FILL_BOTH));

        Font boldFont = form.getBody().getFont();
        // Converts character counts into pixels for the current font, used for the table height
        // and the path field width.
        PixelConverter pixelConverter = new PixelConverter(form.getBody());

        Composite client = toolkit.createComposite(section);
        toolkit.paintBordersFor(client);
        GridLayout layout = new GridLayout();
        layout.marginHeight = 20;
        layout.marginRight = 20;
        // Two columns: the table on the left and the button column on the right. The help link and
        // the override row span or follow below.
        layout.numColumns = 2;
        client.setLayout(layout);

        // The wrapping link text opens the resource selection dialog (addResources) when clicked.
        helpLink = new Link(client, SWT.WRAP);
        toolkit.adapt(helpLink, true, true);
        helpLink.setFont(boldFont);
        helpLink.setText(GuardUiCommonMessages.getString("ExcludeListFormPage.10")); //$NON-NLS-1$
        helpLink.addSelectionListener(new SelectionListener() {
            public void widgetDefaultSelected(SelectionEvent e) {
            }

            public void widgetSelected(SelectionEvent e) {
                addResources();
            }
        });

        GridData gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.horizontalSpan = 2;
        helpLink.setLayoutData(gd);

        int style = SWT.BORDER | SWT.FULL_SELECTION | SWT.MULTI | SWT.CHECK;
        table = toolkit.createTable(client, style);
        GridData data = new GridData(GridData.FILL_BOTH);
        // The table asks for about 20 text rows of height and takes any extra space from
        // FILL_BOTH.
        data.heightHint = pixelConverter.convertHeightInCharsToPixels(20);
        table.setLayoutData(data);
        table.setHeaderVisible(true);
        table.setLinesVisible(true);
        tableSorter = new TableSorter();

        TableLayout tableLayout = new TableLayout();
        for (int i = 0; i < columnTitles.length; i++) {
            TableColumn column = new TableColumn(table, SWT.NULL);
            column.setText(columnTitles[i]);
            ColumnWeightData cwd = new ColumnWeightData(columnWeights[i]);
            tableLayout.addColumnData(cwd);
            final int columnIndex = i;
            // Clicking a header makes that column the only active sort column, re-sorts through
            // refresh and then re-applies every row's check from its entry's disabled flag.
            column.addSelectionListener(new SelectionListener() {
                public void widgetDefaultSelected(SelectionEvent e) {
                }

                public void widgetSelected(SelectionEvent e) {
                    boolean[] active =
                            {false, false, false};
                    active[columnIndex] = true;
                    tableSorter.setActiveColumns(active);
                    tableViewer.refresh();
                    updateCheckedStates();
                }
            });
        }

        table.setLayout(tableLayout);

        tableViewer = new CheckboxTableViewer(table);
        tableViewer.setLabelProvider(new TableLabelProvider());
        tableViewer.setContentProvider(new TableContentProvider());
        tableViewer.addCheckStateListener(this);
        tableViewer.setSorter(tableSorter);

        // One text editor is shared by the pattern and reason columns; the type column has none,
        // and its property "2" is also refused by canModify.
        TextCellEditor editor = new TextCellEditor(table);
        tableViewer.setCellEditors(new CellEditor[]{editor, null, editor});
        tableViewer.setColumnProperties(new String[]{"1", "2", "3"});

        tableViewer.setCellModifier(new ICellModifier() {
            public boolean canModify(Object element, String property) {
                return property != "2";
            }

            // Returns the pattern whichever column is being edited.
            public Object getValue(Object element, String property) {
                return ((ExcludeEntry) element).getPattern();
            }

            public void modify(Object element, String property, Object value) {
                // JFace passes the TableItem here rather than the model element, so the entry is
                // taken from getData.
                TableItem item = (TableItem) element;
                ((ExcludeEntry) item.getData()).setPattern((String) value);
                tableViewer.refresh();
                setDirty(true);
                changedEntries.put(tableViewer, true);
            }
        });

        // Edit and remove depend on the selection size, so every selection change updates the
        // buttons.
        tableViewer.addSelectionChangedListener(new ISelectionChangedListener() {
            public void selectionChanged(SelectionChangedEvent event) {
                updateButtonStates();
            }
        });

        Composite buttonsArea = toolkit.createComposite(client);
        toolkit.paintBordersFor(buttonsArea);
        buttonsArea.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
        GridLayout buttonsLayout = new GridLayout();
        buttonsLayout.marginHeight = 0;
        buttonsLayout.marginWidth = 0;
        buttonsArea.setLayout(buttonsLayout);

        // Prompts for a pattern; a cancelled dialog or a blank value after trimming adds nothing.
        addButton = toolkit.createButton(buttonsArea, GuardUiCommonMessages.getString("ExcludeListFormPage.4"), SWT.NONE); //$NON-NLS-1$
        addButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        addButton.addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event event) {
                InputDialog dialog = new InputDialog(table.getShell(), GuardUiCommonMessages.getString("ExcludeListFormPage.4"), //$NON-NLS-1$
                        null, "", null);
                if (dialog.open() != Window.OK) {
                    return;
                }
                String pattern = dialog.getValue().trim();
                if (pattern.length() == 0) {
                    return;
                }
                LinkedList input = (LinkedList) tableViewer.getInput();
                if (input == null) {
                    input = new LinkedList();
                }
                ExcludeEntry entry = new ExcludeEntry(pattern);
                // Drops any equal entry and puts the new one first; with [x, y] and pattern y the
                // list becomes [y, x].
                LinkedList tempList = new LinkedList();
                tempList.addAll(input);
                tempList.remove(entry);
                input.clear();
                input.addAll(tempList);
                input.addFirst(entry);
                // loadProjectEntries may replace the new entry with an equal stored instance,
                // appended at the end and possibly disabled. So the entry is looked up again by
                // equality in the list and enabled there rather than on the local object.
                setEntries(input);
                ((ExcludeEntry) input.get(input.indexOf(entry))).setDisabled(false);
                tableViewer.setChecked(entry, true);
                updateButtonStates();
                setDirty(true);
                changedEntries.put(tableViewer, true);
            }
        });

        addFolderButton = toolkit.createButton(buttonsArea, GuardUiCommonMessages.getString("ExcludeListFormPage.5"), //$NON-NLS-1$
                SWT.NONE);
        addFolderButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        addFolderButton.addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event event) {
                // Starts browsing at the project location when one is known; open returns null on
                // cancel.
                DirectoryDialog dialog = new DirectoryDialog(table.getShell());
                if (project != null && project.getLocation() != null) {
                    dialog.setFilterPath(project.getLocation().toOSString());
                }
                String folderName = dialog.open();
                if (folderName == null) {
                    return;
                }
                // A separator is appended to the chosen folder, so /work/app becomes /work/app/ on
                // a system using the slash separator.
                folderName = folderName + File.separator;
                LinkedList input = (LinkedList) tableViewer.getInput();
                if (input == null) {
                    input = new LinkedList();
                }
                ExcludeEntry entry = new ExcludeEntry(folderName);
                LinkedList tempList = new LinkedList();
                tempList.addAll(input);
                tempList.remove(entry);
                input.clear();
                input.addAll(tempList);
                input.addFirst(entry);
                setEntries(input);
                tableViewer.setChecked(entry, true);
                updateButtonStates();
                setDirty(true);
                changedEntries.put(tableViewer, true);
            }
        });

        addAllButton = toolkit.createButton(buttonsArea, GuardUiCommonMessages.getString("ExcludeListFormPage.25"), //$NON-NLS-1$
                SWT.NONE);
        addAllButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        addAllButton.addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event event) {
                // Enables every entry and checks every row; with no input list there is nothing to
                // do.
                LinkedList input = (LinkedList) tableViewer.getInput();
                if (input == null) {
                    return;
                }
                Iterator iterator = input.iterator();
                while (iterator.hasNext()) {
                    ((ExcludeEntry) iterator.next()).setDisabled(false);
                }
                tableViewer.setAllChecked(true);
                updateButtonStates();
                setDirty(true);
                changedEntries.put(tableViewer, true);
            }
        });
        // Starts disabled; updateButtonStates enables it once the table has rows.
        addAllButton.setEnabled(false);

        editButton = toolkit.createButton(buttonsArea, GuardUiCommonMessages.getString("ExcludeListFormPage.6"), SWT.NONE); //$NON-NLS-1$
        editButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        editButton.addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event event) {
                // Only the first selected entry is edited, and the button is enabled only for a
                // single selection. A blank or unchanged value leaves the entry and the dirty
                // state alone.
                IStructuredSelection selection = (IStructuredSelection) tableViewer.getSelection();
                ExcludeEntry selectedEntry = (ExcludeEntry) selection.getFirstElement();
                if (selectedEntry == null) {
                    return;
                }
                InputDialog dialog = new InputDialog(table.getShell(), GuardUiCommonMessages.getString("ExcludeListFormPage.6"), //$NON-NLS-1$
                        null, selectedEntry.getPattern(), null);
                if (dialog.open() != Window.OK) {
                    return;
                }
                String pattern = dialog.getValue().trim();
                if (pattern.length() > 0 && !selectedEntry.getPattern().equals(pattern)) {
                    selectedEntry.setPattern(pattern);
                    tableViewer.refresh();
                    setDirty(true);
                    changedEntries.put(tableViewer, true);
                }
            }
        });
        editButton.setEnabled(false);

        removeButton = toolkit.createButton(buttonsArea, GuardUiCommonMessages.getString("ExcludeListFormPage.7"), SWT.NONE); //$NON-NLS-1$
        removeButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        removeButton.addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event event) {
                // Removes every entry equal to a selected one from the shared list in place and
                // then refreshes. setEntries is not used because it would append every
                // project-stored entry again, which could bring removed entries back.
                IStructuredSelection selection = (IStructuredSelection) tableViewer.getSelection();
                LinkedList input = (LinkedList) tableViewer.getInput();
                if (input != null) {
                    LinkedList tempList = new LinkedList();
                    LinkedList tempList2 = new LinkedList();
                    tempList.addAll(input);
                    Iterator iterator = selection.iterator();
                    while (iterator.hasNext()) {
                        tempList2.add(iterator.next());
                    }
                    tempList.removeAll(tempList2);
                    input.clear();
                    input.addAll(tempList);
                    tableViewer.refresh();
                    updateCheckedStates();
                    updateButtonStates();
                    setDirty(true);
                    changedEntries.put(tableViewer, true);
                }
            }
        });
        removeButton.setEnabled(false);

        // Enabled by updateButtonStates only while at least one suggested entry is listed.
        importButton = toolkit.createButton(buttonsArea, GuardUiCommonMessages.getString("ExcludeListFormPage.32"), SWT.NONE); //$NON-NLS-1$
        importButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        importButton.addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event event) {
                LinkedList input = (LinkedList) tableViewer.getInput();
                if (input != null) {
                    LinkedList tempList = new LinkedList();
                    tempList.addAll(input);
                    Iterator iterator = tempList.iterator();
                    while (iterator.hasNext()) {
                        ExcludeEntry entry = (ExcludeEntry) iterator.next();
                        // Drops every suggested entry and keeps all others.
                        if (entry.getType() == ExcludeEntryType.SUGGESTED) {
                            iterator.remove();
                        }
                    }
                    // The kept entries go back into the same list object before setEntries, which
                    // merges the project-stored entries in again.
                    input.clear();
                    input.addAll(tempList);
                    setEntries(input);
                    updateButtonStates();
                    setDirty(true);
                    changedEntries.put(tableViewer, true);
                }
            }
        });
        importButton.setEnabled(false);

        clearButton = toolkit.createButton(buttonsArea, GuardUiCommonMessages.getString("ExcludeListFormPage.8"), SWT.NONE); //$NON-NLS-1$
        clearButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        clearButton.addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event event) {
                // A null input shows an empty table and skips the project merge; the add handlers
                // then start a fresh list.
                setEntries(null);
                updateButtonStates();
                setDirty(true);
                changedEntries.put(tableViewer, true);
            }
        });
        clearButton.setEnabled(false);

        // Three columns: the override checkbox, the path text and the browse button.
        Composite optionPart = toolkit.createComposite(client);
        toolkit.paintBordersFor(optionPart);
        gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.verticalIndent = 10;
        optionPart.setLayoutData(gd);
        GridLayout olayout = new GridLayout();
        olayout.numColumns = 3;
        optionPart.setLayout(olayout);

        // When checked, the exclude list is stored as the path in excludeText instead of the
        // pattern table.
        overrideButton = toolkit.createButton(optionPart, GuardUiCommonMessages.getString("ExcludeListFormPage.29"), SWT.CHECK); //$NON-NLS-1$
        overrideButton.addSelectionListener(new SelectionListener() {

            public void widgetDefaultSelected(SelectionEvent e) {
            }

            public void widgetSelected(SelectionEvent e) {
                updateControlStates();
            }
        });
        overrideButton.addSelectionListener(selectionListener);

        excludeText = toolkit.createText(optionPart, null);
        gd = new GridData();
        // The path field is indented by two characters and asks for about 40 characters of width.
        gd.horizontalIndent = pixelConverter.convertWidthInCharsToPixels(2);
        gd.widthHint = pixelConverter.convertWidthInCharsToPixels(40);
        excludeText.setLayoutData(gd);
        excludeText.addModifyListener(textModifyListener);

        // pattern browse button
        browseButton = toolkit.createButton(optionPart, GuardUiCommonMessages.getString("ExcludeListFormPage.30"), SWT.NONE); //$NON-NLS-1$
        // Edits the path in an input dialog rather than a file chooser; the text is set only when
        // the value differs, so the modify listener reports real changes only. The value is
        // trimmed only when stored.
        browseButton.addSelectionListener(new SelectionListener() {

            public void widgetDefaultSelected(SelectionEvent e) {
            }

            public void widgetSelected(SelectionEvent e) {
                String pattern = excludeText.getText().trim();
                InputDialog dialog = new InputDialog(excludeText.getShell(), GuardUiCommonMessages.getString("ExcludeListFormPage.30"), //$NON-NLS-1$
                        null, pattern, null);
                if (dialog.open() != Window.OK) {
                    return;
                }
                pattern = dialog.getValue();
                if (!excludeText.getText().equals(pattern)) {
                    excludeText.setText(pattern);
                }
            }
        });

        // Sets the client after all children exist so the section lays out the complete composite.
        section.setClient(client);

        toolkit.adapt(client);
    }

    /**
     * Removes the check state listener and disposes the page.
     */
    public void dispose() {
        // The viewer may be null when the page content was never created.
        if (tableViewer != null) {
            tableViewer.removeCheckStateListener(this);
        }
        super.dispose();
    }

    /**
     * Builds a two-column body with a top row that holds the project config checkbox, then the
     * exclude section. contentCreated is set last so the update methods run only on finished
     * widgets.
     */
    protected void createFormContent(IManagedForm managedForm) {
        FormToolkit toolkit = managedForm.getToolkit();
        ScrolledForm form = managedForm.getForm();
        Composite body = form.getBody();
        GridLayout layout = new GridLayout();
        layout.numColumns = 2;
        body.setLayout(layout);
        toolkit.paintBordersFor(body);
        Composite top = toolkit.createComposite(body, SWT.NONE);
        GridLayout layout1 = new GridLayout();
        layout1.marginWidth = 10;
        top.setLayout(layout1);
        GridData gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.horizontalSpan = 2;
        top.setLayoutData(gd);
        toolkit.paintBordersFor(top);
        // add project config button
        projectConfigButton = toolkit.createButton(top, GuardUiCommonMessages.getString("ExcludeListFormPage.20"), SWT.CHECK); //$NON-NLS-1$
        GridData gdb = new GridData();
        gdb.horizontalSpan = 2;
        projectConfigButton.setLayoutData(gdb);
        projectConfigButton.addSelectionListener(new SelectionListener() {
            public void widgetDefaultSelected(SelectionEvent e) {
            }

            public void widgetSelected(SelectionEvent e) {
                // The section is expanded when the box is checked or when the data marker says
                // this is the project node, where the box is hidden. The setDirty call has no
                // effect during a load, when updateFromSourcePage raises this event itself.
                boolean enabled = projectConfigButton.getSelection()
                        || Boolean.TRUE.equals(projectConfigButton.getData(PROJECT_CONFIG_KEY));
                section.setExpanded(enabled);
                section.layout();
                setDirty(true);
            }
        });
        buildExcludeSection(toolkit, form);
        contentCreated = true;
    }

    /**
     * Updates the controls' enabled states depending on the override option.
     */
    private void updateControlStates() {
        // Override on enables the path text and browse button and disables the table, link and
        // list buttons; override off does the reverse.
        boolean enabled = overrideButton.getSelection();

        excludeText.setEnabled(enabled);
        browseButton.setEnabled(enabled);

        helpLink.setEnabled(!enabled);
        table.setEnabled(!enabled);
        addButton.setEnabled(!enabled);
        addFolderButton.setEnabled(!enabled);
        addAllButton.setEnabled(!enabled);
        editButton.setEnabled(!enabled);
        removeButton.setEnabled(!enabled);
        importButton.setEnabled(!enabled);
        clearButton.setEnabled(!enabled);

        if (!enabled) {
            // Enabling every list button above is too broad, so updateButtonStates narrows them to
            // the selection and contents. With no selection and three rows, edit and remove stay
            // disabled while clear and add all are enabled.
            updateButtonStates();
        }
    }

    /**
     * Updates the buttons' enabled states depending on the current pattern table state.
     */
    private void updateButtonStates() {
        // Edit needs exactly one selected row and remove at least one. Clear and add all need at
        // least one row in the table.
        IStructuredSelection selection = (IStructuredSelection) tableViewer.getSelection();
        editButton.setEnabled(selection.size() == 1);
        removeButton.setEnabled(selection.size() > 0);
        boolean enableImport = false;
        LinkedList input = (LinkedList) tableViewer.getInput();
        if (input != null) {
            Iterator iterator = input.iterator();
            while (iterator.hasNext()) {
                ExcludeEntry entry = (ExcludeEntry) iterator.next();
                // This button is enabled only while at least one suggested entry is listed.
                if (entry.getType() == ExcludeEntryType.SUGGESTED) {
                    enableImport = true;
                    break;
                }
            }
        }
        importButton.setEnabled(enableImport);
        clearButton.setEnabled(table.getItemCount() > 0);
        addAllButton.setEnabled(table.getItemCount() > 0);
    }

    /**
     * Switches the page into or out of the project configuration mode; currently does nothing.
     *
     * @param mode project config mode.
     */
    private void setProjectConfigMode(boolean mode) {
    }

    /**
     * Loads data from the parameters file and initializes the page.
     *
     * @param file        the parameters file.
     * @param selectedEle the selected element in the parameters tree.
     */
    public synchronized void updateFromSourcePage(ParametersFile file, TreeElement selectedEle) {
        // Chooses the options to show from the kind of the selected element's data. For an
        // ExcludedEntry or no recognised data, the file-level options are used with entryKey "".
        // For a SourceEntry, its stored entry's options are used or else the file-level ones, with
        // the entry path as key. For a File, its entry's options are used with no key. Only the
        // last case counts as the project node.
        if (!contentCreated) {
            return;
        }

        loading = true;
        SourceEntry entryObj = null;

        // Project-level properties
        boolean globalParmas = false;

        // Override project properties
        boolean overrideProjectProps = false;

        Object element = null;

        entryKey = null;

        // Read before the controls are reloaded, so it holds the checkbox state left from the
        // previous selection.
        boolean storeInProject = projectConfigButton.getSelection();

        File selectedElement = null;
        EncodingOptions options = null;

        if (selectedEle != null) {
            element = selectedEle.getData();
        }
        // Only the path is taken from an excluded element; its options are the file-level ones.
        if (element instanceof ExcludedEntry) {
            selectedElement = new File(((SourceEntry) element).getPath());
            options = file.getEncodingOptions(false);
            entryKey = "";
        } else if (element instanceof SourceEntry) {
            selectedElement = new File(((SourceEntry) element).getPath());
            entryObj = file.getSourceEntry(((SourceEntry) element).getPath(), false);
            if (entryObj != null) {
                options = entryObj.getEncodingOptions(false);
            } else {
                options = file.getEncodingOptions(false);
            }
            // A source entry directly under the project node gets its project config box from the
            // stored overrideProjectConfig option below.
            if (selectedEle.getParent() != null) {
                if (selectedEle.getParent().getData() instanceof IProject) {
                    overrideProjectProps = true;
                }
            }
            // With no stored entry, entryKey stays null and no project-stored entries are merged.
            if (entryObj != null) {
                entryKey = entryObj.getPath();
            }
        } else if (element instanceof File) {
            // Unlike the other branches, the checkbox state is passed when reading this entry's
            // options; entryKey stays null for files.
            entryObj = file.getSourceEntry(((File) element).getAbsolutePath(), false);
            if (entryObj != null) {
                options = entryObj.getEncodingOptions(storeInProject);
            } else {
                options = file.getEncodingOptions(false);
            }
            selectedElement = (File) element;
        } else {
            // selected node is the project itself
            options = file.getEncodingOptions(false);
            entryKey = "";
            globalParmas = true;
        }

        project = ((ParametersEditor) getEditor()).getProject();

        if (variables != null) {
            variables.clear();
        }

        // At the project node the box is hidden and marked as the project level. The synthetic
        // selection event then expands the section through its listener, since setting data raises
        // no event.
        if (globalParmas) {
            projectConfigButton.setVisible(false);
            projectConfigButton.setData(PROJECT_CONFIG_KEY, true);
            projectConfigButton.notifyListeners(SWT.Selection, new Event());
            setProjectConfigMode(true);
            GlobalVariables varProps = file.getGlobalVariables(false);
            if (varProps != null) {
                variables = varProps.getVariables();
            }
        } else {
            projectConfigButton.setVisible(true);
            projectConfigButton.setData(PROJECT_CONFIG_KEY, false);
            setProjectConfigMode(false);
        }

        // Re-enabled on every load, then disabled for an ignored resource and for an excluded one
        // that has no excluded entry of its own.
        projectConfigButton.setEnabled(true);
        if (selectedEle != null) {
            if (ManagementViewTools.isIgnored(selectedEle, selectedElement, file)) {
                projectConfigButton.setEnabled(false);
            } else if (ManagementViewTools.isExcluded(selectedEle, selectedElement, file)
                    && file.getExcludedEntry(selectedElement.getAbsolutePath()) == null) {
                projectConfigButton.setEnabled(false);
            }
        }

        boolean zendGuardOptionNode = false;

        // When no options are found, the table, text and override box keep what they showed for
        // the previous selection.
        if (options != null) {
            if (options.isGlobal()) {
                zendGuardOptionNode = true;
            }
            ExcludeList struct = options.getExcludeList(false);
            if (struct != null) {
                // A stored file path puts the page in override mode; otherwise each stored pattern
                // becomes a table entry. The explicit event is needed because setSelection raises
                // none, and it drives updateControlStates while the dirty listener returns early
                // during the load.
                String excludeString = struct.getFilePath();
                if (excludeString != null) {
                    excludeText.setText(excludeString);
                    overrideButton.setSelection(true);
                } else {
                    excludeText.setText("");
                    overrideButton.setSelection(false);

                    LinkedList input = new LinkedList();
                    String[] patterns = struct.getFunctionsList();
                    for (int i = 0; i < patterns.length; i++) {
                        ExcludeEntry entry = new ExcludeEntry(patterns[i]);
                        input.add(entry);
                    }
                    setEntries(input);
                }
                overrideButton.notifyListeners(SWT.Selection, new Event());
            } else {
                excludeText.setText("");
                overrideButton.setSelection(false);
                // An options object without an exclude list shows an empty table with override
                // off.
                LinkedList input = new LinkedList();
                setEntries(input);
                overrideButton.notifyListeners(SWT.Selection, new Event());
            }
        }

        // Outside the project node, the box is checked from the data: an entry directly under the
        // project uses the overrideProjectConfig option (default true, and only when a key
        // exists), other stored entries are checked, and no entry leaves it unchecked. An exclude
        // list of global options also counts as checked.
        if (!globalParmas) {
            if (entryObj != null) {
                if (overrideProjectProps && !zendGuardOptionNode) {
                    boolean override = true;
                    if (entryKey != null) {
                        ProjectOptions options1 = ProjectOptions.forProject(project);
                        if (options1 != null) {
                            String value = options1.getOption(entryKey, "overrideProjectConfig");
                            if (value != null) {
                                override = Boolean.valueOf(value).booleanValue();
                            }
                        }
                    }
                    projectConfigButton.setSelection(override);
                } else {
                    projectConfigButton.setSelection(true);
                }
            } else {
                projectConfigButton.setSelection(false);
            }
            // The event expands or collapses the section to match the box.
            projectConfigButton.notifyListeners(SWT.Selection, new Event());
        }
        // Scrolls the form back to the top for the newly selected node.
        getManagedForm().getForm().setOrigin(0, 0);
        loading = false;
    }

    /**
     * Stores data from the page to the parameters file.
     *
     * @param properties the parameters file.
     * @param element    the selected element in the parameters tree.
     */
    public synchronized void updateSourcePage(ParametersFile properties, TreeElement element) {
        // Uses the same element-kind branches as updateFromSourcePage. Source entry lookups pass
        // the checkbox state, though, and a source entry or file with no stored entry leaves
        // options null, so nothing from the table is written.
        if (!contentCreated) {
            return;
        }

        SourceEntry entryObj = null;
        boolean overrideProjConf = false;
        EncodingOptions options = null;
        entryKey = null;

        boolean storeInProject = projectConfigButton.getSelection();
        Object selectedElement = null;

        if (element != null) {
            selectedElement = element.getData();
        }

        if (selectedElement instanceof ExcludedEntry) {
            options = properties.getEncodingOptions(false);
            entryKey = "";
        } else if (selectedElement instanceof SourceEntry) {
            entryObj = properties.getSourceEntry(((SourceEntry) selectedElement).getPath(), storeInProject);
            if (entryObj != null) {
                options = entryObj.getEncodingOptions(storeInProject);
            }
            if (element.getParent() != null) {
                if (element.getParent().getData() instanceof IProject) {
                    overrideProjConf = true;
                }
            }
            if (entryObj != null) {
                entryKey = entryObj.getPath();
            }
        } else if (selectedElement instanceof File) {
            entryObj = properties.getSourceEntry(((File) selectedElement).getAbsolutePath(), storeInProject);
            if (entryObj != null) {
                options = entryObj.getEncodingOptions(storeInProject);
            }
        } else {
            options = properties.getEncodingOptions(false);
            entryKey = "";
        }

        project = ((ParametersEditor) getEditor()).getProject();

        // Set variables
        if (variables.size() > 0) {
            // Non-empty variables are written to the file's global variable set, created if
            // needed. An empty map removes that set unless a source entry or file is selected.
            GlobalVariables vars = properties.getGlobalVariables(true);
            vars.setVariables(variables);
        } else if (!(selectedElement instanceof SourceEntry) && !(selectedElement instanceof File)) {
            properties.removeGlobalVariables();
        }

        if (options != null) {
            // With the project config box unchecked, the entry's own options are reset and
            // recreated empty, and the page's table is not written. Only an entry directly under
            // the project keeps its entry, as on the header information page.
            if (entryObj != null && !storeInProject) {
                entryObj.removeEncodingOptions();
                entryObj.getEncodingOptions(true);
                if (overrideProjConf) {
                    setDirty(false);
                    return;
                }
                properties.removeSourceEntry(entryObj);
                setDirty(false);
                return;
            }

            // When none of the three tracked controls changed since the last store, the stored
            // list is left as it is and only the dirty state is cleared.
            if (changedEntries.containsKey(tableViewer)
                    || changedEntries.containsKey(overrideButton)
                    || changedEntries.containsKey(excludeText)) {
                ExcludeList struct = options.getExcludeList(true);
                if (struct != null) {
                    // In override mode only the trimmed path is written; the pattern list and the
                    // project-stored entries keep their stored values.
                    if (overrideButton.getSelection()) {
                        struct.setFilePath(excludeText.getText().trim());
                        setDirty(false);
                        return;
                    }

                    // Writes the patterns of the enabled entries, but only when at least one row
                    // is checked. Entries a (enabled) and b (disabled) with a checked give ["a"];
                    // with every row unchecked an empty array is written.
                    LinkedList input = (LinkedList) tableViewer.getInput();
                    LinkedList list = new LinkedList();
                    if (input != null && input.size() > 0) {
                        if (tableViewer.getCheckedElements().length > 0) {
                            Iterator iterator = input.iterator();
                            while (iterator.hasNext()) {
                                ExcludeEntry entry = (ExcludeEntry) iterator.next();
                                if (!entry.isDisabled()) {
                                    list.add(entry.getPattern());
                                }
                            }
                        }
                    }
                    struct.setFunctions((String[]) list.toArray(new String[list.size()]));
                    // The whole list, disabled entries included, goes to the project options so
                    // their check states return on the next load.
                    saveProjectEntries(input);
                }
            }
        }
        // Also reached when options is null or nothing changed; clearing the dirty flag empties
        // the changed-control record.
        setDirty(false);
    }

    /*
         * (non-Javadoc)
         * 
         * @see org.eclipse.jface.viewers.ICheckStateListener#checkStateChanged(org.eclipse.jface.viewers.CheckStateChangedEvent)
         */
    public void checkStateChanged(CheckStateChangedEvent event) {
        // Acts only when the check disagrees with the entry: unchecking an enabled entry (disabled
        // false, checked false) disables it, and checking a disabled one enables it. Events that
        // already match the flag change nothing, and during a load neither the dirty flag nor the
        // change record is touched.
        ExcludeEntry entry = (ExcludeEntry) event.getElement();
        if (entry.isDisabled() == event.getChecked()) {
            entry.setDisabled(!event.getChecked());
            setDirty(true);
            if (!loading) {
                changedEntries.put(tableViewer, true);
            }
        }
    }

    /**
     * Sets the exclude list entry checked states to ones which are store in the properties,
     * i.e. they're checked if they're not disabled.
     */
    private void updateCheckedStates() {
        // A row is checked exactly when its entry is not disabled; used after every refresh, since
        // refresh and sorting do not consult the disabled flags.
        if (tableViewer != null) {
            TableItem[] items = tableViewer.getTable().getItems();
            for (int i = 0; i < items.length; i++) {
                items[i].setChecked(!((ExcludeEntry) items[i].getData()).isDisabled());
            }
        }
    }

    /**
     * Sets list of the entries to the viewer.
     *
     * @param entries the list of entries.
     */
    private void setEntries(LinkedList entries) {
        // The project-stored entries are merged into the list before it becomes the viewer input,
        // then the rows, checks and buttons are brought up to date in that order.
        if (tableViewer != null) {
            loadProjectEntries(entries);
            tableViewer.setInput(entries);
            tableViewer.refresh();
            updateCheckedStates();
            updateButtonStates();
        }
    }

    /**
     * Loads project state corresponding to the entries.
     *
     * @param entries the list of entries to load project states for.
     */
    private void loadProjectEntries(LinkedList entries) {
        // entryKey is null when a file or an unstored source entry is selected and "" for the
        // project and excluded entries. Each stored entry replaces an equal file entry, moving it
        // to the end with its stored disabled flag; a stored entry absent from the file is
        // appended disabled. File [a, b] with stored [b', c'] becomes [a, b', c'], c' disabled.
        if ((entries != null) && (entryKey != null)) {
            ProjectOptions options = ProjectOptions.forProject(project);
            if (options != null) {
                ExcludeEntry[] stored = options.getExcludeEntries(entryKey);
                for (int i = 0; i < stored.length; i++) {
                    ExcludeEntry entry = stored[i];
                    if (!entries.remove(entry)) {
                        entry.setDisabled(true);
                    }
                    entries.add(entry);
                }
            }
        }
    }

    /**
     * Saves the entries project state to the project options.
     *
     * @param entries the entries to store in the project options.
     */
    private void saveProjectEntries(LinkedList entries) {
        // Stores the full entry list under entryKey, replacing what was stored; nothing is saved
        // without a key or a list.
        if ((entries != null) && (entryKey != null)) {
            ProjectOptions options = ProjectOptions.forProject(project);
            if (options != null) {
                options.setExcludeEntries(entryKey, (ExcludeEntry[]) entries.toArray(new ExcludeEntry[entries.size()]));
            }
        }
    }


    // Accessors for the listeners kept in ExcludeListFormPage$N.java.

    static CheckboxTableViewer getViewer(ExcludeListFormPage page) {
        return page.tableViewer;
    }

    /**
     * Returns the live map, so changes made through it affect what the next store writes.
     */
    static HashMap getChangedControls(ExcludeListFormPage page) {
        return page.changedEntries;
    }

    /**
     * Delegates to the instance method, which also includes FormPage's dirty state.
     */
    static boolean isDirty(ExcludeListFormPage page) {
        return page.isDirty();
    }

    static void setDirty(ExcludeListFormPage page, boolean dirty) {
        page.setDirty(dirty);
    }

    /**
     * Goes through the same project merge and control refresh as the page's own handlers.
     */
    static void setEntries(ExcludeListFormPage page, LinkedList entries) {
        page.setEntries(entries);
    }

    /**
     * The entries of the table are the viewer's input list.
     */
    private static class TableContentProvider implements IStructuredContentProvider {
        public Object[] getElements(Object inputElement) {
            // A null input gives an empty table; otherwise the list's current contents are copied
            // into an array for the viewer.
            return inputElement == null ? new Object[0] : ((LinkedList) inputElement).toArray();
        }

        public void dispose() {
        }

        public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
        }
    }

    /**
     * Columns: the pattern, who added the entry and the reason.
     */
    private static class TableLabelProvider extends LabelProvider implements ITableLabelProvider {
        public Image getColumnImage(Object element, int columnIndex) {
            return null;
        }

        public String getColumnText(Object element, int columnIndex) {
            ExcludeEntry entry = (ExcludeEntry) element;
            switch (columnIndex) {
            case 0:
                return entry.getPattern();
            case 1:
                // Only the SUGGESTED type shows the suggested label; every other type shows the
                // user label. Column 2, and any higher index, shows the reason.
                return entry.getType() == ExcludeEntryType.SUGGESTED ? SUGGESTED_LABEL : USER_LABEL;
            default:
                return entry.getReason();
            }
        }
    }

    /**
     * Sorts by the text of the active column, the pattern column until a header is clicked.
     */
    private static class TableSorter extends ViewerSorter {
        /**
         * Starts at 0, so rows sort by pattern until a header is clicked.
         */
        private int column;

        /**
         * The last true index wins; an array with no true value leaves the current column
         * unchanged.
         */
        public void setActiveColumns(boolean[] active) {
            for (int i = 0; i < active.length; i++) {
                if (active[i]) {
                    column = i;
                }
            }
        }

        /**
         * Compares the shown column texts with ViewerSorter's collator, so the type column puts
         * Suggested before User. String.valueOf turns a null reason into the text "null" instead
         * of failing.
         */
        public int compare(Viewer viewer, Object e1, Object e2) {
            TableLabelProvider labels = new TableLabelProvider();
            return getComparator().compare(String.valueOf(labels.getColumnText(e1, column)),
                    String.valueOf(labels.getColumnText(e2, column)));
        }
    }
}
