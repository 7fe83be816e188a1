/*
 * Checks and installs the encoder's license by running the encoder binary and mapping its exit
 * code to one of three status constants. The license file is read from, and written to, the
 * directory that holds the encoder binary. validateAndInstall copies a candidate file there, asks
 * the encoder for its status, and restores the previous file unless the status is OK. Listeners
 * are kept in a shared synchronized set and are told only after a successful install.
 */
package com.weldevex.guard.core.utilities;

import com.weldevex.guard.core.GuardCoreMessages;
import com.weldevex.guard.core.GuardCorePlugin;
import com.weldevex.guard.core.ZL;
import com.weldevex.guard.core.project.parser.LicenseFileParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.osgi.util.NLS;

public class GuardLicense{

    public static final String LICENSE_FILE = "zend_guard.zl"; //$NON-NLS-1$

    public static final int LICENSE_OK = 0;
    public static final int LICENSE_EXPIRED = 1;
    public static final int LICENSE_INVALID = 2;

    /**
     * Shared by all callers. The synchronized wrapper guards add and remove, but reading the set
     * as a whole still needs an explicit lock, as getListenersCopy takes.
     */
    private static Set fListeners = Collections.synchronizedSet(new HashSet());
    

    public static void addListener(ILicenseListener listener) {
        fListeners.add(listener);
    }
    
    public static void removeListener(ILicenseListener listener) {
        fListeners.remove(listener);
    }
    
    private static ILicenseListener[] getListenersCopy() {
        // Holding the lock makes size and toArray see the same contents. Callers then iterate this
        // snapshot, so a listener that removes itself during notification does not disturb the
        // loop.
        synchronized(fListeners) {
            ILicenseListener[] copy = new ILicenseListener[fListeners.size()];
            fListeners.toArray(copy);
            return copy;
        }
    }

    private static void fileCopy(File src, File dst) throws IOException{
        InputStream in = new FileInputStream(src);
        OutputStream out = new FileOutputStream(dst);

        byte[] buf = new byte[1024];
        int len;
        // read returns -1 at end of file, which ends the loop. The destination is overwritten, not
        // appended to.
        while ((len = in.read(buf)) > 0){
            out.write(buf, 0, len);
        }
        in.close();
        out.close();
    }

    public static int getLicenseStatus(OutputStream outputStream, IProgressMonitor monitor) throws IOException{
        // Runs the encoder with only --help and judges the license solely by its exit code. A null
        // stream discards the output, and a null monitor means the run cannot be canceled.
        int status = ZendEncoder.getInstance().exec(new String[]{"--help"}, outputStream, monitor); //$NON-NLS-1$
        // For example, exit 93 gives LICENSE_EXPIRED, while an unlisted code such as 5 becomes an
        // IOException whose message carries "5".
        switch (status) {
            case 0:
                return LICENSE_OK;
            case 93:
                return LICENSE_EXPIRED;
            case 99:
                return LICENSE_INVALID;
            default:
                throw new IOException(NLS.bind(GuardCoreMessages.getString("GuardLicense.6"), Integer.toString(status))); //$NON-NLS-1$
        }
    }
    
    public static ZL getLicense() throws IOException {
    	// Returns null when the status is not OK or when no license file sits beside the binary. A
    	// status outside 0, 93 and 99 throws instead of returning null.
    	if (isEncoderLicensed()) {
	        String licenseDir = new File(ZendEncoder.getInstance().getBinaryPath()).getParent();
	        File licenseFile = new File(licenseDir, LICENSE_FILE);
	        if (licenseFile.exists()) {
	            LicenseFileParser parser = new LicenseFileParser(licenseFile);
	            return parser.parse();
	        }
    	}
		return null;
    }
    
    public static boolean isI5License() throws IOException {
        ZL zl = GuardLicense.getLicense();
    	if (zl != null) {
    		return zl.isI5License();
    	}
    	return false;
    }
    
    /**
     * Each call starts the encoder process again; the result is not cached.
     */
    public static boolean isEncoderLicensed() throws IOException{
        if (getLicenseStatus(null, null) == LICENSE_OK)
            return true;
        return false;
    }

    public static boolean isEncoderTrial() throws IOException{
        // Any status other than OK counts as trial, expired and invalid alike. Unknown exit codes
        // propagate as IOException rather than returning true.
        return !isEncoderLicensed();
    }

    public static int validateAndInstall(String licenseFile, OutputStream outputStream, IProgressMonitor monitor) throws IOException{
        String targetPath = new File(ZendEncoder.getInstance().getBinaryPath()).getParent();
        File targetFile = new File(targetPath, LICENSE_FILE);
        File backupFile = null;
        File tryLicense = new File(licenseFile);
        // Canonical paths are compared, so installing the already-installed file, even through a
        // different relative path, skips both the copy and the rollback.
        boolean filesAreTheSame = targetFile.getCanonicalPath().equals(tryLicense.getCanonicalPath());
        if (targetFile.exists() && !filesAreTheSame){
            // The current license is moved aside as zend_guard.zl.bak so it can be put back if the
            // new one is rejected.
            backupFile = new File(targetFile.getAbsolutePath() + ".bak"); //$NON-NLS-1$
            targetFile.renameTo(backupFile);
            targetFile = new File(targetPath, LICENSE_FILE);
        }
        boolean licenseOK = false;
        try{
            if (!filesAreTheSame)
                fileCopy(tryLicense, targetFile);
            int status = getLicenseStatus(outputStream, monitor);
            licenseOK = status == LICENSE_OK;
            if (licenseOK) {
                // Each listener failure is logged, and the remaining listeners are still notified.
                for(ILicenseListener  listener: getListenersCopy()) {
                    try {
                        listener.licenseInstalled();
                    } catch(Throwable e) {
                        GuardCorePlugin.log(e);
                    }
                }
            }
            // The raw status is returned so callers can tell expired from invalid.
            return status;
        } finally {
            // This also runs when the copy or the status check throws, since licenseOK is then
            // still false. The backup is renamed back, or, when there was no earlier license, the
            // copied file is deleted.
            if (!licenseOK && !filesAreTheSame) {
                if (backupFile != null){
                    backupFile.renameTo(targetFile);
                }
                else{
                    targetFile.delete();
                }
            }
        }
    }

}
