/*
 * Keeps license-dependent text in the running application current. getLicenseAboutText builds a
 * title from message-bundle strings chosen by the license state, and updateShellTitles applies it
 * to workbench window shells. updateAboutMappingsFile rewrites the product's about.mappings with
 * the licensee and serial number. Application calls the last two from its license listener after a
 * license is installed.
 */
package com.weldevex.guard.ui.rcp;

import com.weldevex.guard.core.ZL;
import com.weldevex.guard.core.utilities.GuardLicense;

import java.io.BufferedReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * Application level utility methods
 */
public class ApplicationUtils
{
    /**
     * $nl$ makes FileLocator look in locale-specific folders of the bundle before the plain path.
     */
    private static final String ABOUT_MAPPINGS_PATH = "$nl$/about.mappings"; //$NON-NLS-1$


    /**
     * Returns the current license text description
     * @return Text description of the current license
     */
    public static String getLicenseAboutText()
    {
        // Starts from the base text and appends one suffix for each matching license trait, so
        // both suffixes can appear. If a check throws IOException, the text built so far is
        // returned.
        StringBuffer buffer = new StringBuffer (GuardUIRCPMessages.getString("ApplicationUtils.0")); //$NON-NLS-1$
        try {
            if (GuardLicense.isEncoderTrial()) {
                buffer.append(GuardUIRCPMessages.getString("ApplicationUtils.1")); //$NON-NLS-1$
            }
            if (GuardLicense.isI5License()) {
                buffer.append(GuardUIRCPMessages.getString("ApplicationUtils.2")); //$NON-NLS-1$
            }
        } catch (IOException ioe) { }
        return (buffer.toString());
    }


    /**
     * Updates the shell titles to reflect any licence change
     */
    public static void updateShellTitles()
    {
        Display display = Display.getDefault();
        if (display == null) return;
        Shell shells[] = display.getShells();
        for (int i = 0; i < shells.length; i++) {
            // Only shells whose data is an IWorkbenchWindow have their title changed. Dialogs and
            // other shells keep theirs.
            if (shells[i].getData() instanceof IWorkbenchWindow) {
                shells[i].setText(getLicenseAboutText());
                if (!GuardApplicationPlugin.debugEnabled) break;
            }
        }
    }


    /**
     * Modifies the about box product metadata properties
     */
    public static void updateAboutMappingsFile()
    {
        try {
            // getLicense may return null. The 1= and 2= lines are then written with empty values
            // rather than dropped.
            ZL license = GuardLicense.getLicense();
            // Looks up the mappings file in the bundle that defines the running product. When it
            // is not found, nothing is read or written.
            URL mappingURL = FileLocator.find(Platform.getProduct().getDefiningBundle(),
                                              new Path(ABOUT_MAPPINGS_PATH), null);
            if (mappingURL != null) {

                // Load the current mappings file into memory, replacing values as we go
                BufferedReader reader = new BufferedReader (new InputStreamReader(mappingURL.openStream()));
                String line = null;
                StringBuffer buffer = new StringBuffer();
                while ((line = reader.readLine()) != null) {
                    // Key 1 is rewritten to carry the licensee and key 2 the serial number. The
                    // Java literal \\n writes a backslash-n into the file, which a properties
                    // reader turns into a line break. For licensee V the line becomes 1=\nLicensed
                    // To: V.
                    if (line.startsWith("1=")) { //$NON-NLS-1$
                        buffer.append("1="); //$NON-NLS-1$
                        if (license != null) {
                            buffer.append("\\nLicensed To: "); //$NON-NLS-1$
                            buffer.append(license.getRegisterTo());
                        }
                        buffer.append("\n"); //$NON-NLS-1$
                        if (!GuardApplicationPlugin.debugEnabled) continue;
                    }
                    if (line.startsWith("2=")) { //$NON-NLS-1$
                        buffer.append("2="); //$NON-NLS-1$
                        if (license != null) {
                            buffer.append("\\nSerial Number: "); //$NON-NLS-1$
                            buffer.append(license.getSerialNumber());
                        }
                        buffer.append("\n"); //$NON-NLS-1$
                        if (!GuardApplicationPlugin.debugEnabled) continue;
                    }
                    buffer.append(line);
                    buffer.append("\n"); //$NON-NLS-1$
                }
                reader.close();

                // Overwrite the mapping file with the new content
                URL mappingLocalURL = FileLocator.resolve(mappingURL);
                if (mappingLocalURL != null) {
                    PrintWriter writer = new PrintWriter (new FileWriter (mappingLocalURL.getFile()));
                    writer.write(buffer.toString());
                    writer.close();
                }
            }
        } catch (IOException e) {
            // Keep calm and carry on...
        }
    }
}
// End of file ApplicationUtils.java
