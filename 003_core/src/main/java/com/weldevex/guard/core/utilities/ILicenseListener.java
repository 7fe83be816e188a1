/*
 * Callback that GuardLicense.validateAndInstall calls once the encoder accepts a newly installed
 * license.
 */
package com.weldevex.guard.core.utilities;

public interface ILicenseListener {
    
    void licenseInstalled();
}
