/*
 * Lays out the perspective around the editor area. A left folder holds the management view, and a
 * folder under the editor holds the problems, console and progress views. The user cannot close
 * any of these four views.
 */
package com.weldevex.guard.ui.rcp;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;
import org.eclipse.ui.console.IConsoleConstants;

/**
 * Creates the initial layout for the perspective
 */
public class GuardPerspectiveFactory implements IPerspectiveFactory
{
    static final String LEFT_FOLDER_ID = "left"; //$NON-NLS-1$
    static final String BOTTOM_RIGHT_FOLDER_ID = "bottomRight"; //$NON-NLS-1$
    static final String PROBLEMS_VIEW_ID = "com.weldevex.guard.ui.rcp.views.ProblemsView"; //$NON-NLS-1$
    static final String PROGRESS_VIEW_ID = "org.eclipse.ui.views.ProgressView"; //$NON-NLS-1$


    public void createInitialLayout(IPageLayout layout)
    {
        String editorArea = layout.getEditorArea();

        // For LEFT, the ratio is the share the new folder takes, so the folder gets a quarter of
        // the width and the editor keeps the rest.
        IFolderLayout left = layout.createFolder(LEFT_FOLDER_ID, IPageLayout.LEFT, 0.25f, editorArea);
        left.addView("com.weldevex.guard.ui.common.views.ManagementView"); //$NON-NLS-1$

        // For BOTTOM, the ratio is the share the editor keeps above, so 0.75f leaves the folder
        // the lower quarter. Because the folder is split from the editor area after the left
        // folder exists, it sits only under the editor.
        IFolderLayout bottomRight = layout.createFolder(BOTTOM_RIGHT_FOLDER_ID, IPageLayout.BOTTOM, 0.75f, editorArea);
        bottomRight.addView(PROBLEMS_VIEW_ID);
        bottomRight.addView(IConsoleConstants.ID_CONSOLE_VIEW);
        bottomRight.addView(PROGRESS_VIEW_ID);

        // getViewLayout finds each view by the same id used when it was added above.
        layout.getViewLayout("com.weldevex.guard.ui.common.views.ManagementView").setCloseable(false); //$NON-NLS-1$
        layout.getViewLayout(PROBLEMS_VIEW_ID).setCloseable(false);
        layout.getViewLayout(IConsoleConstants.ID_CONSOLE_VIEW).setCloseable(false);
        layout.getViewLayout(PROGRESS_VIEW_ID).setCloseable(false);
    }
}
// End of file GuardPerspectiveFactory.java
