/*
 * Adapts workspace files and projects to their project's ParametersFile model, or to that model's
 * EncodingOptions, by asking ParametersFilesModelsManager for the model.
 */
package com.weldevex.guard.core.project;

import com.weldevex.guard.core.project.model.EncodingOptions;
import com.weldevex.guard.core.project.model.ParametersFile;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IAdapterFactory;

public class AdapterFactory implements IAdapterFactory {

	public Object getAdapter(Object adaptableObject, Class adapterType)  {
		ParametersFile model = null;
		// Any existing file adapts to its project's model, not only the parameters file itself.
		if (IFile.class.isInstance(adaptableObject)) {
			IFile file = (IFile)adaptableObject;
			if (file.exists()) {
				model = ParametersFilesModelsManager.getInstance().getModelForProject(file.getProject());
			}
		}
		else if (IProject.class.isInstance(adaptableObject)) {
			IProject project = (IProject)adaptableObject;
			model = ParametersFilesModelsManager.getInstance().getModelForProject(project);
		}
		
		if (model != null) {
			if (ParametersFile.class.equals(adapterType)) {
				return model;
			}
			else if (EncodingOptions.class.equals(adapterType)) {
				// A model with errors is still handed out as ParametersFile but yields no
				// EncodingOptions.
				if (model != null && !model.isErroneous()) {
					return model.getEncodingOptions(false);
				}
			}
		}
		
		// Other adaptable types, other adapter types and projects without a model all give null.
		return null;
	}

	public Class[] getAdapterList() {
		return  new Class [] {
				ParametersFile.class,
				EncodingOptions.class
			};
	}

}
