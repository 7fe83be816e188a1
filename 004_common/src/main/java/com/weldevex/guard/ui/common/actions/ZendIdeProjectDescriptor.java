package com.weldevex.guard.ui.common.actions;

import java.util.ArrayList;
import java.util.List;

/**
 * A descriptor of Zend IDE project
 * 
 */
public class ZendIdeProjectDescriptor {

    private String name;

    /**
     * Raw list of entry path strings. getEntries returns this live list, and setEntries replaces
     * it by reference.
     */
    private List entries;

    /**
     * Constructor.
     * 
     */
    public ZendIdeProjectDescriptor() {
        super();
        this.entries = new ArrayList();
    }

    /**
     * Gets project name.
     * 
     * @return project name
     */
    public String getName() {
        return this.name;
    }

    /**
     * Sets project name.
     * 
     * @param name project name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Gets contained entries.
     * 
     * @return entries
     */
    public List getEntries() {
        return this.entries;
    }

    /**
     * Sets contained entries.
     * 
     * @param entries containted entries
     */
    public void setEntries(List entries) {
        this.entries = entries;
    }

    /**
     * Add new entry to this project.
     * 
     * @param entryPath new entry.
     * @return <code>true</code> if entry was added successfully.
     */
    public boolean addEntry(String entryPath) {
        // With the default ArrayList this always returns true and keeps duplicates. A list set to
        // null makes this throw.
        boolean result = this.entries.add(entryPath);

        return result;
    }

}
