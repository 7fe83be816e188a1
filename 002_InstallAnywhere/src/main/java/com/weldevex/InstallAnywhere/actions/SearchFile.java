package com.weldevex.InstallAnywhere.actions;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.IAProxy;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.StringTokenizer;

/**
 * Installer action that walks each directory listed in the path variable, depth first. It stores
 * the parent folder of the first file whose name matches into the output variable.
 */
public class SearchFile extends CustomCodeAction
{
	
	private static final String INSTALL_MESSAGE = "Searching files";
	private static final String ERR_MSG = "SearchFile: no file specified.";
	
	// The name of the variable holding the file to search for.
	private static final String FILE_VAR_NAME =	"$SearchFile_File$";
	
	// The name of the variable containing the path to search in.
	private static final String PATH_VAR_NAME =	"$SearchFile_Path$";
	
	
	// The name of the variable that will hold the path of the file found.
	private static final String OUTPUT_VAR_NAME = "$USER_MAGIC_FOLDER_10$";
	
	private static String searchResults = "";
	private static StringTokenizer searchDirs;
	
	private static String fileSep = System.getProperty("file.separator");
	private static String pathSep = System.getProperty("path.separator");
	
	private boolean isLoaded = false;
	
	
	public SearchFile()
	{
	}
	
	public void install(InstallerProxy ip) throws InstallException
	{
		// The search runs at most once per instance; a repeated install call on the same object
		// returns without searching.
		if (isLoaded)
			return;
		
		isLoaded = true;
		
		callSearch(ip);
	}
	
	public void uninstall(UninstallerProxy up) throws InstallException
	{
		// Uninstall is not guarded by isLoaded and searches on every call.
		callSearch(up);
	}
	
	public String getInstallStatusMessage()
	{
		return INSTALL_MESSAGE;
	}
	
	public String getUninstallStatusMessage()
	{
		return getInstallStatusMessage();
	}
	
	private void callSearch(IAProxy ip) throws InstallException
	{
		String fileToSearch = ip.substitute(FILE_VAR_NAME);
		String pathToSearch = ip.substitute(PATH_VAR_NAME);
		
		// An empty file name skips the search, so the output variable is left unset.
		if(fileToSearch.equals(""))
		{
			this.error(fileToSearch);
		}
		else
		{
			searchResults = "";
			// The path may hold several roots split by the platform path separator. For
			// example "/opt:/usr/local" on Unix searches /opt first, then /usr/local.
			searchDirs = new StringTokenizer(pathToSearch, pathSep);
			while(searchDirs.hasMoreTokens())
			{
				String currentDir = searchDirs.nextToken();
				try
				{
					searchFile(fileToSearch, currentDir);
				}
				catch(IOException ioe)
				{
					// A root that is a regular file or does not exist is reported and skipped.
					System.err.println(ioe.getMessage());
				}
			}
			ip.setVariable(OUTPUT_VAR_NAME, searchResults);
		}
	}
	
	private void searchFile(String fileName, String searchPath)
			throws IOException
	{
		// searchResults is static, so once set it makes every later call in the same search return
		// at once, including recursive calls and later roots.
		if(!searchResults.equalsIgnoreCase(""))
			// Found it... don't bother looking any more.
			return;
		
		File curDir = new File(searchPath);
		
		if(curDir.isDirectory())
		{
			// Get the files and folders (as strings) in this base "current" file
			String [] filesAndDirs = curDir.list();
			
			// Unreadable directory: nothing to search here
			if(filesAndDirs == null)
				return;
			
			// Sort the above list of strings alphabetically
			Arrays.sort(filesAndDirs);
			
			int numberFiles = filesAndDirs.length;
			
			for(int i=0; i<numberFiles && searchResults.equals(""); i++)
			{	
				// Instantiate a file object for the current "File" in the list
				File currentFile = new File( curDir.getPath()+
						fileSep+filesAndDirs[i]);
				
				// Directories ending in ".app" are treated as files, so a Mac application bundle
				// can match the file name itself instead of being descended into.
				if(currentFile.isDirectory() && !(currentFile.getName().endsWith(".app")))
				{
					// If its a directory (and not a Mac app) then call this
					// object's search method again and traverse the tree!
					searchFile(fileName, currentFile.getAbsolutePath());
				}
				else
				{
					// Exact, case-sensitive comparison of the name only.
					if(currentFile.getName().compareTo(fileName) == 0)
					{
						// Stores the containing folder, not the file; a match at /opt/x/bin/tool
						// yields /opt/x/bin.
						searchResults = currentFile.getParent();
						return;
					}
				}
			}
		}
		else
		{
			// Also reached for a path that does not exist, since isDirectory is false for it.
			throw new IOException("Couldn't search directory because directory is a file: " + curDir.getAbsolutePath());
		}
	}
	
	/**
	 * Prints error message to standard error.
	 *
	 * @param pathToSearch	The name of the file to search for.
	 */
	private void error(String pathToSearch)
	{
		System.err.println(ERR_MSG);
		System.err.println("Path: " + pathToSearch);
	}
	
}
