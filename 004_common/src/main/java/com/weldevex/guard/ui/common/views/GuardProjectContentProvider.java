/*
 * Builds the tree for a JFace viewer out of TreeElement wrappers, each holding a data object and
 * its parent. The workspace root expands to projects that have a guard.xml on disk. An open
 * project expands to its configured source and excluded entries, sorted by path, with entries
 * nested inside other entries pruned. Directory nodes expand to their file-system children, and
 * each child is swapped for the matching SourceEntry when the project's ParametersFile knows that
 * path. getElements delegates to getChildren, and hasChildren gives a cheaper answer that is true
 * for every node type it does not inspect.
 */
package com.weldevex.guard.ui.common.views;

import com.weldevex.guard.core.project.model.ExcludedEntry;
import com.weldevex.guard.core.project.model.ParametersFile;
import com.weldevex.guard.core.project.model.SourceEntry;
import com.weldevex.guard.ui.common.CommonUIPlugin;
import com.weldevex.guard.ui.common.utils.CommonUIUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Content provider of the management tree viewer
 */
public class GuardProjectContentProvider implements ITreeContentProvider {
  /**
   * Shared zero-length result for every case where a node has no children.
   */
  public final Object[] EMPTY = new Object[0];
  public IPreferenceStore fStore = CommonUIPlugin.getDefault()
      .getPreferenceStore();

  /**
   * Searches up the tree hierarchy until it finds a tree element whose
   * underlying data object is an IProject object. This implies that the tree
   * element represents a project. Returns the parameters model object
   * associated with the project, if it exists. Otherwise, returns null.
   * 
   * @param curTreeElement
   *          {@link TreeElement}
   * @return parameters model
   */
  private ParametersFile getParametersModel(TreeElement curTreeElement) {
    // Walks parent links upward to the nearest project ancestor and asks it for its ParametersFile
    // adapter; returns null when no ancestor is a project or the adapter yields nothing.
    TreeElement treeElement = curTreeElement;
    while (treeElement != null) {
      if (treeElement.getData() instanceof IProject) {
        // we reached a project node
        IProject project = (IProject) treeElement.getData();
        return (ParametersFile) project.getAdapter(ParametersFile.class);
      }
      treeElement = treeElement.getParent();
    }

    return null;
  }

  /*
   * get children of the tree
   * 
   * @see
   * org.eclipse.jface.viewers.ITreeContentProvider#getChildren(java.
   * lang.Object)
   */
  public Object[] getChildren(Object element) {
    // Every element and input must be a TreeElement; other objects cause a ClassCastException
    // here.
    TreeElement ptreeElement = (TreeElement) element;
    Object pData = ptreeElement.getData();

    if (pData instanceof IWorkspaceRoot) {
      // root node , which represents the workspace
      IWorkspaceRoot workspace = (IWorkspaceRoot) pData;
      IProject[] projects = workspace.getProjects();
      // LinkedList of {@link TreeElement} object
      LinkedList childrenList = new LinkedList();

      for (int i = 0; i < projects.length; i++) {
        IProject project = projects[i];
        if (project.exists()) {
          // Checks for guard.xml with java.io.File on the project's disk location, so only
          // projects with that file physically present are listed.
          File checkFile = new File(project.getLocation()
              .toOSString(), "guard.xml");
          if (checkFile.exists()) {
            TreeElement treeElement = new TreeElement(
                ptreeElement, projects[i]);
            treeElement.setRepresentative(true);
            childrenList.add(treeElement);
          }
        }
      }
      return (TreeElement[]) (childrenList
          .toArray(new TreeElement[childrenList.size()]));
    } else if (pData instanceof IProject) {
      // project node

      IProject project = (IProject) pData;
      if (!project.isOpen())
        return EMPTY;
      ParametersFile model = (ParametersFile) project
          .getAdapter(ParametersFile.class);

      if (model != null && !model.isErroneous()) {
        SourceEntry[] sources = model.getSourceEntries();
        List exclude = model.getExcludedEntries();
        List tmp = new ArrayList();
        // The comparator and the loop below cast every element to SourceEntry, so the
        // excluded-entries list must hold SourceEntry instances or sorting throws.
        tmp.addAll(Arrays.asList(sources));
        if (exclude != null)
          tmp.addAll(exclude);

        // sort the sourceEntry by name (path)
        Collections.sort(tmp, new Comparator() {
          public int compare(Object o1, Object o2) {
            SourceEntry s1 = (SourceEntry) o1;
            SourceEntry s2 = (SourceEntry) o2;
            // Plain string order puts an ancestor path before its descendants, because a prefix
            // sorts first: "/p/src" comes before "/p/src/lib". So a parent is already in the
            // sorted list when its child is checked.
            return s1.getResolvedPath().compareTo(s2.getResolvedPath());
          }
        });
        List sorted = new ArrayList();
        File depend_file = null;
        for (Iterator iter = tmp.iterator(); iter.hasNext();) {
          Object entry = iter.next();
          // An existing entry is dropped when an already kept entry's file equals it or is an
          // ancestor of it. For example, with /p/src and /p/src/lib, only /p/src is kept, and lib
          // appears when src is expanded. Entries whose file does not exist are always kept.
          boolean add = true;
          String src_path = ((SourceEntry) entry).getResolvedPath();
          File src_file = new File(src_path);
          if (src_file.exists()) {
            for (int i = 0; i < sorted.size(); i++) {
              TreeElement myElement = (TreeElement) sorted.get(i);
              // This reuses src_path, but src_file was built beforehand, so the comparison still
              // uses the current entry.
              src_path = ((SourceEntry) myElement.getData())
                  .getResolvedPath();
              depend_file = new File(src_path);
              if (CommonUIUtils.isParentOf(depend_file, src_file)) {
                add = false;
              }
            }
          }
          if (add)
            sorted.add(new TreeElement(ptreeElement, entry));
        }
        return (TreeElement[]) sorted
            .toArray(new TreeElement[sorted.size()]);
      }
      // Reached when the adapter gives no model or the model is erroneous; closed projects
      // returned earlier.
      return EMPTY;
    } else if (pData instanceof File || pData instanceof SourceEntry
        || pData instanceof ExcludedEntry) {

      // Data that is not a File goes through the SourceEntry cast, whether it is a SourceEntry or
      // an ExcludedEntry.
      File file;
      if (pData instanceof File) {
        file = (File) pData;
      } else {
        SourceEntry sourceEntry = (SourceEntry) pData;
        file = new File(sourceEntry.getResolvedPath());
      }

      if (file.isDirectory()) {

        // listFiles returns null if the directory cannot be read; null and empty results both fall
        // through to EMPTY.
        File[] files = file.listFiles();
        if ((files != null) && (files.length > 0)) {

          // The model is found once per expansion by climbing ancestors, not once per child.
          ParametersFile model = getParametersModel(ptreeElement);

          LinkedList childrenList = new LinkedList();
          for (int i = 0; i < files.length; i++) {
            SourceEntry sourceEntry = null;
            String pathStr = files[i].getPath();
            if (model != null && !model.isErroneous())
              sourceEntry = model.getSourceEntry(pathStr, false);

            // Children that are themselves configured entries are wrapped as SourceEntry, so the
            // label provider can decorate them as sources.
            if (sourceEntry != null)
              childrenList.add(new TreeElement(ptreeElement,
                  sourceEntry));
            else
              childrenList.add(new TreeElement(ptreeElement,
                  files[i]));
          }

          return (TreeElement[]) (childrenList
              .toArray(new TreeElement[childrenList.size()]));
        }
      }
    } else if (pData == TreeElement.DUMMY_ROOT) {
      // The dummy root carries children that were already built into its TreeElement.
      return ptreeElement.getChildren();
    }
    return EMPTY;

  }

  /*
   * get parent
   * 
   * @see
   * org.eclipse.jface.viewers.ITreeContentProvider#getParent(java.
   * lang.Object)
   */
  public Object getParent(Object element) {

    TreeElement ptreeElement = (TreeElement) element;
    // The parent is the one given to the TreeElement when it was created by getChildren.
    return ptreeElement.getParent();
  }

  /*
   * if tree has children
   * 
   * @see
   * org.eclipse.jface.viewers.ITreeContentProvider#hasChildren(java.
   * lang.Object)
   */
  public boolean hasChildren(Object element) {
    TreeElement ptreeElement = (TreeElement) element;
    Object pData = ptreeElement.getData();

    // Mirrors the directory test in getChildren, so files and empty or unreadable directories show
    // no expander.
    if (pData instanceof File || pData instanceof SourceEntry) {
      File dir;
      if (pData instanceof File) {
        dir = (File) pData;
      } else {
        SourceEntry sourceEntry = (SourceEntry) pData;
        dir = new File(sourceEntry.getResolvedPath());

      }
      if (dir.isDirectory()) {
        File[] childFiles = dir.listFiles();
        if ((childFiles != null) && (childFiles.length > 0)) {
          return true;
        }
      }
      return false;

    } else if (pData instanceof IProject && !((IProject) pData).isOpen()) {

      return false;
    }
    // The workspace root, open projects and the dummy root report true without computing children,
    // so an expander can appear for a project whose model is missing and then expand to nothing.
    return true;
  }

  /*
   * get elements
   * 
   * @see
   * org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java.
   * lang.Object)
   */
  public Object[] getElements(Object inputElement) {
    // The viewer input is itself a TreeElement, so the top-level items are its children.
    return getChildren(inputElement);
  }

  /*
   * dispose
   * 
   * @see org.eclipse.jface.viewers.IContentProvider#dispose()
   */
  public void dispose() {
  }

  /**
   * input changed
   */
  public void inputChanged(Viewer v, Object oldInput, Object newInput) {
  }

}
