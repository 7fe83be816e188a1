package com.weldevex.InstallAnywhere.actions;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.IAProxy;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.io.IOException;
import java.util.StringTokenizer;

public class SearchFile extends CustomCodeAction
{
    private static final String INSTALL_MESSAGE  = "Searching files";      // Searching files text
    private static final String ERR_MSG          = "SearchFile: no file specified.";   // Error message
    private static final String FILE_VAR_NAME    = "$SearchFile_File$";   // Name of variable with file
    private static final String PATH_VAR_NAME    = "$SearchFile_Path$";   // Name of variable with path to search
    private static final String OUTPUT_VAR_NAME  = "$USER_MAGIC_FOLDER_10$";

    /**
     * Static, so the result is shared by every instance and call in this JVM; it is cleared
     * at the start of each search.
     */
    private static String searchResults = "";                             // Folder where the file was found
    private static StringTokenizer searchDirs;                              // Directories to search - tokenized
    private static String fileSep = System.getProperty("file.separator");   // Separator of folder/file
    private static String pathSep = System.getProperty("path.separator");   // Separator of directories in path

    private boolean isLoaded = false;                                     // True once the install search has run

    /**
     * Searches for file in specified paths and sets a variable with
     * result if found path.
     */
    public void install(InstallerProxy ip) throws InstallException
    {
        // Install runs the search at most once per instance; uninstall has no such guard.
        if(isLoaded) return;
        isLoaded = true;

        callSearch(ip);
    }

    /**
     * Searches for file in specified paths and sets a variable with
     * result if found path.
     */
    public void uninstall(UninstallerProxy up) throws InstallException
    {
        callSearch(up);
    }

    /** Returns install status **/
    public String getInstallStatusMessage()
    {
        return INSTALL_MESSAGE;
    }

    /** Returns uninstall status **/
    public String getUninstallStatusMessage()
    {
        return  getInstallStatusMessage();
    }

    /**
     * Searches for specified file and set variable with result
     *
     * @param proxy     proxy object to get variables
     */
    private void callSearch(IAProxy proxy) throws InstallException
    {
        String fileToSearch = proxy.substitute(FILE_VAR_NAME);
        String pathToSearch = proxy.substitute(PATH_VAR_NAME);

        // An empty file name only writes to stderr; the output variable is left untouched.
        if (fileToSearch.equals(""))
{            error(fileToSearch);
         }
	else
        {
        // A token that is not a directory is reported and skipped; later tokens are still
        // searched and the output variable is set.
            	// Splits on the platform path separator (";" on Windows, ":" elsewhere); an empty
            	// path gives no tokens.
            	searchResults = "";
            	searchDirs = new StringTokenizer(pathToSearch, pathSep);
                while (searchDirs.hasMoreTokens())
                {
                    String currentDir = searchDirs.nextToken();
                    try
                    {
                        searchFile(fileToSearch, currentDir);
                    }
                    catch (IOException ioe)
                    {
                        System.err.println(ioe.getMessage());
                    }
                }

                // Set even when nothing matched, in which case searchResults is "".
                proxy.setVariable(OUTPUT_VAR_NAME, searchResults);

        }
    }

    /**
     * Searches for file and do report if found.
     *
     * @param fileName      file to search
     * @param searchPath    where to search
     */
    private void searchFile(String fileName, String searchPath) throws IOException
    {
        // Once any match is recorded, every pending recursive call returns here, including those
        // for sibling directories.
        if (!searchResults.equalsIgnoreCase(""))
            return;

        File curDir = new File(searchPath);

        if(curDir.isDirectory())
        {
            String[] filesAndDirs = curDir.list();
            if (filesAndDirs == null)
                return;
            int numberFiles = filesAndDirs.length;
            for(int i = 0; i < numberFiles && searchResults.equals(""); i++)
            {
                File currentFile = new File(curDir.getPath() + fileSep + filesAndDirs[i]);

                // Directories ending in ".app" are not descended into, but they fall through to
                // the name check, so such a bundle can itself be the match.
                if( (currentFile.isDirectory()) && (!currentFile.getName().endsWith(".app")) )
                    searchFile(fileName, currentFile.getAbsolutePath());
                else
                if(currentFile.getName().compareTo(fileName) == 0)
                {
                   // Records the folder that contains the file, not the file path; the name match
                   // above is exact and case-sensitive.
                   searchResults = currentFile.getParent();
                   return;
                }
            }
        }
        else
            throw new IOException("Couldn't search directory because directory is a file: "
                + curDir.getAbsolutePath()) ;
    }

    /**
     * Prints error message
     * @param path   file path that was not found
     */
    private void error(String path)
    {
        System.err.println(ERR_MSG);
        System.err.println("Path: " + path);
    }

}
