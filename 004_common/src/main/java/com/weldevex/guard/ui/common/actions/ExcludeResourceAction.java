package com.weldevex.guard.ui.common.actions;

import com.weldevex.guard.core.project.ParametersFilesModelsManager;
import com.weldevex.guard.core.project.model.EncodingOptions;
import com.weldevex.guard.core.project.model.IgnorePatterns;
import com.weldevex.guard.core.project.model.ParametersFile;
import com.weldevex.guard.ui.common.GuardUiCommonMessages;
import com.weldevex.guard.ui.common.views.ManagementViewTools;
import com.weldevex.guard.ui.common.views.TreeElement;

import java.io.File;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.action.Action;
import org.eclipse.ui.PlatformUI;

/**
 * Marks a resource in the .guard tree as excluded in the project's parameters model.
 */
public class ExcludeResourceAction extends Action  {

    private TreeElement fSelectedElement;
    private File fFile;
    private TreeElement fParent;
    private String resourcePath;
    private boolean isResourceIgnored;

    /**
     *  Action that excludes the selected resource.
     *
     */
    public ExcludeResourceAction() {
        super(GuardUiCommonMessages.getString("ExcludeResourceAction.0"));
        setDescription(GuardUiCommonMessages.getString("ExcludeResourceAction.1"));
        setToolTipText(GuardUiCommonMessages.getString("ExcludeResourceAction.1"));
        PlatformUI.getWorkbench().getHelpSystem().setHelp(this, "com.weldevex.guard.ui.common.exclude_resource");
        setEnabled(false);
    }

    /**
     * Set the selected element in .guard files tree and its physical path
     * @param selectedElement The selected element in the tree.
     * @param file File with physical path.
     */
    public void setSelectedElement(TreeElement selectedElement, File file) {
        // The ignored flag is cleared first, so a disabled selection does not keep the previous
        // element's state.
        isResourceIgnored = false;
        fSelectedElement = selectedElement;
        fFile = file;
        
        // Do not exclude project
        if (fSelectedElement == null) {
            setEnabled(false);
            return;
        }
        if (fSelectedElement.getData() instanceof IProject) {
            setEnabled(false);
            return;
        }
        
        // If the resource is already excluded, the action is disabled.
        if (ManagementViewTools.isExcluded(fSelectedElement, file)) {
            setEnabled(false);
            return;
        }
        setEnabled(true);
        // The ignored state is taken at selection time, and run() uses it without checking again.
        isResourceIgnored = ManagementViewTools.isIgnored(fSelectedElement, file);
        // The absolute path is the key for ignore patterns, source entries and excluded entries.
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
        if (fSelectedElement != null ) {
            IProject project = ManagementViewTools.getResourceProject(fSelectedElement);
            ParametersFile model = ManagementViewTools.getModel(project);
            
            // If the resource is ignored, remove its ignore pattern in the parent level,
            // and add a source entry for it if it is still ignored.
            if (isResourceIgnored) {
                EncodingOptions options = ManagementViewTools.getEncodingOptions(fParent);
                if (options != null) {
                    IgnorePatterns ign = options.getIgnorePatterns(false);
                    if (ign != null) {
                        ign.removePattern(resourcePath);
                        // isIgnored is checked again after the element's own pattern is removed,
                        // because another pattern may still match it.
                        if (ManagementViewTools.isIgnored(fSelectedElement, fFile) && model != null) {
                            model.getSourceEntry(resourcePath, true);
                        }
                    }
                }
            }
            
            // Remove the resource from source entry.
            if (model != null && ManagementViewTools.isSource(fSelectedElement, model)) {
            	model.removeSourceEntry(resourcePath);
            }

            // Add to excluded entry in master model of .guard files and flush.
            if (model != null) {
                model.addExcludedEntry(resourcePath);
            }
            // One flush writes the pattern, source and excluded-entry changes together.
            ParametersFilesModelsManager.getInstance().flushModelForProject(project);
        }
    }
}
