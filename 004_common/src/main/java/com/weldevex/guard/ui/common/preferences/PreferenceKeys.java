/*
 * Holds the key names and fixed values used with the plugin preference store, and registers their
 * defaults. List preferences are kept as one string whose entries are joined with PREF_SEPARATOR.
 * HEADER_INFORMATION stores one of the three mode values. The remaining header keys matter only in
 * content mode, where HeaderInformationBlock reads and writes them. The class is static-only.
 */
package com.weldevex.guard.ui.common.preferences;

import com.weldevex.guard.core.project.model.EncodingOptions;
import com.weldevex.guard.ui.common.CommonUIPlugin;

import org.eclipse.jface.preference.IPreferenceStore;

public class PreferenceKeys {
    /**
     * One-character delimiter between entries of list preferences such as PHP_FILES_EXTENSIONS and
     * IGNORE_PATTERNS; code that splits these values must use the same string.
     */
    public static final String PREF_SEPARATOR = new String(new char[] {5});
    
    public static final String PRIVATE_KEYS = "privateKeys"; //$NON-NLS-1$
    public static final String PRIVATE_KEY_DEFAULT = "defaultPrivateKey"; //$NON-NLS-1$
    public static final String PHP_VERSION = "phpVersion"; //$NON-NLS-1$
    public static final String SHORT_TAGS_SUPPORT = "shortTagsSupport"; //$NON-NLS-1$
    public static final String ASP_TAGS_SUPPORT = "aspTagsSupport"; //$NON-NLS-1$
    public static final String PRUNE_EMPTY_DIRECTORIES = "pruneEmptyDirectories"; //$NON-NLS-1$
    public static final String RESOLVE_SYMLINKS = "resolveSymlinks"; //$NON-NLS-1$
    public static final String PHP_FILES_EXTENSIONS = "phpFilesExtensions"; //$NON-NLS-1$
    public static final String IGNORE_PATTERNS = "ignorePatterns"; //$NON-NLS-1$

    public static final String REMOVE_COMMENTS = "removeComments"; //$NON-NLS-1$
    public static final String REMOVE_PHPDOC = "removePHPDoc"; //$NON-NLS-1$
    public static final String REMOVE_LINE_NUMBERS = "removeLineNumbers"; //$NON-NLS-1$
    public static final String OBFUSCATE_VARIABLES = "obfuscateVariables"; //$NON-NLS-1$
    public static final String OBFUSATE_FUNCTIONS = "obfuscateFunctions"; //$NON-NLS-1$
    public static final String OBFUSATE_INTERNAL_ENTITIES = "obfuscateInternalEntities"; //$NON-NLS-1$
    public static final String OBFUSCATE_CLASSES = "obfuscateClasses"; //$NON-NLS-1$

    public static final String LAST_PRODUCT_NAMES = "lastProductNames"; //$NON-NLS-1$
    public static final String LAST_TARGET_PATHS = "lastTargetPaths"; //$NON-NLS-1$
    public static final String LAST_PRODUCT_VERSIONS = "lastProductVersions"; //$NON-NLS-1$

    /**
     * Mode key and its three values; HeaderInformationBlock compares the stored string to each
     * value with equals, so a value outside these three selects no mode.
     */
    public static final String HEADER_INFORMATION = "headerInformation"; //$NON-NLS-1$
    public static final String HEADER_INFORMATION_NONE = "none"; //$NON-NLS-1$
    public static final String HEADER_INFORMATION_DEFAULT = "default"; //$NON-NLS-1$
    public static final String HEADER_INFORMATION_CONTENT = "content"; //$NON-NLS-1$
    public static final String HEADER_INFORMATION_CONTENT_APPEND = "contentAppend"; //$NON-NLS-1$
    public static final String HEADER_INFORMATION_CODE_TEXT = "headerInformationCodeText"; //$NON-NLS-1$
    public static final String HEADER_INFORMATION_CODE_FILE = "headerInformationCodeFile"; //$NON-NLS-1$
    public static final String HEADER_INFORMATION_COMMENT_TEXT = "headerInformationCommentText"; //$NON-NLS-1$
    public static final String HEADER_INFORMATION_COMMENT_FILE = "headerInformationCommentFile"; //$NON-NLS-1$
    
    public static final String ZDE_PATH = "zdePath"; //$NON-NLS-1$
    
    public static final String WARN_PRODUCT_IS_UNLICENSED = "warnProductIsUnlicensed"; //$NON-NLS-1$
    
    public static final String MANAGEMENT_VIEW_SORT_ORDER = "managementViewSortOrder"; //$NON-NLS-1$
    
    public static final String EDITOR_SAVE_ASK = "editorSaveAsk"; //$NON-NLS-1$
    
    public static final String DISPLAY_OPT_COMPATIBILITY_MSG = "displayOptCompMsg"; //$NON-NLS-1$
    

    /**
     * Same store that HeaderInformationBlock fetches directly from the plugin.
     */
    public static IPreferenceStore getPreferenceStore() {
        return CommonUIPlugin.getDefault().getPreferenceStore();
    }
    
    /**
     * Concatenates values with sep between neighbours and none after the last. Example:
     * {"php","inc"} with "," gives "php,inc"; one element gives just that element; an empty array
     * gives an empty string.
     */
    private static String join(String[] values, String sep) {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < values.length; i++) {
            buf.append(values[i]);
            if (i < values.length - 1) {
                buf.append(sep);
            }
        }
        
        return buf.toString();
    }
    
    /**
     * setDefault records defaults only and does not overwrite values already saved. Keys not given
     * a default here, including the header content keys, read back as empty strings or false. An
     * unset *_FILE key therefore reads as empty and puts HeaderInformationBlock in text mode.
     */
    public static void initializeDefaultValues() {
        IPreferenceStore store = getPreferenceStore();
        
        store.setDefault(PHP_VERSION,
                         "5.6"); //$NON-NLS-1$
        store.setDefault(SHORT_TAGS_SUPPORT,
                         true);
        store.setDefault(ASP_TAGS_SUPPORT,
                         false);
        store.setDefault(PRUNE_EMPTY_DIRECTORIES,
                         false);
        store.setDefault(RESOLVE_SYMLINKS,
                         true);
        // Default extensions come from EncodingOptions as an array and are stored joined into one
        // string.
        store.setDefault(PHP_FILES_EXTENSIONS, 
                         join(EncodingOptions.getDefaultPHPExtensionsList(), PREF_SEPARATOR));

        // Default ignore list of six entries joined by the separator, with none after the last.
        store.setDefault(IGNORE_PATTERNS,
                         "CVS" + PREF_SEPARATOR + //$NON-NLS-1$
                         ".cvsignore" + PREF_SEPARATOR + //$NON-NLS-1$
                         ".svn" + PREF_SEPARATOR + //$NON-NLS-1$
                         ".#*" + PREF_SEPARATOR + //$NON-NLS-1$
                         ".git" + PREF_SEPARATOR + //$NON-NLS-1$
                         ".gitignore"); //$NON-NLS-1$
        
        store.setDefault(REMOVE_COMMENTS,
                         true);
        store.setDefault(REMOVE_PHPDOC,
                         true);
        store.setDefault(REMOVE_LINE_NUMBERS,
                         false);
        store.setDefault(OBFUSCATE_VARIABLES,
                         false);
        store.setDefault(OBFUSATE_FUNCTIONS,
                         false);
        store.setDefault(OBFUSATE_INTERNAL_ENTITIES,
                         false);
        store.setDefault(OBFUSCATE_CLASSES,
                         false);

        // Only the mode gets a header default here, and it is the default mode, not content.
        store.setDefault(HEADER_INFORMATION,
                         HEADER_INFORMATION_DEFAULT);
        
        // Management view
        store.setDefault(MANAGEMENT_VIEW_SORT_ORDER, 1);
    }
    
    /**
     * Private constructor blocks instantiation; every member is static.
     */
    private PreferenceKeys() {

    }

}
