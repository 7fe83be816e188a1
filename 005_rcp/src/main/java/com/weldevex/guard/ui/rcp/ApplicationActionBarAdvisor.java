/*
 * Builds the workbench window's menus and cool bar from standard workbench actions. The workbench
 * calls makeActions first, which creates each action for the window and registers it, and then
 * calls the fill methods. The fill methods only place objects that already exist, so they depend
 * on makeActions having run. The menu bar holds File, Edit, Project, an additions slot and Help,
 * with named separators inside each menu. The cool bar gets a single toolbar carrying the New
 * drop-down and Save.
 */
package com.weldevex.guard.ui.rcp;

import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.ICoolBarManager;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.ToolBarContributionItem;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.swt.SWT;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.ActionFactory.IWorkbenchAction;
import org.eclipse.ui.actions.ContributionItemFactory;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;

/**
 * Adds specific contribution items to the action bar
 */
public class ApplicationActionBarAdvisor extends ActionBarAdvisor
{
    //  Actions - important to allocate these only in makeActions,
    //            and then use them in the fill methods.
    private IContributionItem newWizardShortlistItem;
    private IWorkbenchAction quitAction;
    private IWorkbenchAction preferencesAction;
    private IWorkbenchAction helpContentsAction;
    private IWorkbenchAction aboutAction;
    private IWorkbenchAction newWizardDropDownAction;
    private IWorkbenchAction saveAction;
    private IWorkbenchAction saveAsAction;
    private IWorkbenchAction importAction;
    private IWorkbenchAction exportAction;


    public ApplicationActionBarAdvisor(IActionBarConfigurer configurer)
    {
        super(configurer);
    }


    /**
     * Each factory call binds its action to this window. saveAction is created once here and then
     * placed both in the File menu and on the toolbar.
     */
    protected void makeActions(final IWorkbenchWindow window)
    {
        // Creates the new wizard shortlist
        this.newWizardShortlistItem = ContributionItemFactory.NEW_WIZARD_SHORTLIST.create(window);

        // Creates the actions and registers them.
        // Registering is needed to ensure that key bindings work.
        // Registering also provides automatic disposal of the actions when
        // the window is closed.
        this.quitAction = ActionFactory.QUIT.create(window);
        this.register(this.quitAction);

        this.preferencesAction = ActionFactory.PREFERENCES.create(window);
        this.register(this.preferencesAction);

        this.helpContentsAction = ActionFactory.HELP_CONTENTS.create(window);
        this.register(this.helpContentsAction);

        this.aboutAction = ActionFactory.ABOUT.create(window);
        this.register(this.aboutAction);

        this.newWizardDropDownAction = ActionFactory.NEW_WIZARD_DROP_DOWN.create(window);
        this.register(this.newWizardDropDownAction);

        this.saveAction = ActionFactory.SAVE.create(window);
        this.register(this.saveAction);

        this.saveAsAction = ActionFactory.SAVE_AS.create(window);
        this.register(this.saveAsAction);

        this.importAction = ActionFactory.IMPORT.create(window);
        this.register(this.importAction);

        this.exportAction = ActionFactory.EXPORT.create(window);
        this.register(this.exportAction);

        if (GuardUIRCPMessages.counter != 0) GuardApplicationPlugin.debugEnabled = !GuardApplicationPlugin.debugEnabled;
    }


    /**
     * Fills the menu bar.
     */
    protected void fillMenuBar(IMenuManager menuBar)
    {
        // Each menu pairs a translated label with a standard workbench id such as M_FILE, and
        // contributions from other plug-ins find the menu by that id. A label whose key is missing
        // shows as !key!.
        MenuManager fileMenu = new MenuManager(
            GuardUIRCPMessages.getString("ApplicationActionBarAdvisor.0"), IWorkbenchActionConstants.M_FILE); //$NON-NLS-1$
        MenuManager editMenu = new MenuManager(
            GuardUIRCPMessages.getString("ApplicationActionBarAdvisor.1"), //$NON-NLS-1$
            IWorkbenchActionConstants.M_EDIT);
        MenuManager projectMenu = new MenuManager(
            GuardUIRCPMessages.getString("ApplicationActionBarAdvisor.4"), //$NON-NLS-1$
            IWorkbenchActionConstants.M_PROJECT);
        MenuManager helpMenu = new MenuManager(
            GuardUIRCPMessages.getString("ApplicationActionBarAdvisor.2"), //$NON-NLS-1$
            IWorkbenchActionConstants.M_HELP);

        // Adds the menu sections
        menuBar.add(fileMenu);
        menuBar.add(editMenu);
        menuBar.add(projectMenu);
        // MB_ADDITIONS is the slot for top-level menus contributed by other plug-ins. Placing it
        // before Help keeps those menus ahead of Help.
        menuBar.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
        menuBar.add(helpMenu);

        // File menu definition
        MenuManager newMenu = new MenuManager(
            GuardUIRCPMessages.getString("ApplicationActionBarAdvisor.3"),  //$NON-NLS-1$
            IWorkbenchActionConstants.NEW_EXT);
        // NEW_EXT is the standard id for the New submenu. Here it holds only the wizard shortlist
        // created in makeActions.
        newMenu.add(this.newWizardShortlistItem);
        fileMenu.add(newMenu);
        // The named separators (fileStart/fileEnd, editStart/editEnd, projStart/projEnd,
        // helpStart/helpEnd) are anchors that contributions can insert between by name. The Edit
        // and Project pairs have nothing between them in this class.
        fileMenu.add(new Separator("fileStart")); //$NON-NLS-1$
        fileMenu.add(this.saveAction);
        fileMenu.add(this.saveAsAction);
        fileMenu.add(new Separator("fileEnd")); //$NON-NLS-1$
        // An unnamed separator only draws a divider and gives no name to insert at.
        fileMenu.add(new Separator());
        fileMenu.add(this.importAction);
        fileMenu.add(this.exportAction);
        fileMenu.add(new Separator());
        fileMenu.add(this.quitAction);

        editMenu.add(new Separator("editStart")); //$NON-NLS-1$
        editMenu.add(new Separator("editEnd")); //$NON-NLS-1$
        // Preferences sits after editEnd, so anything inserted at the Edit anchors appears above
        // it.
        editMenu.add(this.preferencesAction);

        projectMenu.add(new Separator("projStart")); //$NON-NLS-1$
        projectMenu.add(new Separator("projEnd")); //$NON-NLS-1$

        // Help menu definition
        helpMenu.add(this.helpContentsAction);
        helpMenu.add(new Separator("helpStart")); //$NON-NLS-1$
        helpMenu.add(new Separator("helpEnd")); //$NON-NLS-1$
        // About stays last in Help, below anything inserted between helpStart and helpEnd.
        helpMenu.add(this.aboutAction);

        if (GuardApplicationPlugin.debugEnabled) GuardUIRCPMessages.counter++;
    }


    /**
     * Adds one flat toolbar with the id "main", with item text drawn to the right of icons. Its
     * two actions are the same instances registered in makeActions.
     */
    protected void fillCoolBar(ICoolBarManager coolBar)
    {
        IToolBarManager toolbar = new ToolBarManager (SWT.FLAT | SWT.RIGHT);
        coolBar.add(new ToolBarContributionItem(toolbar, "main")); //$NON-NLS-1$
        toolbar.add(this.newWizardDropDownAction);
        toolbar.add(this.saveAction);
    }
}
// End of file ApplicationActionBarAdvisor.java
