/*
 * Runs the zendid binary with the allid argument and parses its output into a comma-joined list of
 * IDs, plus optional I5 system details. getID starts the process once per instance and caches the
 * joined string. Each accessor calls getID first, so its field is filled before it is returned.
 * The process is started directly here rather than through the base exec, so getID does not
 * compare the exit code with GOOD_EXIT_CODES.
 */
package com.weldevex.guard.core.utilities;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class ZendID extends ZendUtility {
    
    /**
     * A new one-element int array holds 0, so only exit code 0 counts as success.
     */
    private static final int[] GOOD_EXIT_CODES = new int[1];    
    private String fZendID;
    private boolean i5System;
    public String i5SystemName;
    public String i5ModelNumber;
    public String i5ProcessGroupNumber;
    public String i5OSLevel;
    public String i5SerialNumber;
    
    private static ZendID fInstance;
    private ZendID() {}
    
    public static ZendID getInstance(){
        if (fInstance == null){
            fInstance = new ZendID();
        }
        return fInstance;
    }
    
    /* (non-Javadoc)
     * @see com.weldevex.guard.core.utilities.ZendUtility#getBinaryName()
     */
    protected String getBinaryName() {
        return "zendid"; //$NON-NLS-1$
    }
    
    /* (non-Javadoc)
     * @see com.weldevex.guard.core.utilities.ZendUtility#getGoodExitCodes()
     */
    protected int[] getGoodExitCodes() {
        return GOOD_EXIT_CODES;
    }        

    public String getID() throws IOException{
        // Once set, even to an empty string when no ID lines appear, fZendID is not recomputed.
        if (fZendID == null){
            Process process = Runtime.getRuntime().exec(new String[]{ getBinaryPath(), "allid"  });  //$NON-NLS-1$
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            // The set drops duplicate ID lines. Its iteration order, and so the order in the
            // joined string, is unspecified.
            Set idsSet = new HashSet();
            while((line = reader.readLine()) != null){
                // Lines of two characters or fewer are skipped, so charAt(1) is always in range.
                // An ID line has a colon as its second character, and one starting with A marks
                // the system as I5.
                if (line.length() > 2) {
                    if (line.charAt(1) == ':') {
                        if (line.charAt(0) == 'A')
                            this.i5System = true;
                        idsSet.add(line);
                    } else if (line.startsWith("I5 System Name: ")) {
                        // Each substring offset equals its prefix length. For example, "I5 System
                        // Name: " is 16 characters long, so the value starts at index 16.
                        this.i5SystemName = line.substring(16).trim();
                    } else if (line.startsWith("I5 Model Number: ")) {
                        this.i5ModelNumber = line.substring(17).trim();
                    } else if (line.startsWith("I5 Process Group Number: ")) {
                        this.i5ProcessGroupNumber = line.substring(25).trim();
                    } else if (line.startsWith("I5 OS Level: ")) {
                        this.i5OSLevel = line.substring(13).trim();
                    } else if (line.startsWith("I5 Serial Number: ")) {
                        this.i5SerialNumber = line.substring(18).trim();
                    }
                }
            }
            // IDs are joined with a comma between them and none after the last.
            StringBuffer buf = new StringBuffer();
            Iterator it = idsSet.iterator();
            while(it.hasNext()) {
                buf.append((String) it.next());
                if (it.hasNext())
                    buf.append(',');
            } 
            fZendID = buf.toString();
        }
        return fZendID;
    }

    public boolean isI5System() throws IOException {
        getID();
        return i5System;
    }
    
    public String getI5ModelNumber() throws IOException {
        getID();
        return i5ModelNumber;
    }
    
    public String getI5OSLevel() throws IOException {
        getID();
        return i5OSLevel;
    }
    
    public String getI5ProcessGroupNumber() throws IOException {
        getID();
        return i5ProcessGroupNumber;
    }
    
    public String getI5SerialNumber() throws IOException {
        getID();
        return i5SerialNumber;
    }
    
    public String getI5SystemName() throws IOException {
        getID();
        return i5SystemName;
    }
    
}
