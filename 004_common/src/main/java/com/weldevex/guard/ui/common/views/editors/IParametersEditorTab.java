/*
 * Declares two methods, updateSourcePage and updateFromSourcePage, each taking a ParametersFile
 * model and the current TreeElement.
 */
package com.weldevex.guard.ui.common.views.editors;

import com.weldevex.guard.core.project.model.ParametersFile;
import com.weldevex.guard.ui.common.views.TreeElement;

public interface IParametersEditorTab
{

    public void updateSourcePage(ParametersFile model, TreeElement currentElement);
    public void updateFromSourcePage(ParametersFile model, TreeElement currentElement);

}
