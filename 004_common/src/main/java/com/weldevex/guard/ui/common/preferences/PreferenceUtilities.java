package com.weldevex.guard.ui.common.preferences;

import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

import org.eclipse.jface.preference.IPreferenceStore;

/**
 * General purpose utilities for settings storage and retrieval.
 */
public class PreferenceUtilities {

    /**
     * Returns a list of all private keys stored within the preferences.
     *
     * @return  a list of all private keys within the preferences
     */
    public static PrivateKeyEntry[] getPrivateKeys() {
        List      keys  = new LinkedList();
        IPreferenceStore store = PreferenceKeys.getPreferenceStore();
        String value = store.getString("privateKeys");
        if (value != null) {
            // Entries are read as name/key pairs, so names and keys must be non-empty and free of
            // the separator: StringTokenizer drops empty tokens, which would shift the pairing.
            StringTokenizer st    = new StringTokenizer(value, PreferenceKeys.PREF_SEPARATOR);
            // An empty string yields no tokens; the loop still runs once, finds both null and adds
            // nothing.
            do {
                String  n = null;
                String k = null;
                if (st.hasMoreTokens()) {
                    n = st.nextToken();
                }
                if (st.hasMoreTokens()) {
                    k = st.nextToken();
                }
                // A trailing name with no key after it is dropped.
                if (n != null && k != null) {
                    keys.add(new PrivateKeyEntry(n, k));
                }
            } while (st.hasMoreTokens());
        }
        return (PrivateKeyEntry[]) keys.toArray(new PrivateKeyEntry[keys.size()]);
    }

    /**
     * Returns the default private key stored within the preferences.
     *
     * @return  the default private key, or null if none is stored.
     */
    public static PrivateKeyEntry getDefaultPrivateKey() {
        IPreferenceStore store = PreferenceKeys.getPreferenceStore();
        String value = store.getString("defaultPrivateKey");
        if (value != null) {
            StringTokenizer st = new StringTokenizer(value, PreferenceKeys.PREF_SEPARATOR);
            // Anything other than exactly one name and one key is treated as no default.
            if (st.countTokens() == 2) {
                return new PrivateKeyEntry(st.nextToken(), st.nextToken());
            } else {
                return null;
            }
        }
        return null;
    }

    /**
     * Stores the given private keys into the preferences.
     *
     * @param keys  the keys to be stored.
     */
    public static void storePrivateKeys(PrivateKeyEntry[] keys) {
        IPreferenceStore store = PreferenceKeys.getPreferenceStore();
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < keys.length; i++) {
            buf.append(keys[i].name);
            buf.append(PreferenceKeys.PREF_SEPARATOR);
            buf.append(keys[i].key);
            if (i < keys.length) {
                buf.append(PreferenceKeys.PREF_SEPARATOR);
            }
        }
        // Each entry is written as name, separator, key, separator, which getPrivateKeys reads
        // back in pairs. The trailing separator yields no token, and an empty array stores an
        // empty string, which reads back as no keys.
        store.setValue("privateKeys", buf.toString());
    }

    /**
     * Stores the given private key as the default private key.
     *
     * @param key the key to store as the default.
     */
    public static void storeDefaultPrivateKey(PrivateKeyEntry key) {
        IPreferenceStore store = PreferenceKeys.getPreferenceStore();
        StringBuffer buf = new StringBuffer();
        buf.append(key.name);
        buf.append(PreferenceKeys.PREF_SEPARATOR);
        buf.append(key.key);
        store.setValue("defaultPrivateKey", buf.toString());
    }

    /**
     * Returns an array of string elements from the named list within the preferences.
     *
     * @param preferenceKey     a string representing a list in the preference store
     * @param defaultValues     true if the default values should be retrieved
     * @return                  the elements of the list
     */
    private static String[] getList(String preferenceKey, boolean defaultValues) {
        IPreferenceStore store = PreferenceKeys.getPreferenceStore();
        List values = new LinkedList();
        String value = defaultValues
                ? store.getDefaultString(preferenceKey)
                : store.getString(preferenceKey);
        
        // The value must not be null here, since StringTokenizer cannot take null. Empty elements
        // are dropped, so a stored list can come back shorter.
        StringTokenizer st = new StringTokenizer(value, PreferenceKeys.PREF_SEPARATOR);
        while (st.hasMoreTokens()) {
            values.add(st.nextToken());
        }
        
        return (String[])values.toArray(new String[values.size()]);
    }
    
    /**
     * Returns the default array of string elements from the named string list within
     * the preferences.
     */
    public static String[] getDefaultList(String preferenceKey) {
        return getList(preferenceKey, true); 
    }

    /**
     * Returns a current array of string elements from the named string list within
     * the preferences.
     */
    public static String[] getList(String preferenceKey) {
        return getList(preferenceKey, false);
    }
    
    /**
     * Stores the given string list within the preferences stores under the specified name.
     *
     * @param preferenceKey     a string representing a list in the preference store
     * @param values            an array of string elements to store as a list
     */
    public static void storeList(String preferenceKey, String[] values) {
        IPreferenceStore store = PreferenceKeys.getPreferenceStore();
        StringBuffer buf = new StringBuffer();
        for(int i=0;i<values.length;i++) {
            buf.append(values[i]);
            if (i<values.length) {
                buf.append(PreferenceKeys.PREF_SEPARATOR);
            }
        }
        // Values must not contain the separator, or getList will split them into several elements.
        store.setValue(preferenceKey, buf.toString());
    }    
}
