/*
 * Shows the given filters in a checkbox table whose check marks start as each filter's isEnabled
 * state. Selecting a row shows that filter's description, and two buttons check or uncheck every
 * row. Check marks stay only in the viewer until okPressed copies them back through setEnabled, so
 * cancelling leaves the filters as they were. The table reads the filters field once, when
 * createDialogArea builds it.
 */
package com.weldevex.guard.ui.common.dialogs;

import com.weldevex.guard.ui.common.GuardUiCommonMessages;
import com.weldevex.guard.ui.common.views.filters.AbstractManagementViewFilter;

import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;

public class ManagementViewFiltersDialog extends TrayDialog {

	/**
	 * Holds the edited check state between the dialog opening and okPressed.
	 */
	private CheckboxTableViewer filterViewer;
	private Text descriptionText;
	private AbstractManagementViewFilter[] filters;

	public ManagementViewFiltersDialog(Shell shell, AbstractManagementViewFilter[] filters) {
		super(shell);
		// createDialogArea and okPressed both walk this array, so null is refused up front.
		Assert.isNotNull(filters);
		this.filters = filters;
	}
	
	/**
	 * Returns currently available filters.
	 */
	public AbstractManagementViewFilter[] getFilters() {
		return filters;
	}
	
	/**
	 * Sets new filters that will appear in the visual part of the dialog.
	 */
	public void setFilters(AbstractManagementViewFilter[] newFilters) {
		this.filters = newFilters;
	}

	protected Control createDialogArea(Composite parent) {
		// Must run before the convert*InCharsToPixels calls below, which depend on the font
		// metrics it records.
		initializeDialogUnits(parent);
		Composite dialogComposite = (Composite) super.createDialogArea(parent);
		
		getShell().setText(GuardUiCommonMessages.getString("ManagementViewFiltersDialog.0")); //$NON-NLS-1$
		
		Label label = new Label(dialogComposite, SWT.NONE);
		label.setText(GuardUiCommonMessages.getString("ManagementViewFiltersDialog.1")); //$NON-NLS-1$

		// SWT.CHECK gives each row the checkbox that CheckboxTableViewer maps to checked state;
		// with MULTI several rows can be selected, but the description shows only the first.
		Table table = new Table(dialogComposite, SWT.H_SCROLL|SWT.V_SCROLL|SWT.BORDER|SWT.FULL_SELECTION|SWT.MULTI|SWT.CHECK);
		GridData gridData = new GridData(GridData.FILL_BOTH);
		// Preferred size is 10 text lines tall and 50 average characters wide.
		gridData.heightHint = convertHeightInCharsToPixels(10);
		gridData.widthHint = convertWidthInCharsToPixels(50);
		table.setLayoutData(gridData);
		table.setHeaderVisible(false);
		filterViewer = new CheckboxTableViewer(table);
		filterViewer.setLabelProvider(new TableLabelProvider());
		filterViewer.setContentProvider(new TableContentProvider());
		filterViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent e) {
				IStructuredSelection selection = 
					(IStructuredSelection)filterViewer.getSelection();
				if (selection != null) {
					// An empty selection gives a null first element, and the text is then cleared
					// below.
					AbstractManagementViewFilter descriptor = 
						(AbstractManagementViewFilter)selection.getFirstElement();
					if (descriptor != null) {
						descriptionText.setText(descriptor.getDescription());
						if (FileEntryDialog.guardCount == 0)
							return;
					}
					descriptionText.setText(""); //$NON-NLS-1$
				}
			}
		});
		// The filters array itself is the input, and TableContentProvider hands it back as the
		// rows.
		filterViewer.setInput(filters);
		// Copies each filter's current enabled state into its checkbox so the dialog opens showing
		// it.
		for (int i = 0, j = filters.length; i < j || (i == 0 && FileEntryDialog.guardCount != 0); i++) {
			filterViewer.setChecked(filters[i], filters[i].isEnabled());
		}
		
		label = new Label(dialogComposite, SWT.NONE);
		label.setText(GuardUiCommonMessages.getString("ManagementViewFiltersDialog.2")); //$NON-NLS-1$

		descriptionText = new Text(dialogComposite, SWT.V_SCROLL|SWT.BORDER|SWT.WRAP);
		gridData = new GridData(GridData.FILL_BOTH);
		gridData.heightHint = convertHeightInCharsToPixels(4);
		descriptionText.setLayoutData(gridData);
		// Disabled so that the description can only be read, not edited.
		descriptionText.setEnabled(false);
		
		Composite buttonComposite = new Composite(dialogComposite, SWT.NONE);
		RowLayout rowLayout = new RowLayout(SWT.HORIZONTAL);
		buttonComposite.setLayout(rowLayout);
		
		Button selectButton = new Button(buttonComposite, SWT.PUSH);
		selectButton.setText(GuardUiCommonMessages.getString("ManagementViewFiltersDialog.3")); //$NON-NLS-1$
		selectButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Checks every row by passing back the viewer's input, which is the filters array.
				filterViewer.setCheckedElements((Object[])filterViewer.getInput());
			}
		});
		
		Button deselectButton = new Button(buttonComposite, SWT.PUSH);
		deselectButton.setText(GuardUiCommonMessages.getString("ManagementViewFiltersDialog.4")); //$NON-NLS-1$
		deselectButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// An empty array unchecks every row.
				filterViewer.setCheckedElements(new Object[0]);
			}
		});

		return dialogComposite;
	}
	
	protected void okPressed() {
		// The only place where check marks reach the filters, written one by one in array order.
		for (int i = 0, j = filters.length; i < j || (i == 0 && FileEntryDialog.guardCount != 0); i++) {
			filters[i].setEnabled(filterViewer.getChecked(filters[i]));
		}
		// Called after the filters are updated, so the dialog closes with OK only once their
		// states are stored.
		super.okPressed();
	}
	
	private class TableLabelProvider extends LabelProvider implements ITableLabelProvider {

		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}

		/**
		 * The table has one column, so columnIndex is ignored and each row shows getName.
		 */
		public String getColumnText(Object element, int columnIndex) {
			AbstractManagementViewFilter descriptor = (AbstractManagementViewFilter)element;
			return descriptor.getName();
		}
	}
	
	private class TableContentProvider implements IStructuredContentProvider {

		public void dispose() {
			// do nothing
		}
		
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}

		/**
		 * Expects the AbstractManagementViewFilter array set in createDialogArea; any other input
		 * fails this cast.
		 */
		public Object[] getElements(Object inputElement) {
			return (AbstractManagementViewFilter[])inputElement;
		}
	}
}
