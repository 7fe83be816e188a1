package com.weldevex.guard.ui.common.actions;

import com.weldevex.guard.core.project.model.ParametersFile;
import com.weldevex.guard.core.project.model.SourceEntry;
import com.weldevex.guard.ui.common.views.TreeElement;

import org.eclipse.core.resources.IProject;

/**
 * This class represents iterator over list of spot scheme source entries.
 */
public class SourceEntryIterator{
	/**
	 * Empty source entry array.
	 */
    private static final SourceEntry[] EMPTY = new SourceEntry[0];
    /**
     * Spot project.
     */
    private IProject project;
    /**
     * Current source entry.
     */
    private int current;
    
    /**
     * Creates iterator over source entries of specified project.
     * 
     * @param project project which source entries will be used by this iterator.
     */
    public SourceEntryIterator(IProject project){
        this.project = project;
        // -1 means before the first entry, so the first next() returns index 0.
        current = -1;
    }
    
    /**
     * Sets project.
     * 
     * @param project project.
     */
    public void setProject(IProject project){
        this.project = project;
        // Switching projects resets the position to before the first entry.
        current = -1;
    }
    
    /**
     * Sets source entry.
     * 
     * @param entry - source entry.
     */
    public void setSourceEntry(SourceEntry entry){
        // Matches by identity, not equals. An entry that is not found leaves the position
        // unchanged.
        SourceEntry[] entries = getSourceEntries();
        for (int i = 0; i < entries.length; i++){
            if (entries[i] == entry){
                current = i;
                break;
            }
        }
    }
    
    /**
     * Returns source entries of the proejct.
     * @return array of the source entries.
     */
    private SourceEntry[] getSourceEntries(){
        // Entries are fetched again on every call, so the position indexes whatever the model
        // returns now. There are no entries when no project or model exists, or when the model is
        // erroneous.
        if (project != null){
            ParametersFile model = (ParametersFile) project.getAdapter(ParametersFile.class);
            if (model != null && !model.isErroneous()){
                return model.getSourceEntries();
            }
        }
        return EMPTY;
    }
    
    /**
     * Returns true if there are next source entry which this iterator can return.
     * @return true if next source entry exists.
     */
    public boolean hasNext(){
        SourceEntry[] entries = getSourceEntries();
        // True while current is before the last index. With 3 entries that means current is -1, 0
        // or 1.
        if (entries.length > 0 && current < entries.length - 1){
            return true;
        }
        return false;
    }
    
    /**
     * Returns treeElement represented next source entry, if it exists. In opposite case returns null.
     * 
     * @return next tree element.
     */
    public TreeElement next(){
        SourceEntry[] entries = getSourceEntries();
        if (entries.length > 0){
            // The position moves before the bounds check, so a call at the end goes past the last
            // index and returns null.
            current++;
            if (current < entries.length){
                // A fresh representative project node is built on every call as the parent of the
                // returned element.
                TreeElement reprParent = new TreeElement(project);
                reprParent.setRepresentative(true);
                return new TreeElement(reprParent, entries[current]);
            }
        }
        return null;
    }
    
    /**
     * Returns true if there are previous source entry which this iterator can return.
     * @return true if previous source entry exists.
     */
    public boolean hasPrevious(){
        SourceEntry[] entries = getSourceEntries();
        // Requires current of at least 1, because previous steps back before reading.
        if (entries.length > 0 && current > 0){
            return true;
        }
        return false;
    }
    
    /**
     * Returns treeElement represented previous source entry, if it exists. In opposite case returns null.
     * 
     * @return previous tree element.
     */
    public TreeElement previous(){
        SourceEntry[] entries = getSourceEntries();
        if (entries.length > 0){
            current--;
            if (current >= 0){
                TreeElement reprParent = new TreeElement(project);
                reprParent.setRepresentative(true);
                return new TreeElement(reprParent, entries[current]);
            }
        }
        return null;
    }
}
