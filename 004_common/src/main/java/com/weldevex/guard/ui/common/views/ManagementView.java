/*
 * Shows the workspace as a tree of TreeElement nodes and keeps it in step with parameter-file
 * models, project removals and the active ParametersEditor. Any model event, or removal of a
 * project that is no longer open, schedules a full rebuild on the UI thread that restores
 * expansion and selection by path. Activating a ParametersEditor selects its element here, and
 * selecting a node in another project activates that project's guard.xml editor; the shared
 * fIsActivating flag keeps these two paths from setting each other off. Expanded nodes are saved
 * to the memento as path strings and restored after the input is set, so init must run before
 * createPartControl.
 */
package com.weldevex.guard.ui.common.views;

import com.weldevex.guard.core.project.IParametersFilesModelListener;
import com.weldevex.guard.core.project.ParametersFilesModelsManager;
import com.weldevex.guard.core.project.model.ParametersFile;
import com.weldevex.guard.ui.common.CommonUIPlugin;
import com.weldevex.guard.ui.common.GuardUiCommonMessages;
import com.weldevex.guard.ui.common.actions.ManagementActionGroup;
import com.weldevex.guard.ui.common.views.editors.EditorUtility;
import com.weldevex.guard.ui.common.views.editors.ParametersEditor;
import com.weldevex.guard.ui.common.views.filters.AbstractManagementViewFilter;
import com.weldevex.guard.ui.common.views.filters.ManagementViewFiltersRegistry;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.ViewPart;

public class ManagementView extends ViewPart implements IResourceChangeListener, IResourceDeltaVisitor, IDoubleClickListener, ISelectionChangedListener, IMenuListener, IParametersFilesModelListener {
	
	/**
	 * Memento layout: one "expanded" child holding an "element" child per expanded node, each with
	 * its path string under "path".
	 */
	private static final String TAG_EXPANDED = "expanded";
	private static final String TAG_ELEMENT = "element";
	private static final String TAG_PATH = "path";
	
	/**
	 * Memento handed to init and held until createPartControl can apply it; null when the view has
	 * no saved state.
	 */
	private IMemento fMemento;
	
	private TreeViewer fViewer;
	private ManagementActionGroup fActionSet;
	private Menu fContextMenu;
	
	/**
	 * Project whose guard.xml editor was last activated from a selection, compared by reference so
	 * the editor is only reactivated when the selected project changes.
	 */
	private IProject fCurrentProject;
	/**
	 * True while this view is itself activating an editor or selecting in answer to one, so
	 * partActivated does not react to the activation it caused.
	 */
	private volatile boolean fIsActivating;
	
	
	private IPartListener fActivationListener= new IPartListener() {
		public void partActivated(IWorkbenchPart part) {
			// Skips activations this view triggered from selectionChanged, which would otherwise
			// select back into the tree.
			if (part instanceof ParametersEditor && !fIsActivating) {
				ParametersEditor parametersEditor= (ParametersEditor) part;
				
				fIsActivating= true;
				try {
					fViewer.getTree().setRedraw(false);
					TreeElement editorInput= parametersEditor.getCurrentElement();
					if (editorInput != null) {
						// The viewer finds the matching tree node through TreeElement.equals,
						// which compares path strings, so the editor's element need not be the
						// same instance.
						fViewer.setSelection(new StructuredSelection(editorInput), true);
					} else {
						// A parentless TreeElement for the project has the project's own string as
						// its path, so it matches the project node when that node's path is the
						// same string.
						fViewer.setSelection(new StructuredSelection(new TreeElement(parametersEditor.getProject())), true);	
					}
					fViewer.getTree().setRedraw(true);
				} finally {
					fIsActivating= false;
				}
			}
		}
		
		public void partBroughtToTop(IWorkbenchPart part) {
		// do nothing
		}
		
		public void partClosed(IWorkbenchPart part) {
		// do nothing
		}
		
		public void partDeactivated(IWorkbenchPart part) {
		// do nothing
		}
		
		public void partOpened(IWorkbenchPart part) {
		// do nothing
		}
	};
	

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.ui.IViewPart#init(org.eclipse.ui.IViewSite, org.eclipse.ui.IMemento)
	 */
	public void init(IViewSite site, IMemento memento) throws PartInitException {
		super.init(site, memento);
		// Only stored here because the tree does not exist yet; restoreState applies it once the
		// input is set.
		fMemento= memento;
	}

	/**
	 * Restores the state of the receiver from the given memento. */
	private void restoreState(IMemento memento) {
		// Null when the view opens with no saved state, in which case nothing is expanded.
		if (memento != null) {
			fViewer.getTree().setRedraw(false);
			IMemento expandedMemento= memento.getChild(TAG_EXPANDED);
			if (expandedMemento != null) {
				IMemento[] elementsMementos= expandedMemento.getChildren(TAG_ELEMENT);
				LinkedList expandedElements= new LinkedList();
				for (int i= 0; i < elementsMementos.length; i++) {
					String element= elementsMementos[i].getString(TAG_PATH);

					// The new node has no parent, so its toString is just the saved string;
					// setExpandedElements matches it to the real node through equals and hashCode.
					// For example a saved path "P" becomes TreeElement("P"), whose string is "P".
					expandedElements.add(new TreeElement(element));
				}
				fViewer.setExpandedElements(expandedElements.toArray());
			}
			fViewer.getTree().setRedraw(true);
		}
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.IViewPart#saveState(org.eclipse.ui.IMemento)
	 */
	public void saveState(IMemento memento) {
		super.saveState(memento);
		
		Object [] expandedElements= fViewer.getExpandedElements();
		IMemento expandedMemento= memento.createChild(TAG_EXPANDED);
		
		for (int i= 0; i < expandedElements.length; i++) {
			IMemento elementMemento= expandedMemento.createChild(TAG_ELEMENT);
			// toString gives the node's path, the same key restoreState and TreeElement.equals
			// use.
			elementMemento.putString(TAG_PATH, expandedElements[i].toString());
		}
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.ui.IWorkbenchPart#createPartControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createPartControl(Composite parent) {
		// SWT.SINGLE keeps the selection to at most one node, which selectionChanged relies on
		// when it reads only the first element.
		fViewer= new TreeViewer(parent, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
		fViewer.setContentProvider(new GuardProjectContentProvider());
		fViewer.setLabelProvider(new GuardProjectLabelProvider());
		fViewer.addDoubleClickListener(this);
		fViewer.addSelectionChangedListener(this);
		
		// All filters go to the action group, but only the enabled ones are installed on the
		// viewer.
		AbstractManagementViewFilter[] filters = ManagementViewFiltersRegistry.getInstance().getFilters();
		for (int i = 0; i < filters.length; i++) {
			if (filters[i].isEnabled()) fViewer.addFilter(filters[i]);
		}
		
		fActionSet= new ManagementActionGroup(this, fViewer, filters);
		fActionSet.fillActionBars(getViewSite().getActionBars());
		hookContextMenu();
		

		// Set initial input, restore state
		fViewer.setInput(new TreeElement(ResourcesPlugin.getWorkspace().getRoot()));
		// Must follow setInput so the nodes to expand already exist.
		restoreState(fMemento);
		
		// Publishes the tree selection to the workbench so other parts can react to it.
		getSite().setSelectionProvider(fViewer);
		
		// These three listeners are removed again in dispose.
		ParametersFilesModelsManager.getInstance().addModelListener(this);
		ResourcesPlugin.getWorkspace().addResourceChangeListener(this);
		getSite().getWorkbenchWindow().getPartService().addPartListener(fActivationListener);
				
		registerToolTipProvider();
	}
	
	private void registerToolTipProvider() {
		final Tree tree = fViewer.getTree();
		
		tree.addMouseTrackListener(new MouseTrackAdapter() {
			  public void mouseHover(MouseEvent e) {
			    // Cleared first so hovering empty space or a node that is not a file shows no
			    // stale tooltip.
			    tree.setToolTipText(null);
			    TreeItem item = tree.getItem(new Point(e.x, e.y));
			    if (item != null) {
			      Object data = item.getData();
			      if (data != null && data instanceof TreeElement) {
			      	TreeElement element = (TreeElement) data;
			      	if (element.getData() instanceof File) {
			      		File file = (File) element.getData();
			      		// Ignored is checked before excluded, so a file that is both shows only
			      		// the ignored tooltip.
			      		if (ManagementViewTools.isIgnored(element, file)) { 
			      			tree.setToolTipText(GuardUiCommonMessages.getString("IgnoredResourceTooltip"));
			      		} else if (ManagementViewTools.isExcluded(element, file)) {
			      			tree.setToolTipText(GuardUiCommonMessages.getString("ExcludeResourceTooltip"));
			      		}
			      	}
			      }
			    }
			  }
			});
	}
	
	public LabelProvider getLabelProvider() {
		// Null when the part control was never created or has been disposed.
		if (fViewer != null && !fViewer.getControl().isDisposed()) {
			return (LabelProvider) fViewer.getLabelProvider();
		} else return null;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.ui.IWorkbenchPart#dispose()
	 */
	public void dispose() {
		// fViewer is null when createPartControl never ran, so only the viewer listeners are
		// guarded.
		if (fViewer != null) {
			fViewer.removeDoubleClickListener(this);
			fViewer.removeSelectionChangedListener(this);
		}
		if (fActionSet != null)
			fActionSet.dispose();
		ParametersFilesModelsManager.getInstance().removeModelListener(this);
		ResourcesPlugin.getWorkspace().removeResourceChangeListener(this);
		getSite().getWorkbenchWindow().getPartService().removePartListener(fActivationListener);
		super.dispose();
	}
	
	// Update support
	protected synchronized void update() {
		// setInput below builds new TreeElements, so the expanded and selected ones are captured
		// first and reapplied by path equality afterwards.
		if (fViewer != null && !fViewer.getControl().isDisposed()) {		
			Object [] expandedElements= fViewer.getExpandedElements();
			LinkedList selectedElements= new LinkedList();
			IStructuredSelection selection= (IStructuredSelection) fViewer.getSelection();
			Iterator it= selection.iterator();
			while (it.hasNext()) {
				selectedElements.add(it.next());
			}
			
			fViewer.setInput(new TreeElement(ResourcesPlugin.getWorkspace().getRoot()));
			
			fViewer.getTree().setRedraw(false); // turn off painting
			fViewer.setExpandedElements(expandedElements);
			fViewer.setSelection(new StructuredSelection(selectedElements), true);
			fViewer.getTree().setRedraw(true); // turn on painting
		}
	}
	
	/**
	 * Listeners may be called off the UI thread; asyncExec runs the rebuild on the display thread
	 * later, and each call schedules its own full rebuild.
	 */
	protected void updateUI() {
		fViewer.getControl().getDisplay().asyncExec(new Runnable() {
			public void run() {
				update();
			}
		});
	}
	
	// IParametersFilesModelListener
	public void modelAdded(ParametersFile model) {
		updateUI();
	}
	
	public void modelRemoved(ParametersFile model) {
		updateUI();
	}
	
	public void modelReplaced(ParametersFile oldModel, ParametersFile newModel) {
		updateUI();
	}

	public void resourceChanged(IResourceChangeEvent event) {
		IResourceDelta resourceDelta= event.getDelta();
		// Some resource events carry no delta, and there is nothing to visit for them.
		if (resourceDelta == null)
			return;

		try {
			resourceDelta.accept(this);
		} catch (CoreException e) {
			// Visitor failures are logged and the event is dropped.
			CommonUIPlugin.log(e);
		}
	}

	public boolean visit(IResourceDelta delta) throws CoreException {
		IResource resource= delta.getResource();

		if (resource instanceof IProject) {
			IProject project= (IProject) resource;
			switch (delta.getKind()) {
				case IResourceDelta.REMOVED:
					// Refreshes only when the removed project is no longer open.
					if (!project.isOpen())
						updateUI();
					break;
			}
			// Returning false stops the walk at project level, so only project deltas are
			// examined; the workspace root returns true so the walk reaches them.
			return false;
		}
		
		return true;
	}	

	private void hookContextMenu() {
		MenuManager menuManager= new MenuManager("#PopupMenu");
		// Clears the menu before each showing, so menuAboutToShow rebuilds it for the current
		// selection.
		menuManager.setRemoveAllWhenShown(true);
		menuManager.addMenuListener(this);

		fContextMenu= menuManager.createContextMenu(fViewer.getTree());
		fViewer.getTree().setMenu(fContextMenu);
	}
	
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.ui.IWorkbenchPart#setFocus()
	 */
	public void setFocus() {
	}
	
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IDoubleClickListener#doubleClick(org.eclipse.jface.viewers.DoubleClickEvent)
	 */
	public void doubleClick(DoubleClickEvent event) {
		fActionSet.handleDoubleClick(event);
	}
	
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ISelectionChangedListener#selectionChanged(org.eclipse.jface.viewers.SelectionChangedEvent)
	 */
	public void selectionChanged(SelectionChangedEvent event) {
		fActionSet.updateSelectionDependentActions(event.getSelection());
		
		IStructuredSelection sSelection= (IStructuredSelection) event.getSelection();
		// Null on an empty selection; with SWT.SINGLE the first element is the only one.
		TreeElement element = (TreeElement) sSelection.getFirstElement();
		
		if (element != null) {
			TreeElement parent = element;
			// Walks up to the enclosing project node, or to the top node when there is none.
			while (parent.getParent() != null && !(parent.getData() instanceof IProject)) {
				parent = parent.getParent();
			}
			
			if (parent.getData() instanceof IProject) {
				IProject project = (IProject) parent.getData();
				// Reference comparison, so reselecting within the same project does not reactivate
				// its editor.
				if (project != fCurrentProject) {
					IFile parametersFile= project.getFile("guard.xml");
					// Set around activation so partActivated ignores the ParametersEditor this
					// call brings up.
					fIsActivating= true;
					try {
						EditorUtility.activateEditor(parametersFile.getFullPath());
					} finally {
						fIsActivating= false;
					}
					fCurrentProject= project;
				}
			}
		} 
	}
	
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.action.IMenuListener#menuAboutToShow(org.eclipse.jface.action.IMenuManager)
	 */
	public void menuAboutToShow(IMenuManager manager) {
		fActionSet.fillContextMenu(manager);
	}
}
