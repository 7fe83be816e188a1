package com.weldevex.guard.core.project.model;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.runtime.Assert;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Model over the project parameters root element. Child objects are built lazily and cached, so
 * edits must go through this model to keep the caches and the DOM in step.
 */
public class ParametersFile {
	/**
	 * Sentinel with a null root. Accessors that assert against it fail instead of dereferencing
	 * the null root.
	 */
	public static final ParametersFile ERRONEOUS_MODEL = new ParametersFile(null);
	
	public static final String APPLICATION_NAME_ATTR = "appName";
	public static final String APPLICATION_VERSION_ATTR = "appVersion";
	public static final String TARGET_DIR_ATTR = "targetDir";
	public static final String GLOBAL_VARIABLES_TAG = "globalVariables";
	public static final String OPTIONS_TAG = "options";
	public static final String SOURCE_TAG = "source";
	public static final String PHP_FILES_EXTENSIONS_TAG = "phpFilesExtensions";
	public static final String EXTENSION_TAG = "extension";
	public static final String PATH_ATTRIBUTE = "path";
	
	private Element fRootNode;
	private int fIndent;
	
	private GlobalVariables fGlobalVariables;
	private EncodingOptions fEncodingOptions;
	private List fSourceEntries;
	private List fExcludedEntries;
	
	public ParametersFile(Element rootNode) {
		this.fRootNode = rootNode;
		// Top-level children are written at indent 1 and their own contents at indent 2.
		this.fIndent = 1;
	}
	
	/**
	 * Returns <code>true</code> if this model is erroneous.
	 *
	 * @return <code>true</code> if this model is erroneous
	 */
	public boolean isErroneous() {
		if (this == ERRONEOUS_MODEL) {
			return true;
		}
		return false;
	}
	
	/**
	 * Return the DOM document associated with this model.
	 * 
	 * @return the DOM document associated with this model
	 */
	public Document getDOMDocument() {
		Assert.isTrue(this != ERRONEOUS_MODEL);
		return fRootNode.getOwnerDocument();
	}	
	
	/**
	 * Get the application name associated with this model.
	 * 
	 * @return the application name associated with this model
	 */
	public String getApplicationName() {
		Assert.isTrue(this != ERRONEOUS_MODEL);
		return fRootNode.getAttribute(APPLICATION_NAME_ATTR);
	}

	/**
	 * Set the application name associated with this model.
	 * 
	 * @param appName
	 *            associated with this model
	 */
	public void setApplicationName(String appName) {
		Assert.isTrue(this != ERRONEOUS_MODEL);
		fRootNode.setAttribute(APPLICATION_NAME_ATTR, appName);
	}
	
	/**
	 * Get the application version associated with this model.
	 * 
	 * @return the application version associated with this model
	 */
	public String getApplicationVersion() {
		Assert.isTrue(this != ERRONEOUS_MODEL);
		return fRootNode.getAttribute(APPLICATION_VERSION_ATTR);
	}
	
	/**
	 * Set the application version associated with this model.
	 * 
	 * @param appVersion
	 * 			 associated with this model
	 */
	public void setApplicationVersion(String appVersion) {
		Assert.isTrue(this != ERRONEOUS_MODEL);
		fRootNode.setAttribute(APPLICATION_VERSION_ATTR, appVersion);
	}
	
	/**
	 * Get the target directory associated with this model.
	 * 
	 * @return the target directory associated with this model
	 */
	public String getTargetDir() {
		Assert.isTrue(this != ERRONEOUS_MODEL);
		return fRootNode.getAttribute(TARGET_DIR_ATTR);
	}

	/**
	 * Set the target directory name associated with this model.
	 * 
	 * @param targetDir associated with this model
	 */
	public void setTargetDir(String targetDir) {
		Assert.isTrue(this != ERRONEOUS_MODEL);
		fRootNode.setAttribute(TARGET_DIR_ATTR, targetDir);
	}
	
	/**
	 * Return the global variables associated with this model.
	 * 
	 * @param forceCreate
	 * 			for creation in the case those variables do not exist
	 * @return the global variables associated with this model
	 */
	public GlobalVariables getGlobalVariables(boolean forceCreate) {
		Assert.isTrue(this != ERRONEOUS_MODEL);
		// The result is cached only once an element is found or created. With forceCreate false
		// and no element, null is returned and a later call can still create one.
		if (fGlobalVariables == null) {
			// This matches the first element with the tag at any depth, not only a direct child.
			Element e = (Element) fRootNode.getElementsByTagName(GLOBAL_VARIABLES_TAG).item(0);
			if (e == null) {
				if (forceCreate) {
					// Global variables go in as the first child, while options and sources are
					// appended.
					e = XMLUtil.addFirstElement(fRootNode, GLOBAL_VARIABLES_TAG, fIndent);
					fGlobalVariables = new GlobalVariables(e, fIndent + 1);
				}
			} else {
				fGlobalVariables = new GlobalVariables(e, fIndent + 1);
			}
		}
		return fGlobalVariables;
	}
	
	/**
	 * Remove the global variables from this model
	 */
	public void removeGlobalVariables() {
		Assert.isTrue(this != ERRONEOUS_MODEL);
		Element e = (Element) fRootNode.getElementsByTagName(GLOBAL_VARIABLES_TAG).item(0);
		if (e != null) {
			XMLUtil.removeNode(fRootNode, e);
		}
		// The cache is cleared so the next get re-reads the document or creates a new element.
		fGlobalVariables = null;
	}
	
	/**
	 * Returns the encoding options of the current model.
	 * 
	 * @param forceCreate
	 * 			for creation in case those options do not exist
	 * 
	 * @return the encoding options of the current model
	 */
	public EncodingOptions getEncodingOptions(boolean forceCreate) {
		Assert.isTrue(this != ERRONEOUS_MODEL);
		if (fEncodingOptions == null) {
			// Sources hold their own options element, so this matches the first options element in
			// document order at any depth.
			Element e = (Element) fRootNode.getElementsByTagName(OPTIONS_TAG).item(0);
			if (e == null) {
				if (forceCreate) {
					e = XMLUtil.addElement(fRootNode, OPTIONS_TAG, fIndent);
					fEncodingOptions = new EncodingOptions(null, e, fIndent + 1);
				}
			} else {
				fEncodingOptions = new EncodingOptions(null, e, fIndent + 1);
			}
		}
		return fEncodingOptions;
	}
	
	
	/**
	 * Return the list of sources associated withthis model.
	 * 
	 * @return the list of the sources
	 */
	public SourceEntry[] getSourceEntries() {
		Assert.isTrue(this != ERRONEOUS_MODEL);
		// Sources are read once and then cached. Excluded entries are collected in the same pass,
		// so fExcludedEntries stays null until this runs or addExcludedEntry is called.
		if (fSourceEntries == null) {
			fSourceEntries = new LinkedList();
			NodeList l = fRootNode.getElementsByTagName(SOURCE_TAG);
			Element e;
			for (int i = 0; (e = (Element) l.item(i)) != null; ++i) {
				if (isSourceExcluded(e)) {
					ExcludedEntry excludedEntry = new ExcludedEntry(this, e, fIndent);
					if (fExcludedEntries == null) {
						fExcludedEntries = new LinkedList();
					}
					fExcludedEntries.add(excludedEntry);
				} else {
					SourceEntry sourceEntry = new SourceEntry(this, e, fIndent + 1);
					String path = sourceEntry.getPath();
					// A source with a null or blank path is left out of the list, but its element
					// stays in the document.
					if (path != null && path.trim().length() > 0) {
						fSourceEntries.add(sourceEntry);
					}
				}
			}
		}
		return (SourceEntry[]) fSourceEntries
				.toArray(new SourceEntry[fSourceEntries.size()]);
	}
	
	/**
	 * Checks if the document element is excluded.
	 * 
	 * @param sourceNode the root element to check
	 * @return true if the current element is excluded, otherwise false.
	 */
	private boolean isSourceExcluded(Element sourceNode) {
		// A source counts as excluded only if it has options and a phpFilesExtensions element but
		// no extension element. All three searches look at any depth under the source.
		Element optionsElem = (Element) sourceNode.getElementsByTagName(OPTIONS_TAG).item(0);
		if (optionsElem == null) {
			return false;
		}
		
		Element phpFileExt = (Element) sourceNode.getElementsByTagName(PHP_FILES_EXTENSIONS_TAG).item(0);
		if (phpFileExt == null) {
			return false;
		}
		
		Element firstExtension = (Element) sourceNode.getElementsByTagName(EXTENSION_TAG).item(0);
		if (firstExtension != null) {
			return false;
		}
		
		return true;
	}
	
	/**
	 * Removes the source associated with the specified path
	 * 
	 * @param path the source's path to be removed
	 */
	public void removeSourceEntry(String path) {
		Assert.isTrue(this != ERRONEOUS_MODEL);
		SourceEntry entry = getSourceEntry(path, false);
		removeSourceEntry(entry);
	}
	
	/**
	 * Removes the specified source entry
	 * 
	 * @param entry the source entry to be removed
	 */
	public void removeSourceEntry(SourceEntry entry) {
		Assert.isTrue(this != ERRONEOUS_MODEL);
		if (entry != null) {
			XMLUtil.removeNode(fRootNode, entry.getRootNode());
			// This needs fSourceEntries already loaded; entries returned by getSourceEntry
			// guarantee that. A null entry is ignored.
			fSourceEntries.remove(entry);
		}
	}
	
	/**
	 * Returns the source with a specified path
	 * 
	 * @param path the path of the source
	 * @param forceCreate in the case the source does not exist, force to create it.
	 * @return the source in the specified path, null otherwise
	 */
	public SourceEntry getSourceEntry(String path, boolean forceCreate) {
		Assert.isTrue(this != ERRONEOUS_MODEL);
		SourceEntry sourceEntry = null;
		SourceEntry[] existingEntries = getSourceEntries();
		for (int i = 0; i < existingEntries.length; i++) {
			// An entry matches by its raw path or by the same resolved file. The loop does not
			// break, so the last match wins.
			if (existingEntries[i].getPath().equals(path) ||
				new File(existingEntries[i].getResolvedPath()).equals(new File(path))) {
				sourceEntry = existingEntries[i];
			}
		}
		
		if (sourceEntry == null && forceCreate) {
			Element e = XMLUtil.addElement(fRootNode, SOURCE_TAG, fIndent);
			sourceEntry = new SourceEntry(this, e, fIndent + 1);
			sourceEntry.getEncodingOptions(true);
			fSourceEntries.add(sourceEntry);
		}
		
		if (sourceEntry != null) {
			// The path is also rewritten on a found entry, so a match by resolved path stores the
			// caller's spelling.
			sourceEntry.setPath(path);
		}
		
		return sourceEntry;
	}
	
	public void addExcludedEntry(String path) {
		ExcludedEntry entry = new ExcludedEntry(this, fRootNode, fIndent);
		entry.createEntry(path);
		
		if (fExcludedEntries == null) {
			fExcludedEntries = new LinkedList();
		}
		
		fExcludedEntries.add(entry);
	}
	
	/**
	 * Returns null until getSourceEntries has run or an excluded entry has been added.
	 */
	public List getExcludedEntries() {
		return fExcludedEntries;
	}
	
	public ExcludedEntry getExcludedEntry(String path) {
		if (fExcludedEntries == null) {
			return null;
		}
		
		Iterator iter = fExcludedEntries.iterator();
		ExcludedEntry entry;
		
		while(iter.hasNext()) {
			entry = (ExcludedEntry) iter.next();
			// Paths are compared by exact string only, unlike the resolved-file match used for
			// sources.
			if (entry.getPath().equals(path)) {
				return entry;
			}
		}
		
		return null;
	}
	
	/**
	 * Removes an exclude entry from a project file
	 * 
	 * @param path the exclude path
	 */
	public void removeExcludedEntry(String path) {
		Assert.isTrue(this != ERRONEOUS_MODEL);
		ExcludedEntry entry = getExcludedEntry(path);
		removeExcludedEntry(entry);
	}
	
	private void removeExcludedEntry(ExcludedEntry entry) {
		Assert.isTrue(this != ERRONEOUS_MODEL);
		if (entry != null) {
			XMLUtil.removeNode(fRootNode, entry.getRootNode());
			fExcludedEntries.remove(entry);
		}
	}
}
