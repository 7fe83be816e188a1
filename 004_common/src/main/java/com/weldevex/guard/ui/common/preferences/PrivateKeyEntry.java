package com.weldevex.guard.ui.common.preferences;

import org.eclipse.core.runtime.Assert;

/**
 * An entry representing a zend encoded private key.
 */
public class PrivateKeyEntry {
    
    /** The displayable name of the private key. */
    public String name;
    
    /** The zend encoded private key */
    public String key;

    /**
     * Creates a new privat key with the specified name.  If the name or key are null then
     * an assertion will be raised.
     *
     * @param name  the displayable name of the private key
     * @param key   the zend encoded private key.
     */
    public PrivateKeyEntry(String name, String key) {
    	// hashCode and equals dereference both fields, so neither may be null.
    	Assert.isNotNull(name);
        Assert.isNotNull(key);
        this.name = name;
        this.key = key;
    }
    
    /**
     * Returns the sum of the hash code of the name and the hash code of the key.
     * @return      the hash code of this object
     */
    @Override
    public int hashCode() {
        // Consistent with equals: equal entries have equal names and keys, and so equal sums. The
        // fields are public and mutable, so changing one while the entry sits in a hash collection
        // breaks lookup.
        return name.hashCode()+key.hashCode();
    }
    
    /**
     * Returns true if the provides object if of the same type and has the same
     * name and key.
     *
     * @param obj   the objet to compare with.
     * @return      true if the provided object is of the same type with the same name and key.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
         // An exact class match is required, so a subclass instance is never equal to a
         // PrivateKeyEntry.
         if (obj.getClass().equals(this.getClass()) && ((PrivateKeyEntry)obj).name.equals(this.name) && ((PrivateKeyEntry)obj).key.equals(this.key)) {
             return true;
         } else {
            return false;
         }
    }
}
