/*
 * Shows the file section when the override checkbox is selected, or keeps it shown when the button
 * is tagged as a project configuration, and refreshes the file controls whenever it is shown. The
 * page is then marked dirty, and the resulting visibility is stored as the overrideProjectConfig
 * option of the named configuration.
 */
package com.weldevex.guard.ui.common.views.editors;

import com.weldevex.guard.core.project.ProjectOptions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ExcludeListFormPage$19 extends SelectionAdapter
{
    final ExcludeListFormPage page;
    
    ExcludeListFormPage$19(ExcludeListFormPage formPage)
    {
        page = formPage;
    }
    
    public void widgetSelected(SelectionEvent event)
    {
        // The isProjectConfig data on the button must be a non-null Boolean, or the cast or
        // unboxing fails.
        boolean shouldBeVisible = ExcludeListFormPage.getOverrideButton(page).getSelection() || ((Boolean)ExcludeListFormPage.getOverrideButton(page).getData("isProjectConfig")).booleanValue();
        ExcludeListFormPage.getFileComposite(page).setVisible(shouldBeVisible);
        if (shouldBeVisible)
        {
            ExcludeListFormPage.updateFileControls(page);
        }
        ExcludeListFormPage.setDirty(page, true);
        // Without a configuration name the option is not persisted.
        if (ExcludeListFormPage.getConfigName(page) != null)
        {
            ProjectOptions po = ProjectOptions.get(ExcludeListFormPage.getProject(page));
            if (po != null)
            {
                po.setOption(ExcludeListFormPage.getConfigName(page), "overrideProjectConfig", Boolean.toString(shouldBeVisible));
            }
        }
    }
}
