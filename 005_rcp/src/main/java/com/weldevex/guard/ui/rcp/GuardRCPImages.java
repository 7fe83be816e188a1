package com.weldevex.guard.ui.rcp;

import com.weldevex.guard.ui.common.ImageManager;

/**
 * Image manager functionality for the Guard application plugin
 */
public class GuardRCPImages extends ImageManager
{
    /**
     * This is the single shared instance; loadImages registers its images into the plug-in's image
     * registry.
     */
    public static final GuardRCPImages INSTANCE = new GuardRCPImages();

    /**
     * Problem category icon ID
     */
    public static final String PROBLEM_CATEGORY_ICON = "problem_category.gif"; //$NON-NLS-1$

    /**
     * Error icon ID
     */
    public static final String ERROR_ICON = "error.gif"; //$NON-NLS-1$

    /**
     * Warning icon ID
     */
    public static final String WARNING_ICON = "warning.gif"; //$NON-NLS-1$


    protected void declareImages()
    {
        // Each icon is declared under "obj16", and its file name doubles as the id used for
        // lookup.
        declareImage("obj16", PROBLEM_CATEGORY_ICON); //$NON-NLS-1$
        declareImage("obj16", ERROR_ICON); //$NON-NLS-1$
        declareImage("obj16", WARNING_ICON); //$NON-NLS-1$
    }
}
// End of file GuardRCPImages.java
