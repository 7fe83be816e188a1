/*
 * Undoes the ignoring or exclusion of a resource chosen in the management tree. setSelectedElement
 * keeps both flags, the resource's absolute path and the parent element, or the element itself
 * when it has no parent, and enables the action only for an ignored or excluded resource that is
 * not a project. run removes the path from the parent's ignore patterns and adds a source entry
 * when the resource is still ignored. Otherwise it removes the excluded entry and adds a source
 * entry when the parent has no encoding options. It then flushes the project's model.
 */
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

public class IncludeResourceAction extends Action  {

    private TreeElement fSelectedElement;
    private File fFile;
    private TreeElement fParent;
    private String resourcePath;
    private boolean isResourceIgnored;
    private boolean isResourceExcluded;
    
    /**
     * Action that includes the selected ignored or excluded resource again.
     *
     */
    public IncludeResourceAction() {
        super(GuardUiCommonMessages.getString("IncludeResourceAction.0"));
        setDescription(GuardUiCommonMessages.getString("IncludeResourceAction.1"));
        setToolTipText(GuardUiCommonMessages.getString("IncludeResourceAction.1"));
        PlatformUI.getWorkbench().getHelpSystem().setHelp(this, "com.weldevex.guard.ui.common.ignore_resource");
        setEnabled(false);
    }

    /**
     * Set the selected element in .guard file tree, and its physical path.
     * @param selectedElement The selected element in the tree.
     */
    public void setSelectedElement(TreeElement selectedElement, File file) {
        // Flags are reset first, so a disabled selection never carries the state of the previous
        // one.
        isResourceIgnored = false;
        isResourceExcluded = false;
        fFile = file;
        fSelectedElement = selectedElement;
        
        // Do not include project
        if (fSelectedElement == null) {
            setEnabled(false);
            return;
        }
        if (fSelectedElement.getData() instanceof IProject ) {
            setEnabled(false);
            return;
        }
        
        // Enable only for ignored or excluded resources.
        isResourceIgnored = ManagementViewTools.isIgnored(fSelectedElement, file);
        isResourceExcluded = ManagementViewTools.isExcluded(fSelectedElement, file);
        if (!isResourceIgnored && !isResourceExcluded) {
        	setEnabled(false);
            return;
        }
        setEnabled(true);
        
        // Update data.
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
        if (fSelectedElement != null && fParent != null) {
            IProject project = ManagementViewTools.getResourceProject(fSelectedElement);
            ParametersFile model = ManagementViewTools.getModel(project);
            // Encoding options come from the parent, since ignore patterns are kept at the parent
            // level.
            EncodingOptions options = ManagementViewTools.getEncodingOptions(fParent);
            if (isResourceIgnored) {
                if (options != null) {
                    // Called with false; when it returns null there is nothing to remove and no
                    // source entry is added.
                    IgnorePatterns ign = options.getIgnorePatterns(false);
                     if (ign != null) {
                         ign.removePattern(resourcePath);
                         // If the resource is still ignored, add a source entry for it.
                         if (ManagementViewTools.isIgnored(fSelectedElement, fFile) && model != null) {
                         	// The returned entry is discarded; the call is made for the change it
                         	// makes to the model when passed true.
                         	model.getSourceEntry(resourcePath, true);
                         }
                     }
                 }
            } 
            else if (isResourceExcluded && model != null) {
            	model.removeExcludedEntry(resourcePath);
                // With encoding options present, removing the exclusion alone is the whole change;
                // a source entry is added only when the parent has none.
                if (options == null) {
                	model.getSourceEntry(resourcePath, true);
                }
            }

			// The flush runs even when no branch changed the model, for example when the model is
			// null.
			ParametersFilesModelsManager.getInstance().flushModelForProject(project);
        }
    }
}
