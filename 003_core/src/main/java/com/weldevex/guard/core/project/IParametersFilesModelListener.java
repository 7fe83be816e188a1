/*
 * Callbacks ParametersFilesModelsManager makes synchronously, on the changing thread, after its
 * per-project model map changes.
 */
package com.weldevex.guard.core.project;

import com.weldevex.guard.core.project.model.ParametersFile;

public interface IParametersFilesModelListener {
	public void modelAdded(ParametersFile model);
	public void modelRemoved(ParametersFile model);
	public void modelReplaced(ParametersFile oldModel,ParametersFile newModel);
}
