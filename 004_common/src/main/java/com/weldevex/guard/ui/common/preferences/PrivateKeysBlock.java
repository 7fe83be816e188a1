/*
 * Builds an Eclipse preference block that lists stored private keys in a two-column checkbox table
 * (name and key) and lets the user import a key from a license file, generate a new one, rename,
 * remove and export keys. The viewer's input is a LinkedList of PrivateKeyEntry objects loaded by
 * initKeys. Every edit changes that list and then calls storeKeys, which writes the whole list and
 * the checked row (the default key) through PreferenceUtilities. The check state listener keeps at
 * most one row checked, and ensureSingleElementIsChecked checks the first row when none is. Column
 * widths follow two weight fields that resizeTable applies and that the column listeners and the
 * save/restore methods keep up to date. createControl must run before any other method, since most
 * of them use fTableViewer without a null check.
 */
package com.weldevex.guard.ui.common.preferences;

import com.weldevex.guard.core.project.parser.LicenseFileParser;
import com.weldevex.guard.core.project.parser.LicenseFileWriter;
import com.weldevex.guard.core.utilities.ZendSigner;
import com.weldevex.guard.ui.common.CommonUIPlugin;
import com.weldevex.guard.ui.common.GuardUiCommonMessages;
import com.weldevex.guard.ui.common.console.GuardConsole;
import com.weldevex.guard.ui.common.dialogs.SaveFileDialog;
import com.weldevex.guard.ui.common.utils.PixelConverter;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.console.IOConsoleOutputStream;
import org.eclipse.ui.progress.IProgressService;

/**
 * Owns the widgets and the key list for one preference page; all handlers run on the display
 * thread except the key generation runnable, which posts its result back.
 */
public class PrivateKeysBlock {

    /**
     * Outer composite built by createControl and returned by getControl; null until createControl
     * runs.
     */
    private Control fControl;

    /**
     * Table viewer whose input is the LinkedList of PrivateKeyEntry objects; the add, remove,
     * import and rename handlers edit that list in place and then refresh.
     */
    private CheckboxTableViewer fTableViewer;
    private Button fAddButton;
    private Button fRemoveButton;
    private Button fExportButton;

    /**
     * Share of the usable table width given to the name column (fWeight1) and the key column
     * (fWeight2); 0.5 each splits a 398-pixel width into two 199-pixel columns.
     */
    private float fWeight1 = 0.50f;
    private float fWeight2 = 0.50f;
    /**
     * True only while resizeTable is setting widths, so the column listeners do not record
     * intermediate widths as new weights.
     */
    private boolean fResizingTable = false;

    /**
     * Written by saveColumnSettings under qualifier + ".sortColumn" and read back by
     * restoreColumnSettings.
     */
    private int fSortColumn = 0;

    /**
     * Lays out a two-column grid: the import link and the label span both columns, the table fills
     * the first column and the button stack sits at the top of the second.
     */
    public void createControl(Composite ancestor) {

        Composite parent = new Composite(ancestor, SWT.NONE);
        GridLayout layout = new GridLayout();
        layout.numColumns = 2;
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        parent.setLayout(layout);

        Font font = ancestor.getFont();
        parent.setFont(font);

        fControl = parent;

        // Converts character heights to pixels for the current font, so the one-line gap above the
        // link and the label follows the font size.
        PixelConverter pc = new PixelConverter(parent);

        // Link for importing the private key from a license file
        Link detachLink = new Link(parent, SWT.NONE);
        detachLink.setText(GuardUiCommonMessages.getString("PrivateKeysBlock.9")); //$NON-NLS-1$
        GridData data = new GridData();
        data.horizontalSpan = 2;
        data.verticalIndent = pc.convertHeightInCharsToPixels(1);
        detachLink.setLayoutData(data);
        detachLink.setFont(font);

        // Import flow: pick a file, parse its private key, and add it as a new entry named with
        // the next free number; a missing key and a read failure each show an error dialog that
        // names the file.
        detachLink.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                FileDialog dialog = new FileDialog(Display.getDefault()
                        .getActiveShell());
                dialog.setText(GuardUiCommonMessages
                        .getString("PrivateKeysBlock.11")); //$NON-NLS-1$
                dialog.setFilterExtensions(new String[] {"*.zl", "*.*"});
                // A null result means the dialog was cancelled, and nothing else happens.
                String file = dialog.open();
                if (file != null) {
                    try {
                        LicenseFileParser p = new LicenseFileParser(file);
                        String privateKey = p.parsePrivateKey();
                        // Null and empty results are treated the same and show the error dialog
                        // instead of adding an entry.
                        if (privateKey != null && privateKey.length() > 0) {
                            // Appends to the viewer's own input list, so the refresh on the next
                            // step is enough to show the new row.
                            LinkedList keys = (LinkedList)fTableViewer.getInput();
                            keys.add(new PrivateKeyEntry(generateKeyName(GuardUiCommonMessages
                                .getString("PrivateKeysBlock.12")), privateKey));
                            fTableViewer.refresh();
                            storeKeys();
                            // Runs after storeKeys, so a first row checked here because the table
                            // had none checked is only saved by a later storeKeys.
                            ensureSingleElementIsChecked();
                        } else {
                            MessageDialog
                                    .openError(Display.getDefault()
                                            .getActiveShell(),
                                            GuardUiCommonMessages
                                                    .getString("PrivateKeysBlock.21"), //$NON-NLS-1$
                                            NLS.bind(
                                                GuardUiCommonMessages
                                                            .getString("PrivateKeysBlock.22"), file)); //$NON-NLS-1$
                        }
                    } catch (IOException e1) {
                        MessageDialog
                                .openError(Display.getDefault().getActiveShell(),
                                        GuardUiCommonMessages
                                                .getString("PrivateKeysBlock.13"), //$NON-NLS-1$
                                        NLS.bind(GuardUiCommonMessages
                                                .getString("PrivateKeysBlock.14"), //$NON-NLS-1$
                                                file));
                    }
                }
            }
        });

        // Text Label
        Label tableLabel = new Label(parent, SWT.NONE);
        tableLabel.setText(GuardUiCommonMessages.getString("PrivateKeysBlock.10")); //$NON-NLS-1$
        data = new GridData();
        data.horizontalSpan = 2;
        data.verticalIndent = pc.convertHeightInCharsToPixels(1);
        tableLabel.setLayoutData(data);
        tableLabel.setFont(font);

        // Table Itself
        Table table = new Table(parent, SWT.CHECK | SWT.BORDER
                | SWT.FULL_SELECTION | SWT.MULTI);
        // Grabs both directions so the table takes all space left beside the button column; its
        // column widths are then set by resizeTable rather than by the TableLayout.
        data = new GridData(GridData.GRAB_HORIZONTAL
                | GridData.GRAB_VERTICAL | GridData.HORIZONTAL_ALIGN_FILL
                | GridData.VERTICAL_ALIGN_FILL);
        table.setLayoutData(data);
        table.setFont(font);
        table.setHeaderVisible(true);
        table.setLinesVisible(true);
        TableLayout tableLayout = new TableLayout();
        table.setLayout(tableLayout);
        TableColumn column1 = new TableColumn(table, SWT.NONE);
        column1.setText(GuardUiCommonMessages.getString("PrivateKeysBlock.2")); //$NON-NLS-1$
        column1.setMoveable(true);
        column1.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
            }
        });
        TableColumn column2 = new TableColumn(table, SWT.NONE);
        column2.setText(GuardUiCommonMessages.getString("PrivateKeysBlock.3")); //$NON-NLS-1$
        column2.setMoveable(true);
        column2.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
            }
        });
        // Label and content providers turn each PrivateKeyEntry into a row, and selection changes
        // refresh the enabled state of the buttons.
        fTableViewer = new CheckboxTableViewer(table);
        fTableViewer.setLabelProvider(new TableLabelProvider());
        fTableViewer.setContentProvider(new TableContentProvider());
        fTableViewer.addSelectionChangedListener(new ISelectionChangedListener() {
            public void selectionChanged(SelectionChangedEvent evt) {
                enableButtons();
            }
        });
        fTableViewer.addCheckStateListener(new ICheckStateListener() {
            public void checkStateChanged(CheckStateChangedEvent event) {
                // Checking a row replaces the whole checked set with that row, so the checkboxes
                // act like radio buttons; unchecking leaves nothing checked, and storeKeys then
                // keeps the previously stored default.
                if (event.getChecked()) {
                    fTableViewer.setCheckedElements(new Object[] { event.getElement() });
                }
            }
        });

        // Double-clicking starts editing the name column (column 0) of the first selected entry
        // through the cell modifier.
        fTableViewer.addDoubleClickListener(new IDoubleClickListener() {
            public void doubleClick(DoubleClickEvent e) {
                IStructuredSelection s = (IStructuredSelection)fTableViewer
                        .getSelection();
                Object element = s.getFirstElement();
                if (element != null) {
                    fTableViewer.editElement(element, 0);
                }
            }
        });

        table.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent event) {
                if (event.character == SWT.DEL) {
                    int stateMask = event.stateMask;
                }
            }
        });

        // Property "1" maps to the name column and "2" to the key column; only "1" gets a text
        // editor, so the key column cannot be edited.
        fTableViewer.setColumnProperties(new String[] { "1", "2" });
        TextCellEditor textCellEditor = new TextCellEditor(table);
        fTableViewer.setCellEditors(new CellEditor[] { textCellEditor, null });
        // The cell modifier allows editing the name only; getValue returns the current name and
        // modify writes it back.
        fTableViewer.setCellModifier(new ICellModifier() {
            public boolean canModify(Object element, String property) {
                return "1".equals(property);
            }
            public Object getValue(Object element, String property) {
                if ("1".equals(property)) {
                    return ((PrivateKeyEntry)element).name;
                }
                return null;
            }
            public void modify(Object element, String property, Object value) {
                // JFace passes the table item here, not the entry, so its data is taken to reach
                // the PrivateKeyEntry.
                if (element instanceof Item)
                    element = ((Item)element).getData();
                if ("1".equals(property)) {
                    ((PrivateKeyEntry)element).name = (String)value;
                    fTableViewer.refresh();
                    // A rename is saved at once, together with the current checked row as the
                    // default.
                    storeKeys();
                }
            }
        });

        // Vertical stack of add, remove and export buttons, aligned to the top of the second grid
        // column.
        Composite buttons = new Composite(parent, SWT.NONE);
        buttons.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));
        layout = new GridLayout();
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        buttons.setLayout(layout);
        buttons.setFont(font);

        fAddButton = new Button(buttons, SWT.NONE);
        fAddButton.setText(GuardUiCommonMessages.getString("PrivateKeysBlock.0"));
        fAddButton.setLayoutData(new GridData(
                GridData.FILL_HORIZONTAL));
        // Generates a new key with a busy cursor, writing generator output to the console stream,
        // and adds it only when the run was not cancelled and the key is non-empty.
        fAddButton.addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event evt) {
                try {
                    IWorkbench workbench = PlatformUI.getWorkbench();
                    IProgressService progressService = workbench
                            .getProgressService();

                    // busyCursorWhile blocks this handler until the runnable finishes, while the
                    // UI keeps processing events.
                    progressService.busyCursorWhile(new IRunnableWithProgress() {
                        public void run(IProgressMonitor monitor) {
                            IOConsoleOutputStream stream = null;
                            try {
                                stream = GuardConsole.getConsole().newOutputStream();
                                final String privateKey = ZendSigner.getInstance()
                                        .generatePrivateKey(stream, monitor);
                                // A cancelled run or an empty key adds nothing, so no entry and no
                                // number are used.
                                if (!monitor.isCanceled()
                                        && privateKey.length() > 0) {
                                    // busyCursorWhile runs this runnable outside the UI thread, so
                                    // the list change, the viewer refresh and the widget-based
                                    // preference store are posted back to the display thread
                                    // instead of being called here.
                                    Display.getDefault().asyncExec(new Runnable() { public void run() {
                                        LinkedList keys = (LinkedList)fTableViewer
                                                .getInput();
                                        keys.add(new PrivateKeyEntry(
                                                generateKeyName(GuardUiCommonMessages
                                                    .getString("PrivateKeysBlock.15")),
                                                privateKey));
                                        fTableViewer.refresh();
                                        storeKeys();
                                        ensureSingleElementIsChecked();
                                    }
                                    });
                                }
                            } catch (Exception e) {
                                // Any failure during generation is logged and no entry is added.
                                CommonUIPlugin.log(e);
                            } finally {
                                // Always closes the stream and the monitor, including when
                                // generation throws.
                                if (stream != null) {
                                    try {
                                        stream.close();
                                    } catch (IOException e) {
                                        CommonUIPlugin.log(e);
                                    }
                                }
                                monitor.done();
                            }
                        }
                    });

                } catch (Exception e) {
                }
            }
        });

        // Removes every selected row from the input list, then checks the first remaining row if
        // the default was removed, then saves.
        fRemoveButton = new Button(buttons, SWT.NONE);
        fRemoveButton.setText(GuardUiCommonMessages.getString("PrivateKeysBlock.1"));
        fRemoveButton.setLayoutData(new GridData(
                GridData.FILL_HORIZONTAL));
        fRemoveButton.addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event evt) {
                LinkedList list = (LinkedList)fTableViewer.getInput();
                TableItem[] selected = fTableViewer.getTable().getSelection();
                // Each selected item's data is the PrivateKeyEntry, so it is removed from the
                // backing list directly.
                for (int i = 0; i < selected.length; i++) {
                    list.remove(selected[i].getData());
                }
                fTableViewer.refresh();
                // Unlike the add and import handlers, this check runs before storeKeys, so a first
                // row checked here is saved as the new default right away.
                ensureSingleElementIsChecked();
                storeKeys();
            }
        });

        // Writes the single selected key to a file chosen by the user and reports the written
        // path, or the I/O error message on failure.
        fExportButton = new Button(buttons, SWT.NONE);
        fExportButton.setText(GuardUiCommonMessages.getString("PrivateKeysBlock.8"));
        fExportButton.setLayoutData(new GridData(
                GridData.FILL_HORIZONTAL));
        fExportButton.addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event evt) {
                SaveFileDialog dialog = new SaveFileDialog(Display.getDefault()
                        .getActiveShell());
                // Only the .key pattern is offered, and a name typed without an extension gets
                // .key added on the next steps.
                dialog.setFilterExtensions(new String[] { "*.key" });
                dialog.setText(GuardUiCommonMessages.getString("PrivateKeysBlock.16"));
                String file = dialog.open();
                if (file != null) {
                    try {
                        // append extension, if doesn't have one
                        int dotIndex = new File(file).getName().lastIndexOf('.');
                        // Only a file name with no dot gets ".key" appended. A dot in a folder
                        // name does not count, so "/home/a.b/out" becomes "/home/a.b/out.key".
                        if (dotIndex == -1) {
                            file += ".key";
                        }
                        IStructuredSelection s = (IStructuredSelection)fTableViewer
                                .getSelection();
                        PrivateKeyEntry keyEntry = (PrivateKeyEntry)s
                                .getFirstElement();
                        // enableButtons enables export only when exactly one row is selected, so
                        // the first element is that row; with no selection nothing is written and
                        // no dialog appears.
                        if (keyEntry != null) {
                            LicenseFileWriter w = new LicenseFileWriter(file);
                            w.writePrivateKey(keyEntry.key);
                            MessageDialog
                                    .openInformation(
                                            fExportButton.getShell(),
                                            GuardUiCommonMessages
                                                    .getString("PrivateKeysBlock.17"), //$NON-NLS-1$
                                            NLS.bind(
                                            GuardUiCommonMessages
                                                        .getString("PrivateKeysBlock.18"), file)); //$NON-NLS-1$
                        }
                    } catch (IOException e) {
                        MessageDialog
                                .openError(
                                        fExportButton.getShell(),
                                        GuardUiCommonMessages
                                                .getString("PrivateKeysBlock.19"), //$NON-NLS-1$
                                        NLS
                                                .bind(
                                                        GuardUiCommonMessages
                                                                .getString("PrivateKeysBlock.20"), e.getMessage())); //$NON-NLS-1$
                    }
                }
            }
        });

        // Invisible 4-pixel-high label under the buttons, used only as spacing.
        Label separator = new Label(buttons, SWT.NONE);
        separator.setVisible(false);
        GridData gd = new GridData();
        gd.horizontalAlignment = GridData.FILL;
        gd.verticalAlignment = GridData.BEGINNING;
        gd.heightHint = 4;
        separator.setLayoutData(gd);

        // Registers the listeners that keep column widths in proportion to the table width.
        configureTableResizing(parent, buttons, table, column1, column2);

        // Loads the keys before enabling the buttons, so enableButtons sees the loaded input and
        // an empty selection.
        initKeys();
        enableButtons();
    }

    /**
     * @return Returns the control.
     */
    public Control getControl() {
        return fControl;
    }

    /**
     * Remove needs at least one selected row and export exactly one; add is never disabled here.
     */
    public void enableButtons() {
        IStructuredSelection selection = (IStructuredSelection)fTableViewer
                .getSelection();
        int numSelected = selection.size();
        fRemoveButton.setEnabled(numSelected > 0);
        fExportButton.setEnabled(numSelected == 1);
    }

    /**
     * Returns the prefix followed by a space and a number one higher than the largest number found
     * on any entry whose name starts with the prefix. With entries "P 2" and "P 5" and prefix "P"
     * the result is "P 6"; with no matching entry it is "P 1". Names with no space or a non-number
     * after the last space are skipped, and any name that merely starts with the prefix counts, so
     * "Px 9" also raises the result to "P 10".
     */
    public String generateKeyName(String newName) {
        // number the new name past the highest existing one with the same prefix
        LinkedList keys = (LinkedList)fTableViewer.getInput();
        // Starting at 1 means a stored number of 0 or below never lowers the result below "prefix
        // 1".
        int keysCounter = 1;
        for (Iterator i = keys.iterator(); i.hasNext();) {
            PrivateKeyEntry entry = (PrivateKeyEntry)i.next();
            if (entry.name.startsWith(newName)) {
                // The number is taken after the last space, so "P old 3" yields 3.
                int idx = entry.name.lastIndexOf(' ');
                if (idx != -1) {
                    try {
                        int keyIndex = Integer.valueOf(entry.name
                                .substring(idx + 1)).intValue();
                        if (keyIndex >= keysCounter) {
                            keysCounter = keyIndex + 1;
                        }
                    } catch (NumberFormatException e) {
                        // do nothing
                    }
                }
            }
        }
        newName = newName + ' ' + keysCounter;
        return newName;
    }

    /**
     * Sizes the columns on every parent resize and once on the table's first paint, and records
     * new weights when the user drags a column edge.
     */
    protected void configureTableResizing(final Composite parent,
            final Composite buttons, final Table table,
            final TableColumn column1, final TableColumn column2) {
        parent.addControlListener(new ControlAdapter() {
            public void controlResized(ControlEvent e) {
                resizeTable(parent, buttons, table, column1, column2);
            }
        });
        // The listener removes itself, so the paint-time resize happens only on the first paint,
        // when the widgets have real sizes.
        table.addListener(SWT.Paint, new Listener() {
            public void handleEvent(Event event) {
                table.removeListener(SWT.Paint, this);
                resizeTable(parent, buttons, table, column1, column2);
            }
        });
        // Hidden or zero-width columns are skipped, so a weight of 0 is never recorded from a
        // collapsed column.
        column1.addControlListener(new ControlAdapter() {
            public void controlResized(ControlEvent e) {
                if (column1.getWidth() > 0 && !fResizingTable)
                    fWeight1 = getColumnWeight(0);
            }
        });
        column2.addControlListener(new ControlAdapter() {
            public void controlResized(ControlEvent e) {
                if (column2.getWidth() > 0 && !fResizingTable)
                    fWeight2 = getColumnWeight(1);
            }
        });
    }

    /**
     * Fits the table into the parent width minus the table borders, a vertical scrollbar if needed
     * and the button column, then splits that width by the weights. Example: parent width 500,
     * border 1, no scrollbar, buttons 100 gives 500 - 2 - 100 = 398, and weights 0.5 each give two
     * 199-pixel columns.
     */
    private void resizeTable(Composite parent, Composite buttons,
            Table table, TableColumn column1, TableColumn column2) {
        fResizingTable = true; // prevent updating the fWeight fields by the
        // column control listener.

        int parentWidth = -1;
        int parentHeight = -1;

        // A hidden parent may report no client area, so its preferred size is used instead.
        if (parent.isVisible()) {
            Rectangle area = parent.getClientArea();
            parentWidth = area.width;
            parentHeight = area.height;
        } else {
            // -1 is SWT.DEFAULT, asking for the preferred size with no width or height hint.
            Point parentSize = parent.computeSize(-1, -1);
            parentWidth = parentSize.x;
            parentHeight = parentSize.y;
        }

        Point preferredSize = table.computeSize(-1, -1);
        int width = parentWidth - 2 * table.getBorderWidth();
        if (preferredSize.y > parentHeight) {
            // Subtract the scrollbar width from the total column width
            // if a vertical scrollbar will be required
            Point vBarSize = table.getVerticalBar().getSize();
            width -= vBarSize.x;
        }

        // Taken away because the button composite shares the parent's width with the table.
        width -= buttons.getSize().x;

        Point oldSize = table.getSize();
        // Widths are rounded separately, so the two columns may differ from the total by a pixel.
        if (oldSize.x > width) {
            // table is getting smaller so make the columns
            // smaller first and then resize the table to
            // match the client area width
            column1.setWidth((int)Math.round(width * fWeight1));
            column2.setWidth((int)Math.round(width * fWeight2));
            table.setSize(width, parentHeight);
        } else {
            // table is getting bigger so make the table
            // bigger first and then make the columns wider
            // to match the client area width
            table.setSize(width, parentHeight);
            column1.setWidth((int)Math.round(width * fWeight1));
            column2.setWidth((int)Math.round(width * fWeight2));
        }

        fResizingTable = false;
    }

    /**
     * Saves the current weight of both columns as qualifier + ".column0" and ".column1", plus the
     * sort column, for restoreColumnSettings to read back.
     */
    public void saveColumnSettings(IDialogSettings settings, String qualifier) {
        for (int i = 0; i < 2; i++) {
            settings.put(qualifier + ".column" + i, getColumnWeight(i));
        }
        settings.put(qualifier + ".sortColumn", fSortColumn);
    }

    /**
     * Returns the column's share of the table width, such as 199 / 398 = 0.5; when the table is
     * not wider than the column (including a zero-width table) it returns 0.33333333f.
     */
    private float getColumnWeight(int col) {
        Table table = fTableViewer.getTable();
        int tableWidth = table.getSize().x;

        int columnWidth = table.getColumn(col).getWidth();

        if (tableWidth > columnWidth) {
            return ((float)columnWidth) / tableWidth;
        }

        return 0.33333333f;
    }

    /**
     * Reads the weights saved by saveColumnSettings; they take effect at the next resizeTable,
     * since this method does not set column widths itself.
     */
    public void restoreColumnSettings(IDialogSettings settings, String qualifier) {
        fWeight1 = restoreColumnWeight(settings, qualifier, 0);
        fWeight2 = restoreColumnWeight(settings, qualifier, 1);
        fTableViewer.getTable().layout(true);

        try {
            fSortColumn = settings.getInt(qualifier + ".sortColumn");
        } catch (NumberFormatException e) {
            // A missing or unreadable sort value falls back to 1.
            fSortColumn = 1;
        }
        switch (fSortColumn) {
        case 0:
        case 1:
        default:
            break;
        }
    }

    /**
     * Returns the saved weight for the column, or 0.33333333f when the stored value cannot be read
     * as a float.
     */
    private float restoreColumnWeight(IDialogSettings settings,
            String qualifier, int col) {
        try {
            return settings.getFloat(qualifier + ".column" + col);
        } catch (NumberFormatException e) {
        }

        return 0.33333333f;
    }

    /**
     * Keeps one row checked whenever the table is non-empty by checking the first row. An empty
     * table is left with nothing checked. The add and import handlers call this after storeKeys, so a row checked
     * here is saved as the default only by a later storeKeys, such as performOk.
     */
    private void ensureSingleElementIsChecked() {
        if (fTableViewer != null) {
            Object[] checked = fTableViewer.getCheckedElements();
            if (checked.length == 0) {
                TableItem[] items = fTableViewer.getTable().getItems();
                if (items.length > 0) {
                    items[0].setChecked(true);
                }
            }
        }
    }

    /**
     * Fills the viewer from stored preferences and checks the stored default, falling back to the
     * first row when no row ends up checked.
     */
    private void initKeys() {
        if (fTableViewer != null) {
            PrivateKeyEntry[] keys = PreferenceUtilities.getPrivateKeys();
            LinkedList keysList = new LinkedList();
            for (int i = 0; i < keys.length; i++) {
                keysList.add(keys[i]);
            }
            // A fresh LinkedList is used as input, so later adds and removes edit this list and
            // not the array from PreferenceUtilities.
            fTableViewer.setInput(keysList);

            PrivateKeyEntry defaultKey = PreferenceUtilities
                    .getDefaultPrivateKey();
            // No stored default leaves the first-row fallback in ensureSingleElementIsChecked to
            // pick one.
            if (defaultKey != null) {
                fTableViewer.setChecked(defaultKey, true);
            }

            fTableViewer.refresh();
            ensureSingleElementIsChecked();
        }
    }

    /**
     * Writes the entire key list, then the first checked row as the default; with no row checked
     * the stored default is left unchanged.
     */
    private void storeKeys() {
        if (fTableViewer != null) {
            LinkedList keys = (LinkedList)fTableViewer.getInput();
            // Input is null only before initKeys has set it, in which case the list is not
            // written.
            if (keys != null) {
                PreferenceUtilities
                        .storePrivateKeys((PrivateKeyEntry[])keys
                                .toArray(new PrivateKeyEntry[keys.size()]));
            }

            Object[] elements = fTableViewer.getCheckedElements();
            if (elements.length > 0) {
                PreferenceUtilities
                        .storeDefaultPrivateKey((PrivateKeyEntry)elements[0]);
            }
        }
    }

    /**
     * Called when the preference page is accepted, saving the list and the checked default once
     * more, which also saves a first row checked after the last edit.
     */
    public void performOk() {
        storeKeys();
    }

    /**
     * Column 0 shows the entry name and column 1 the key itself; no column has an image.
     */
    class TableLabelProvider extends LabelProvider implements
            ITableLabelProvider {

        public Image getColumnImage(Object element, int columnIndex) {
            return null;
        }

        public String getColumnText(Object element, int columnIndex) {
            PrivateKeyEntry e = (PrivateKeyEntry)element;
            switch (columnIndex) {
            case 0:
                return e.name;
            case 1:
                return e.key;
            default:
                return null;
            }
        }

    }

    /**
     * Treats the LinkedList input as the row source; any other input gives an empty table.
     */
    class TableContentProvider implements IStructuredContentProvider {

        /*
         * (non-Javadoc)
         * 
         * @see org.eclipse.jface.viewers.IContentProvider#dispose()
         */
        public void dispose() {
            // nothing to do here
        }

        /*
         * (non-Javadoc)
         * 
         * @see org.eclipse.jface.viewers.IContentProvider#inputChanged(org.eclipse.jface.viewers.Viewer,
         *      java.lang.Object, java.lang.Object)
         */
        public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
            // nothing to do here
        }

        /*
         * (non-Javadoc)
         * 
         * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java.lang.Object)
         */
        public Object[] getElements(Object inputElement) {
            // Returns an array copy, so later changes to the list appear only after the viewer is
            // refreshed.
            if (inputElement instanceof LinkedList) {
                LinkedList keys = (LinkedList)inputElement;
                return keys.toArray(new PrivateKeyEntry[keys.size()]);
            } else {
                return new Object[0];
            }
        }

    }
}
