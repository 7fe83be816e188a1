/*
 * Shows a copied set of name/value variables in an editable two-column table, where Add, Edit and
 * Remove change the rows. createDialogArea builds the table and buttons, then fills the viewer's
 * LinkedList input from the copied map. Each change edits that list in place, refreshes the viewer
 * and calls validatePage, which rebuilds the map from the list. getVariables then returns that
 * map. The Add and Edit buttons open a NewVariableDialog and pass it the names already in the
 * table.
 */
package com.weldevex.guard.ui.common.dialogs;

import com.weldevex.guard.ui.common.GuardUiCommonMessages;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.StatusDialog;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class ProjectVariablesDialog extends StatusDialog
{
  private Label fVarsLabel;

  private Table fTable;

  private String[] fTableColumns = new String[]
  {
    GuardUiCommonMessages.getString("ProjectVariablesDialog.0"), //$NON-NLS-1$
    GuardUiCommonMessages.getString("ProjectVariablesDialog.1") }; //$NON-NLS-1$

  private TableViewer fTableViewer;

  private Button fAddBtn;

  private Button fEditBtn;

  private Button fRemoveBtn;

  /**
   * Working copy of the variables, kept apart from the caller's map. validatePage clears and
   * refills it after each table change, so it always mirrors the rows as last synced.
   */
  private Map fVars;

  public ProjectVariablesDialog(Shell parent, Map vars)
  {
    super(parent);
    setTitle(GuardUiCommonMessages.getString("ProjectVariablesDialog.6")); //$NON-NLS-1$
    setVars(vars);
  }

  /**
   * Copies every entry into a new HashMap, so clearing fVars later never touches the caller's map.
   * The vars argument must not be null, because its keySet is read right away.
   */
  private void setVars(Map vars)
  {
    fVars = new HashMap();
    for (Iterator i = vars.keySet().iterator(); i.hasNext();)
    {
      Object key = i.next();
      fVars.put(key, vars.get(key));
    }
  }

  /**
   * Returns the names and values of the variables that the user has specified.
   * 
   * @return a map (key type: <code>String</code>, value type: <code>String</code>),
   *         mapping variable names to values
   */
  public Map getVariables()
  {
    // Returns the live internal map rather than a copy. Its contents are the constructor's copy
    // until the first Add, Edit or Remove, and after that the table rows.
    return fVars;
  }

  protected Control createDialogArea(Composite parent)
  {
    initializeDialogUnits(parent);
    // The cast relies on the base dialog area using a GridLayout. With two columns, the table sits
    // in the first column and the button composite in the second, while the label spans both.
    parent = (Composite) super.createDialogArea(parent);
    ((GridLayout) parent.getLayout()).numColumns = 2;
    
    fVarsLabel = new Label(parent, SWT.NONE);
    fVarsLabel.setText(GuardUiCommonMessages.getString("ProjectVariablesDialog.2")); //$NON-NLS-1$
    GridData data = new GridData();
    data.horizontalSpan = 2;
    data.horizontalIndent = convertWidthInCharsToPixels(3);
    fVarsLabel.setLayoutData(data);
    
    fTable = new Table(parent, SWT.MULTI | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION);
    data = new GridData(GridData.FILL_BOTH);
    data.horizontalIndent = convertWidthInCharsToPixels(3);
    data.heightHint = convertHeightInCharsToPixels(15);
    data.widthHint = convertWidthInCharsToPixels(50);
    fTable.setLayoutData(data);
    
    fTable.setHeaderVisible(true);
    fTable.setLinesVisible(true);
    TableLayout tableLayout = new TableLayout();
    // One TableColumn is made per header string, and column i gets weight i + 1. With the two
    // headers here, the weights are 1 and 2, so the name column takes one third of the width and
    // the value column two thirds.
    for (int i = 0; i < fTableColumns.length; i++)
    {
      TableColumn column = new TableColumn(fTable, SWT.NONE);
      column.setText(fTableColumns[i]);
      tableLayout.addColumnData(new ColumnWeightData(i + 1));
    }
    fTable.setLayout(tableLayout);
    
    fTableViewer = new TableViewer(fTable);
    fTableViewer.setLabelProvider(new TableLabelProvider());
    fTableViewer.setContentProvider(new TableContentProvider());
    // Edit is enabled only when exactly one row is selected, and Remove when at least one is. For
    // example, selecting three rows disables Edit and enables Remove.
    fTableViewer.addSelectionChangedListener(new ISelectionChangedListener()
    {
      public void selectionChanged(SelectionChangedEvent event)
      {
        IStructuredSelection selection = (IStructuredSelection) fTableViewer.getSelection();
        int numSelected = selection.size();
        fEditBtn.setEnabled(numSelected == 1);
        fRemoveBtn.setEnabled(numSelected > 0);
      }
    });
    // This LinkedList of NameValueEntry objects is the single source of rows. The content provider
    // reads it, and the handlers below change it in place. It must be set before
    // initVariablesTable adds to it.
    fTableViewer.setInput(new LinkedList());
    
    Composite buttons = new Composite(parent, SWT.NONE);
    buttons.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));
    GridLayout layout = new GridLayout();
    layout.marginHeight = 0;
    layout.marginWidth = 0;
    buttons.setLayout(layout);
    
    fAddBtn = new Button(buttons, SWT.NONE);
    fAddBtn.setText(GuardUiCommonMessages.getString("ProjectVariablesDialog.3")); //$NON-NLS-1$
    fAddBtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    fAddBtn.addListener(SWT.Selection, new Listener()
    {
      public void handleEvent(Event evt)
      {
        NewVariableDialog dialog = new NewVariableDialog(getShell(), getExistingVars());
        if (dialog.open() == Dialog.OK)
        {
          // The input is only read after the user presses OK. If there is no list, the new entry
          // is dropped and nothing changes.
          LinkedList list = (LinkedList) fTableViewer.getInput();
          if (list == null)
          {
            return;
          }
          NameValueEntry attr = dialog.getEntry();
          if (attr != null)
          {
            list.add(attr);
            fTableViewer.refresh();
            // Syncs fVars with the list that was just extended.
            validatePage();
          }
        }
      }
    });
    
    fEditBtn = new Button(buttons, SWT.NONE);
    fEditBtn.setText(GuardUiCommonMessages.getString("ProjectVariablesDialog.4")); //$NON-NLS-1$
    fEditBtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    fEditBtn.addListener(SWT.Selection, new Listener()
    {
      public void handleEvent(Event evt)
      {
        IStructuredSelection selection = (IStructuredSelection) fTableViewer.getSelection();
        // Only the first selected element is edited. The selection listener keeps this button
        // enabled only for a single selection.
        Object element = selection.getFirstElement();
        if (element == null)
        {
          // Should not happen!!!
          return;
        }
        NameValueEntry e = (NameValueEntry) element;
        NewVariableDialog dialog = new NewVariableDialog(getShell(), e.getName(), e.getValue(), getExistingVars());
        if (dialog.open() == Dialog.OK)
        {
          NameValueEntry newEntry = dialog.getEntry();
          // The existing entry is changed in place, so the row keeps its position in the list, and
          // the viewer refresh shows the new text.
          e.setName(newEntry.getName());
          e.setValue(newEntry.getValue());
          fTableViewer.refresh();
          validatePage();
        }
      }
    });
    // Starts disabled because nothing is selected yet. The selection listener enables it later.
    fEditBtn.setEnabled(false);
    
    fRemoveBtn = new Button(buttons, SWT.NONE);
    fRemoveBtn.setText(GuardUiCommonMessages.getString("ProjectVariablesDialog.5")); //$NON-NLS-1$
    fRemoveBtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    fRemoveBtn.addListener(SWT.Selection, new Listener()
    {
      public void handleEvent(Event evt)
      {
        LinkedList list = (LinkedList) fTableViewer.getInput();
        if (list == null)
        {
          return;
        }
        // Each selected TableItem carries the NameValueEntry the viewer bound to it.
        // LinkedList.remove(Object) deletes the first element equal to that entry.
        TableItem[] items = fTableViewer.getTable().getSelection();
        if (items.length <= 0)
        {
          return;
        }
        for (int i = 0; i < items.length; i++)
        {
          list.remove(items[i].getData());
        }
        fTableViewer.refresh();
        validatePage();
      }
    });
    // Starts disabled for the same reason as Edit.
    fRemoveBtn.setEnabled(false);
    
    // Must run after setInput, since it appends to the input list. The row order follows the
    // HashMap's iteration order.
    initVariablesTable();
    setError(null);
    return parent;
  }

  /**
   * Collects the names of all rows in list order. It returns an empty array when the viewer has no
   * input.
   */
  private String[] getExistingVars()
  {
    LinkedList existingVars = new LinkedList();
    LinkedList input = (LinkedList) fTableViewer.getInput();
    if (input != null)
    {
      for (Iterator i = input.iterator(); i.hasNext();)
      {
        NameValueEntry e = (NameValueEntry) i.next();
        existingVars.add(e.getName());
      }
    }
    return (String[]) existingVars.toArray(new String[existingVars.size()]);
  }

  /**
   * Casts every key and value to String, so the map handed to the constructor must hold only
   * Strings.
   */
  private void initVariablesTable()
  {
    LinkedList input = (LinkedList) fTableViewer.getInput();
    for (Iterator i = fVars.keySet().iterator(); i.hasNext();)
    {
      String key = (String) i.next();
      String value = (String) fVars.get(key);
      input.add(new NameValueEntry(key, value));
    }
    fTableViewer.refresh();
  }

  /**
   * A null message produces OK_STATUS. Any other message produces an ERROR status under this
   * plugin's id. updateStatus then shows it in the dialog's status area.
   */
  protected void setError(String message)
  {
    IStatus status = null;
    if (message != null)
    {
      status = new Status(IStatus.ERROR, "com.weldevex.guard.ui.common", 0, message, null); //$NON-NLS-1$
    }
    else
    {
      status = Status.OK_STATUS;
    }
    updateStatus(status);
  }

  /**
   * Rebuilds fVars from the table rows in list order. If two rows share a name, the later row's
   * value wins. For example, rows (A,1) and (A,2) give A=2. It always ends with an OK status.
   */
  protected void validatePage()
  {
    fVars.clear();
    LinkedList input = (LinkedList) fTableViewer.getInput();
    for (Iterator i = input.iterator(); i.hasNext();)
    {
      NameValueEntry e = (NameValueEntry) i.next();
      fVars.put(e.getName(), e.getValue());
    }
    setError(null);
  }

  /**
   * Label provider for the variables table.
   */
  static class TableLabelProvider extends LabelProvider implements ITableLabelProvider
  {
    public Image getColumnImage(Object element, int columnIndex)
    {
      return null;
    }

    /**
     * Column 0 shows the name and column 1 the value. Any other index returns null.
     */
    public String getColumnText(Object element, int columnIndex)
    {
      NameValueEntry e = (NameValueEntry) element;
      switch (columnIndex)
      {
        case 0:
          return e.getName();
        case 1:
          return e.getValue();
      }
      return null;
    }
  }

  /**
   * Content provider for the variables list.
   */
  static class TableContentProvider implements IStructuredContentProvider
  {
    /**
     * Only a LinkedList input yields rows. Any other input gives an empty array.
     */
    public Object[] getElements(Object inputElement)
    {
      if (inputElement instanceof LinkedList)
      {
        LinkedList list = (LinkedList) inputElement;
        return list.toArray(new NameValueEntry[list.size()]);
      }
      return new Object[0];
    }

    public void dispose()
    {
    }

    public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
    {
    }
  }
}
