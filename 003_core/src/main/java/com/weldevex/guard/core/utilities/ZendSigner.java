/*
 * Singleton wrapper around the zendenc_sign binary, run through the ZendUtility base class, that
 * either creates a private key or signs a license file. The base class reports exit codes 1 and 99
 * as success when it writes the outcome to the console.
 */
package com.weldevex.guard.core.utilities;

import com.weldevex.guard.core.project.parser.LicenseFileParser;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Runs the bundled Zend Guard signer binary to generate private keys
 * and sign licenses.
 */
public class ZendSigner extends ZendUtility {

    private static final int GOOD_EXIT_CODES[] = { 1, 99 };

    private static ZendSigner fInstance;

    private ZendSigner() {}

    public static ZendSigner getInstance() {
        if (fInstance == null) {
            fInstance = new ZendSigner();
        }
        return fInstance;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.weldevex.guard.core.utilities.ZendUtility#getBinaryName()
     */
    protected String getBinaryName() {
        return "zendenc_sign"; //$NON-NLS-1$
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.weldevex.guard.core.utilities.ZendUtility#getGoodExitCodes()
     */
    protected int[] getGoodExitCodes() {
        return GOOD_EXIT_CODES;
    }

    public String generatePrivateKey(OutputStream outputStream, IProgressMonitor monitor) throws IOException {
        // The signer writes the key into this temp file, and LicenseFileParser reads it back.
        // deleteOnExit removes the file only when the JVM exits, so it stays on disk until then.
        File tmpKeyFile = File.createTempFile("ZGKey", "tmp"); //$NON-NLS-1$ //$NON-NLS-2$
        tmpKeyFile.deleteOnExit();
        // The exit code returned by exec is not checked before the file is parsed.
        exec(new String[] { "--genenckey", tmpKeyFile.getPath() }, outputStream, monitor);
        LicenseFileParser parser = new LicenseFileParser(tmpKeyFile);
        return parser.parsePrivateKey();
    }

    public int signLicense(String sourceFile, String licenseFile, String privateKeyFile, OutputStream outputStream,
            IProgressMonitor monitor) throws IOException {
        // Arguments are positional: the source file, then the license file, then the private key
        // file. resolvedPath does not quote any of them.
        return exec(new String[] { sourceFile, licenseFile, privateKeyFile }, outputStream, monitor);
    }
}
