package com.weldevex.guard.core.utilities;

/**
 * Checked exception carrying only a detail message, with no cause.
 */
public class LicenseRetrieveException extends Exception{
    
    static final long serialVersionUID = -1;

    /**
     * Construct a <code>LicenseRetrieveException</code> with the
     * specified detail message.
     *
     * @param message The detail message.
     */
    public LicenseRetrieveException(String message) {
        super(message);
    }
    
}
