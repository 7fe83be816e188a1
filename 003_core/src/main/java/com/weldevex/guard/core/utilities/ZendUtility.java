package com.weldevex.guard.core.utilities;

import com.weldevex.guard.core.GuardCoreMessages;
import com.weldevex.guard.core.GuardCorePlugin;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.URL;
import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;

/**
 * Base class for running a Zend command line utility bundled in the
 * plugin's resources folder. Sub-classes supply the binary name and
 * the exit codes that count as success.
 */
public abstract class ZendUtility {

    /**
     * This is the folder inside the plugin bundle that holds the bundled binaries.
     */
    private static final String LOCATION = "/resources/"; //$NON-NLS-1$

    private String fBinaryPath;
    private String fWorkingDir;
    private String[] fEnvp;

    
    public ZendUtility() {
    }

    /**
     * Because each utility has different shell parameters its up to this utility to
     * initialize those.
     * @return the short name for the binary utility (to be changed by the utility extender).
     */
    protected abstract String getBinaryName();
    
    /**
     * Each utility returns a different value so we abstract this out.
     * @return array of good exit values for the utility.
     */
    protected abstract int[] getGoodExitCodes();
    
    /**
     * The name of the binary is different on windows and unix. call to get
     * the correct system dependant name.
     * @return system dependant binary name for this ZendUtility.
     */
    protected String getSystemDependentBinaryName() {
        StringBuffer buf = new StringBuffer(getBinaryName());
        // Matches os.name by prefix, so "Windows 10" gives "GuardEngine.exe" for the encoder.
        if (System.getProperty("os.name").startsWith("Windows")) {
            buf.append(".exe"); //$NON-NLS-1$
        }
        return buf.toString();
    }
    
    /**
     * The path of the executable bundled in the plugin's resources folder
     * that this utility will run, or null if it cannot be found.
     */
    public String getBinaryPath() throws IOException{
        // Cached only after a successful lookup. When the binary is not found, null is returned
        // and the lookup is repeated on the next call.
        if (fBinaryPath == null){
            String pluginId = GuardCorePlugin.getDefault().getBundle().getSymbolicName();
            StringBuffer buf = new StringBuffer();
            buf.append(LOCATION);
            buf.append(getSystemDependentBinaryName());
            String binary = buf.toString();
            // This is how to find a file inside a plugin.
            URL url = FileLocator.find(Platform.getBundle(pluginId), new Path(binary), null);
            if (url != null){
                url = FileLocator.resolve(url);
                String filename = url.getFile();
                fBinaryPath = new Path(filename).toOSString();
            }
        }
        return fBinaryPath;
    }
    
    /**
     * The directory containing the utility binary, or null if the binary
     * cannot be found.
     *  @see ZendUtility#getBinaryPath()
     */
    public String getWorkingDirectory() throws IOException{
        if (fWorkingDir == null){
            String binaryPath = getBinaryPath();
            if (binaryPath != null){
                fWorkingDir = new File(binaryPath).getParent();
            }
        }
        return fWorkingDir;
    }

    /**
     * This method returns the array of environment variables to use when running the
     * binary (if not running on windows set LD_LIBRARY_PATH, or DYLD_LIBRARY_PATH on Mac,
     * to point to the working directory we got above).
     */
    public String[] getEnvp() throws IOException{
        // On Windows fEnvp stays null, so the child inherits the full parent environment.
        // Elsewhere the child gets only the library path variable and no other variables.
        if (fEnvp == null){
            if (!Platform.OS_WIN32.equals(Platform.getOS())){
                fEnvp = new String[1];
                StringBuffer buf = new StringBuffer();
                if (System.getProperty("os.name").startsWith("Mac")) { //$NON-NLS-1$
                    buf.append("DYLD_LIBRARY_PATH"); //$NON-NLS-1$
                } else {
                    buf.append("LD_LIBRARY_PATH"); //$NON-NLS-1$
                }
                buf.append('=');
                // If the binary is missing this yields, for example, "LD_LIBRARY_PATH=null".
                buf.append(getWorkingDirectory());
                fEnvp[0] = buf.toString();
            }
        }
        return fEnvp;
    }
    
    /**
     * Run this command line utility with <code>args</code>.
     * @param args the options and arguments that this utility will run on. 
     * @param outputStream the stream receiving the command line and the utility's output, may be null.
     * @param monitor the monitor used to cancel the run, may be null.
     * @throws IOException if cant execute the utility.
     * @return the exit code of the utility.
     */
    public int exec(final String[] args, final OutputStream outputStream, final IProgressMonitor monitor) throws IOException{
        String[] newCommand = new String[args.length + 1];
        // On Windows the binary path is wrapped in double quotes.
        newCommand[0] = resolvedPath(getBinaryPath());
        for(int i = 0; i < args.length; i++){
            newCommand[i + 1] = args[i];
        }

        final PrintWriter consoleWriter;
        if (outputStream != null) {
            consoleWriter = new PrintWriter(new OutputStreamWriter(outputStream), true);
            for (int i = 0; i < newCommand.length; i++){
                consoleWriter.print(newCommand[i]);
                consoleWriter.print(" "); //$NON-NLS-1$
            }
            consoleWriter.println();
        } else {
            consoleWriter = null;
        }

        // Requires a non-null binary path, because new File(null) throws NullPointerException. The
        // child runs in the binary's folder.
        final Process process = Runtime.getRuntime().exec(newCommand, getEnvp(), new File(getBinaryPath()).getParentFile());
        // The watcher thread reads per-call flags, so an earlier call's watcher cannot affect
        // this one.
        final AtomicBoolean running = new AtomicBoolean(true);
        final AtomicBoolean canceled = new AtomicBoolean(false);
        
        
        if (monitor != null) {
            // polls the monitor and kills the process once it is canceled
            new Thread() {
                public void run() {
                    while(running.get()) {
                        if (monitor.isCanceled()) {
                            canceled.set(true);
                            process.destroy();
                            break;
                        } else {
                            try {
                                sleep(100);
                            } catch (InterruptedException e) {
                            }
                        }
                    }
                }
            }.start();
        }
        
        // Both streams are drained at once so the child cannot block. They share outputStream, so
        // stdout and stderr lines may interleave.
        StreamDevourer stdoutDevourer = new StreamDevourer(process.getInputStream(), outputStream);
        StreamDevourer stderrDevourer = new StreamDevourer(process.getErrorStream(), outputStream);
        stdoutDevourer.start();
        stderrDevourer.start();

        try {
            process.waitFor();
        }catch(InterruptedException ex){
            //should never happen... but cant do anything about it :(
        }
        // Ends the watcher; on cancel it has already left its loop.
        running.set(false);
        int exitStatus = process.exitValue();
        try{
            // Waits at most 3 s per reader, 6 s in total. Output that arrives later may still
            // reach outputStream after return.
            stdoutDevourer.join(3000);
            stderrDevourer.join(3000);
        }
        catch(InterruptedException ex){
        }

        // The summary is printed only when an output stream was given. The exit code is returned
        // unchanged either way.
        if (consoleWriter != null) {
            if (!canceled.get()) {
                int[] ok = getGoodExitCodes();
                boolean exitStatusIsOK = false;
                for(int i = 0; i < ok.length; i++){
                    if (exitStatus == ok[i]){
                        exitStatusIsOK = true;
                        break;
                    }
                }
                if (!exitStatusIsOK){
                    consoleWriter.print(GuardCoreMessages.getString("ZendUtility.1")); //$NON-NLS-1$
                    consoleWriter.println(exitStatus);
                }
    
                else{
                    consoleWriter.println(GuardCoreMessages.getString("ZendUtility.2")); //$NON-NLS-1$
                }
            } else {
                consoleWriter.println(GuardCoreMessages.getString("ZendUtility.0")); //$NON-NLS-1$
            }
            consoleWriter.println();
            consoleWriter.println();
        }
        return exitStatus;
    }
    
    /**
     * Quotes only on Windows, so C:\a b\x.php becomes "C:\a b\x.php". Other paths are returned
     * unchanged.
     */
    public String resolvedPath(String path){
        if (Platform.OS_WIN32.equals(Platform.getOS())){
            return "\"" + path + "\""; //$NON-NLS-1$ //$NON-NLS-2$
        }
        return path;
    }

}
