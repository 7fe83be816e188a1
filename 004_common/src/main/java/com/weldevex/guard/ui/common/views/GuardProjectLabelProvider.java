/*
 * Supplies the icon and text for each TreeElement in the project tree. Projects get an open or
 * closed project icon. Files and source entries get a folder, PHP or plain-file icon, and
 * decoration bits are OR-ed into a flags mask that CommonUIImages.getDecoratedImage applies.
 * Labels show the resource or file name, or a source entry's full resolved path when it sits
 * directly under a project or the dummy root.
 */
package com.weldevex.guard.ui.common.views;

import com.weldevex.guard.core.project.model.SourceEntry;
import com.weldevex.guard.core.utilities.ZendEncoder;
import com.weldevex.guard.ui.common.CommonUIImages;

import java.io.File;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

/**
 * L&F Label provider for the management tree
 * 
 * 
 */
public class GuardProjectLabelProvider extends LabelProvider {
  /**
   * Fetched when the provider is constructed, so the workbench must already be running.
   */
  private ISharedImages images = PlatformUI.getWorkbench()
      .getSharedImages();

  /*
   * get the image of the label
   * 
   * @see org.eclipse.jface.viewers.ILabelProvider#getImage(java.lang.Object)
   */
  public Image getImage(Object element) {

    boolean isSource = false;
    TreeElement tree = (TreeElement) element;
    Object obj = tree.getData();
    ImageDescriptor descriptor = null;
    // Bit mask of decorations: 1 source, 2 encoded PHP, 4 ignored, 0x10 excluded. For example, a
    // source entry pointing at an encoded PHP file gives 1|2 = 3.
    int flags = 0;
    File file = null;

    if (obj instanceof IProject) {
      IProject project = (IProject) obj;
      if (project.isOpen()) {
        descriptor = CommonUIImages.INSTANCE
            .getImageDescriptor("guard_project.png");
      } else {
        descriptor = CommonUIImages.INSTANCE
            .getImageDescriptor("guard_project_closed.gif");
      }
    } else if (obj instanceof File) {
      file = (File) obj;
    } else if (obj instanceof SourceEntry) {
      SourceEntry sourceEntry = (SourceEntry) obj;
      file = new File(sourceEntry.getResolvedPath());
      // source decoration
      flags |= 1;
      isSource = true;
    }

    // if our node tree is a file
    if (file != null) {
      String name = file.getName();
      if (file.isDirectory()) {
        // Its a folder
        descriptor = images.getImageDescriptor(ISharedImages.IMG_OBJ_FOLDER);

      } else if (ManagementViewTools.hasPHPFileExtension(tree, name)) {
        // Php File

        descriptor = CommonUIImages.INSTANCE.getImageDescriptor("phpfile.gif");
        // encoded decoration
        if (ZendEncoder.isPHPFileEncoded(file))
          flags |= 2;

      } else { // a normal file NOT a PHP file
        // Below, the ignored bit is skipped for source entries, and excluded is only tested when
        // ignored was not applied. So a plain file that is both ignored and excluded gets just 4,
        // while an ignored source entry can still get 0x10.
        descriptor = images.getImageDescriptor(ISharedImages.IMG_OBJ_FILE);
      }

      // ignored or excluded decoration
      if (ManagementViewTools.isIgnored(tree, file) && !isSource)
        flags |= 4;
      else if (ManagementViewTools.isExcluded(tree, file))
        flags |= 0x10;

    }
    // Data of any other type leaves the descriptor null, so the node gets no image.
    return descriptor != null ? CommonUIImages.getDecoratedImage(descriptor,
        flags) : null;
  }

  /*
   * get the text of the label
   * 
   * @see org.eclipse.jface.viewers.LabelProvider#getText(java.lang.Object)
   */
  public String getText(Object element) {
    TreeElement tree = (TreeElement) element;
    Object obj = tree.getData();
    if (obj instanceof IResource) {
      return ((IResource) obj).getName();
    }
    if (obj instanceof File)
      return ((File) obj).getName();

    if (obj instanceof SourceEntry) {
      // SourceEntry nodes always have a parent here, because getChildren creates them under a
      // project or directory node.
      Object parent = tree.getParent().getData();
      SourceEntry sourceEntry = (SourceEntry) obj;
      if (parent instanceof IProject
          || parent == TreeElement.DUMMY_ROOT)
        return sourceEntry.getResolvedPath();
      return new File(((SourceEntry) obj).getResolvedPath()).getName();
    }

    // For other data, the fallback uses LabelProvider's default text of the object.
    return super.getText(obj);
  }
}
