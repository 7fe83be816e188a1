/*
 * Collects project settings on three pages and, on Finish, creates a workspace project with a
 * fixed nature and builder, then writes a guard.xml built from a template bundled with the core
 * plugin. performFinish saves page1's entry histories and schedules a WorkspaceJob. The job
 * creates and opens the project, parses the template, fills the model through updateModel from the
 * pages and the preference store, writes the file and opens it in an editor. The vars map is
 * shared by page1, page2 and the model's global variables. addPages must run before canFinish,
 * performFinish or updateModel, because all three dereference the pages.
 */
package com.weldevex.guard.ui.common.wizards;

import com.weldevex.guard.core.GuardCorePlugin;
import com.weldevex.guard.core.project.model.EncodingOptions;
import com.weldevex.guard.core.project.model.GlobalVariables;
import com.weldevex.guard.core.project.model.HeaderInformation;
import com.weldevex.guard.core.project.model.IgnorePatterns;
import com.weldevex.guard.core.project.model.PHPFilesExtensions;
import com.weldevex.guard.core.project.model.ParametersFile;
import com.weldevex.guard.core.project.model.SecurityMethod;
import com.weldevex.guard.core.project.parser.ParametersFileParser;
import com.weldevex.guard.core.project.parser.ParametersFileWriter;
import com.weldevex.guard.ui.common.CommonUIImages;
import com.weldevex.guard.ui.common.CommonUIPlugin;
import com.weldevex.guard.ui.common.GuardUiCommonMessages;
import com.weldevex.guard.ui.common.actions.ZendIdeProjectDescriptor;
import com.weldevex.guard.ui.common.preferences.PreferenceUtilities;
import com.weldevex.guard.ui.common.views.editors.EditorUtility;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

public class NewProjectWizard extends Wizard implements INewWizard {

	/**
	 * Created in addPages and handed to page1 and page2. updateModel passes this map to the
	 * model's GlobalVariables.
	 */
	private Map vars;
	private NewProjectWizardPage1 page1;
	private NewProjectWizardPage2 page2;
	private NewProjectWizardPage3 page3;
	/**
	 * Optional; when set, addPages prefills page1's project name and gives the descriptor to
	 * page2.
	 */
	private ZendIdeProjectDescriptor projectDesc;
	
	public NewProjectWizard(ZendIdeProjectDescriptor projectDesc) { 
		// Delegates to the no-argument constructor before storing the descriptor.
		this();
		this.projectDesc = projectDesc;
	}

	public NewProjectWizard() {
		super();
	}

	/**
	 * Returns true as soon as the job is scheduled, so the wizard closes before the project
	 * exists. Later failures surface only as log entries or asynchronous error dialogs.
	 */
	public boolean performFinish() {

		// Remember the entered values for the next run
		PreferenceUtilities.storeList("lastProductNames",page1.getProductNames()); //$NON-NLS-1$
		PreferenceUtilities.storeList("lastProductVersions",page1.getProductVersions()); //$NON-NLS-1$
		PreferenceUtilities.storeList("lastTargetPaths",page1.getTargetPaths()); //$NON-NLS-1$

		final IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		// Gets only a handle; nothing is created on disk at this point.
		final IProject project = root.getProject(page1.getProjectName());

		WorkspaceJob createProjectJob = new WorkspaceJob(GuardUiCommonMessages.getString("NewProjectWizard.1")) { //$NON-NLS-1$

			public IStatus runInWorkspace(IProgressMonitor monitor) throws CoreException {
				
				boolean projectCreated = false;
				// Captured before anything is created, so the finally block deletes only a project
				// that this job created.
				boolean projectExisted = project.exists();
				
				try {
					IProjectDescription description = ResourcesPlugin.getWorkspace()
							.newProjectDescription(project.getName());

					// Use a custom location only when it differs from the workspace
					if (!Platform.getLocation().equals(page1.getLocationPath())) {
						// When the chosen path equals the workspace location, no location is set
						// and the default one is used.
						description.setLocation(page1.getLocationPath());
					}
					description.setNatureIds(new String[] { "com.weldevex.guard.core.guardNature" }); //$NON-NLS-1$

					// Create the Build Command for Incremental Builds

					ICommand command = description.newCommand();
					command.setBuilderName("com.weldevex.guard.core.incrementalGuardProjectBuilder"); //$NON-NLS-1$
					// The builder is registered but switched off for auto-builds.
					command.setBuilding(IncrementalProjectBuilder.AUTO_BUILD, false);

					description.setBuildSpec(new ICommand[] { command });
					// An existing project is reused as is; the new nature and build spec are not
					// applied to it.
					if (!project.exists()) {
						project.create(description, monitor);
					}
					monitor.worked(10);
					project.open(monitor);
					monitor.worked(10);

					ParametersFile model = null;

					try {
						final IPath templatePath = new Path("/resources/guardTemplate.xml"); //$NON-NLS-1$
						URL url = FileLocator.find(GuardCorePlugin.getDefault().getBundle(),templatePath,null);
						if (url != null) {
							url = FileLocator.resolve(url);
						}

						if (url == null) {
							
							// The job does not run on the UI thread, so the dialog is posted to
							// the display thread. The cancel status then lets the finally block
							// remove a newly created project.
							Display.getDefault().asyncExec(new Runnable() {
								public void run() {
									MessageDialog.openError(Display.getDefault().getActiveShell(),
											GuardUiCommonMessages.getString("NewProjectWizard.2"), //$NON-NLS-1$
											NLS.bind(GuardUiCommonMessages.getString("NewProjectWizard.3"),templatePath.toString())); //$NON-NLS-1$
								}
							});
							
							return Status.CANCEL_STATUS;
						}

						// The parser gets the path part of the resolved URL, not the URL itself.
						ParametersFileParser p = new ParametersFileParser(url.getPath());
						model = p.parse();
					} catch (Exception e) {
						// Any parse failure is logged, and the job cancels with the same cleanup
						// as above.
						CommonUIPlugin.log(e);
						return Status.CANCEL_STATUS;
					}

					monitor.worked(10);

					// If the parser returns null, the job still ends with OK status, but
					// projectCreated stays false and a newly created project is deleted.
					if (model != null) {
						if (model.isErroneous()) {

							Display.getDefault().asyncExec(new Runnable() {
								public void run() {
									MessageDialog.openError(Display.getDefault().getActiveShell(),
											GuardUiCommonMessages.getString("NewProjectWizard.4"), //$NON-NLS-1$
											GuardUiCommonMessages.getString("NewProjectWizard.5")); //$NON-NLS-1$
								}
							});
							
							return Status.CANCEL_STATUS; 
						}
						updateModel(model);
						monitor.worked(10);
						// The file sits at the project root; createFile overwrites it if it
						// already exists.
						final IFile parametersFile = project.getFile("guard.xml"); //$NON-NLS-1$
						ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
						ParametersFileWriter w = new ParametersFileWriter(outputStream);
						w.write(model);
						createFile(parametersFile,outputStream,monitor);
						Display.getDefault().asyncExec(new Runnable() {
							public void run() {
								// Also posted to the UI thread; the job reaches its return without
								// waiting for the editor to open.
								EditorUtility.openInEditor(parametersFile.getFullPath(),null);
							}
						});
						projectCreated = true;
					}
				} catch (IOException e) {
					CommonUIPlugin.log(e);
					return Status.CANCEL_STATUS;						
				} 
				catch (CoreException e) {
					CommonUIPlugin.log(e);
					return Status.CANCEL_STATUS;					
				} finally {
					// Example: a new project whose template is missing has projectExisted false
					// and projectCreated false, so it is deleted. A project that existed
					// beforehand is never deleted.
					if (!projectCreated && !projectExisted && project.exists()) {
						try {
							project.delete(true,monitor);
						} catch (CoreException e) {
							CommonUIPlugin.log(e);
						}
					}
					monitor.done();
				}
				
				return Status.OK_STATUS;
			}
		};

		// Locking the workspace root keeps this job from running at the same time as other jobs
		// that hold a conflicting rule.
		createProjectJob.setRule(ResourcesPlugin.getWorkspace().getRoot());
		createProjectJob.schedule();
		return true;
	}

	/**
	 * Copies the buffered bytes into an input stream. An existing file is replaced with force and
	 * keep-history both true; a missing file is created with force true.
	 */
	private void createFile(IFile file, ByteArrayOutputStream os,IProgressMonitor monitor) throws IOException, CoreException {
		ByteArrayInputStream is = new ByteArrayInputStream(os.toByteArray());
		if (file.exists()) {
			file.setContents(is,true,true,monitor);
		} else {
			file.create(is,true,monitor);
		}
		is.close();
	}


	/**
	 * Copies product data from page1, encoding options from page3, security flags and header
	 * settings from the preference store, source entries from page2, and the shared vars map. Each
	 * getter is called with true, and the result is used without a null check.
	 */
	protected void updateModel(ParametersFile model) {
		
		model.setApplicationName(page1.getProductName());
		model.setApplicationVersion(page1.getProductVersion());
		model.setTargetDir(page1.getTargetDir());

		IPreferenceStore store = CommonUIPlugin.getDefault().getPreferenceStore();
		
		EncodingOptions opts = model.getEncodingOptions(true);
		opts.setPHPVersion(page3.getPHPVersion());		
		opts.setSupportShortTags(page3.isSupportShortTags()); 
		opts.setSupportASPTags(page3.isSupportASPTags());
		opts.setResolveSymlinks(page3.isResolveSymlinks());
		SecurityMethod securityMethod = opts.getSecurityMethod(true);
		securityMethod.setRemovePHPDoc(store.getBoolean("removePHPDoc")); //$NON-NLS-1$
		securityMethod.setRemoveLineNumbers(store.getBoolean("removeLineNumbers")); //$NON-NLS-1$
		securityMethod.setObfuscateVariables(store.getBoolean("obfuscateVariables")); //$NON-NLS-1$
		securityMethod.setObfuscateFunctions(store.getBoolean("obfuscateFunctions")); //$NON-NLS-1$
		securityMethod.setObfuscateInternalEntities(store.getBoolean("obfuscateInternalEntities")); //$NON-NLS-1$
		securityMethod.setObfuscateClasses(store.getBoolean("obfuscateClasses")); //$NON-NLS-1$
		
		String[] exts = page3.getPHPExtensions();
		PHPFilesExtensions e = opts.getPHPFilesExtensions(true);
		e.setExtensions(exts);						
		
		String[] patterns = page3.getIgnorePatterns();		
		IgnorePatterns pats = opts.getIgnorePatterns(true);
		pats.setPatterns(patterns);

		String[] sourceEntries = page2.getSources();
		for (int i=0;i<sourceEntries.length;i++) {
			// The returned source entry is discarded, so the call is made only for its effect on
			// the model.
			model.getSourceEntry(sourceEntries[i],true);
		}

		GlobalVariables vars = model.getGlobalVariables(true);
		vars.setVariables(this.vars);
		String s;
		boolean append;
		HeaderInformation headInfo = opts.getHeaderInformation(true);
		// The headerInformation preference picks one branch: "none", "default" or "content". Any
		// other value leaves the header untouched. In the content branch, empty strings are
		// skipped, and contentAppend true sets replace-default to false.
		if ("none".equals(store.getString("headerInformation"))) { //$NON-NLS-1$ //$NON-NLS-2$
			headInfo.addNone();
		} else if ("default".equals(store.getString("headerInformation"))) { //$NON-NLS-1$ //$NON-NLS-2$
			headInfo.addDefault();
		} else if ("content".equals(store.getString("headerInformation"))) { //$NON-NLS-1$ //$NON-NLS-2$
			s = store.getString("headerInformationCommentFile"); //$NON-NLS-1$
			if (s.length() > 0) {
				headInfo.setCommentFilePath(s);
			}
			append = store.getBoolean("contentAppend"); //$NON-NLS-1$
			headInfo.setReplaceDefaultHeaderAttr(!append);
			s = store.getString("headerInformationCommentText"); //$NON-NLS-1$
			if (s.length() > 0) {
				headInfo.setCommentData(s);
			}
			s = store.getString("headerInformationCodeFile"); //$NON-NLS-1$
			if (s.length() > 0) {
				headInfo.setCodeFilePath(s);
			}
			s = store.getString("headerInformationCodeText"); //$NON-NLS-1$
			if (s.length() > 0) {
				headInfo.setCodeData(s);
			}
		}
		
	}

	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.IWorkbenchWizard#init(org.eclipse.ui.IWorkbench, org.eclipse.jface.viewers.IStructuredSelection)
	 */
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		setWindowTitle(GuardUiCommonMessages.getString("NewProjectWizard.0")); //$NON-NLS-1$
		setDefaultPageImageDescriptor(CommonUIImages.INSTANCE.getImageDescriptor("createproj_wiz.png")); //$NON-NLS-1$
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.wizard.IWizard#addPages()
	 */
	public void addPages() {
		// Each addPages call creates a new map, so the pages never share values with an earlier
		// run.
		vars = new HashMap();
		page1 = new NewProjectWizardPage1(vars);
		page2 = new NewProjectWizardPage2(vars);
		page3 = new NewProjectWizardPage3();

		if (projectDesc != null) { 
			page1.setInitialProjectName(projectDesc.getName());
			page2.setProjectDescriptor(projectDesc);
		}
		
		addPage(page1);
		addPage(page2);		
		addPage(page3);
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.wizard.IWizard#canFinish()
	 */
	public boolean canFinish() {
		// Only page1 and page2 decide whether Finish is enabled; the completeness of page3 is
		// ignored.
		return page1.isPageComplete() && page2.isPageComplete();
	}
}
