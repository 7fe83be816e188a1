package com.weldevex.InstallAnywhere.panels;

import com.zerog.ia.api.pub.CustomCodePanel;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.api.pub.GUIAccess;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.StringTokenizer;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.html.HTMLEditorKit;

public class StudioIntegration extends CustomCodePanel implements ActionListener, CaretListener
{
	private static final long serialVersionUID = 8635439196353898266L;
	private static final String ERR_MSG          = "StudioIntegration: no file specified.";   // Error message
	private static final String FILE_VAR_NAME    = "$StudioIntegration_File$";   			 // Name of variable containing the file to search
	private static final String PATH_VAR_NAME    = "$StudioIntegration_Path$";               // Name of variable containing the path to search
	private static final String PROMPT_VAR_NAME  = "$StudioIntegration_Message$";            // Name of variable containing the panel prompt message
	private static final String OUTPUT_VAR_NAME  = "$ZDE_PATH$";   				         	 // Name of variable to set the found value in

	/**
	 * Static, so it is shared across instances. It is reset only when the Search button is
	 * pressed.
	 */
	private static String searchResults = "";                             					 // Path where the file was found
	private static StringTokenizer searchDirs;                              				 // Directories to search - tokenized
	private static String fileSep = System.getProperty("file.separator");   				 // Separator of folder/file
	private static String pathSep = System.getProperty("path.separator");   				     // Separator of directories in path
 
	private CustomCodePanelProxy panelProxy;    //the panel proxy object
	private JPanel promptPanel;
	private JPanel searchPanel;
	/**
	 * Static, but it is recreated on every setupUI call so that its filter sees this instance's
	 * fileToSearch.
	 */
	private static JFileChooser fileChooser;
	private JButton chooseButton;
	private JButton searchButton;
	private JLabel searchLocation;
	private JTextField fileLocation;
	private JLabel searchPrompt;
	private JTextPane promptMessage;
	private JRadioButton yesButton;
	private JRadioButton noButton;
	
	private String fileToSearch;
	private String pathToSearch;
	
	private final Dimension buttonSize = new Dimension(110, 25); 
	private final Dimension fieldSize  = new Dimension(350, 25);
	private final Dimension areaSize   = new Dimension(350, 75);
	
	private String  title;
	/**
	 * Polled by the search loop at every directory entry; it is set by Stop and cleared when
	 * callSearch finishes.
	 */
	private volatile boolean stopSearch;
	
	private GUIAccess guiAccess;  

	/**
	 * Returns this panel's title.
	 * @return the title of this panel
	 */
	public String getTitle()
	{
		return title;
	}

	/**
	 * Sets up this panel.
	 * This method creates the GUI and
	 * sets up the panel's proxy.
	 * @param proxy the panel's proxy object
	 * @return boolean true if the setup was successful, false otherwise
	 */
	public boolean setupUI(CustomCodePanelProxy proxy)
	{
		title = "Zend Studio Integration";		
		panelProxy = proxy;
		stopSearch = false;

		guiAccess = (GUIAccess) panelProxy.getService(GUIAccess.class);
		fileChooser = new JFileChooser();
	    fileChooser.setFileFilter(new ZendIDEFileFilter());   
	    pathToSearch = proxy.substitute(PATH_VAR_NAME);
        // The expected name depends on the OS: ".exe" is appended on Windows, ".app" on Mac, and
        // Linux uses the bare name. Any other OS also uses the bare name.
        fileToSearch = proxy.substitute(FILE_VAR_NAME);
        if(System.getProperty("os.name").indexOf("Windows") > -1) {
        	System.out.println(" in windows ");
	    	fileToSearch = proxy.substitute(FILE_VAR_NAME) + ".exe";
        }
        if(System.getProperty("os.name").indexOf("Mac") > -1) {
	    	fileToSearch = proxy.substitute(FILE_VAR_NAME) + ".app";
        }
        if(System.getProperty("os.name").indexOf("Linux") > -1) {
	    	fileToSearch = proxy.substitute(FILE_VAR_NAME);
        }
		
		// The widgets are built only on the first call. Later calls refresh the proxy and search
		// settings, but the prompt text keeps its first value.
		if (promptPanel == null)
		{						
			promptPanel = new JPanel(new GridBagLayout());
			promptPanel.setBackground(Color.WHITE);
						
	        promptMessage = new JTextPane();
	        promptMessage.setEditorKit(new HTMLEditorKit());
	        promptMessage.setEditable(false);
	        promptMessage.setSize(areaSize);
	        promptMessage.setPreferredSize(areaSize);
	        promptMessage.setText("<HTML><font face=\"Dialog,Arial,Helvetica\" size=\"3\">" + panelProxy.substitute(PROMPT_VAR_NAME) + "</HTML>");       

	        GridBagConstraints gridBagConstraints = new GridBagConstraints();
	        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
	        gridBagConstraints.anchor = GridBagConstraints.WEST;
	        gridBagConstraints.gridx = 0;
	        gridBagConstraints.gridy = 0;
	        gridBagConstraints.gridwidth = 4;
	        promptPanel.add(promptMessage, gridBagConstraints);
		    
			yesButton = new JRadioButton("Yes", false);
			yesButton.setBackground(Color.WHITE);
			yesButton.addActionListener(this);
			// "No" starts selected, and the search controls below start disabled to match.
			noButton = new JRadioButton("No", true);
			noButton.setBackground(Color.WHITE);
			noButton.addActionListener(this);

	        ButtonGroup buttons = new ButtonGroup();
	        buttons.add(yesButton);
	        buttons.add(noButton);
	        
	        gridBagConstraints = new GridBagConstraints();
	        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
	        gridBagConstraints.anchor = GridBagConstraints.WEST;
	        gridBagConstraints.gridx = 0;
	        gridBagConstraints.gridy = 1;
	        gridBagConstraints.gridwidth = 4;
	        promptPanel.add(yesButton, gridBagConstraints);
	        
	        gridBagConstraints = new GridBagConstraints();
	        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
	        gridBagConstraints.anchor = GridBagConstraints.WEST;
	        gridBagConstraints.gridx = 0;
	        gridBagConstraints.gridy = 2;
	        gridBagConstraints.gridwidth = 4;
	        promptPanel.add(noButton, gridBagConstraints);

	        searchPanel = new JPanel(new GridBagLayout());
	        searchPanel.setBackground(Color.WHITE);
    	    
    	    searchPrompt = new JLabel("Please specify the location of your Zend Studio binary:");
    	    searchPrompt.setSize(fieldSize);
    	    searchPrompt.setPreferredSize(fieldSize);

	        gridBagConstraints = new GridBagConstraints();
	        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
	        gridBagConstraints.anchor = GridBagConstraints.WEST;
	        gridBagConstraints.gridx = 0;
	        gridBagConstraints.gridy = 0;
	        gridBagConstraints.gridwidth = 4;
	        searchPanel.add(searchPrompt, gridBagConstraints);
    	    
    	    fileLocation = new JTextField();
    	    fileLocation.setEditable(true);
    	    fileLocation.setSize(fieldSize);
    	    fileLocation.setPreferredSize(fieldSize);  
    	    fileLocation.addActionListener(this);
    	    fileLocation.addCaretListener(this);

	        gridBagConstraints = new GridBagConstraints();
	        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
	        gridBagConstraints.anchor = GridBagConstraints.WEST;
	        gridBagConstraints.gridx = 0;
	        gridBagConstraints.gridy = 1;
	        gridBagConstraints.gridwidth = 4;
	        searchPanel.add(fileLocation, gridBagConstraints);

	        // Choose goes in column 2 and Search in column 1, so Search is shown left of Choose
	        // even though it is added later.
	        gridBagConstraints = new GridBagConstraints();
	        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
	        gridBagConstraints.anchor = GridBagConstraints.WEST;
	        gridBagConstraints.gridx = 2;
	        gridBagConstraints.gridy = 2;
	        gridBagConstraints.gridwidth = 1;

    	    chooseButton = new JButton("Choose");
    	    chooseButton.setMnemonic('b');
    	    chooseButton.setMinimumSize(buttonSize);
    	    chooseButton.setSize(buttonSize);
    	    chooseButton.setPreferredSize(buttonSize);
    	    chooseButton.addActionListener(this);
    	    searchPanel.add(chooseButton, gridBagConstraints);
    	    
	        gridBagConstraints = new GridBagConstraints();
	        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
	        gridBagConstraints.anchor = GridBagConstraints.WEST;
	        gridBagConstraints.gridx = 1;
	        gridBagConstraints.gridy = 2;
	        gridBagConstraints.gridwidth = 1;
    	    
    	    searchButton = new JButton("Search");
    	    searchButton.setMnemonic('s');
    	    searchButton.setMinimumSize(buttonSize);
    	    searchButton.setSize(buttonSize);
    	    searchButton.setPreferredSize(buttonSize);
    	    searchButton.addActionListener(this);
    	    searchPanel.add(searchButton, gridBagConstraints);
    	    
    	    searchLocation = new JLabel();
    	    searchLocation.setSize(fieldSize);
    	    searchLocation.setPreferredSize(fieldSize);

	        gridBagConstraints = new GridBagConstraints();
	        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
	        gridBagConstraints.anchor = GridBagConstraints.WEST;
	        gridBagConstraints.gridx = 0;
	        gridBagConstraints.gridy = 3;
	        gridBagConstraints.gridwidth = 4;
    	    searchPanel.add(searchLocation, gridBagConstraints);

    	    // Initially disable panel
	        showPanel(searchPanel, false);

	        setLayout(new BorderLayout());
	        add(promptPanel, BorderLayout.NORTH);
    	    add(searchPanel, BorderLayout.CENTER);
			
		    // If the system look and feel cannot be set, the default one stays.
		    try
		    {
		    	// Use system look and feel
		    	UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		    }
		    catch (Exception e)
		    {
		    }
		}
    		
		return true;
	}
	
	/**
	 * Checks if okay to continue from this panel
	 */
	public boolean okToContinue()
	{		
		// Yes writes the validated path in fileLocation, whether typed, chosen or found by Search;
		// No writes an empty value.
		if (noButton.isSelected() || (yesButton.isSelected() && validateFilename()) )
		{
			panelProxy.setVariable(OUTPUT_VAR_NAME, yesButton.isSelected() ? fileLocation.getText() : "");
			return true;
		}
		else
		{
				JOptionPane.showMessageDialog(null, "Invalid or missing Studio binary entered!", title, JOptionPane.WARNING_MESSAGE);		
				return false;
		}
	}

	
	/**
	 * Event listener
	 */
	public void actionPerformed(ActionEvent evt)
    {
		if (evt.getSource() == chooseButton)
		{
			// If the typed text is not a directory, JFileChooser falls back to the nearest usable
			// parent.
			fileChooser.setCurrentDirectory(new File(fileLocation.getText()));
		    int returnVal = fileChooser.showOpenDialog(null);
		    if(returnVal == JFileChooser.APPROVE_OPTION)
		    	fileLocation.setText(fileChooser.getSelectedFile().getAbsolutePath());
		}
		
		if (evt.getSource() == searchButton)
		{
			// Cleared on both Search and Stop, so a stopped search leaves no result behind.
			searchResults = "";
			
			// The button label doubles as the search state: "Search" starts a search and "Stop"
			// requests one to end.
			if (searchButton.getText().equalsIgnoreCase("Search"))
			{
				searchButton.setText("Stop");
				chooseButton.setEnabled(false);
				try
				{
					// The search runs on its own thread so the panel stays responsive and the Stop
					// click can be delivered.
					new Thread( new Runnable() 
							{ 
								 public void run() 
								 { 
									 callSearch(); 
								 } 
							} ).start(); 
				}
				catch (Exception e)
				{
				}
			}
			
			else if (searchButton.getText().equalsIgnoreCase("Stop"))
			{
				// The label resets at once, but the running search notices the flag only at its
				// next directory entry. Search stays disabled until the running search ends.
				stopSearch = true;
				searchButton.setText("Search");
				searchButton.setEnabled(false);
				chooseButton.setEnabled(true);
			}
		}
		
		if (evt.getSource() == yesButton)
		{
			// Next stays disabled until validateFilename accepts a path.
			guiAccess.setNextButtonEnabled(false);
	        showPanel(searchPanel, true);
		}

		if (evt.getSource() == noButton)
		{
			// Clearing the field can fire caretUpdate, whose validation disables Next, so Next
			// must be re-enabled after this line, not before.
			fileLocation.setText("");
			guiAccess.setNextButtonEnabled(true);
	        showPanel(searchPanel, false);
		}
		
		if (evt.getSource() == fileLocation)
		{
			validateFilename();
		}
    }
	
    /**
     * Dynamic update of caret. Used when users type or cut/paste
     * text into the file location field
     *
     * @param evt  <code>CaretEvent</code> passed to listener
     */
    public void caretUpdate(CaretEvent evt) 
    {
    	// The caret moves on every edit, so Next follows the field as the user types or pastes.
    	if (evt.getSource() == fileLocation)
		{
			validateFilename();
		}    	
    }	
    
    /**
     * Enables/disables panel
     * 
     * @param panel 	component
     * @param state		enable (true)/disable(false)
     */
    private void showPanel(JPanel panel, boolean state)
    {
		// Only direct children are switched; components nested inside them are not.
		final Component[] comps = panel.getComponents();
		for (int i=0; i<comps.length; i++)
		{
			comps[i].setEnabled(state);
		}    	
    }
    
    /***
     * Validates the Zend IDE filename specified and enables Next button on success
     * 
     * @return	true on success, false otherwise
     */
    private boolean validateFilename()
    {
		final File zdeExec = new File(fileLocation.getText());
    	    	
    	// The file must be readable and its name must equal fileToSearch, ignoring case; the rest
    	// of the path is free. For example, any readable ".../ZendStudio.exe" passes when
    	// fileToSearch is "ZendStudio.exe".
    	if (zdeExec.canRead() && zdeExec.getName().equalsIgnoreCase(fileToSearch))
		{	
    		guiAccess.setNextButtonEnabled(true);
    		return true;
		}
    	
		guiAccess.setNextButtonEnabled(false);		
		return false;
    }

	/**
	 * Searches the configured paths for the Studio binary and
	 * puts the result into the file location field
	 */
	private void callSearch()
	{	
		// A stop that is already pending skips the search; the widgets are still reset below.
		
		// The Stop label and the disabled Choose button are set by actionPerformed before this thread starts.
		
		if (fileToSearch.equals("")) 
		{
			error(fileToSearch);
		}
		else if (!stopSearch)
		{
			searchDirs = new StringTokenizer(pathToSearch, pathSep);
			while (searchDirs.hasMoreTokens())
			{
				String currentDir = searchDirs.nextToken();
				try
				{
					searchFile(fileToSearch, currentDir);
				}
				catch (IOException ioe) {}
			}
		}
		
		// The widgets are reset on the event thread once the search ends.
		SwingUtilities.invokeLater(new Runnable() { public void run() {
		// With no match, only the message changes; the field keeps whatever was in it.
		if (searchResults.equalsIgnoreCase(""))
			searchLocation.setText("No Zend Studio binary found!");
		else
		{
			searchLocation.setText("");
			// Filling the field fires caretUpdate, so the result is validated at once as well as
			// below.
			fileLocation.setText(searchResults);
		}

		searchButton.setEnabled(true);
		searchButton.setText("Search");
		chooseButton.setEnabled(true);		
		// Cleared so that the next Search press is not stopped at once.
		stopSearch = false;
		
		// Validate
		validateFilename();
		} });
	}

	/**
	 * Searches for file and do report if found.
	 *
	 * @param fileName      file to search
	 * @param searchPath    where to search
	 */
	private void searchFile(String fileName, String searchPath) throws IOException
	{
		if (!searchResults.equalsIgnoreCase(""))
			return;
		
		File curDir = new File(searchPath);

		if(curDir.isDirectory())
		{
			String[] filesAndDirs = curDir.list();
			if (filesAndDirs == null)
				return;
			// Reverse lexical order, so "6.0" is visited before "5.5" and "b" before "a"; the
			// first match wins.
			Arrays.sort(filesAndDirs, Collections.reverseOrder());
			int numberFiles = filesAndDirs.length;
			
			// The stop flag is checked in every recursive call, so Stop ends all levels of the
			// search.
			for (int i=0; i<numberFiles && !stopSearch && searchResults.equals(""); i++)
			{
				File currentFile = new File(curDir.getPath() + fileSep + filesAndDirs[i]);

				final String looking = "Looking in: " + currentFile.getAbsolutePath();
				SwingUtilities.invokeLater(new Runnable() { public void run() { searchLocation.setText(looking); } });

				// ".app" directories are not descended into; on Mac fileToSearch ends in ".app",
				// so the bundle itself matches here by exact, case-sensitive name.
				if( (currentFile.isDirectory()) && (!currentFile.getName().endsWith(".app")) )
					searchFile(fileName, currentFile.getAbsolutePath());
				else
					if (currentFile.getName().compareTo(fileName) == 0)
					{
						// The full path of the match is recorded here, not its parent folder.
						searchResults = currentFile.getAbsolutePath();
						// Ends this directory; the loop condition ends the enclosing levels.
						break;
					}
			}
		}
		else
			throw new IOException("Couldn't search directory because directory is a file: " + curDir.getAbsolutePath()) ;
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
	
	/**
	 * File filter for JFileChooser, allows only directories and
	 * the Studio binary for selection.
	 */
	public class ZendIDEFileFilter extends FileFilter
	{
		//Accept all directories and the Studio binary
		@Override
		public boolean accept(File f)
		{
			// Directories are always accepted so the chooser can navigate into them.
			if (f.isDirectory())
				return true;

			String name = f.getName();
			if (name != null)
			{
				// Ignores case, matching validateFilename.
				if (name.equalsIgnoreCase(fileToSearch))
					return true;
				else
					return false;
			}

			return false;
		}

		//The description of this filter
		@Override
		public String getDescription()
		{
			return "Zend Studio binary";
		}
	}
	
}
