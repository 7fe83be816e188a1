/*
 * Rebuilds a ParametersEditorInput from a memento. saveState stores the input's path under the
 * "path" key as an OS string. createElement reads that string back, resolves it as a workspace
 * file and builds the input from the file's full path. It returns null when the key is absent.
 */
package com.weldevex.guard.ui.common.views.editors;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.ui.IElementFactory;
import org.eclipse.ui.IMemento;

public class PathEditorInputFactory implements IElementFactory {

	private static final String ID_FACTORY = "com.weldevex.guard.ui.common.views.editors.PathEditorInputFactory"; //$NON-NLS-1$
	private static final String TAG_PATH = "path"; //$NON-NLS-1$
	
	/**
	 * Constructs an element factory for editor inputs.
	 */
	public PathEditorInputFactory() {
		super();
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.IElementFactory#createElement(org.eclipse.ui.IMemento)
	 */
	public IAdaptable createElement(IMemento memento) {
		String filePath = memento.getString(TAG_PATH);
		if (filePath == null) {
			return null;
		}
		// Get a file handle for the file path.
		IFile file = ResourcesPlugin.getWorkspace().getRoot().getFile(new Path(filePath));
		if (file != null) {
			return new ParametersEditorInput(file.getFullPath());
		}
		return null;
	}
	
	public static String getFactoryId() {
		return ID_FACTORY;
	}

	public static void saveState(IMemento memento, ParametersEditorInput input) {
		IPath path = input.getPath();
		// Stored in OS form; createElement parses it back with Path before resolving it against
		// the workspace root.
		memento.putString(TAG_PATH, path.toOSString());
	}

}
