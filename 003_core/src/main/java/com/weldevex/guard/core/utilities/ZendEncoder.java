/*
 * Singleton wrapper around the GuardEngine binary that hands it project XML files, either for
 * encoding or for exporting a candidate list. It also recognises encoded PHP files by their
 * leading bytes. Execution, binary lookup and exit-code reporting come from the ZendUtility base
 * class, which reports exit codes 0, 98 and 99 as success.
 */
package com.weldevex.guard.core.utilities;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Runs the bundled Zend Guard encoder binary and detects encoded PHP files.
 */
public class ZendEncoder extends ZendUtility {

    private static final byte[] PI_FILE_UNLIMITED_SIGNATURE =
        new byte[]{(byte) 'Z', (byte) 'e', (byte) 'n', (byte) 'd',
                   (byte) 0};

    private static final byte[] PI_FILE_LIMITED_SIGNATURE =
        new byte[]{(byte) 'Z', (byte) 'e', (byte) 'n', (byte) 'd',
                   (byte) 1};

    private static final byte[] PI_PHPBASED_SIGNATURE =
        "<?php @Zend;\n".getBytes();

    /**
     * The header buffer is as long as the longest signature, 13 bytes for the PHP-based one, so a
     * single read covers every check.
     */
    private static final int MAX_PHP_HEADER_SIZE =
        Math.max(PI_PHPBASED_SIGNATURE.length,
            Math.max(PI_FILE_LIMITED_SIGNATURE.length,
                PI_FILE_UNLIMITED_SIGNATURE.length));


    /**
     * Used only by the base class to pick the console message; exec returns the exit code either
     * way.
     */
    private static final int GOOD_EXIT_CODES[] = { 0, 98, 99};



    private static ZendEncoder fInstance;
    
    private ZendEncoder() {}
    
    public static ZendEncoder getInstance(){
        // The instance is created lazily on the first call, without locking.
        if (fInstance == null){
            fInstance = new ZendEncoder();
        }
        return fInstance;
    }

    /* (non-Javadoc)
     * @see com.weldevex.guard.core.utilities.ZendUtility#getBinaryName()
     */
    protected String getBinaryName() {
        return "GuardEngine"; //$NON-NLS-1$
    }
    
    /* (non-Javadoc)
     * @see com.weldevex.guard.core.utilities.ZendUtility#getGoodExitCodes()
     */
    protected int[] getGoodExitCodes() {
        return GOOD_EXIT_CODES;
    }        

    public int runEncoding(String projectFile, OutputStream outputStream, IProgressMonitor monitor) throws IOException{
        // On Windows, resolvedPath wraps the project path in quotes.
        return exec(new String[]{"--xml-file", resolvedPath(projectFile)}, outputStream, monitor); //$NON-NLS-1$
    }

    public int generateSuggestList(String projectFile, String targetFile, String[] sources, OutputStream outputStream, IProgressMonitor monitor) throws IOException{
        // Four fixed arguments come first, so source i lands at index i + 4. For example, two
        // sources make a 6-element array.
        String[] args = new String[sources.length + 4];
        args[0] = "--xml-file"; //$NON-NLS-1$
        args[1] = resolvedPath(projectFile);
        args[2] = "--export-candidates"; //$NON-NLS-1$
        args[3] = targetFile;
        for(int i = 0; i < sources.length; i++){
            args[i + 4] = sources[i];
        }
        return exec(args, outputStream, monitor);
    }

    private static boolean isPrefixOf(byte[] src, byte[] buf){
        // Compares only src.length bytes, so buf must be at least that long, which
        // MAX_PHP_HEADER_SIZE ensures for all three signatures.
        for(int i = 0; i < src.length; i++){
            if (src[i] != buf[i]){
                return false;
            }
        }
        return true;
    }

    public static boolean isPHPFileEncoded(File file){
        if (!file.exists()){
            return false;
        }

        if (file.isDirectory()){
            return false;
        }

        try{
            byte[] buf = new byte[MAX_PHP_HEADER_SIZE];
            RandomAccessFile raf = new RandomAccessFile(file, "r"); //$NON-NLS-1$
            try{
                // For a file shorter than the buffer, the bytes past its end stay zero in buf, and
                // the signatures are compared against those zeros as well.
                raf.read(buf);
                if ((buf[0] == '#') && (buf[1] == '!')){
                    // probably a unix shell script.
                    // first line will start with "#!<binary name>"
                    raf.seek(0);
                    // readLine skips the shebang line, and the next read refills buf, so the
                    // signatures are checked against the bytes after it.
                    raf.readLine();
                    raf.read(buf);
                }

                if (isPrefixOf(PI_PHPBASED_SIGNATURE, buf)){
                    return true;
                }
                if (isPrefixOf(PI_FILE_LIMITED_SIGNATURE, buf)){
                    return true;
                }
                if (isPrefixOf(PI_FILE_UNLIMITED_SIGNATURE, buf)){
                    return true;
                }
            }
            finally{
                raf.close();
            }
        }
        catch(IOException ex){
        }
        // Missing files, directories and files that fail to read are all reported as not encoded.
        return false;
    }

}
