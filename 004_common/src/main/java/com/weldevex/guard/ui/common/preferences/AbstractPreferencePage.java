/*
 * Base for workbench preference pages that adds one shared helper for placing a two-part message
 * below a page's own controls. Subclasses call createWarningLabel after building their content, so
 * the labels land at the end of the parent's layout.
 */
package com.weldevex.guard.ui.common.preferences;

import com.weldevex.guard.ui.common.GuardUiCommonMessages;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbenchPreferencePage;

public abstract class AbstractPreferencePage extends PreferencePage implements IWorkbenchPreferencePage {
	protected void createWarningLabel(Composite parent) {
		Composite composite = new Composite(parent, SWT.NULL);
        // Two columns with no horizontal spacing put both labels side by side on one row, so they
        // read as one line with the first part in banner font.
        GridLayout layout = new GridLayout();
        layout.numColumns = 2;
        layout.horizontalSpacing = 0;
        composite.setLayout(layout);
        
        Label warningLabel = new Label(composite, SWT.NULL);
        warningLabel.setText(GuardUiCommonMessages.getString("AbstractPreferencePage.0")); //$NON-NLS-1$
        warningLabel.setFont(JFaceResources.getBannerFont());

        warningLabel = new Label(composite, SWT.NULL);
        warningLabel.setText(GuardUiCommonMessages.getString("AbstractPreferencePage.1")); //$NON-NLS-1$		
	}	
}
