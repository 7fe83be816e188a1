/*
 * Runs a multi-page form editor for one parameters file, with four form pages and a text source
 * page that share the ParametersFile model the source editor parses. Form pages push their unsaved
 * edits into that model and its text through updateSourcePage, and are reloaded from it through
 * updateFromSourcePage, on page switches, saves and selection changes. Selections in the
 * management view retarget the editor to another tree element of the same project, after a
 * save-or-discard prompt. Workspace changes close the editor when its project is removed or
 * closed. The volatile fSaving flag stops the save prompt from re-entering while a save runs.
 */
package com.weldevex.guard.ui.common.views.editors;

import com.weldevex.guard.core.project.model.ParametersFile;
import com.weldevex.guard.core.project.model.SourceEntry;
import com.weldevex.guard.ui.common.CommonUIPlugin;
import com.weldevex.guard.ui.common.GuardUiCommonMessages;
import com.weldevex.guard.ui.common.views.ManagementView;
import com.weldevex.guard.ui.common.views.TreeElement;

import java.io.File;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPathEditorInput;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.ISelectionService;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.editor.FormPage;
import org.eclipse.ui.texteditor.IDocumentProvider;

public class ParametersEditor extends FormEditor implements IResourceChangeListener, ISelectionListener {
	
	/**
	 * Sentinel page index meaning "every page" for updateSourcePage and updateFromSourcePage; it
	 * lies outside valid indices and differs from -1, which pageChange treats as "no current
	 * page".
	 */
	private static final int ALL_PAGES = -2;

	private OverviewFormPage fOverviewPage;
	private SecurityFormPage fSecurityPage;
	private ExcludeListFormPage fExcludeListPage;
	private HeaderInformationFormPage fHeaderInformationPage;
	private GuardSourceEditor fSourceEditor;
	
	private int fOverviewPageIndex;
	private int fSecurityPageIndex;
	private int fExcludeListPageIndex;
	private int fHeaderInformationPageIndex;
	private int fAdvancedPageIndex;
	private int fSourcePageIndex;

	
	/**
	 * True while doSave, doSaveAs or askSaveChangesOrDiscard runs; askSaveChangesOrDiscard returns
	 * at once while it is set, so a selection change that arrives mid-save does not prompt again.
	 */
	private volatile boolean fSaving;
	
	/**
	 * The current element lives in the editor input, not in this editor; the cast assumes the
	 * input is an IParametersEditorInput, and a null input yields null.
	 */
	public TreeElement getCurrentElement() {
		IParametersEditorInput input = (IParametersEditorInput) getEditorInput();
		if (input != null) {
			return input.getCurrentElement();
		}
		return null;
	}

	public void setCurrentElement(TreeElement element) {
		IParametersEditorInput input = (IParametersEditorInput) getEditorInput();
		if (input != null) {
			input.setCurrentElement(element);
		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.forms.editor.FormEditor#addPages()
	 */
	protected void addPages() {
		// Indices are recorded in add order so the goTo methods and pageChange can compare against
		// them. The source editor is added last and gets this editor's input, so it owns the
		// file's document and model. A PartInitException is logged and any pages after the failing
		// one are not added.
		try {
			fOverviewPage = new OverviewFormPage(this, "overview", GuardUiCommonMessages.getString("ParametersEditor.0")); //$NON-NLS-1$ //$NON-NLS-2$
			fSecurityPage = new SecurityFormPage(this, "security", GuardUiCommonMessages.getString("ParametersEditor.1")); //$NON-NLS-1$ //$NON-NLS-2$
			fExcludeListPage = new ExcludeListFormPage(this, "excludeList", GuardUiCommonMessages.getString("ParametersEditor.2")); //$NON-NLS-1$ //$NON-NLS-2$
			fHeaderInformationPage = new HeaderInformationFormPage(this, "headerInformation", GuardUiCommonMessages.getString("ParametersEditor.3")); //$NON-NLS-1$ //$NON-NLS-2$
			fOverviewPageIndex = addPage(fOverviewPage);
			fSecurityPageIndex = addPage(fSecurityPage);
			fExcludeListPageIndex = addPage(fExcludeListPage);
			fHeaderInformationPageIndex = addPage(fHeaderInformationPage);
			fSourceEditor = new GuardSourceEditor();
			fSourcePageIndex = addPage(fSourceEditor, getEditorInput());
			setPageText(fSourcePageIndex, GuardUiCommonMessages.getString("ParametersEditor.5")); //$NON-NLS-1$
		} catch (PartInitException e) {
			CommonUIPlugin.log(e);
		}
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.forms.editor.FormEditor#createPages()
	 */
	protected void createPages() {
		// super.createPages calls addPages, so fSourceEditor and the page indices exist before the
		// part name is computed and before the listeners can fire; dispose removes the same two
		// registrations.
		super.createPages();
		changePartName();
		ResourcesPlugin.getWorkspace().addResourceChangeListener(this);
		ISelectionService selectionService = getSite().getWorkbenchWindow().getSelectionService();
		selectionService.addPostSelectionListener("com.weldevex.guard.ui.common.views.ManagementView", this); //$NON-NLS-1$
	}
	
	public void dispose() {
		ResourcesPlugin.getWorkspace().removeResourceChangeListener(this);
		ISelectionService selectionService = getSite().getWorkbenchWindow().getSelectionService();
		selectionService.removePostSelectionListener("com.weldevex.guard.ui.common.views.ManagementView", this); //$NON-NLS-1$
		super.dispose();
	}
	
	/**
	 * Acts only when the editor is dirty. The "editorSaveAsk" preference decides: when missing or
	 * PROMPT a yes/no dialog is shown whose toggle stores the answer under that same key, ALWAYS
	 * saves silently, and any other stored value discards.
	 */
	public void askSaveChangesOrDiscard() {
		boolean save;
		IPreferenceStore store;
		
		if (fSaving) {
			return;
		}
		
		fSaving = true;
		try {
			if (isDirty()) {
				store = CommonUIPlugin.getDefault().getPreferenceStore();
				if (!store.contains("editorSaveAsk") || //$NON-NLS-1$
					store.getString("editorSaveAsk").equals(MessageDialogWithToggle.PROMPT)) { //$NON-NLS-1$
					MessageDialogWithToggle dialog = MessageDialogWithToggle.openYesNoQuestion(
						getSite().getShell(), 
						GuardUiCommonMessages.getString("ParametersEditor.6"), //$NON-NLS-1$
						NLS.bind(GuardUiCommonMessages.getString("ParametersEditor.7"), getEditorInput().getName()), //$NON-NLS-1$
						GuardUiCommonMessages.getString("ParametersEditor.12"), //$NON-NLS-1$
						false,
						store,
						"editorSaveAsk"); //$NON-NLS-1$
					// Only an explicit Yes saves; closing the dialog counts as discard.
					save = dialog.getReturnCode() == IDialogConstants.YES_ID;
				}
				else {
					save = store.getString("editorSaveAsk").equals(MessageDialogWithToggle.ALWAYS) //$NON-NLS-1$
						? true
						: false;
				}
				if (save) {
					try {
						// fork=false and cancelable=false run doSave on the UI thread under the
						// window's progress reporting.
						getSite().getWorkbenchWindow().run(false, false, new IRunnableWithProgress() {
							public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
								doSave(monitor);
							}
						});
					}
					catch (Exception e) {
						CommonUIPlugin.log(e);
					}
				} else {
					// Pending form edits are flushed into the model before the source editor
					// reverts to the saved file contents.
					updateSourcePage(ALL_PAGES, fSourceEditor.getModelForContents());
					fSourceEditor.doRevertToSaved();
				}
			}
		} finally {
			fSaving = false;
		}
	}
	
	/**
	 * Reacts only to a new element whose enclosing project node is this editor's project. The
	 * order matters: the save-or-discard prompt runs while the old element is still current, then
	 * the element is switched, the title and icon are refreshed, and every page is reloaded for
	 * the new element.
	 */
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		TreeElement parent, currentElement;

		// The cast assumes the management view publishes structured selections.
		IStructuredSelection sSelection = (IStructuredSelection) selection;
		if (sSelection != null) {
			currentElement = (TreeElement) sSelection.getFirstElement();
			if (currentElement != null && currentElement != getCurrentElement()) {
				
				parent = currentElement;
				// Climbs until the root or the first node whose data is an IProject; for example,
				// a file node under a source entry under a project node climbs two levels.
				while (parent.getParent() != null && !(parent.getData() instanceof IProject)) {
					parent = parent.getParent();
				}
				// Compares the project by identity with the one resolved from the editor input.
				if (parent.getData() instanceof IProject && parent.getData() == getProject()) {
					askSaveChangesOrDiscard();
					
					setCurrentElement(currentElement);
					
					setFocus();
					
					changePartName();
					
					if (part instanceof ManagementView) {
						ManagementView view = (ManagementView) part;
						LabelProvider labelProvider = view.getLabelProvider();
						if (labelProvider != null) {
							// The icon is taken from the view's label provider, so the editor tab
							// shows the same image as the selected node.
							Image image = labelProvider.getImage(getCurrentElement());
							setTitleImage(image);
						}
					}

					// updateFromSourcePage does not check dirtiness, so every tab is overwritten
					// with the model's values for the new element.
					updateFromSourcePage(ALL_PAGES, fSourceEditor.getModelForContents());
				}
			}
		}
	}
	
	/**
	 * The title follows the current element's data: the project name, the SourceEntry path, or a
	 * File's absolute path. Without a current element it falls back to the project name. When
	 * nothing matches, the previous title is kept.
	 */
	private void changePartName() {
		String partName = null;
		
		TreeElement currentElement = getCurrentElement();
		if (currentElement != null) {
			Object data = currentElement.getData();
			if (data instanceof IProject) {
				partName = ((IProject) data).getName();
			} else if (data instanceof SourceEntry) {
				partName = ((SourceEntry) data).getPath();
			} else if (data instanceof File) {
				partName = ((File) data).getAbsolutePath();
			}
		} else {
			IProject project = getProject();
			if (project != null) {
				partName = project.getName();
			}
		}
		if (partName != null) {
			setPartName(partName);
		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.part.EditorPart#doSave(org.eclipse.core.runtime.IProgressMonitor)
	 */
	public void doSave(IProgressMonitor monitor) {
		// On a form page the edits exist only in the pages, so they are flushed into the model and
		// the source text before the source editor writes the file; on the source page the text is
		// already current.
		fSaving = true;
		try {
			if (getCurrentPage() != fSourcePageIndex) {
				updateSourcePage(ALL_PAGES, fSourceEditor.getModelForContents());
			}
			fSourceEditor.doSave(monitor);
		} finally {
			fSaving = false;
		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.part.EditorPart#doSaveAs()
	 */
	public void doSaveAs() {
		// Same flush as doSave, so the new file receives form edits that were not yet written to
		// the text.
		fSaving = true;
		try {
			if (getCurrentPage() != fSourcePageIndex) {
				updateSourcePage(ALL_PAGES, fSourceEditor.getModelForContents());
			}
			fSourceEditor.doSaveAs();
		} finally {
			fSaving = false;
		}
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.part.EditorPart#isSaveAsAllowed()
	 */
	public boolean isSaveAsAllowed() {
		return true;
	}
	
	public void goToOverviewPage() {
		setActivePage(fOverviewPageIndex);
	}
	
	public void goToSecurityPage() {
		setActivePage(fSecurityPageIndex);
	}
	
	public void goToExcludeListPage() {
		setActivePage(fExcludeListPageIndex);
	}
	
	public void goToHeaderInformationPage() {
		setActivePage(fHeaderInformationPageIndex);
	}
	
	public void goToAdvancedPage() {
		setActivePage(fAdvancedPageIndex);
	}
	
	/**
	 * Positions the caret only when lineNumber > 0. The document's getLineOffset is zero-based,
	 * and the target offset is that offset plus lineOffset - 1, selecting one character. For
	 * example, if line index 2 starts at offset 40 and lineOffset is 5, offset 44 is selected. A
	 * BadLocationException is logged.
	 */
	public void goToSourcePage(int lineNumber, int lineOffset) {
		setActivePage(fSourcePageIndex);
		if (lineNumber > 0) {
			IDocumentProvider docProvider = fSourceEditor.getDocumentProvider();
			IDocument doc = docProvider.getDocument(fSourceEditor.getEditorInput());
			if (doc != null) {
				try {
					fSourceEditor.selectAndReveal(
						doc.getLineOffset(lineNumber) + lineOffset - 1, 1);
				} catch (BadLocationException e) {
					CommonUIPlugin.log(e);
				}
			}
		}
	}

	public void goToSourcePage() {
		setActivePage(fSourcePageIndex);
	}
	
	/**
	 * Skipped when the model is null or erroneous. Each dirty form page that is an
	 * IParametersEditorTab writes its state into the model for the current element. The source
	 * text is regenerated from the model only if at least one page did, so untouched pages never
	 * rewrite the text.
	 */
	public void updateSourcePage(int pageIndex, ParametersFile model) {
		Object page;
		boolean modelUpdated;
		
		if (model != null && !model.isErroneous()) {
			modelUpdated = false;
			if (pageIndex == ALL_PAGES) {
				for (int i = 0; i < getPageCount(); i++) {
					page = pages.get(i);
					if (page instanceof FormPage && ((FormPage) page).isDirty()) {
						if (page instanceof IParametersEditorTab) {
							((IParametersEditorTab) page).updateSourcePage(model, getCurrentElement());
							modelUpdated = true;
						}
					}
				}
			} else {
				page = pages.get(pageIndex);
				if (page instanceof FormPage && ((FormPage) page).isDirty()) {
					if (page instanceof IParametersEditorTab) {
						((IParametersEditorTab) page).updateSourcePage(model, getCurrentElement());
						modelUpdated = true;
					}
				}
			}
			if (modelUpdated) {
				fSourceEditor.updateContentsFromModel(model);
			}
		}
	}
	
	/**
	 * Opposite direction: tabs are loaded from the model for the current element without a dirty
	 * check, discarding their own unsaved state.
	 */
	public void updateFromSourcePage(int pageIndex, ParametersFile model) {
		Object page;
		
		if (model != null && !model.isErroneous()) {
			if (pageIndex == ALL_PAGES) {
				for (int i = 0; i < getPageCount(); i++) {
					page = pages.get(i);
					if (page instanceof IParametersEditorTab) {
						((IParametersEditorTab) page).updateFromSourcePage(model, getCurrentElement());
					}
				}
			} else {
				page = pages.get(pageIndex);
				if (page instanceof IParametersEditorTab) {
					((IParametersEditorTab) page).updateFromSourcePage(model, getCurrentElement());
				}
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.forms.editor.FormEditor#pageChange(int)
	 */
	protected void pageChange(int newPageIndex) {
		// Leaving for a form page while the model is erroneous is refused and sent back to the
		// source page; curPageIndex > -1 lets the first activation through. Entering the source
		// page flushes the page being left. Entering a form page flushes the previous form page,
		// then reloads the new page from the model only if it holds no unsaved edits.
		int curPageIndex = getCurrentPage();
		if (curPageIndex == newPageIndex) {
			return;
		}
		ParametersFile model = fSourceEditor.getModelForContents();
		// Example: on the source page with an erroneous model, switching to the overview shows the
		// error and returns to source.
		if (model != null && model.isErroneous() && newPageIndex != fSourcePageIndex && curPageIndex > -1) {
			MessageDialog.openError(
				getSite().getShell(),
				GuardUiCommonMessages.getString("ParametersEditor.8"), //$NON-NLS-1$
				GuardUiCommonMessages.getString("ParametersEditor.9")); //$NON-NLS-1$
			goToSourcePage();
			return;
		}
		super.pageChange(newPageIndex);
		if (model != null) {
			if (newPageIndex == fSourcePageIndex) {
				if (curPageIndex > -1) {
					updateSourcePage(curPageIndex, model);
				}
			} else if (newPageIndex > -1) {
				if (curPageIndex > -1 && curPageIndex != fSourcePageIndex) {
					updateSourcePage(curPageIndex, model);
				}
				Object page = pages.get(newPageIndex);
				if (page instanceof FormPage && !((FormPage) page).isDirty()) {
					updateFromSourcePage(newPageIndex, model);
				}
			}
		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.core.resources.IResourceChangeListener#resourceChanged(org.eclipse.core.resources.IResourceChangeEvent)
	 */
	public void resourceChanged(IResourceChangeEvent event) {
		// Events without a delta are ignored. The editor closes without saving when the project's
		// delta is REMOVED, or CHANGED while the project is no longer open. The plain selection
		// listener is removed before close(false).
		IResourceDelta delta = event.getDelta();
		if (delta == null) {
			return;
		}
		IProject project = getProject();
		delta = delta.findMember(project.getFullPath());
		if (delta != null && ((delta.getKind() & IResourceDelta.REMOVED) != 0 || 
				((delta.getKind() & IResourceDelta.CHANGED) != 0 && !project.isOpen()))) {
			
			ISelectionService selectionService = getSite().getWorkbenchWindow().getSelectionService();
			selectionService.removeSelectionListener("com.weldevex.guard.ui.common.views.ManagementView", this); //$NON-NLS-1$
			
			close(false);
		}
	}
	
	/**
	 * The input path is first resolved as a file-system location. If that is not inside the
	 * workspace, it is used as a workspace full path. Inputs that are not path-based yield null.
	 */
	public IProject getProject() {
		IEditorInput editorInput = getEditorInput();
		if (editorInput instanceof IPathEditorInput) {
			IPath path = ((IPathEditorInput) editorInput).getPath();
			IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
			IFile file = root.getFileForLocation(path);
			if (file == null) {
				file = root.getFile(path);
			}
			return file.getProject();
		}
		return null;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.forms.editor.FormEditor#setActivePage(int)
	 */
	protected void setActivePage(int pageIndex) {
		// Any request for a form page while the model is erroneous shows an error and lands on the
		// source page instead, so the goTo methods end there too.
		ParametersFile model = fSourceEditor.getModelForContents();
		if (pageIndex != fSourcePageIndex && model != null && model.isErroneous()) {
			MessageDialog.openError(
				getSite().getShell(),
				GuardUiCommonMessages.getString("ParametersEditor.10"), //$NON-NLS-1$
				GuardUiCommonMessages.getString("ParametersEditor.11")); //$NON-NLS-1$
			pageIndex = fSourcePageIndex;
		}
		super.setActivePage(pageIndex);
	}
	
	/**
	 * Dirty form pages are flushed first, so callers see edits not yet written to the text; the
	 * model is then read again after the flush.
	 */
	public ParametersFile getSourceEditorModel() {
		updateSourcePage(ALL_PAGES, fSourceEditor.getModelForContents());
		return fSourceEditor.getModelForContents();
	}
}
