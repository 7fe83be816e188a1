/*
 * Static helpers that answer questions about a management-view node by walking up its TreeElement
 * parents: which project and ParametersFile model own it, which encoding options, PHP extensions
 * and ignore patterns apply, and whether it is excluded. Ignored and excluded status are
 * inherited: isIgnored and isFatherIgnored, like isExcluded and isFatherExcluded, call each other
 * up the chain of File and SourceEntry ancestors. Models come from the project's ParametersFile
 * adapter, and an erroneous model counts as no model; getModel also shows an error dialog in that
 * case.
 */
package com.weldevex.guard.ui.common.views;

import com.weldevex.guard.core.project.model.EncodingOptions;
import com.weldevex.guard.core.project.model.IgnorePatterns;
import com.weldevex.guard.core.project.model.PHPFilesExtensions;
import com.weldevex.guard.core.project.model.ParametersFile;
import com.weldevex.guard.core.project.model.SourceEntry;
import com.weldevex.guard.core.utilities.FileMatcher;
import com.weldevex.guard.ui.common.GuardUiCommonMessages;

import java.io.File;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class ManagementViewTools {
	/**
	 * Extensions used when no enclosing source entry defines its own PHP extensions.
	 */
	private static final String [] PHP_EXT_DEFAULT = new String [] { "php", "inc" };
	
	/**
	 * Obtains the encoding options for the given tree element. If the element is
	 * not itself a source entry, the options are taken from the nearest ancestor
	 * that is a source entry, a project, or a file registered as a source entry
	 * in the project's parameters file.
	 * @param element Tree element in the management view
	 * @return the encoding options, or null if none were found
	 */
	public static EncodingOptions getEncodingOptions(TreeElement element) {
		// The model may be null here, for example when it is erroneous; the overload then asks the
		// project adapter again when it reaches the project node.
		return getEncodingOptions(element, getModelForProject(getProject(element)));
	}
	
	/**
	 * A SourceEntry node uses its own options; any other node searches from its parent upward and
	 * stops at the first SourceEntry, project, File registered as a source entry, or the
	 * DUMMY_ROOT node. File ancestors not registered in the model are passed over, and an
	 * erroneous or missing model at the stopping point yields null.
	 */
	public static EncodingOptions getEncodingOptions(TreeElement element, ParametersFile model) {
		EncodingOptions encodingOptions = null;
		Object data = element.getData();
		if (!(data instanceof SourceEntry)) {
			TreeElement parent = element.getParent();
			while (parent != null) {
				if (parent.getData() instanceof SourceEntry) {
					SourceEntry source = (SourceEntry) parent.getData();
					encodingOptions = source.getEncodingOptions(false);
					break;
				} else if (parent.getData() instanceof IProject) {
					IProject project = (IProject) parent.getData();
					
					// The adapter is only queried when the caller supplied no model.
					if (model == null)
						model = (ParametersFile) project.getAdapter(ParametersFile.class);
					
					if (model != null && !model.isErroneous())
						encodingOptions = model.getEncodingOptions(false);
					break;
				} else if (parent.getData() instanceof File) {
					File file = (File) parent.getData();
					
					if (model != null && !model.isErroneous()) {
						SourceEntry sourceEntry = model.getSourceEntry(file.getAbsolutePath(), false);
						
						if (sourceEntry != null) {
							encodingOptions = sourceEntry.getEncodingOptions(false);
							break;
						}
					}
				} else if (parent.getData() == TreeElement.DUMMY_ROOT && model != null && !model.isErroneous()) {
					encodingOptions = model.getEncodingOptions(false);
					break;
				}
				
				parent = parent.getParent();
			}
		} else {
			SourceEntry sourceEntry = (SourceEntry) data;
			encodingOptions = sourceEntry.getEncodingOptions(false);
		}
		
		return encodingOptions;
	}
	
	
	/**
	 * Returns project if supplied node contains one,
	 * otherwise null
	 * */
	public static IProject getProject(TreeElement element) {
		// Starts at the element itself, so a project node returns its own project.
		TreeElement parent = element;
		while (parent != null) {
			if (parent.getData() instanceof IProject) {
				return (IProject) parent.getData();
			}
			
			parent = parent.getParent();
		}
		
		return null;
	}
	
	/**
	 * Returns the <tt>ParametersFile</tt> associated with a
	 * project (node)
	 * */
	public static ParametersFile getModelForProject(IProject project) {
		ParametersFile model = null;
		
		if (project == null)
			return null;
		
		model = (ParametersFile) project.getAdapter(ParametersFile.class);
		if (model == null || model.isErroneous()) {
			return null;
		} else {
			return model;
		}
	}
	
	
    
	/**
	 * Takes everything after the last dot: "Index.PHP" gives "PHP" and "Makefile" gives "".
	 */
	public static String getFileExtension(String file) {
		String ext = "";
		
		int idx = file.lastIndexOf('.');
		if (idx != -1) {
			ext = file.substring(idx + 1);
		}
		
		return ext;
	}
	
	/**
	 * Nearest SourceEntry, the element itself included, or null when no ancestor is one.
	 */
	public static SourceEntry findSourceEntry(TreeElement element) {
		TreeElement node = element;
		while (node != null) {
			if (node.getData() instanceof SourceEntry) {
				return (SourceEntry) node.getData();
				
			}
			node = node.getParent();
		}
		
		return null;
	}
	
	/**
	 * Unlike getEncodingOptions, looks only at the nearest source entry and never falls back to
	 * project-level options.
	 */
	public static EncodingOptions getOptionsOfElement(TreeElement element) {
		SourceEntry source = findSourceEntry(element);
		
		if (source != null) {
			EncodingOptions options = source.getEncodingOptions(false);
			if (options != null) {
				return options;
			}
		}
		
		return null;
	}
	
	public static String [] getPHPExtensionsForElement(TreeElement element) {
		EncodingOptions options = getOptionsOfElement(element);
		
		if (options != null) {
			PHPFilesExtensions ext = options.getPHPFilesExtensions(false);
			if (ext != null) {
				return ext.getExtensionsList();
			}
		}
		return PHP_EXT_DEFAULT;
	}
	
	/**
	 * Returns true if file (non-case sensitive) has a php file extension 
	 * registered
	 */
	public static boolean hasPHPFileExtension(TreeElement element, String fileName) {
		// Comparison ignores case: "Index.PHP" with the defaults {"php", "inc"} matches on "php".
		// A name with no dot yields "" and matches only if an empty extension is listed.
		String fileExt = ManagementViewTools.getFileExtension(fileName);
		
		String [] phpExt = getPHPExtensionsForElement(element);
		boolean isPHPFile = false;
		
		for (int i = 0; i < phpExt.length; i++) {
			if (phpExt[i].equalsIgnoreCase(fileExt)) {
				isPHPFile = true;
				break;
			}
		}
		
		return isPHPFile;
	}
	
	/**
	 * Checks if file in supplied PHP tree element is ignored
	 * as specified in corresponding guard project
	 */
	public static boolean isIgnored(TreeElement element, File file) {
		return isIgnored(element, file, null);
	}
	
	public static boolean isExcluded(TreeElement element, File file) {
		return isExcluded(element, file, null);
	}
	
	public static boolean isExcluded(TreeElement element, File file, ParametersFile model) {
		if (file == null) return false;
		
		if (model == null) {
			model = getModelForElement(element);
			
			// Without a model nothing counts as excluded.
			if (model == null) return false;
		}
		
		// Excluded when the file's absolute path is listed as an excluded entry or any enclosing
		// File or SourceEntry node is excluded.
		if (model.getExcludedEntry(file.getAbsolutePath()) != null || isFatherExcluded(element, model)) {
			return true;
		} else {
			return false;
		}
	}
	
	 /**
	  * Checks only the direct parent, but through isExcluded this climbs the whole chain until it
	  * reaches a parent that is neither a File nor a SourceEntry, such as the project node. A
	  * SourceEntry parent is turned into a File from its resolved path.
	  */
	 public static boolean isFatherExcluded(TreeElement treeElement, ParametersFile model) {
   	File file = null;
  	TreeElement parent = treeElement.getParent();
  	if (parent != null) {
  		Object parentData = parent.getData();
	  	if (parentData instanceof File) {
	  		file = (File) parentData;
	  	} else if (parentData instanceof SourceEntry) {
	  		SourceEntry sourceEntry = (SourceEntry) parentData;
	  		file = new File(sourceEntry.getResolvedPath());
	  	}
	  	
	  	if (file != null) {
	  		if (isExcluded(parent, file, model)) {
	  			return true;
	  		}
	  	}
  	}
  	
  	return false;
  }
	
	/**
	 * Each ignore pattern from the effective encoding options is matched against both the absolute
	 * path and the bare file name, and the first match returns true.
	 */
	public static boolean isIgnored(TreeElement element, File file,ParametersFile model) {
		if (file == null) return false;
		
		EncodingOptions encodingOptions = getEncodingOptions(element,model);
		
		String [] ignorePatterns = null;
		if (encodingOptions != null) {
			IgnorePatterns ign = encodingOptions.getIgnorePatterns(false);
			if (ign != null)
				ignorePatterns = ign.getPatternsList();
		}
		 
		if (ignorePatterns != null) {
			for (int j = 0; j < ignorePatterns.length; j++) {
				if (FileMatcher.matches(ignorePatterns[j], file.getAbsolutePath())
						|| FileMatcher.matches(ignorePatterns[j], file.getName())) {
					return true;
				}
			}
		}
		
		// If the element here is a source entry, then we don't want to inherit the ignored
		// status of the parent. For example, if the source entry is a json file but *.json is 
		// ignored, then the source entry is not ignored. In all other cases though the ignored
		// status is inherited.
		if (!(element.getData() instanceof SourceEntry)) {
			// The recursive call passes no model, so each ancestor resolves its own options
			// through the project adapter.
			if (isFatherIgnored(element)) {
				return true;
			}
		}
		
		return false;
	}
	
	public static boolean isFatherIgnored(TreeElement treeElement) {
   	File file = null;
  	TreeElement parent = treeElement.getParent();
  	if (parent != null) {
  		Object parentData = parent.getData();
	  	if (parentData instanceof File) {
	  		file = (File) parentData;
	  	} else if (parentData instanceof SourceEntry) {
	  		SourceEntry sourceEntry = (SourceEntry) parentData;
	  		file = new File(sourceEntry.getResolvedPath());
	  	}
	  	
	  	if (file != null) {
	  		if (isIgnored(parent, file)) {
	  			return true;
	  		}
	  	}
  	}
  	
  	return false;
  }

  /**
   * Requires a non-null element; stops at the first project node, or returns null when the top
   * node holds no project.
   */
  public static IProject getResourceProject(TreeElement elem) {
  	IProject parentProject = null;
  	
  	while (elem.getParent() != null && !(elem.getData() instanceof IProject)) {
    	elem = elem.getParent();
    }
    
    if (elem.getData() instanceof IProject) {
    	parentProject = (IProject) elem.getData();
    }
    
    return parentProject;
  }

	
	/**
	 * True only when the node's path is registered as a source entry in the model, so a
	 * SourceEntry node missing from the model gives false. A null element gives false; for File or
	 * SourceEntry nodes the model must not be null.
	 */
	public static boolean isSource(TreeElement element,ParametersFile model) {
		SourceEntry sourceEntry = null;
		Object data = null;
		
		if (element != null) {
			data = element.getData();
		}
		if (data instanceof SourceEntry) {
			sourceEntry = model.getSourceEntry(((SourceEntry) data).getPath(),false);
			if (sourceEntry != null) {
				return true;
			}	
		} else if (data instanceof File) {
			sourceEntry = model.getSourceEntry(((File) data).getAbsolutePath(), false);
			if (sourceEntry != null) {
				return true;
			}
		} 		
		
		return false;
	}
	
	public static ParametersFile getModel(IProject project) {
		// Closed, missing or inaccessible projects give null before the adapter is queried.
		if (project == null || !project.exists() || !project.isAccessible() || !project.isOpen()) return null;
		ParametersFile model = (ParametersFile) project.getAdapter(ParametersFile.class);
		
		if (model == null) {
			return null;
		} else if (model.isErroneous()) {
			// Opens a dialog on the active shell, so this branch needs to run on the UI thread.
			MessageDialog.openError(Display.getDefault().getActiveShell(), GuardUiCommonMessages.getString("AddSourceFileAction.4"),	GuardUiCommonMessages.getString("AddSourceFileAction.5"));
			return null;
		}
		
		return model;
	}
	
	private static ParametersFile getModelForElement(TreeElement element) {
		IProject project = getResourceProject(element);
		if (project == null) return null;
		return getModel(project);
	}
}
