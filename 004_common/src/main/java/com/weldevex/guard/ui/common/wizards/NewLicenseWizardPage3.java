/*
 * Lets the user build a list of name/value pairs for a license in an editable two-column table,
 * and publishes the accepted pairs as a map. One LinkedList, set as the TableViewer input, holds
 * every row. Add, in-cell edit, remove and setDefaultValues all change that list, then refresh the
 * viewer and rerun validatePage. validatePage rebuilds fAttributes from the list each time, so
 * getAttributes reflects only the most recent validation. createControl must run before
 * setDefaultValues or validatePage, because both read the viewer's input.
 */
package com.weldevex.guard.ui.common.wizards;

import com.weldevex.guard.core.ZL;
import com.weldevex.guard.core.utilities.GuardLicense;
import com.weldevex.guard.ui.common.GuardUiCommonMessages;
import com.weldevex.guard.ui.common.dialogs.NameValueDialog;
import com.weldevex.guard.ui.common.dialogs.NameValueEntry;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class NewLicenseWizardPage3 extends WizardPage implements INewLicenseWizardPage {

	private Table fTable;  
	/**
	 * Header texts in column order: index 0 shows the name and index 1 the value, matching
	 * TableLabelProvider and the column properties "1" and "2".
	 */
	private String fTableColumns[] = {
		GuardUiCommonMessages.getString("NewLicenseWizardPage3.2"), //$NON-NLS-1$
		GuardUiCommonMessages.getString("NewLicenseWizardPage3.3"), //$NON-NLS-1$
	};
	private TableViewer fTableViewer;
	private Button fAddBtn, fEditBtn, fRemoveBtn;
	/**
	 * Built anew by each validatePage call and null before the first one. When validation fails it
	 * holds only the entries accepted before the failing one. A repeated name keeps the value of
	 * its last occurrence.
	 */
	private Map fAttributes;
	
	public NewLicenseWizardPage3() {
        super(GuardUiCommonMessages.getString("NewLicenseWizardPage3.0")); //$NON-NLS-1$
        setTitle(GuardUiCommonMessages.getString("NewLicenseWizardPage3.1")); //$NON-NLS-1$
        // The page starts complete because an empty attribute list passes validation.
        setPageComplete(true);
    }

    /**
     * Returns the map from the latest validatePage call, which can be partial after a failed
     * validation.
     */
    public Map getAttributes() {
    	return fAttributes;
    }
    
	/**
	 * Replaces the table rows with the license's advanced attributes; a null map leaves the table
	 * empty. Keys and values are cast to String. fTableViewer must already exist, so createControl
	 * has to run first.
	 */
	public void setDefaultValues(ZL license) {
		LinkedList list = (LinkedList)fTableViewer.getInput();
		// Clears the existing list in place, so the viewer keeps the same input object that every
		// handler casts back to LinkedList.
		list.clear();
			
		Map attributes = license.getAdvancedAttributes();
		
		if (attributes != null) {
			for (Iterator i = attributes.keySet().iterator(); i.hasNext();) {
				String key = (String)i.next();
				String value = (String)attributes.get(key);
				list.add(new NameValueEntry(key,value));	
			}
		}
		
		fTableViewer.refresh();
		
		setPageComplete(validatePage());
	}
	/* (non-Javadoc)
     * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
     */
    public void createControl(Composite parent) {
        initializeDialogUnits(parent);

        Composite composite = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout();
        layout.numColumns = 2;
        composite.setLayout(layout);

        composite.setLayoutData(new GridData(GridData.FILL_BOTH));
        composite.setFont(parent.getFont());
        GridData data;
        
        Label l = new Label(composite,SWT.NONE);
        l.setText(GuardUiCommonMessages.getString("NewLicenseWizardPage3.4")); //$NON-NLS-1$
        data = new GridData();
        data.horizontalSpan = 2;
        l.setLayoutData(data);

		fTable = new Table(composite,SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION);
        data = new GridData(GridData.FILL_BOTH);
        fTable.setLayoutData(data);
        fTable.setHeaderVisible(true);
        fTable.setLinesVisible(true);

        TableLayout tableLayout = new TableLayout();

        for (int i=0;i<fTableColumns.length;i++) {
	        TableColumn c = new TableColumn(fTable,SWT.NONE);
	        c.setText(fTableColumns[i]);
	        // Weights 1 and 2 give the name column one third of the width and the value column two
	        // thirds.
	        tableLayout.addColumnData(new ColumnWeightData(i+1));        	        
        }
        fTable.setLayout(tableLayout);
        
        fTableViewer = new TableViewer(fTable);
		fTableViewer.setLabelProvider(new TableLabelProvider());
        fTableViewer.setContentProvider(new TableContentProvider());
        
        TextCellEditor textCellEditor = new TextCellEditor(fTable);
        // Both columns share one TextCellEditor. The property strings "1" and "2" tell the cell
        // modifier which column is being edited.
        fTableViewer.setCellEditors(new CellEditor[]{textCellEditor,textCellEditor});
        fTableViewer.setColumnProperties(new String[]{"1","2"}); //$NON-NLS-1$ //$NON-NLS-2$
        fTableViewer.setCellModifier(new ICellModifier() {
			public boolean canModify(Object element, String property) {
				return true;
			}
			public Object getValue(Object element, String property) {
				NameValueEntry e = (NameValueEntry)element;
				if ("1".equals(property)) { //$NON-NLS-1$
					return e.getName();
				}
				else if ("2".equals(property)) { //$NON-NLS-1$
					return e.getValue();
				} 				
				return null;
			}
			public void modify(Object element, String property, Object value) {
				// The viewer can pass the TableItem instead of the model element, so it is
				// unwrapped through getData.
				if (element instanceof Item)  
	                 element = ((Item)element).getData();
				boolean changed = false;
				NameValueEntry e = (NameValueEntry)element;
				// The entry is updated only when the committed text differs. For example, retyping
				// the same name leaves changed false and skips the refresh and revalidation.
				if ("1".equals(property) && !e.getName().equals(value)) { //$NON-NLS-1$
					e.setName((String)value);
					changed = true;
				}
				else if ("2".equals(property) && !e.getValue().equals(value)) { //$NON-NLS-1$
					e.setValue((String)value);
					changed = true;
				}
				if (changed) {
					fTableViewer.refresh();
					setPageComplete(validatePage());						
				}	
			}
        	
        });
        
		fTableViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				
				IStructuredSelection selection = (IStructuredSelection) fTableViewer.getSelection();
				int numSelected= selection.size();
				// Edit needs exactly one selected row, while Remove accepts one or more.
				fEditBtn.setEnabled(numSelected == 1);
				fRemoveBtn.setEnabled(numSelected > 0);					
			}
		});

	    // The single backing list for the table. All later handlers and validatePage read it
	    // through getInput.
	    LinkedList input = new LinkedList();
        fTableViewer.setInput(input);

        Composite btns = new Composite(composite,SWT.NONE);
        btns.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));
        layout = new GridLayout();
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        btns.setLayout(layout);
        
        fAddBtn = new Button(btns,SWT.NONE);
	    fAddBtn.setText(GuardUiCommonMessages.getString("NewLicenseWizardPage3.5")); //$NON-NLS-1$
	    fAddBtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	    fAddBtn.addListener(SWT.Selection,new Listener() {
			public void handleEvent(Event evt) {
				
				NameValueDialog dlg = new NameValueDialog(getShell(),		
					GuardUiCommonMessages.getString("NewLicenseWizardPage3.8"), //$NON-NLS-1$
					GuardUiCommonMessages.getString("NewLicenseWizardPage3.9"), //$NON-NLS-1$
					GuardUiCommonMessages.getString("NewLicenseWizardPage3.10")); //$NON-NLS-1$
				
				// A row is added only when the dialog ends with OK and returns a non-null entry.
				if (dlg.open() == Dialog.OK) {
					LinkedList list = (LinkedList) fTableViewer.getInput();
					if (list != null) {
						NameValueEntry attr = dlg.getEntry();
						if (attr != null) {
							list.add(attr);
							fTableViewer.refresh();
							setPageComplete(validatePage());								
						}						
					}
				}
			}
	    });

        fEditBtn = new Button(btns,SWT.NONE);
	    fEditBtn.setText(GuardUiCommonMessages.getString("NewLicenseWizardPage3.6")); //$NON-NLS-1$
	    fEditBtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	    fEditBtn.addListener(SWT.Selection,new Listener() {
			public void handleEvent(Event evt) {
				IStructuredSelection sel = (IStructuredSelection) fTableViewer.getSelection();
				Object element = sel.getFirstElement();
				if (element != null) {
					// Starts in-cell editing of the name column. The validation here still sees
					// the old values; the cell modifier revalidates if the committed text changes.
					fTableViewer.editElement(element,0);
					setPageComplete(validatePage());											
				}
			}
	    });
	    fEditBtn.setEnabled(false);
	    
        fRemoveBtn = new Button(btns,SWT.NONE);
	    fRemoveBtn.setText(GuardUiCommonMessages.getString("NewLicenseWizardPage3.7")); //$NON-NLS-1$
	    fRemoveBtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	    fRemoveBtn.addListener(SWT.Selection,new Listener() {
			public void handleEvent(Event evt) {
				LinkedList list = (LinkedList) fTableViewer.getInput();
				if (list != null) {
					Table table = fTableViewer.getTable();
					TableItem items[] = table.getSelection();
					if (items.length > 0) {
						for (int i=0;i<items.length;i++) {
							// Each selected row's data object is removed from the backing list
							// before a single refresh.
							list.remove(items[i].getData());
						}
						fTableViewer.refresh();
						setPageComplete(validatePage());						
					}										
				}
			}
	    });
	    fRemoveBtn.setEnabled(false);
	    
	    // Validating the empty list returns true and sets fAttributes to an empty map before the
	    // page is shown.
	    setPageComplete(validatePage());
        setErrorMessage(null);
        setMessage(null);
        setControl(composite);

    }    
    
	/**
	 * Walks the list in order and stops at the first rejected entry. A name found in
	 * ZL.ALL_ATTRIBUTES sets an error and returns false. A name in ZL.I5_ATTRIBUTES gives a
	 * warning on a trial license, an error and false when isI5License is false, and otherwise
	 * passes. Example: rows ("a","1") then a name from ZL.ALL_ATTRIBUTES leave fAttributes as
	 * {a=1} and return false.
	 */
	protected boolean validatePage() {
		
		setErrorMessage(null);
		setMessage(null);
		
		LinkedList input = (LinkedList) fTableViewer.getInput();
		fAttributes = new HashMap();
		
		for (Iterator i = input.iterator();i.hasNext();) {
			NameValueEntry e = (NameValueEntry) i.next();
			String name = e.getName();
			for (int j=0;j<ZL.ALL_ATTRIBUTES.length;j++) {
				if (name.equals(ZL.ALL_ATTRIBUTES[j])) {
					setErrorMessage(NLS.bind(GuardUiCommonMessages.getString("NewLicenseWizardPage3.11"),name)); //$NON-NLS-1$
					return false;
				}
			}
			try {
				// Both license queries run once per entry. If either throws IOException, the I5
				// check is skipped and the entry is still stored.
				boolean isI5Licensed = GuardLicense.isI5License(); 
				boolean isEvaluation = GuardLicense.isEncoderTrial();
				for (int j=0;j<ZL.I5_ATTRIBUTES.length;j++) {
					if (name.equals(ZL.I5_ATTRIBUTES[j])) {
						if (isEvaluation) {
							setMessage(GuardUiCommonMessages.getString("NewLicenseWizardPage3.12"),WizardPage.WARNING); //$NON-NLS-1$
							// After the warning the scan of I5 names stops, and the entry is still
							// added to fAttributes.
							break;
						}
						else if (!isI5Licensed) {
							setErrorMessage(GuardUiCommonMessages.getString("NewLicenseWizardPage2.27")); //$NON-NLS-1$
							return false;
						}
					}
				}
			}
			catch (IOException e1) {
			}
			fAttributes.put(name,e.getValue());
		}
		
		return true;
	}
	

	
	/**
	 * Maps column 0 to the entry name and column 1 to the value; no column shows an image.
	 */
	static class TableLabelProvider extends LabelProvider implements ITableLabelProvider {
		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}
		public String getColumnText(Object element, int columnIndex) {
			NameValueEntry e = (NameValueEntry) element;
			switch (columnIndex) {
			case 0 :
				return e.getName();
			case 1 :
				return e.getValue();				
			}
			return null;
		}	
	}
	
	static class TableContentProvider implements IStructuredContentProvider {

		/**
		 * Returns an array copy of the list, so the viewer does not iterate the live list. Any
		 * input that is not a LinkedList yields no rows.
		 */
		public Object[] getElements(Object inputElement) {
			if (inputElement instanceof LinkedList) {
			    LinkedList list = (LinkedList)inputElement;
			    return list.toArray(new NameValueEntry[list.size()]);
			}
			return new Object[0];
		}

		public void dispose() {
		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}
		
	}
}
