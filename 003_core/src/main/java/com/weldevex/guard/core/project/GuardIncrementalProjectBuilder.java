/*
 * Refreshes the project's parameters model on every build kind by forcing
 * ParametersFilesModelsManager to reparse; returning null asks for no other projects' deltas next
 * time.
 */
package com.weldevex.guard.core.project;

import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

public class GuardIncrementalProjectBuilder extends IncrementalProjectBuilder {

	public static final String ID = "com.weldevex.guard.core.incrementalGuardProjectBuilder";
	
	protected IProject[] build(int kind, Map args, IProgressMonitor monitor) throws CoreException {
		
		ParametersFilesModelsManager.getInstance().getModelForProject(getProject(),true);
		return null;
	}

}
