package com.weldevex.guard.ui.common.actions;

import com.weldevex.guard.core.project.ParametersFilesModelsManager;
import com.weldevex.guard.core.project.model.EncodingOptions;
import com.weldevex.guard.core.project.model.IgnorePatterns;
import com.weldevex.guard.core.project.model.ParametersFile;
import com.weldevex.guard.core.project.model.SourceEntry;
import com.weldevex.guard.ui.common.GuardUiCommonMessages;
import com.weldevex.guard.ui.common.views.ManagementViewTools;
import com.weldevex.guard.ui.common.views.TreeElement;

import java.io.File;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.action.Action;
import org.eclipse.ui.PlatformUI;

/**
 * Adds an ignore pattern for the selected resource at its parent's level.
 */
public class IgnoreResourceAction extends Action  {

    private TreeElement fSelectedElement;
    private TreeElement fParent;
    private String resourcePath;
    private boolean isResourceExcluded;

    /**
     * Action that ignores the selected resource.
     *
     */
    public IgnoreResourceAction() {
        super(GuardUiCommonMessages.getString("IgnoreResourceAction.0"));
        setDescription(GuardUiCommonMessages.getString("IgnoreResourceAction.1"));
        setToolTipText(GuardUiCommonMessages.getString("IgnoreResourceAction.1"));
        PlatformUI.getWorkbench().getHelpSystem().setHelp(this, "com.weldevex.guard.ui.common.ignore_resource");
        setEnabled(false);
    }

    /**
     * Set the selected element in .guard files tree.
     * @param selectedElement The selected element in the tree.
     */
    public void setSelectedElement(TreeElement selectedElement, File file) {
        isResourceExcluded = false;
        fSelectedElement = selectedElement;
        
        // Do not ignore projects or source entries
        if (fSelectedElement == null) {
            setEnabled(false);
            return;
        }
        // Unlike Exclude, source entries cannot be ignored.
        if ((fSelectedElement.getData() instanceof IProject) || (fSelectedElement.getData() instanceof SourceEntry)) {
            setEnabled(false);
            return;
        }

        // If resource already ignored, button is disabled.
        if (ManagementViewTools.isIgnored(fSelectedElement, file)) {
            setEnabled(false);
            return;
        }
        setEnabled(true);
        
        // Captured here so run() can drop an excluded entry before ignoring. This keeps the
        // resource from being both excluded and ignored.
        isResourceExcluded = ManagementViewTools.isExcluded(fSelectedElement, file);
        resourcePath = file.getAbsolutePath();
		// Use the element itself when it has no parent.
        if (fSelectedElement.getParent() != null) {
        	fParent = fSelectedElement.getParent();
        } 
        else {
        	fParent = fSelectedElement;
        }
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.action.Action#run()
     */
    public void run() {
        // fParent is set whenever the selection enabled the action.
        if (fSelectedElement != null && fParent != null) {
            IProject project = ManagementViewTools.getResourceProject(fSelectedElement);
            
            // If resource is excluded, remove it.
            if (isResourceExcluded) {
                ParametersFile model = ManagementViewTools.getModel(project);
                if (model != null) {
                	model.removeExcludedEntry(resourcePath);
                }
            }
            
            // Add resource to the existing ignored pattern list in its parent level.
            EncodingOptions options = ManagementViewTools.getEncodingOptions(fParent);
            // When the parent has no encoding options, nothing is added. The
            // excluded entry is still removed and the model flushed.
            if (options != null) {
                IgnorePatterns ign = options.getIgnorePatterns(true);
                 if (ign != null) {
                     ign.getPatternsList();
                     ign.addPattern(resourcePath);
                 }
             }
			// The model is flushed even when no change was made.
			ParametersFilesModelsManager.getInstance().flushModelForProject(project);
        }
    }
}
