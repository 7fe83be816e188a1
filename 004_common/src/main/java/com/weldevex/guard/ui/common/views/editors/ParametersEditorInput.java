package com.weldevex.guard.ui.common.views.editors;

import com.weldevex.guard.ui.common.views.TreeElement;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.part.FileEditorInput;

/**
 * Editor input for a project's parameters file, given by its workspace path, carrying the tree
 * element selected in the management view. Inputs of the same file are equal whatever the
 * selection, and the input is restored through PathEditorInputFactory.
 */
public class ParametersEditorInput extends FileEditorInput implements IParametersEditorInput {

	private final IPath fPath;
	private TreeElement fCurrentElement;

	public ParametersEditorInput(IPath path) {
		this(path, null);
	}

	public ParametersEditorInput(IPath path, TreeElement currentElement) {
		super(ResourcesPlugin.getWorkspace().getRoot().getFile(path));
		fPath = path;
		fCurrentElement = currentElement;
	}

	/**
	 * The workspace path the input was made from, as the editors and the factory use it.
	 */
	public IPath getPath() {
		return fPath;
	}

	public TreeElement getCurrentElement() {
		return fCurrentElement;
	}

	public void setCurrentElement(TreeElement currentElement) {
		fCurrentElement = currentElement;
	}

	public String getFactoryId() {
		return PathEditorInputFactory.getFactoryId();
	}

	public void saveState(IMemento memento) {
		PathEditorInputFactory.saveState(memento, this);
	}
}
