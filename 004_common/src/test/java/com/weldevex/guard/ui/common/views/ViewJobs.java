package com.weldevex.guard.ui.common.views;

import static com.weldevex.guard.ui.common.actions.ProjectJobs.guardProject;
import static com.weldevex.guard.ui.common.actions.ProjectJobs.msg;
import static com.weldevex.guard.ui.common.views.WorkbenchCheck.*;

import com.weldevex.guard.ui.common.actions.CloseProjectAction;
import com.weldevex.guard.ui.common.actions.ConfigureVariablesActionDelegate;
import com.weldevex.guard.ui.common.views.filters.AbstractManagementViewFilter;
import com.weldevex.guard.ui.common.views.filters.ClosedProjectsFilter;
import com.weldevex.guard.ui.common.views.filters.ManagementViewFiltersRegistry;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;

/**
 * Checks run inside the workbench (see ManagementJobsTest): the management view's toolbar
 * (filters dialog, sorting, collapse all, refresh) acts on its tree of guard projects.
 */
public class ViewJobs
{
    private ManagementView view;
    private TreeViewer viewer;

    private IAction toolbarAction(String tooltipKey)
    {
        for (IContributionItem item : view.getViewSite().getActionBars().getToolBarManager().getItems()) {
            if (item instanceof ActionContributionItem && msg(tooltipKey).equals(((ActionContributionItem) item).getAction().getToolTipText())) {
                return ((ActionContributionItem) item).getAction();
            }
        }
        throw new AssertionError("no toolbar action " + tooltipKey);
    }


    private List<String> labels(TreeItem[] items)
    {
        List<String> labels = new ArrayList<>();
        for (TreeItem item : items) labels.add(item.getText());
        return labels;
    }


    public void filtersSortCollapseAndRefresh() throws Exception
    {
        IProject project = guardProject("shown", true);
        IProject closed = guardProject("closed", true);
        closed.close(null);
        File src = new File(project.getLocation().toFile(), "src");
        Files.writeString(new File(src, "c.inc").toPath(), "<?php\n");
        Files.writeString(new File(src, ".hidden").toPath(), ""); // the .* resources filter is on by default
        ui(() -> {
            view = (ManagementView) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
                    .showView("com.weldevex.guard.ui.common.views.ManagementView");
            viewer = (TreeViewer) view.getSite().getSelectionProvider();
            viewer.expandAll();
            return null;
        });
        await(() -> ui(() -> labels(viewer.getTree().getItems())).containsAll(List.of("shown", "closed")), "both projects in the tree");

        // sorting by type puts c.inc before the .php files, by name after them
        TreeItem[] sources = ui(() -> viewer.getTree().getItems()[labels(viewer.getTree().getItems()).indexOf("shown")].getItems());
        check(ui(() -> labels(sources[0].getItems())).equals(List.of("a.php", "b.php", "c.inc")), "by name");
        IAction sort = toolbarAction("ManagementActionGroup.25");
        ui(() -> sort.getMenuCreator().getMenu(viewer.getControl()).getItem(1).notifyListeners(SWT.Selection, new Event()));
        check(ui(() -> labels(sources[0].getItems())).equals(List.of("c.inc", "a.php", "b.php")), "by type " + ui(() -> labels(sources[0].getItems())));
        ui(() -> sort.getMenuCreator().getMenu(viewer.getControl()).getItem(0).notifyListeners(SWT.Selection, new Event()));
        check(ui(() -> labels(sources[0].getItems())).equals(List.of("a.php", "b.php", "c.inc")), "by name again");

        // refresh shows a file made on disk
        Files.writeString(new File(src, "d.php").toPath(), "<?php\n");
        ui(() -> toolbarAction("ManagementActionGroup.17").run());
        check(ui(() -> labels(viewer.getTree().getItems()[labels(viewer.getTree().getItems()).indexOf("shown")].getItems()[0].getItems())).contains("d.php"), "refresh");

        // the Project menu's delegates act on the project selected in the view
        ConfigureVariablesActionDelegate delegate = new ConfigureVariablesActionDelegate();
        IAction menuEntry = new Action() {};
        ui(() -> {
            TreeItem shown = viewer.getTree().getItems()[labels(viewer.getTree().getItems()).indexOf("shown")];
            viewer.setSelection(new StructuredSelection(shown.getData()));
            delegate.selectionChanged(menuEntry, viewer.getSelection());
            check(menuEntry.isEnabled() && project.equals(delegate.getProject()), "project menu entry off for a project");
            viewer.setSelection(new StructuredSelection(shown.getItems()[0].getData()));
            delegate.selectionChanged(menuEntry, viewer.getSelection());
            check(!menuEntry.isEnabled(), "project menu entry on for a source");
        });

        ui(() -> toolbarAction("ManagementActionGroup.8").run());
        check(ui(() -> viewer.getExpandedElements().length) == 0, "collapse all");

        // the filters dialog turns on the closed projects filter, which hides the closed project
        AbstractManagementViewFilter closedFilter = null;
        for (AbstractManagementViewFilter filter : ManagementViewFiltersRegistry.getInstance().getFilters()) {
            if (filter instanceof ClosedProjectsFilter) closedFilter = filter;
        }
        check(closedFilter != null && !closedFilter.isEnabled(), "closed projects filter registered, off");
        IAction filters = toolbarAction("ManagementActionGroup.22");
        later(filters::run);
        Shell dialog = dialog(msg("ManagementViewFiltersDialog.0"));
        AbstractManagementViewFilter filter = closedFilter;
        ui(() -> {
            for (TableItem item : widgets(dialog, Table.class).get(0).getItems()) {
                if (item.getData() == filter) item.setChecked(true);
            }
        });
        press(dialog, IDialogConstants.OK_LABEL);
        await(() -> !ui(() -> labels(viewer.getTree().getItems())).contains("closed"), "closed project hidden");
        check(filter.isEnabled() && ui(() -> labels(viewer.getTree().getItems())).contains("shown"), "open project hidden");

        // closing a project through its action reaches the tree, whose filter now hides it
        CloseProjectAction close = ui(CloseProjectAction::new);
        ui(() -> {
            close.setProjects(new IProject[] { project });
            close.run();
        });
        await(() -> !ui(() -> labels(viewer.getTree().getItems())).contains("shown"), "closed project hidden");
    }
}
