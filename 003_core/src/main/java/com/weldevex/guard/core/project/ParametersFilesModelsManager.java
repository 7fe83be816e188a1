/*
 * Keeps one parsed ParametersFile per project in a synchronized map and tells registered listeners
 * when an entry is added, replaced or removed. Workspace changes arrive through resourceChanged,
 * whose visitor drops models of removed or closed projects and schedules a full build when a
 * parameters file changes or a project opens. For projects whose build runs
 * GuardIncrementalProjectBuilder, that build calls getModelForProject with forceCreate to reparse,
 * refresh problem markers and store the result. flushModelForProject goes the other way, writing
 * the cached model back to the file. startup seeds models and registers for change events.
 */
package com.weldevex.guard.core.project;

import com.weldevex.guard.core.GuardCoreMessages;
import com.weldevex.guard.core.GuardCorePlugin;
import com.weldevex.guard.core.IGuardCoreConstants;
import com.weldevex.guard.core.project.model.ParametersFile;
import com.weldevex.guard.core.project.parser.ParametersFileParser;
import com.weldevex.guard.core.project.parser.ParametersFileWriter;
import com.weldevex.guard.core.project.parser.ParseError;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobManager;

/**
 * Serves as its own delta visitor, so resourceChanged hands the whole delta tree to visit.
 */
public class ParametersFilesModelsManager implements IResourceChangeListener, IResourceDeltaVisitor {
	
	/**
	 * Maps IProject to ParametersFile; getModelForProject holds this map's lock for the whole
	 * lookup and parse, so parses run one at a time.
	 */
	private Map fModels;
	/**
	 * Listener set; notifications iterate over a copied array rather than over the set itself.
	 */
	private Set fModelListeners;
	
	private static ParametersFilesModelsManager fInstance = new ParametersFilesModelsManager();
	
	private ParametersFilesModelsManager() {
		fModels = Collections.synchronizedMap(new HashMap());
		fModelListeners = Collections.synchronizedSet(new HashSet());
	}
	
	public static ParametersFilesModelsManager getInstance() {
		return fInstance;
	}
	
	/**
	 * Schedules a full workspace build to seed models, then registers for change events; the build
	 * runs as a job, so models may not exist yet when this returns.
	 */
	public void startup() {
		runBuild(null);
		
		ResourcesPlugin.getWorkspace().addResourceChangeListener(this);
	}
	
	public void addModelListener(IParametersFilesModelListener l) {
		fModelListeners.add(l);
	}
	
	public void removeModelListener(IParametersFilesModelListener l) {
		fModelListeners.remove(l);
	}
	
	/**
	 * Copies under the set's lock so listeners can add or remove themselves during a callback
	 * without disturbing the loop.
	 */
	private IParametersFilesModelListener[] getModelListenersIteratorCopy() {
		IParametersFilesModelListener[] listeners = null;
		synchronized (fModelListeners) {
			listeners = new IParametersFilesModelListener[fModelListeners.size()];
			fModelListeners.toArray(listeners);
		}
		return listeners;
	}
	
	public ParametersFile getModelForProject(IProject project) {
		return getModelForProject(project,false);
	}
	
	/**
	 * Runs as a job under the file's marker rule and replaces every problem marker on the file
	 * with one per parse error; an empty array just clears them.
	 */
	private void addProblemMarkers(final IFile parametersFile,final ParseError[] errors) {
		WorkspaceJob createMarkersJob = new WorkspaceJob(
			GuardCoreMessages.getString("ParametersFilesModelsManager.1")	//$NON-NLS-1$
		){

			public IStatus runInWorkspace(IProgressMonitor monitor)
					throws CoreException {
				try {
					parametersFile.deleteMarkers(IMarker.PROBLEM, true, IResource.DEPTH_INFINITE);
					
					for (int i = 0; i < errors.length; i++) {
						ParseError error = errors[i];
						
						IMarker marker = parametersFile.createMarker(IMarker.PROBLEM);					
						marker.setAttribute(IMarker.LINE_NUMBER, error.getLineNumber());
						// The column goes in a plugin-specific attribute because IMarker defines
						// no column key.
						marker.setAttribute("columnNumber", error.getColumnNumber());
						marker.setAttribute(IMarker.MESSAGE,error.getMessage());
						
						// A WARNING becomes a warning; every other severity becomes an error.
						if (error.getSeverity() == ParseError.WARNING) {
							marker.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_WARNING);
						}
						else {
							marker.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_ERROR);
						}
					}
					
				} catch (CoreException e) {
					// A marker failure is logged, and the job still reports OK.
					GuardCorePlugin.log(e);
				}
				
				return Status.OK_STATUS;
			}
		};
		createMarkersJob.setRule(ResourcesPlugin.getWorkspace().getRuleFactory().markerRule(parametersFile));
		createMarkersJob.schedule();
	}
	
	/**
	 * Returns the cached model unless it is missing or forceCreate is set and the project exists,
	 * is open and is accessible; a reparse then also needs the guard nature and a guard.xml at the
	 * project root.
	 */
	public ParametersFile getModelForProject(IProject project, boolean forceCreate) {
		//Pre-checks
		synchronized (fModels) {
			ParametersFile model = (ParametersFile)fModels.get(project);
			if ((model == null || forceCreate) && project.exists() && project.isOpen() && project.isAccessible()) {
				//Check is guard project.
				try {
					if (project.hasNature("com.weldevex.guard.core.guardNature")) {
						IFile parametersFile = project.getFile(IGuardCoreConstants.PARAMETERS_FILE);
						
						if (parametersFile.exists()) {
							InputStream inputStream = parametersFile.getContents(true);
							try {
								ParametersFileParser parser = new ParametersFileParser(inputStream);
								model = parser.parse();
								
								
								ParseError[] errors = parser.getParseErrors();
								// Markers are refreshed even when parse returns null, so errors
								// still show on a file that produced no model.
								addProblemMarkers(parametersFile,errors);
								
								// A null model leaves any earlier cached model in the map,
								// although this call then returns null.
								if (model != null) {
									addModelForProject(project,model);
								}
								
							} finally {
								inputStream.close();
							}
						}
					}
				} catch (Exception e) {
					// Any failure, including reading or closing the file, is logged and gives null
					// without touching the cache.
					GuardCorePlugin.log(e);
					return null;
				}
			}
			return model;
		}
	}
	
	/**
	 * Listeners run on the caller's thread after the map is updated, and are told of a replacement
	 * when an old model was there, of an addition otherwise.
	 */
	public void addModelForProject(IProject project, ParametersFile model) {
		ParametersFile oldModel = (ParametersFile)fModels.put(project,model);
		IParametersFilesModelListener[] listeners = getModelListenersIteratorCopy();
		for (int i = 0; i < listeners.length; i++) {
			if (oldModel != null) {
				listeners[i].modelReplaced(oldModel, model);
			} else {
				listeners[i].modelAdded(model);
			}
		}
	}
	
	public void removeModelForProject(IProject project) {
		ParametersFile model = (ParametersFile)fModels.remove(project);
		// Listeners hear only of a model that was actually cached.
		if (model != null) {
			IParametersFilesModelListener[] listeners = getModelListenersIteratorCopy();
			for (int i = 0; i < listeners.length; i++) {
				listeners[i].modelRemoved(model);
			}
		}
	}
	
	public boolean modelExistsForProject(IProject project) {
		// Reports only a cached entry; this never parses.
		return fModels.containsKey(project);
	}
	
	/**
	 * Writes the cached or freshly parsed model to the root guard.xml in a job and blocks until
	 * that job ends; with no model it does nothing.
	 */
	public void flushModelForProject(final IProject project) {
		final ParametersFile model = getModelForProject(project);
		if (model != null) {
			final IFile file = project.getFile(IGuardCoreConstants.PARAMETERS_FILE);
			
			WorkspaceJob flushJob = new WorkspaceJob(
				GuardCoreMessages.getString("ParametersFilesModelsManager.2")	//$NON-NLS-1$
			){
				
				public IStatus runInWorkspace(IProgressMonitor monitor)
						throws CoreException {
					//Suspend jobs manager
					IJobManager jobManager = Job.getJobManager();
					// No other job starts while the file is written; resume sits in finally so an
					// exception cannot leave jobs suspended.
					jobManager.suspend();
					try {
						ByteArrayOutputStream os = new ByteArrayOutputStream();
						ParametersFileWriter w = new ParametersFileWriter(os);
						w.write(model);
						
						ByteArrayInputStream is = new ByteArrayInputStream(os.toByteArray());
						
						os.toString();
						
						// An existing file keeps its prior contents in local history, and a
						// missing one is created with force.
						if (file.exists()) {
							file.setContents(is, IResource.KEEP_HISTORY, monitor);
						} else {
							file.create(is,true,monitor);
						}
					} catch (CoreException e) {
						GuardCorePlugin.log(e);
					} catch (IOException e) {
						// A model that can't be written leaves the file as it was.
						GuardCorePlugin.log(e);
					}
					finally {
						jobManager.resume();
					}
					
					return Status.OK_STATUS;
				}
			};
			// The rule is picked when the job is scheduled: the create rule for a missing file,
			// the modify rule otherwise.
			if (!file.exists()) {
				flushJob.setRule(ResourcesPlugin.getWorkspace().getRuleFactory().createRule(file));
			} else {
				flushJob.setRule(ResourcesPlugin.getWorkspace().getRuleFactory().modifyRule(file));
			}
			flushJob.schedule();
			
			//wait for finish.
			try {
				// Blocking means the write has finished, or failed and been logged, when this
				// returns; an interrupt ends only the wait, not the job.
				flushJob.join();
			} catch (InterruptedException e) {
				//ignore
			}
		}
	}
	

	public void resourceChanged(IResourceChangeEvent event) {
		IResourceDelta resourceDelta = event.getDelta();
		// IResourceChangeEvent gives no delta for some event types, such as pre-close and
		// pre-delete notices, so those are ignored.
		if (resourceDelta == null) {
			return;
		}
		
		try {
			resourceDelta.accept(this);
		} catch (CoreException e) {
			GuardCorePlugin.log(e);
		}
	}

	/**
	 * Returning true descends into the resource's children, false skips them.
	 */
	public boolean visit(IResourceDelta delta) throws CoreException {
		IResource resource = delta.getResource();
		if (resource instanceof IFile) {
			IFile file = (IFile)resource;
			
			if (file.getName().equals(IGuardCoreConstants.PARAMETERS_FILE)) {
				switch (delta.getKind()) {
				case IResourceDelta.REMOVED:
					// Only the guard.xml at the project root drops the model; a same-named file
					// deeper down is ignored here.
					if (file.equals(file.getProject().getFile(IGuardCoreConstants.PARAMETERS_FILE))) {
						removeModelForProject(file.getProject());
					}
					break;
				case IResourceDelta.ADDED:
				case IResourceDelta.CHANGED:		
					int flags = delta.getFlags();
					
					//we don't react on markers, sync, type, description or encoding changes.
					if ((flags & (IResourceDelta.TYPE | IResourceDelta.SYNC | IResourceDelta.MARKERS
							| IResourceDelta.DESCRIPTION | IResourceDelta.ENCODING)) == 0) {
						runBuild(file.getProject());
					}
				}
			}
		} else if (resource instanceof IProject) {
			IProject project = (IProject)resource;
			switch (delta.getKind()) {
			case IResourceDelta.REMOVED:
				removeModelForProject(project);
				// A removed project's children need no visit.
				return false;
			case IResourceDelta.CHANGED:
				int flags = delta.getFlags();
				
				//react only on project open/close changes.
				if ((flags & (IResourceDelta.OPEN)) != 0) {
					if (project.isOpen()) {
						runBuild(project);
					}
					else {
						removeModelForProject(project);
					}
					return false;
				}
				break;
			}
		}
		return true;
	}
	
	/**
	 * Schedules a non-user full build of the project, or of the whole workspace when project is
	 * null, as a background job.
	 */
	private void runBuild(final IProject project) {
		WorkspaceJob cleanJob = new WorkspaceJob(
				GuardCoreMessages.getString("ParametersFilesModelsManager.0")	//$NON-NLS-1$
			){
			public IStatus runInWorkspace(IProgressMonitor monitor)
					throws CoreException {
				try {
					if (project != null) {
						project.build(IncrementalProjectBuilder.FULL_BUILD, monitor);
					} else {
						ResourcesPlugin.getWorkspace().build(IncrementalProjectBuilder.FULL_BUILD, monitor);
					}
				} finally {
					monitor.done();
				}
				return Status.OK_STATUS;
			}
		};
		// Runs under the workspace's build rule, the rule IProject.build and IWorkspace.build
		// expect.
		cleanJob.setRule(ResourcesPlugin.getWorkspace().getRuleFactory().buildRule());
		cleanJob.setUser(false);
		cleanJob.schedule();
	}
}
