/*
 * An XML source editor for a parameters file that follows the selection in the ManagementView and
 * reloads when the file changes on disk. createPartControl registers it as a selection listener
 * for that view and as a workspace resource listener, and dispose removes both. A selection inside
 * this editor's project highlights the matching <source path=...> tag or the <guardProject tag.
 * resourceChanged reloads the input on a CHANGED delta for this file, except for the one that
 * follows a save flagged by performSave. getModelForContents and updateContentsFromModel convert
 * between the document text and a ParametersFile through UTF-8 bytes.
 */
package com.weldevex.guard.ui.common.views.editors;

import com.weldevex.guard.core.project.model.ParametersFile;
import com.weldevex.guard.core.project.model.SourceEntry;
import com.weldevex.guard.core.project.parser.ParametersFileParser;
import com.weldevex.guard.core.project.parser.ParametersFileWriter;
import com.weldevex.guard.ui.common.CommonUIPlugin;
import com.weldevex.guard.ui.common.GuardUiCommonMessages;
import com.weldevex.guard.ui.common.dialogs.SaveFileDialog;
import com.weldevex.guard.ui.common.views.TreeElement;
import com.weldevex.guard.ui.common.views.editors.xml.XMLEditor;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.FindReplaceDocumentAdapter;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPathEditorInput;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.ISelectionService;
import org.eclipse.ui.IWorkbenchPart;

public class GuardSourceEditor extends XMLEditor implements ISelectionListener, IResourceChangeListener
{
    /**
     * Set by performSave and cleared by the next CHANGED delta for this file, so that one
     * notification is skipped instead of reloading the editor's own save.
     */
    private boolean fIssuedSave;
    /**
     * Holds the last tree element acted on; selecting an equal element again does nothing, and
     * this field only changes when the selection lies in this editor's project.
     */
    private TreeElement fCurrentElement;

	public void createPartControl(Composite parent) {
		super.createPartControl(parent);
		
		ISelectionService selectionService =
			getSite().getWorkbenchWindow().getSelectionService();
		
		selectionService.addSelectionListener(
			"com.weldevex.guard.ui.common.views.ManagementView",
			this);
		
		ResourcesPlugin.getWorkspace().addResourceChangeListener(this);
	}
    
	public void dispose() {
		ISelectionService selectionService =
			getSite().getWorkbenchWindow().getSelectionService();

		selectionService.removeSelectionListener(
			"com.weldevex.guard.ui.common.views.ManagementView",
			this);
		
		ResourcesPlugin.getWorkspace().removeResourceChangeListener(this);

		super.dispose();
	}
    
	/**
	 * The input path is tried as a filesystem location first, then as a workspace path, so a
	 * location inside project "p" resolves to a file of "p". Inputs without a path give null.
	 */
	public IProject getProject() {
		IEditorInput input = getEditorInput();
		if (input instanceof IPathEditorInput) {
			IPath path = ((IPathEditorInput)input).getPath();
			IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
			IFile file = root.getFileForLocation(path);
			if (file == null) {
				file = root.getFile(path);
			}
			return file.getProject();
		}
		return null;
	}

	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		// Assumes the view publishes a structured selection whose first element is a TreeElement.
		IStructuredSelection sSelection = (IStructuredSelection)selection;
		TreeElement element = (TreeElement)sSelection.getFirstElement();
		if (element != null && !element.equals(fCurrentElement)) {
		    TreeElement parent = element;
		    
		    // Climbs to the nearest ancestor holding an IProject, or to the root if none does;
		    // starting from a source entry under a project, the loop stops at that project.
		    while (parent.getParent() != null && !(parent.getData() instanceof IProject)) {
		        parent = parent.getParent();
		    }
		    
			// Compares by identity against this editor's project, so elements from other projects
			// leave fCurrentElement and the caret unchanged. Data other than SourceEntry or
			// IProject is recorded without moving the caret.
			if (parent.getData() instanceof IProject && parent.getData() == getProject()) {
				fCurrentElement = element;

				Object data = element.getData();
				if (data instanceof SourceEntry) {
				    selectSourceEntry((SourceEntry)data);
				} else if (data instanceof IProject) {
				    selectProjectSection();
				}
			}
		}
	}

	protected void performSave(boolean overwrite, IProgressMonitor progressMonitor) {
		// Skip the resource change event caused by this save.
		fIssuedSave = true;
		super.performSave(overwrite, progressMonitor);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.core.resources.IResourceChangeListener#resourceChanged(org.eclipse.core.resources.IResourceChangeEvent)
	 */
	public void resourceChanged(IResourceChangeEvent event) {

		IResourceDelta delta = event.getDelta();
		if (delta == null)
		    return;

		IPathEditorInput input = (IPathEditorInput)getEditorInput();
		final IPath filePath = input.getPath();
		IFile localFile = ResourcesPlugin.getWorkspace().getRoot().getFileForLocation(filePath);
		// Deltas are keyed by workspace paths, so a location that maps into the workspace is
		// converted to its full workspace path first; otherwise the raw path is tried.
		delta = delta.findMember(localFile != null ? localFile.getFullPath() : filePath);
		// Only deltas with the CHANGED bit pass, so additions and removals of the file never
		// trigger a reload.
		if (delta == null || (delta.getKind() & IResourceDelta.CHANGED) == 0)
		    return;

		if (fIssuedSave) {
			// Ignore our own modification (resulting from the save above).
			fIssuedSave = false;
			return;
		}

		// Resource listeners may be called outside the UI thread, so the reload is posted to the
		// display thread. The new input is built from the path alone.
		Display.getDefault().asyncExec(new Runnable() {
		    public void run() {
				setInput(new ParametersEditorInput(filePath));
		    }
		});
		
	}

	/**
	 * Encodes the current text as UTF-8 and parses it into a new model. A missing document, null
	 * text or an IOException (logged) yields null.
	 */
	public ParametersFile getModelForContents() {
		IDocument doc = getDocumentProvider().getDocument(getEditorInput());
		try {
			if (doc == null) {
				return null;
			}
			String contents = doc.get();
			if (contents == null) {
				return null;
			}
			ByteArrayInputStream is = new ByteArrayInputStream(contents.getBytes("UTF-8"));
			ParametersFileParser parser = new ParametersFileParser(is);
			ParametersFile model = parser.parse();
			return model;
		} catch (IOException e) {
		    CommonUIPlugin.log(e);
		}
		return null;
	}
	
	public void updateContentsFromModel(ParametersFile model) {
		IDocument doc = getDocumentProvider().getDocument(getEditorInput());
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		ParametersFileWriter w = new ParametersFileWriter(os);
		try {
			w.write(model);
			String oldDoc = doc.get();
			String newDoc = os.toString("UTF-8");
			// Setting identical text would still fire document change events, so an unchanged
			// model leaves the document untouched.
			if (!oldDoc.equals(newDoc)) {
				doc.set(newDoc);
			}
		} catch (IOException e) {
		    CommonUIPlugin.log(e);
		}
	}

	/**
	 * Writes the current text as UTF-8 to a plain file chosen in a dialog; the editor keeps its
	 * original input.
	 */
	protected void performSaveAs(IProgressMonitor progressMonitor) {
		SaveFileDialog dialog = new SaveFileDialog(getSite().getShell());
		dialog.setFilterExtensions(new String[] {"*.xml"});
		dialog.setText(GuardUiCommonMessages.getString("GuardSourceEditor.0"));
		String file = dialog.open();
		if (file != null) {
		    try {
		    	// Only a dot in the file name counts, so "dir.v2/params" gets ".xml" appended.
		    	int dotIndex = new File(file).getName().lastIndexOf('.');
		    	if (dotIndex == -1) {
		    		file += ".xml";
		    	}
				IDocument doc = getDocumentProvider().getDocument(getEditorInput());
				if (doc != null) {
					// The writer is closed in the finally block even when writing fails. Any
					// IOException from opening, writing or closing ends in an error dialog that
					// shows its message.
					BufferedWriter w = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"));
					try {
						w.write(doc.get());
					} finally {
						w.close();
					}
				}
		    } catch (IOException e) {
		        MessageDialog.openError(Display.getDefault().getActiveShell(), GuardUiCommonMessages.getString("GuardSourceEditor.1"), NLS.bind(GuardUiCommonMessages.getString("GuardSourceEditor.2"), e.getMessage())); //$NON-NLS-1$ //$NON-NLS-2$
		    }
		}
	}
	
	/**
	 * Scans source tags from the start of the document and selects the first whose quoted path
	 * equals entry.getPath(); if none does, the selection stays as it was.
	 */
	private void selectSourceEntry(SourceEntry entry) {
		IEditorInput input = getEditorInput();
		if (input != null) {
		    IDocument doc = getDocumentProvider().getDocument(input);
			FindReplaceDocumentAdapter findAdapter = new FindReplaceDocumentAdapter(doc);
	
			try {
				final String search = "<source\\s*path\\s*=\\s*[\"'](.*?)[\"']>";
				
				int startOffset = 0;
				IRegion region = null;
				
				while ((region = findAdapter.find(startOffset, search, true, true, false, true)) != null) {
					String foundText = doc.get(region.getOffset(), region.getLength());
					
					// The value lies between the first and last quote of the match, with double
					// quotes checked before single ones, so <source path='src/a'> yields src/a.
					char sepChar = '\"';
					int idx = foundText.indexOf(sepChar);
					if (idx == -1) {
						sepChar = '\'';
						idx = foundText.indexOf(sepChar);
					}
					
					if (idx != -1) {
						int lidx = foundText.lastIndexOf(sepChar);
						if (foundText.substring(idx + 1, lidx).equals(entry.getPath())) {
							selectAndReveal(region.getOffset(), region.getLength());
							return;
						}
					}					
					// Resuming after this match keeps the loop from finding the same region again.
					startOffset = region.getOffset() + region.getLength();
				}
			} catch (BadLocationException e) {
			    CommonUIPlugin.log(e);
			}
		}
	}
	
	private void selectProjectSection() {
		IEditorInput input = getEditorInput();
		if (input != null) {
		    IDocument doc = getDocumentProvider().getDocument(input);
			FindReplaceDocumentAdapter findAdapter = new FindReplaceDocumentAdapter(doc);
	
			try {
				final String search = "<guardProject";
				// The first case-sensitive occurrence of <guardProject is selected; if it is
				// absent, nothing changes.
				IRegion region = findAdapter.find(0, search, true, true, false, true);
				if (region != null) {
					selectAndReveal(region.getOffset(), region.getLength());
				}
			} catch (BadLocationException e) {
			    CommonUIPlugin.log(e);
			}
		}
	}

}
