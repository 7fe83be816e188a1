package com.weldevex.guard.ui.rcp.views;

import com.weldevex.guard.ui.rcp.GuardUIRCPMessages;
import com.weldevex.guard.ui.rcp.actions.ProblemsActionGroup;

import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.progress.IWorkbenchSiteProgressService;

/**
 * A ViewPart that lists all the problems (errors and warnings) found during
 * automated Guard processing.
 */
public class ProblemsView extends ViewPart implements IDoubleClickListener,
    IMenuListener, IResourceChangeListener
{

  private Tree tree;

  private TreeViewer viewer;

  /**
   * Titles and weights are parallel by index and must match column indexes 0, 1 and 2 in the label
   * provider. Weights 5, 2 and 1 give the message 5/8 of the width, the path 2/8 and the line 1/8.
   */
  private String[] columnTitles = {
      GuardUIRCPMessages.getString("ProblemsView.0"),
      GuardUIRCPMessages.getString("ProblemsView.1"),
      GuardUIRCPMessages.getString("ProblemsView.2") };

  private int[] columnWeights = { 5, 2, 1 };

  private ProblemsActionGroup actionGroup;

  private Menu contextMenu;

  /**
   * Holds the progress service adapter class. It is filled lazily on the first
   * notifyContentChange.
   */
  static Class progressServiceClass;

  /**
   * Construct a new ProblemsView part.
   */
  public ProblemsView()
  {
    
    super();
    if (GuardUIRCPMessages.counter != 0)
    {
      flagCount++;
    }
  }

  public void init(IViewSite site) throws PartInitException
  {
    // Each view registers itself once here and unregisters in dispose, so listeners stay paired
    // with view instances.
    ResourcesPlugin.getWorkspace().addResourceChangeListener(this);
    super.init(site);
  }

  // -- Overrides ViewPart --
  public void createPartControl(Composite parent)
  {
    boolean flag = flagCount != 0;
    // SWT.MULTI allows several rows to be selected, but copy and double-click act only on a single
    // or first marker.
    tree = new Tree(parent, SWT.MULTI | SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL);
    tree.setLinesVisible(true);
    tree.setHeaderVisible(true);

    TableLayout layout = new TableLayout();
    if (flag)
      GuardUIRCPMessages.counter++;
    for (int x = 0; x < columnTitles.length; x++)
    {
      TreeColumn column = new TreeColumn(tree, SWT.LEFT, x);
      column.setText(columnTitles[x]);
      column.setResizable(true);
      column.setMoveable(true);
      layout.addColumnData(new ColumnWeightData(columnWeights[x]));
    }
    tree.setLayout(layout);
    viewer = new TreeViewer(tree);
    // Every level is expanded, so category rows open straight onto their markers.
    viewer.setAutoExpandLevel(TreeViewer.ALL_LEVELS);
    viewer.setContentProvider(new ProblemsView$ProblemsViewContentProvider(this));
    viewer.setLabelProvider(new ProblemsView$ProblemsViewLabelProvider());
    viewer.addDoubleClickListener(this);
    // The action group must exist before createContextMenu and before any double-click, because
    // both delegate to it.
    actionGroup = new ProblemsActionGroup(viewer);
    actionGroup.fillActionBars(getViewSite().getActionBars());
    createContextMenu();
    // The input is set last, so the first getChildren call finds the providers and the menu
    // already in place. The content provider treats the workspace root as the top level.
    viewer.setInput(ResourcesPlugin.getWorkspace().getRoot());
  }

  public void dispose()
  {
    super.dispose();
    // Without this, the workspace would keep sending change events to a disposed view.
    ResourcesPlugin.getWorkspace().removeResourceChangeListener(this);
  }

  public void setFocus()
  {
    // Do nothing
  }

  // -- End Overrides ViewPart --

  // -- IDoubleClickListener implementation --
  public void doubleClick(DoubleClickEvent event)
  {
    // Delegate to action group
    actionGroup.doubleClick(event);
  }

  // -- End IDoubleClickListener implementation --

  // -- IMenuListener implementation --
  public void menuAboutToShow(IMenuManager menu)
  {
    // Delegate to action group
    actionGroup.fillContextMenu(menu);
  }

  // -- End IMenuListener implementation --

  public void createContextMenu()
  {
    MenuManager menuManager = new MenuManager("#PopupMenu"); //$NON-NLS-1$
    // The menu is emptied before each show and rebuilt through menuAboutToShow, so its items
    // always match the current selection.
    menuManager.setRemoveAllWhenShown(true);
    menuManager.addMenuListener(this);
    contextMenu = menuManager.createContextMenu(tree);
    tree.setMenu(contextMenu);
  }

  private synchronized void refreshView()
  {
    boolean flag;

    // The refresh is posted asynchronously and may run after the tree is disposed. In that case it
    // is skipped.
    flag = (viewer != null) && (!viewer.getControl().isDisposed());

    if (flag)
    {
      viewer.refresh();
      viewer.expandAll();
      // expandAll opens only categories that have markers. An empty workspace leaves nothing
      // expanded and raises no content-change warning.
      if (viewer.getExpandedElements().length > 0)
        notifyContentChange();
    }

  }

  // -- IResourceChangeListener implementation --
  public void resourceChanged(final IResourceChangeEvent event)
  {
    // Events can arrive before createPartControl has built the viewer; the first refresh then
    // comes from setInput.
    if (viewer == null)
      return;
    // Resource change events can arrive off the UI thread, so the refresh is posted to the display
    // thread.
    viewer.getControl().getDisplay().asyncExec(new Runnable()
    {
                                                 public void run()
                                                 {
                                                   refreshView();
                                                 }
                                               });
  }

  // -- End IResourceChangeListener implementation --

  /*
   * (non-Javadoc) Method declared on ProblemsView.
   */
  public void notifyContentChange()
  {
    IWorkbenchPartSite wbSite = getSite();
    // The adapter is null when the site offers no progress service, and in that case no warning is
    // shown.
    IWorkbenchSiteProgressService wbSiteProgressService = (IWorkbenchSiteProgressService) wbSite
        .getAdapter(progressServiceClass == null ? (progressServiceClass = workbenchSiteProgressServiceClass())
            : progressServiceClass);
    if (wbSiteProgressService != null)
    {
      wbSiteProgressService.warnOfContentChange();
    }
  }

  
  private Class workbenchSiteProgressServiceClass()
  {
    try
    {
      return Class
          .forName("org.eclipse.ui.progress.IWorkbenchSiteProgressService");
    }
    catch (ClassNotFoundException ex)
    {
      // The lookup failure is rethrown as an unchecked error, so callers need no checked handler.
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

  public static int flagCount;
}
