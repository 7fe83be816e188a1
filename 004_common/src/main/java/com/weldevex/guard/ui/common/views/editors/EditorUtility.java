package com.weldevex.guard.ui.common.views.editors;

import com.weldevex.guard.ui.common.CommonUIPlugin;
import com.weldevex.guard.ui.common.views.TreeElement;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorRegistry;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class EditorUtility
{
    /**
     * Accepts one or more ASCII letters, digits, underscores, hyphens, dots or spaces, so "My
     * App-1.0" passes while "" and "a/b" fail.
     */
    private static final String PRODUCT_NAME_PATTERN =
        "[a-zA-Z0-9_\\-\\. ]+";
    
	private static Pattern fPattern = Pattern.compile(PRODUCT_NAME_PATTERN);
    private static Matcher fMatcher;

	/**
	 * Line and offset are ignored here, since the chain reaches the full method with
	 * switchToSourceTab false.
	 */
	public static IEditorPart openInEditor(String fileName, TreeElement selection) {
	    return openInEditor(fileName, selection, 0, 0);
	}

    public static IEditorPart openInEditor(String fileName, TreeElement selection, int lineNumber, int lineOffset) {
        return openInEditor(new Path(fileName), selection, lineNumber, lineOffset, false);
    }

    public static IEditorPart openInEditor(String fileName, TreeElement selection, int lineNumber, int lineOffset, boolean switchToSourceTab) {
        return openInEditor(new Path(fileName), selection, lineNumber, lineOffset, switchToSourceTab);
    }

    public static IEditorPart openInEditor(IPath path, TreeElement selection) {
        return openInEditor(path, selection, 0, 0);
    }

    public static IEditorPart openInEditor(IPath path, TreeElement selection, int lineNumber, int lineOffset) {
        return openInEditor(path, selection, lineNumber, lineOffset, false);
    }

	/**
	 * The editor id is the default editor registered for the path's last segment, e.g.
	 * "params.xml". The result is null when no default editor exists, when there is no active
	 * page, or when opening throws PartInitException, which is logged.
	 */
	public static IEditorPart openInEditor(IPath path, TreeElement selection, int lineNumber, int lineOffset, boolean switchToSourceTab) {
		IWorkbench wb = PlatformUI.getWorkbench();
		IEditorRegistry registry = wb.getEditorRegistry();
		IEditorDescriptor desc = registry.getDefaultEditor(path.lastSegment());
		if (desc != null) {
			String id = desc.getId();
			IWorkbenchPage page = wb.getActiveWorkbenchWindow().getActivePage();
			if (page != null) {
				try {
				    ParametersEditorInput input = new ParametersEditorInput(path, selection);
					IEditorPart editor = page.openEditor(input, id);
					// The jump to line and offset only happens for a ParametersEditor; other
					// editor types open without it.
					if (switchToSourceTab && editor instanceof ParametersEditor) {
					    ParametersEditor pe = (ParametersEditor) editor;
					    pe.goToSourcePage(lineNumber, lineOffset);
					}
					page.activate(editor);
					return editor;
				} catch (PartInitException e) {
				    CommonUIPlugin.log(e);
				}
			}
		}
		return null;
	}

    /**
     * Looks up an already open editor whose input equals a fresh path-only ParametersEditorInput;
     * nothing is opened, and null means no such editor or no active page.
     */
    public static IEditorPart findEditor(IPath path) {
        IWorkbench wb = PlatformUI.getWorkbench();
        IWorkbenchPage page = wb.getActiveWorkbenchWindow().getActivePage();
        if (page != null) {
            ParametersEditorInput input = new ParametersEditorInput(path);
            IEditorPart editor = page.findEditor(input);
            return editor;
        }
        return null;
    }

    public static void activateEditor(IPath path) {
        IWorkbench wb = PlatformUI.getWorkbench();
        IWorkbenchPage page = wb.getActiveWorkbenchWindow().getActivePage();
        if (page != null) {
            ParametersEditorInput input = new ParametersEditorInput(path);
            IEditorPart editor = page.findEditor(input);
            if (editor != null) {
                page.activate(editor);
            }
        }
    }

	public static boolean validateProductName(String name)
	{
	    fMatcher = fPattern.matcher(name);
        // matches() needs the whole name to fit the pattern, so "ok/" fails even though "ok" alone
        // would pass.
        if (!fMatcher.matches())
        {
            return false;
        }

        return true;
	}
    
    /**
     * Checks a single character against the same set; Character.isLetterOrDigit also accepts
     * non-ASCII letters such as 'é', which the pattern's ASCII ranges reject.
     */
    public static boolean validProductNameCharacter(char ch)
    {
        if (Character.isLetterOrDigit(ch) || ch == '_' || ch == '-' || ch == ' ' || ch == '.')
        {
            return true;
        }
        return false;
    }
}
