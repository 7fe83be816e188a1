package com.weldevex.guard.ui.common.views;

import com.weldevex.guard.core.project.model.SourceEntry;

import java.io.File;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

/**
 * A viewer sorter for the project tree that sorts either by name or by file
 * type (extension).
 */
public class GuardProjectSorter extends ViewerSorter {

  /**
   * Read once, when the class loads.
   */
  private static final boolean fIsWindows = System.getProperty("os.name") //$NON-NLS-1$
      .startsWith("Windows"); //$NON-NLS-1$

  public static final int BY_NAME = 0x01;
  public static final int BY_TYPE = 0x02;

  private int fOrder = BY_NAME;

  /**
   * Creates a sorter that sorts by the name of a file.
   */
  public GuardProjectSorter() {
  }

  /**
   * Creates a sorter with the given order (BY_NAME or BY_TYPE).
   */
  public GuardProjectSorter(int order) {
    super();
    fOrder = order;
  }

  public void setOrder(int order) {
    fOrder = order;
  }

  public int getOrder() {
    return fOrder;
  }

  private File getFile(TreeElement e) {
    Object data = e.getData();
    File file = null;
    if (data instanceof File)
      file = (File) data;

    if (data instanceof SourceEntry) {
      SourceEntry sourceEntry = (SourceEntry) data;
      file = new File(sourceEntry.getResolvedPath());
    }
    return file;
  }

  /**
   * Folders sort before files, and nodes without a file, such as projects, come last.
   */
  public int category(Object element) {
    File f = getFile((TreeElement) element);
    if (f != null) {
      if (f.isDirectory()) {
        return 0;
      } else {
        return 1;
      }
    }
    return 2;
  }

  /*
   * Returns the extension of a given file name
   */
  private String getFileExtension(String name) {
    // Takes the text after the last dot: "lib.tar.gz" gives "gz", ".htaccess" gives "htaccess",
    // and "README" gives null.
    int index = name.lastIndexOf('.');
    if (index != -1) {
      return name.substring(index + 1);
    }
    return null;
  }

  public int compare(Viewer viewer, Object e1, Object e2) {

    if (getOrder() == BY_TYPE) {

      // compare file extension and names

      File f1 = getFile((TreeElement) e1);
      File f2 = getFile((TreeElement) e2);
      // Pairs where either side lacks a file or an extension use the default comparison, which
      // orders by category first and then by label text.
      if ((f1 == null) || (f2 == null)) {
        return super.compare(viewer, e1, e2);
      }

      String extn1 = getFileExtension(f1.getName());
      String extn2 = getFileExtension(f2.getName());
      if ((extn1 == null) || (extn2 == null)) {
        return super.compare(viewer, e1, e2);
      }

      // First compare by category
      int cat1 = category(e1);
      int cat2 = category(e2);

      if (cat1 != cat2)
        return cat1 - cat2;

      // Equal extensions compare as 0, and names do not break the tie. Case is ignored on Windows.
      if (fIsWindows) {
        return extn1.compareToIgnoreCase(extn2);
      } else {
        return extn1.compareTo(extn2);
      }
    }
    // Any order other than BY_TYPE sorts by category, then by label text.
    return super.compare(viewer, e1, e2);
  }
}
