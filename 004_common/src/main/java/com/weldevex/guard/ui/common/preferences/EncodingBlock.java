package com.weldevex.guard.ui.common.preferences;

import com.weldevex.guard.ui.common.CommonUIPlugin;
import com.weldevex.guard.ui.common.GuardUiCommonMessages;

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
import org.eclipse.swt.widgets.Label;

public class EncodingBlock {
	private Control fControl;
	private Button fRemovePHPDocBtn;
	private Button fRemoveLineNumbersBtn;
	
	private Button fVariablesObfBtn;
	private Button fFunctionsObfBtn;
	private Button fInternalEntitiesObfBtn;
	private Button fClassesObfBtn;

	public void createControl(Composite ancestor) {
		Composite parent = new Composite(ancestor, SWT.NONE);
		GridLayout layout = new GridLayout();
		parent.setLayout(layout);
		Font font = ancestor.getFont();
		parent.setFont(font);
		fControl = parent;
		
		// This GridData goes only to fRemovePHPDocBtn; fRemoveLineNumbersBtn gets its own, and gd
		// is then replaced for the label.
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		
		fRemovePHPDocBtn = new Button(parent, SWT.CHECK);
		fRemovePHPDocBtn.setText(GuardUiCommonMessages.getString("SecurityFormPage.16")); //$NON-NLS-1$
		fRemovePHPDocBtn.setLayoutData(gd);
		
		fRemoveLineNumbersBtn = new Button(parent, SWT.CHECK);
		fRemoveLineNumbersBtn.setText(GuardUiCommonMessages.getString("SecurityFormPage.17")); //$NON-NLS-1$
		fRemoveLineNumbersBtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		Label obfuscateLabel = new Label(parent, SWT.NONE);
		obfuscateLabel.setText(GuardUiCommonMessages.getString("SecurityFormPage.18")); //$NON-NLS-1$
		gd = new GridData();
		// The vertical indent separates the label and the boxes below it from the two removal
		// boxes above.
		gd.verticalIndent = 15;
		obfuscateLabel.setLayoutData(gd);
		
		gd = new GridData(GridData.FILL_HORIZONTAL);
		// This one indented GridData instance is given to all four boxes under the label, so they
		// share the same 15-pixel indent.
		gd.horizontalIndent = 15;
		fVariablesObfBtn = new Button(parent, SWT.CHECK);
		fVariablesObfBtn.setText(GuardUiCommonMessages.getString("SecurityFormPage.19")); //$NON-NLS-1$
		fVariablesObfBtn.setLayoutData(gd);
		// The listener reads fFunctionsObfBtn, fClassesObfBtn and fInternalEntitiesObfBtn, which
		// are assigned later in this method. This works because selection events come from user
		// clicks after createControl has returned.
		fVariablesObfBtn.addSelectionListener(new SelectionAdapter() {
		    @Override
			public void widgetSelected(SelectionEvent e) {
		        // The result depends only on the functions and classes boxes, not on the variables
		        // box that fired the event.
		        boolean canObfuscateInternalEntities = fFunctionsObfBtn.getSelection() ||
		                fClassesObfBtn.getSelection(); 
		        
		        if (!canObfuscateInternalEntities) {
		            // Disabling alone would leave a checked box that storeValues still writes as
		            // true, so the box is also unchecked.
		            fInternalEntitiesObfBtn.setEnabled(false);
		            fInternalEntitiesObfBtn.setSelection(false);
		        } else {
		            fInternalEntitiesObfBtn.setEnabled(true);
		        }
		    }
		});
		
		fFunctionsObfBtn = new Button(parent, SWT.CHECK);
		fFunctionsObfBtn.setText(GuardUiCommonMessages.getString("SecurityFormPage.20")); //$NON-NLS-1$
		fFunctionsObfBtn.setLayoutData(gd);
		fFunctionsObfBtn.addSelectionListener(new SelectionAdapter() {
		    @Override
			public void widgetSelected(SelectionEvent e) {
		        // Same rule as above. For example, unchecking functions while classes is unchecked
		        // disables and clears fInternalEntitiesObfBtn.
		        boolean canObfuscateInternalEntities = fFunctionsObfBtn.getSelection() ||
		                fClassesObfBtn.getSelection(); 
		        
		        if (!canObfuscateInternalEntities) {
		            fInternalEntitiesObfBtn.setEnabled(false);
		            fInternalEntitiesObfBtn.setSelection(false);
		        } else {
		            fInternalEntitiesObfBtn.setEnabled(true);
		        }
		    }
		});

		fClassesObfBtn = new Button(parent, SWT.CHECK);
		fClassesObfBtn.setText(GuardUiCommonMessages.getString("SecurityFormPage.22")); //$NON-NLS-1$
		fClassesObfBtn.setLayoutData(gd);
		fClassesObfBtn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Same rule again, applied when the classes box is clicked.
				boolean canObfuscateInternalEntities = fFunctionsObfBtn.getSelection() || fClassesObfBtn.getSelection();
				if (!canObfuscateInternalEntities) {
					fInternalEntitiesObfBtn.setEnabled(false);
					fInternalEntitiesObfBtn.setSelection(false);
				} else {
					fInternalEntitiesObfBtn.setEnabled(true);
				}
			}
		});

		// Created last, after the three listeners that enable and disable it.
		fInternalEntitiesObfBtn = new Button(parent, SWT.CHECK);
		fInternalEntitiesObfBtn.setText(GuardUiCommonMessages.getString("SecurityFormPage.21")); //$NON-NLS-1$
		fInternalEntitiesObfBtn.setLayoutData(gd);
		
		// Loading values here also applies the enabling rule, since programmatic setSelection
		// calls do not fire the listeners.
		initializeValues();
	}	
	
	public Control getControl() {
		return fControl;
	}	
	
	public void initializeValues() {
        IPreferenceStore store = CommonUIPlugin.getDefault().getPreferenceStore();

        fRemovePHPDocBtn.setSelection(store.getBoolean("removePHPDoc")); //$NON-NLS-1$
        fRemoveLineNumbersBtn.setSelection(store.getBoolean("removeLineNumbers")); //$NON-NLS-1$

        fVariablesObfBtn.setSelection(store.getBoolean("obfuscateVariables")); //$NON-NLS-1$
        fFunctionsObfBtn.setSelection(store.getBoolean("obfuscateFunctions")); //$NON-NLS-1$
        // The stored value is applied before the rule below, which may override it.
        fInternalEntitiesObfBtn.setSelection(store.getBoolean("obfuscateInternalEntities")); //$NON-NLS-1$
        fClassesObfBtn.setSelection(store.getBoolean("obfuscateClasses")); //$NON-NLS-1$
        
        boolean canObfuscateInternalEntities = fFunctionsObfBtn.getSelection() || fClassesObfBtn.getSelection(); 
        
        if (!canObfuscateInternalEntities) {
            fInternalEntitiesObfBtn.setEnabled(false);
            fInternalEntitiesObfBtn.setSelection(false);
        }  else {
            fInternalEntitiesObfBtn.setEnabled(true);
        }
    }	
	
	public void initializeDefaultValues() {
        IPreferenceStore store = CommonUIPlugin.getDefault().getPreferenceStore();

        // Uses the store's default values; nothing is written until storeValues runs.
        fRemovePHPDocBtn.setSelection(store.getDefaultBoolean("removePHPDoc")); //$NON-NLS-1$
        fRemoveLineNumbersBtn.setSelection(store.getDefaultBoolean("removeLineNumbers")); //$NON-NLS-1$

        fVariablesObfBtn.setSelection(store.getDefaultBoolean("obfuscateVariables")); //$NON-NLS-1$
        fFunctionsObfBtn.setSelection(store.getDefaultBoolean("obfuscateFunctions")); //$NON-NLS-1$
        fInternalEntitiesObfBtn.setSelection(store.getDefaultBoolean("obfuscateInternalEntities")); //$NON-NLS-1$
        fClassesObfBtn.setSelection(store.getDefaultBoolean("obfuscateClasses")); //$NON-NLS-1$
        
        // The same rule is applied to the defaults, since setSelection above does not trigger the
        // listeners.
        boolean canObfuscateInternalEntities = fFunctionsObfBtn.getSelection() || fClassesObfBtn.getSelection(); 
        
        if (!canObfuscateInternalEntities) {
            fInternalEntitiesObfBtn.setEnabled(false);
            fInternalEntitiesObfBtn.setSelection(false);
        }  else {
            fInternalEntitiesObfBtn.setEnabled(true);
        }
    }
	
	public void storeValues() {
        IPreferenceStore store = CommonUIPlugin.getDefault().getPreferenceStore();

        // Each box's current check state is written as a boolean, including
        // fInternalEntitiesObfBtn while it is disabled, which by the rule is then false.
        store.setValue("removePHPDoc", fRemovePHPDocBtn.getSelection()); //$NON-NLS-1$
        store.setValue("removeLineNumbers", fRemoveLineNumbersBtn.getSelection()); //$NON-NLS-1$

        store.setValue("obfuscateVariables", fVariablesObfBtn.getSelection()); //$NON-NLS-1$
        store.setValue("obfuscateFunctions", fFunctionsObfBtn.getSelection()); //$NON-NLS-1$
        
        store.setValue("obfuscateInternalEntities", fInternalEntitiesObfBtn.getSelection()); //$NON-NLS-1$
        store.setValue("obfuscateClasses", fClassesObfBtn.getSelection()); //$NON-NLS-1$
    }	
}
