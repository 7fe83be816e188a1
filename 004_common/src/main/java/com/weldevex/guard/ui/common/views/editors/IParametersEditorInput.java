package com.weldevex.guard.ui.common.views.editors;

import com.weldevex.guard.ui.common.views.TreeElement;

import org.eclipse.ui.IPathEditorInput;

/**
 * Path editor input that also carries the tree element selected in the management view.
 */
public interface IParametersEditorInput extends IPathEditorInput
{

    /**
     * @return Returns the currentElement.
     */
    public TreeElement getCurrentElement();
    
    /**
     * @param currentElement The currentElement to set.
     */
    public void setCurrentElement(TreeElement currentElement);
}
