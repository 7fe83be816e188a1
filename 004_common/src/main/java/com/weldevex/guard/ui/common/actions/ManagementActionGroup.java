/*
 * Builds the toolbar and context-menu actions for the management tree view and keeps them in step
 * with the view's selection. The view calls updateSelectionDependentActions on each selection
 * change. That method clears the target of every selection-dependent action, walks the selected
 * tree element up to its project, and hands the project, file or source entry to the matching
 * actions. fillContextMenu then adds only the actions that this update left enabled, so it
 * reflects the latest selection. The inner actions share the tree viewer and the source iterator
 * for navigation, collapsing, filtering, sorting and refresh.
 */
package com.weldevex.guard.ui.common.actions;

import com.weldevex.guard.core.project.model.SourceEntry;
import com.weldevex.guard.ui.common.CommonUIImages;
import com.weldevex.guard.ui.common.CommonUIPlugin;
import com.weldevex.guard.ui.common.GuardUiCommonMessages;
import com.weldevex.guard.ui.common.dialogs.ManagementViewFiltersDialog;
import com.weldevex.guard.ui.common.views.GuardProjectSorter;
import com.weldevex.guard.ui.common.views.ManagementView;
import com.weldevex.guard.ui.common.views.ManagementViewTools;
import com.weldevex.guard.ui.common.views.TreeElement;
import com.weldevex.guard.ui.common.views.filters.AbstractManagementViewFilter;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.ActionGroup;
import org.eclipse.ui.actions.ContributionItemFactory;

public class ManagementActionGroup extends ActionGroup {

	/**
	 * Shared by the selection update, which gives it a project and source entry, and by the
	 * previous/next actions, which step through it; it is created with a null argument.
	 */
	private SourceEntryIterator fSourceIterator;
	private ManagementView fView;
	private TreeViewer fTreeViewer;
	/**
	 * Filters offered in the filter dialog; the configure-filters action removes every one of
	 * these from the viewer before re-adding those the dialog returns as enabled.
	 */
	private AbstractManagementViewFilter[] fFilters;

	private PreviousSourceAction fPrevSourceAction;
	private NextSourceAction fNextSourceAction;
	private CollapseAllAction fCollapseAllAction;
	private AddSourceFolderAction fAddSourceFolderAction;
	private AddSourceFileAction fAddSourceFileAction;
	private EditSourcePathAction fEditSourcePathAction;
	private RemoveSourceAction fRemoveSourceAction;
	private ConfigureAction fEditAction;
	private DeleteProjectAction fDeleteAction;
	private EncodeAction fEncodeAction;
	private RefreshAction fRefreshAction;
	private ConfigureVariablesAction fConfigureVariablesAction;
	private CloseProjectAction fCloseProjectAction;
	private OpenProjectAction fOpenProjectAction;
	/**
	 * Workbench actions from ActionFactory; unlike the others they are bound to a window and are
	 * disposed in dispose.
	 */
	private ActionFactory.IWorkbenchAction fImportAction;
	private ActionFactory.IWorkbenchAction fExportAction;
	private ConfigureFiltersAction fConfigureFilterAction;
	private SortAction fSortAction;
	private OpenWithZDEAction fOpenInZDEAction;
	private RenameProjectAction fRenameProjectAction;
	private IgnoreResourceAction fIgnoreResourceAction;

	private IncludeResourceAction fIncludeResourceAction;
	private ExcludeResourceAction fExcludeResourceAction;

	/**
	 * Creates every action once; the same instances serve every toolbar and menu fill, and only
	 * their targets change with the selection.
	 */
	public ManagementActionGroup(ManagementView view, TreeViewer treeViewer,
			AbstractManagementViewFilter[] filters) {
		fView = view;
		fTreeViewer = treeViewer;
		fFilters = filters;
		fSourceIterator = new SourceEntryIterator(null);
		fPrevSourceAction = new PreviousSourceAction();
		fNextSourceAction = new NextSourceAction();
		fCollapseAllAction = new CollapseAllAction();
		fEditAction = new ConfigureAction();
		fAddSourceFolderAction = new AddSourceFolderAction();
		fAddSourceFileAction = new AddSourceFileAction();
		fRemoveSourceAction = new RemoveSourceAction();
		fEditSourcePathAction = new EditSourcePathAction();
		fDeleteAction = new DeleteProjectAction();
		fEncodeAction = new EncodeAction();
		fRefreshAction = new RefreshAction();
		fConfigureVariablesAction = new ConfigureVariablesAction();
		fCloseProjectAction = new CloseProjectAction();
		fOpenProjectAction = new OpenProjectAction();
		fConfigureFilterAction = new ConfigureFiltersAction();
		// Constructing SortAction also installs the viewer's sorter from the stored sort order, so
		// fTreeViewer must already be assigned when this runs.
		fSortAction = new SortAction();
		fOpenInZDEAction = new OpenWithZDEAction();
		fRenameProjectAction = new RenameProjectAction();
		fIncludeResourceAction = new IncludeResourceAction();
		fIgnoreResourceAction = new IgnoreResourceAction();
		fExcludeResourceAction = new ExcludeResourceAction();

		// getActiveWorkbenchWindow can return null when no window is active, so the group relies
		// on being built while one is active.
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		fImportAction = ActionFactory.IMPORT.create(window);
		fExportAction = ActionFactory.EXPORT.create(window);
	}

	/**
	 * Only the two ActionFactory actions are disposed here, as IWorkbenchAction instances are
	 * meant to be disposed by their owner.
	 */
	public void dispose() {
		fImportAction.dispose();
		fExportAction.dispose();
		super.dispose();
	}

	/**
	 * Retargets the actions from the first selected element. Example: selecting a source entry
	 * node whose parent holds an IProject sets the iterator's project and entry. It also gives the
	 * edit, ignore, include and exclude actions the element plus a File for the entry's resolved
	 * path, and gives remove and edit-path both project and entry. A closed project node gets only
	 * open and delete.
	 */
	public void updateSelectionDependentActions(ISelection selection) {
		// Clear every target first so nothing from the previous selection survives when the new
		// element does not apply to an action.
		fEditAction.setSelectedElement(null);
		fAddSourceFolderAction.setProject(null);
		fAddSourceFileAction.setProject(null);
		fDeleteAction.setProjects(null);
		fEncodeAction.setProject(null);
		fConfigureVariablesAction.setProject(null);
		fCloseProjectAction.setProjects(null);
		fOpenProjectAction.setProjects(null);
		fRemoveSourceAction.setSourceEntry(null);
		fEditSourcePathAction.setSourceEntry(null);
		fRemoveSourceAction.setProject(null);
		fOpenInZDEAction.setFileName(null);
		fRenameProjectAction.setProject(null);
		fIgnoreResourceAction.setSelectedElement(null, null);
		fIncludeResourceAction.setSelectedElement(null, null);
		fExcludeResourceAction.setSelectedElement(null, null);

		// The cast assumes a structured selection of TreeElement nodes; an empty selection gives a
		// null first element and goes straight to the navigation update.
		IStructuredSelection sSelection = (IStructuredSelection) selection;
		Object element = sSelection.getFirstElement();
		if (element != null) {
			final TreeElement treeElement = (TreeElement) element;
			TreeElement parent = treeElement;
			// Climbs to the element itself or its nearest ancestor holding an IProject; if the
			// root is reached without one, the iterator keeps whatever project it had.
			while (parent.getParent() != null && !(parent.getData() instanceof IProject)) {
				parent = parent.getParent();
			}
			if (parent.getData() instanceof IProject) {
				fSourceIterator.setProject((IProject) parent.getData());
			}

			File file = null;
			IProject project = null;
			SourceEntry sourceEntry = null;

			// At most one of project, file or sourceEntry is set. A source entry also yields a
			// File so the file-based actions and the PHP check cover it.
			final Object data = treeElement.getData();
			if (data instanceof IProject) {
				project = (IProject) data;
			} else if (data instanceof File) {
				file = (File) data;
			} else if (data instanceof SourceEntry) {
				sourceEntry = (SourceEntry) data;
				file = new File(sourceEntry.getResolvedPath());
			}

			if (project != null) {
				// Only an open project gets the edit, add, encode, variables, close and rename
				// actions; a closed one can only be opened. Both cases can be deleted.
				if (project.isOpen()) {
					fEditAction.setSelectedElement(treeElement);
					fAddSourceFolderAction.setProject(project);
					fAddSourceFileAction.setProject(project);
					fEncodeAction.setProject(project);
					fConfigureVariablesAction.setProject(project);
					fCloseProjectAction.setProjects(new IProject[] { project });
					fRenameProjectAction.setProject(project);
				} else {
					fOpenProjectAction.setProjects(new IProject[] { project });
				}
				fDeleteAction.setProjects(new IProject[] { project });
			} else {
				// Any non-project element lands here, including data that is neither File nor
				// SourceEntry, in which case file stays null.
				fEditAction.setSelectedElement(treeElement);
				fIgnoreResourceAction.setSelectedElement(treeElement, file);
				fIncludeResourceAction.setSelectedElement(treeElement, file);
				fExcludeResourceAction.setSelectedElement(treeElement, file);
			}

			if (sourceEntry != null) {
				fSourceIterator.setSourceEntry(sourceEntry);

				// Remove and edit-path get targets only when the entry's immediate parent holds a
				// project; otherwise they stay cleared.
				final TreeElement projectElement = treeElement.getParent();
				if (projectElement.getData() instanceof IProject) {
					fRemoveSourceAction.setProject((IProject) projectElement.getData());
					fRemoveSourceAction.setSourceEntry(sourceEntry);

					fEditSourcePathAction.setProject((IProject) projectElement.getData());
					fEditSourcePathAction.setSourceEntry(sourceEntry);
				}
			}

			// The open-with action receives an absolute path only for files that
			// ManagementViewTools judges to be PHP by element and name.
			if (file != null && ManagementViewTools.hasPHPFileExtension(treeElement, file.getName())) {
				fOpenInZDEAction.setFileName(file.getAbsolutePath());
			}
		}

		// Navigation is enabled from the iterator's current state, which may still hold an earlier
		// project and entry when this selection set neither.
		fPrevSourceAction.setEnabled(fSourceIterator.hasPrevious());
		fNextSourceAction.setEnabled(fSourceIterator.hasNext());
	}

	/**
	 * Runs the edit action only if the last selection update left it enabled.
	 */
	public void handleDoubleClick(DoubleClickEvent event) {
		if (fEditAction.isEnabled()) {
			fEditAction.run();
		}
	}

	/**
	 * Toolbar contents are fixed; only the enabled state of previous and next follows the
	 * selection.
	 */
	public void fillActionBars(IActionBars actionBars) {
		super.fillActionBars(actionBars);
		IToolBarManager toolbarManager = actionBars.getToolBarManager();
		// navigation
		toolbarManager.add(new Separator());
		toolbarManager.add(fPrevSourceAction);
		toolbarManager.add(fNextSourceAction);

		toolbarManager.add(new Separator());
		toolbarManager.add(fRefreshAction);
		toolbarManager.add(fCollapseAllAction);

		toolbarManager.add(fConfigureFilterAction);
		toolbarManager.add(fSortAction);
	}

	/**
	 * Reads the state left by the most recent updateSelectionDependentActions, so that must have
	 * run for the current selection. Separators are added even when their section ends up empty.
	 */
	public void fillContextMenu(IMenuManager menu) {
		super.fillContextMenu(menu);

		MenuManager newMenu = new MenuManager(
				GuardUiCommonMessages.getString("ManagementActionGroup.19"),
				"new.ext");

		// Shows the workbench's new-wizard shortlist for the view's window under a submenu.
		newMenu.add(ContributionItemFactory.NEW_WIZARD_SHORTLIST.create(fView.getSite().getWorkbenchWindow()));
		menu.add(newMenu);

		menu.add(new Separator());
		if (fEditAction.isEnabled()) {
			menu.add(fEditAction);
		}
		// Checks the file name rather than isEnabled, because the selection update sets only a
		// file name on this action.
		if (fOpenInZDEAction.getFileName() != null) {
			menu.add(fOpenInZDEAction);
		}
		if (fConfigureVariablesAction.isEnabled()) {
			menu.add(fConfigureVariablesAction);
		}
		if (fEncodeAction.isEnabled()) {
			menu.add(fEncodeAction);
		}
		if (fRenameProjectAction.isEnabled()) {
			menu.add(fRenameProjectAction);
		}

		if (fIgnoreResourceAction.isEnabled()) {
			menu.add(fIgnoreResourceAction);
		}
		if (fIncludeResourceAction.isEnabled()) {
			menu.add(fIncludeResourceAction);
		}
		if (fExcludeResourceAction.isEnabled()) {
			menu.add(fExcludeResourceAction);
		}

		menu.add(new Separator());
		// The add-folder and add-file pair appears only when both are enabled.
		if (fAddSourceFolderAction.isEnabled() && fAddSourceFileAction.isEnabled()) {
			menu.add(fAddSourceFolderAction);
			menu.add(fAddSourceFileAction);
		}

		menu.add(new Separator());
		if (fDeleteAction.isEnabled()) {
			menu.add(fDeleteAction);
		}
		if (fCloseProjectAction.isEnabled()) {
			menu.add(fCloseProjectAction);
		}
		if (fOpenProjectAction.isEnabled()) {
			menu.add(fOpenProjectAction);
		}

		menu.add(new Separator());
		// Import and export are always listed, whatever the selection.
		menu.add(fImportAction);
		menu.add(fExportAction);

		menu.add(new Separator());
		if (fEditSourcePathAction.isEnabled()) {
			menu.add(fEditSourcePathAction);
		}
		if (fRemoveSourceAction.isEnabled()) {
			menu.add(fRemoveSourceAction);
		}

		menu.add(new Separator());
		menu.add(fRefreshAction);
		// The "additions" group marker gives other contributions a place to insert items at the
		// end.
		menu.add(new Separator("additions"));
	}

	/**
	 * Steps the shared iterator backward, then selects, reveals and expands the element it
	 * returns; a null result does nothing.
	 */
	class PreviousSourceAction extends Action {

		private ISharedImages images = PlatformUI.getWorkbench().getSharedImages();

		public PreviousSourceAction() {
			super(GuardUiCommonMessages.getString("ManagementActionGroup.0")); //$NON-NLS-1$
			setDescription(GuardUiCommonMessages.getString("ManagementActionGroup.1")); //$NON-NLS-1$
			setToolTipText(GuardUiCommonMessages.getString("ManagementActionGroup.2")); //$NON-NLS-1$

			setImageDescriptor(images.getImageDescriptor(ISharedImages.IMG_TOOL_BACK));
			setDisabledImageDescriptor(images.getImageDescriptor(ISharedImages.IMG_TOOL_BACK_DISABLED));

			PlatformUI.getWorkbench().getHelpSystem().setHelp(this, "com.weldevex.guard.ui.common.prev_source_action"); //$NON-NLS-1$
		}

		public void run() {
			TreeElement previous = fSourceIterator.previous();
			if (previous != null) {
				fTreeViewer.setSelection(new StructuredSelection(previous), true);

				// Merges the target into the current expanded set rather than replacing it, so
				// branches the user opened stay open; the set drops duplicates.
				Object[] expanded = fTreeViewer.getExpandedElements();
				Set expandedSet = new HashSet();
				for (int i = 0; i < expanded.length; i++)
					expandedSet.add(expanded[i]);
				expandedSet.add(previous);
				fTreeViewer.setExpandedElements(expandedSet.toArray());
			}
		}
	}

	/**
	 * Mirror of PreviousSourceAction that steps the shared iterator forward.
	 */
	class NextSourceAction extends Action {

		private ISharedImages images = PlatformUI.getWorkbench().getSharedImages();

		public NextSourceAction() {
			super(GuardUiCommonMessages.getString("ManagementActionGroup.3")); //$NON-NLS-1$
			setDescription(GuardUiCommonMessages.getString("ManagementActionGroup.4")); //$NON-NLS-1$
			setToolTipText(GuardUiCommonMessages.getString("ManagementActionGroup.5")); //$NON-NLS-1$

			setImageDescriptor(images.getImageDescriptor(ISharedImages.IMG_TOOL_FORWARD));
			setDisabledImageDescriptor(images.getImageDescriptor(ISharedImages.IMG_TOOL_FORWARD_DISABLED));

			PlatformUI.getWorkbench().getHelpSystem().setHelp(this, "com.weldevex.guard.ui.common.next_source_action"); //$NON-NLS-1$
		}

		public void run() {
			TreeElement next = fSourceIterator.next();
			if (next != null) {
				fTreeViewer.setSelection(new StructuredSelection(next), true);

				Object[] expanded = fTreeViewer.getExpandedElements();
				Set expandedSet = new HashSet();
				for (int i = 0; i < expanded.length; i++)
					expandedSet.add(expanded[i]);
				expandedSet.add(next);
				fTreeViewer.setExpandedElements(expandedSet.toArray());
			}
		}
	}

	class CollapseAllAction extends Action {

		public CollapseAllAction() {
			super(GuardUiCommonMessages.getString("ManagementActionGroup.6")); //$NON-NLS-1$
			setDescription(GuardUiCommonMessages.getString("ManagementActionGroup.7")); //$NON-NLS-1$
			setToolTipText(GuardUiCommonMessages.getString("ManagementActionGroup.8")); //$NON-NLS-1$

			CommonUIImages.INSTANCE.setImageDescriptors(this, "collapseall.gif");

			PlatformUI.getWorkbench().getHelpSystem().setHelp(this, "com.weldevex.guard.ui.common.collapse_all_action"); //$NON-NLS-1$
		}

		public void run() {
			// Redraw is switched off around collapseAll so the tree repaints once instead of per
			// node.
			fTreeViewer.getControl().setRedraw(false);
			fTreeViewer.collapseAll();
			fTreeViewer.getControl().setRedraw(true);
		}
	}

	class RefreshAction extends Action {

		public RefreshAction() {
			super(GuardUiCommonMessages.getString("ManagementActionGroup.15")); //$NON-NLS-1$
			setDescription(GuardUiCommonMessages.getString("ManagementActionGroup.16")); //$NON-NLS-1$
			setToolTipText(GuardUiCommonMessages.getString("ManagementActionGroup.17")); //$NON-NLS-1$

			CommonUIImages.INSTANCE.setImageDescriptors(this, "refresh.gif");
			PlatformUI.getWorkbench().getHelpSystem().setHelp(this, "com.weldevex.guard.ui.common.refresh_action"); //$NON-NLS-1$
		}

		public void run() {
			fTreeViewer.refresh();
		}
	}

	class ConfigureFiltersAction extends Action {

		public ConfigureFiltersAction() {
			super(GuardUiCommonMessages.getString("ManagementActionGroup.20")); //$NON-NLS-1$
			setDescription(GuardUiCommonMessages.getString("ManagementActionGroup.21")); //$NON-NLS-1$
			setToolTipText(GuardUiCommonMessages.getString("ManagementActionGroup.22")); //$NON-NLS-1$

			CommonUIImages.INSTANCE.setImageDescriptors(this, "filter.gif");
			PlatformUI.getWorkbench().getHelpSystem().setHelp(this, "com.weldevex.guard.ui.common.filter_action"); //$NON-NLS-1$
		}

		/**
		 * On OK, removes all known filters, then adds back only those the dialog reports as
		 * enabled; on cancel the viewer's filters stay as they were. fFilters itself is never
		 * reassigned.
		 */
		public void run() {
			ManagementViewFiltersDialog dialog = new ManagementViewFiltersDialog(fView.getSite().getShell(), fFilters);
			if (dialog.open() == Window.OK) {
				for (int i = 0; i < fFilters.length; i++)
					fTreeViewer.removeFilter(fFilters[i]);

				AbstractManagementViewFilter[] filters = dialog.getFilters();
				for (int i = 0; i < filters.length; i++)
					if (filters[i].isEnabled()) {
						fTreeViewer.addFilter(filters[i]);
					}
			}
		}
	}

	/**
	 * A drop-down action offering sort modes 1 and 2. The chosen mode is kept in the plugin
	 * preference store under managementViewSortOrder and pushed into the viewer's
	 * GuardProjectSorter.
	 */
	class SortAction extends Action implements IMenuCreator {

		private IPreferenceStore fStore;
		private Menu fMenu;

		public SortAction() {
			// Style 4 is IAction.AS_DROP_DOWN_MENU, so the toolbar button shows a drop-down served
			// by getMenu(Control).
			super(GuardUiCommonMessages.getString("ManagementActionGroup.23"), 4); //$NON-NLS-1$
			setDescription(GuardUiCommonMessages.getString("ManagementActionGroup.24")); //$NON-NLS-1$
			setToolTipText(GuardUiCommonMessages.getString("ManagementActionGroup.25")); //$NON-NLS-1$

			CommonUIImages.INSTANCE.setImageDescriptors(this, "sort.gif");
			PlatformUI.getWorkbench().getHelpSystem().setHelp(this, "com.weldevex.guard.ui.common.sort_action"); //$NON-NLS-1$

			setMenuCreator(this);
			fStore = CommonUIPlugin.getDefault().getPreferenceStore();
			fTreeViewer.setSorter(new GuardProjectSorter(fStore.getInt("managementViewSortOrder"))); //$NON-NLS-1$
		}

		/**
		 * The cast assumes the viewer still has the GuardProjectSorter installed by the
		 * constructor; refresh runs under a busy cursor.
		 */
		public void run() {
			((GuardProjectSorter) fTreeViewer.getSorter()).setOrder(fStore.getInt("managementViewSortOrder")); //$NON-NLS-1$
			BusyIndicator.showWhile(fTreeViewer.getControl().getDisplay(), new Runnable() {

				public void run() {
					fTreeViewer.refresh();
				}
			});
		}

		public void dispose() {
			if (fMenu != null)
				fMenu.dispose();
		}

		/**
		 * Disposes the previous menu before building a new one, so at most one menu is alive.
		 * Fresh items are created each time, so their checked state matches the stored order.
		 */
		public Menu getMenu(Control parent) {
			if (fMenu != null)
				fMenu.dispose();

			fMenu = new Menu(parent);
			ActionContributionItem item = new ActionContributionItem(new SortByAction(GuardUiCommonMessages
					.getString("ManagementActionGroup.26"), 1)); //$NON-NLS-1$
			// Index -1 appends the item at the end of the menu.
			item.fill(fMenu, -1);

			item = new ActionContributionItem(new SortByAction(GuardUiCommonMessages.getString("ManagementActionGroup.27"), //$NON-NLS-1$
					2));
			item.fill(fMenu, -1);
			return fMenu;
		}

		/**
		 * No cascading-submenu form is offered; only the toolbar drop-down is supported.
		 */
		public Menu getMenu(Menu parent) {
			return null;
		}

		class SortByAction extends Action {

			private int fMode;

			public SortByAction(String label, int mode) {
				super(label);
				setDescription(label);
				setToolTipText(label);

				fMode = mode;
				setChecked(fStore.getInt("managementViewSortOrder") == fMode); //$NON-NLS-1$
			}

			/**
			 * Stores the mode before calling run, because run reads the preference to set the
			 * sorter's order.
			 */
			public void run() {
				fStore.setValue("managementViewSortOrder", fMode); //$NON-NLS-1$
				SortAction.this.run();
			}
		}
	}
}
