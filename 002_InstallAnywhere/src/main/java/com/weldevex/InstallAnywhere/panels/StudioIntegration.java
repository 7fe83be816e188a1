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
import javax.swing.UIManager;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.html.HTMLEditorKit;

/**
 * Asks whether to integrate with Zend Studio. On Yes, the user must supply a binary whose name
 * matches a configured name, by typing it, choosing it, or running a background search of the
 * configured path.
 */
public class StudioIntegration extends CustomCodePanel implements ActionListener, CaretListener
{
	
	private static final long serialVersionUID = 8635439196353898266L;
	
	private static final String ERR_MSG = "StudioIntegration: no file specified.";
	
	
	// The name of the variable holding the file(s) to search for.
	// Multiple files may be specified, separated by the 'path.separator'.
	private static final String FILE_VAR_NAME =	"$StudioIntegration_File$";
	
	// The name of the variable containing the path to search in.
	private static final String PATH_VAR_NAME =	"$StudioIntegration_Path$";
	
	// The name of variable holding the prompt panel's message
	private static final String PROMPT_VAR_NAME = "$StudioIntegration_Message$";
	
	// The name of the variable that will hold the path of the file found.
	private static final String OUTPUT_VAR_NAME = "$ZDE_PATH$";
	
	private static String searchResults = "";
	private static StringTokenizer searchDirs;
	
	private static String fileSep = System.getProperty("file.separator");
	private static String pathSep = System.getProperty("path.separator");
	
	private CustomCodePanelProxy panelProxy;
	private JPanel promptPanel;
	private JPanel searchPanel;
	
	private static JFileChooser fileChooser;
	
	private JButton chooseButton;
	private JButton searchButton;
	private JLabel searchLocation;
	private JTextField fileLocation;
	private JLabel searchPrompt;
	
	private JTextPane promptMessage;
	
	private JRadioButton yesButton;
	private JRadioButton noButton;
	
	private String []filesToSearch;
	private String pathToSearch;
	
	private final Dimension buttonSize = new Dimension(110, 25);
	private final Dimension fieldSize = new Dimension(350, 25);
	private final Dimension areaSize = new Dimension(350, 75);
	
	private String title;
	
	private volatile boolean stopSearch;
	
	private GUIAccess guiAccess;
	
	private static String fileExtension = "";
	
	public String getTitle()
	{
		return title;
	}
	
	
	/**
	 * The extension is appended to every configured name, so "studio" becomes "studio.exe" on
	 * Windows. Linux names are used unchanged.
	 */
	public StudioIntegration()
	{
		// Pick the binary's file extension for this platform
		if((System.getProperty("os.name").indexOf("Windows")) > -1)
		{
			fileExtension = ".exe";
		}
		
		if((System.getProperty("os.name").indexOf("Mac")) > -1)
		{
			fileExtension = ".app";
		}
		
		if((System.getProperty("os.name").indexOf("Linux")) > -1)
		{
			fileExtension = "";
		}
		
	}
	
	public boolean setupUI(CustomCodePanelProxy panelProxy)
	{
		this.title = "Zend Studio Integration";
		this.panelProxy = panelProxy;
		this.stopSearch = false;
		
		// Get an object for this GUI...
		this.guiAccess = (GUIAccess) this.panelProxy.getService(GUIAccess.class);
		
		// A new chooser is created on each setupUI; the field is static, so all instances share
		// the latest one.
		fileChooser = new JFileChooser();
		
		// Set the filters for searching and choosing the Studio binary
		fileChooser.setFileFilter(new ZendIDEFileFilter());
		
		this.pathToSearch = panelProxy.substitute(PATH_VAR_NAME);
		
		// Parse out the IDE binary filenames so we can compare with what
		// the user chooses or find from our search
		StringTokenizer filenamesTokenizer = new StringTokenizer(panelProxy.substitute(FILE_VAR_NAME), pathSep);
		this.filesToSearch = new String[filenamesTokenizer.countTokens()];
		
		for(int i=0; i<this.filesToSearch.length; i++)
		{
			this.filesToSearch[i] = filenamesTokenizer.nextToken() + fileExtension;
		}
		
		// Components are built once. Later setupUI calls refresh only the names, the path and the
		// chooser; the prompt text keeps its first value.
		if (promptPanel == null)
		{
			// The GUI consists of a panel with the prompt message and Yes and No
			// radio button and a second panel that holds buttons for the user
			// to specify the Zend Studio binary
			promptPanel = new JPanel(new GridBagLayout());
			promptPanel.setBackground(Color.WHITE);
			
			// Set the prompt message in a GridBagLayout
			promptMessage = new JTextPane();
			promptMessage.setEditorKit(new HTMLEditorKit());
			promptMessage.setEditable(false);
			promptMessage.setSize(areaSize);
			promptMessage.setPreferredSize(areaSize);
			// Using the HTML format here for the messages so these areas can
			// support both multiple lines, different font sizes, etc.
			promptMessage.setText("<HTML><font face=\"Dialog,Arial,Helvetica\" size=\"3\">" + this.panelProxy.substitute(PROMPT_VAR_NAME) + "</HTML>");
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.insets = new Insets(3, 3, 3, 3);
			gridBagConstraints.anchor = GridBagConstraints.WEST;
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = 0;
			gridBagConstraints.gridwidth = 4;
			promptPanel.add(this.promptMessage, gridBagConstraints);
			
			this.yesButton = new JRadioButton("Yes", false); // not selected
			this.yesButton.setBackground(Color.WHITE);
			this.yesButton.addActionListener(this);
			
			this.noButton = new JRadioButton("No", true); // selected
			this.noButton.setBackground(Color.WHITE);
			this.noButton.addActionListener(this);
			
			// Group Yes and No so that only one can be selected
			ButtonGroup buttons = new ButtonGroup();
			buttons.add(this.yesButton);
			buttons.add(this.noButton);
			
			gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.insets = new Insets(3, 3, 3, 3);
			gridBagConstraints.anchor = GridBagConstraints.WEST;
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = 1;
			gridBagConstraints.gridwidth = 4;
			promptPanel.add(this.yesButton, gridBagConstraints);
			
			gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.insets = new Insets(3, 3, 3, 3);
			gridBagConstraints.anchor = GridBagConstraints.WEST;
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = 2;
			gridBagConstraints.gridwidth = 4;
			promptPanel.add(this.noButton, gridBagConstraints);
			
			
			// Now set up the searching panel
			this.searchPanel = new JPanel(new GridBagLayout());
			this.searchPanel.setBackground(Color.WHITE);
			
			// Add a title prompt
			this.searchPrompt = new JLabel("Please specify the location of your Zend Studio binary:");
			this.searchPrompt.setSize(this.fieldSize);
			this.searchPrompt.setPreferredSize(this.fieldSize);
			
			gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.insets = new Insets(3, 3, 3, 3);
			gridBagConstraints.anchor = GridBagConstraints.WEST;
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = 0;
			gridBagConstraints.gridwidth = 4;
			
			this.searchPanel.add(this.searchPrompt, gridBagConstraints);
			
			// Add a text field for the path
			this.fileLocation = new JTextField();
			this.fileLocation.setEditable(true);
			this.fileLocation.setSize(this.fieldSize);
			this.fileLocation.setPreferredSize(this.fieldSize);
			this.fileLocation.addActionListener(this);
			this.fileLocation.addCaretListener(this);
			
			gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.insets = new Insets(3, 3, 3, 3);
			gridBagConstraints.anchor = GridBagConstraints.WEST;
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = 1;
			gridBagConstraints.gridwidth = 4;
			
			this.searchPanel.add(this.fileLocation, gridBagConstraints);
			
			// Add a button that invokes the file chooser
			gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.insets = new Insets(3, 3, 3, 3);
			gridBagConstraints.anchor = GridBagConstraints.WEST;
			gridBagConstraints.gridx = 2;
			gridBagConstraints.gridy = 2;
			gridBagConstraints.gridwidth = 1;
			
			this.chooseButton = new JButton("Choose");
			this.chooseButton.setMnemonic('b');
			this.chooseButton.setMinimumSize(this.buttonSize);
			this.chooseButton.setSize(this.buttonSize);
			this.chooseButton.setPreferredSize(this.buttonSize);
			this.chooseButton.addActionListener(this);
			this.searchPanel.add(this.chooseButton, gridBagConstraints);
			
			// Add a search button
			gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.insets = new Insets(3, 3, 3, 3);
			gridBagConstraints.anchor = GridBagConstraints.WEST;
			gridBagConstraints.gridx = 1;
			gridBagConstraints.gridy = 2;
			gridBagConstraints.gridwidth = 1;
			
			this.searchButton = new JButton("Search");
			this.searchButton.setMnemonic('s');
			this.searchButton.setMinimumSize(this.buttonSize);
			this.searchButton.setSize(this.buttonSize);
			this.searchButton.setPreferredSize(this.buttonSize);
			this.searchButton.addActionListener(this);
			this.searchPanel.add(this.searchButton, gridBagConstraints);
			
			// Add a label for the search location
			this.searchLocation = new JLabel();
			this.searchLocation.setSize(this.fieldSize);
			this.searchLocation.setPreferredSize(this.fieldSize);
			
			gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.insets = new Insets(3, 3, 3, 3);
			gridBagConstraints.anchor = GridBagConstraints.WEST;
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = 3;
			gridBagConstraints.gridwidth = 4;
			
			this.searchPanel.add(this.searchLocation, gridBagConstraints);
			
			// Hide the search panel and add the two panels to this
			this.showPanel(searchPanel, false);
			this.setLayout(new BorderLayout());
			this.add(this.promptPanel, BorderLayout.NORTH);
			this.add(this.searchPanel, BorderLayout.CENTER);
			
			
			try
			{
				// Set the look and feel to that of the native GUI
				UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			}
			catch (Exception exception)
			{}
		}
		
		return true;
	}
	
	
	public boolean okToContinue()
	{
		// Continuing is allowed when No is selected, or when Yes is selected and the field names a
		// readable file matching a configured name. Otherwise a warning keeps the user on this
		// panel.
		if (!this.noButton.isSelected() && (!this.yesButton.isSelected() || !this.validateFilename()))
		{
			JOptionPane.showMessageDialog(null, "Invalid or missing Studio binary entered!", this.title, JOptionPane.WARNING_MESSAGE);
			return false;
		}
		// The stored value comes from the text field, and is empty when No is selected.
		panelProxy.setVariable(OUTPUT_VAR_NAME, this.yesButton.isSelected() ? this.fileLocation.getText() : "");
		return true;
	}
	
	
	public void actionPerformed(ActionEvent actionEvent)
	{
		if (actionEvent.getSource() == this.chooseButton)
		{
			fileChooser.setCurrentDirectory(new File(this.fileLocation.getText()));
			
			int returnVal = fileChooser.showOpenDialog(null);
			if (returnVal == JFileChooser.APPROVE_OPTION)
			{
				this.fileLocation.setText(fileChooser.getSelectedFile().getAbsolutePath());
			}
		}
		
		if (actionEvent.getSource() == this.searchButton)
		{
			// Cleared before either branch, so pressing Stop also discards any hit.
			searchResults = "";
			// The button label is the state. "Search" starts a background search, which relabels
			// the button "Stop"; "Stop" sets stopSearch, which the walk checks between entries.
			if (this.searchButton.getText().equalsIgnoreCase("Search"))
			{
				// Note: the search runs in a separated thread, so that it
				// doesn't block the GUI
				try
				{
					Thread search = new Thread(new Runnable()
					{
						public void run()
						{
							callSearch();
						}
					});
					search.start();
					
				}
				catch (Exception exception){}
			}
			// else: the search thread may relabel the button "Stop" before this line, which would
			// stop the search it has just started.
			else if (this.searchButton.getText().equalsIgnoreCase("Stop"))
			{
				// callSearch resets stopSearch and enables Search again when the walk returns.
				this.stopSearch = true;
				this.searchButton.setText("Search");
				this.searchButton.setEnabled(false);
				this.chooseButton.setEnabled(true);
			}
		}
		
		if (actionEvent.getSource() == this.yesButton)
		{
			// Disable the Next button until we find the IDE binary or one is
			// entered
			this.guiAccess.setNextButtonEnabled(false);
			showPanel(this.searchPanel, true);
		}
		
		if (actionEvent.getSource() == this.noButton)
		{
			// Enable the Next button
			this.fileLocation.setText("");
			this.guiAccess.setNextButtonEnabled(true);
			showPanel(this.searchPanel, false);
		}
		
		if (actionEvent.getSource() == this.fileLocation)
		{
			validateFilename();
		}
	}
	
	
	public void caretUpdate(CaretEvent caretEvent)
	{
		if (caretEvent.getSource() == this.fileLocation)
		{
			// Runs on every caret move, so Next follows the text as it is typed.
			validateFilename();
		}
	}
	
	
	/**
	 * Changes only the enabled state of direct children; the panel stays shown.
	 */
	private void showPanel(JPanel panel, boolean show)
	{
		Component[] comps = panel.getComponents();
		for (int i = 0; i < comps.length; i++)
		{
			comps[i].setEnabled(show);
		}
	}
	
	private boolean validateFilename()
	{
		File zdeExec = new File(this.fileLocation.getText());
		
		for (int i = 0; i < this.filesToSearch.length; i++)
		{
			// The file must be readable and its name must match a configured name ignoring case;
			// the folder part is not checked.
			if (zdeExec.canRead() && zdeExec.getName().equalsIgnoreCase(this.filesToSearch[i]))
			{
				this.guiAccess.setNextButtonEnabled(true);
				return true;
			}
		}
		
		this.guiAccess.setNextButtonEnabled(false);
		return false;
	}
	
	private void callSearch()
	{
		if (this.stopSearch)
		{
			return;
		}
		
		this.searchButton.setText("Stop");
		this.chooseButton.setEnabled(false);
		
		// With no configured names nothing can match, so only the error is printed and the
		// controls reset below.
		if (this.filesToSearch.length == 0)
		{
			this.error("");
		}
		else
		{
			// A root that is not a directory throws, which skips only that root.
			searchDirs = new StringTokenizer(this.pathToSearch, pathSep);
			while (searchDirs.hasMoreTokens())
			{
				String currentDir = searchDirs.nextToken();
				try
				{
					searchFile(currentDir);
				}
				catch (IOException ioe){}
			}
		}
		
		// Also the outcome after Stop, since searchResults stays empty.
		if (searchResults.equalsIgnoreCase(""))
		{
			this.searchLocation.setText("No Zend Studio binary found!");
		}
		else
		{
			// searchLocation is set by searchFile
			this.searchLocation.setText("");
			this.fileLocation.setText(searchResults);
		}
		
		this.searchButton.setEnabled(true);
		this.searchButton.setText("Search");
		this.chooseButton.setEnabled(true);
		this.stopSearch = false;
		// Re-run so Next reflects the path just filled in.
		this.validateFilename();
	}
	
	private void searchFile(String pathToSearch) throws IOException
	{
		// searchResults is static and cleared only by the Search button, so a hit ends the walk at
		// every recursion level.
		if (!searchResults.equalsIgnoreCase(""))
		{
			// Found it already... don't bother looking any more.
			return;
		}
		
		File curDir = new File(pathToSearch);
		
		if (curDir.isDirectory())
		{
			// Get the files and folders (as strings) in this base "current" file
			String[] filesAndDirs = curDir.list();
			
			// Unreadable directory: nothing to search here
			if (filesAndDirs == null)
			{
				return;
			}
			
			// Sort the above list of strings alphabetically, reversed so that it
			// searches with the latest version first
			Arrays.sort(filesAndDirs, Collections.reverseOrder());
			
			int numberFiles = filesAndDirs.length;
			
			// stopSearch is checked per entry at every level, so a stop unwinds the recursion
			// level by level.
			for (int i = 0; i < numberFiles && !this.stopSearch && searchResults.equals(""); i++)
			{
				// Instantiate a file object for the current "File" in the list
				File currentFile = new File(curDir.getPath() + fileSep + filesAndDirs[i]);
				
				this.searchLocation.setText("Looking in: " + currentFile.getAbsolutePath());
				
				// ".app" bundles are treated as files, so with the ".app" extension the bundle
				// itself can match a configured name.
				if (currentFile.isDirectory() && !(currentFile.getName().endsWith(".app")))
				{
					// If its a directory (and not a Mac app) then call this
					// object's search method again and traverse the tree!
					searchFile(currentFile.getAbsolutePath());
				}
				else
				{
					for (int j = 0; j < this.filesToSearch.length; j++)
					{
						// Case-sensitive here, while validateFilename and the chooser filter
						// ignore case.
						if (currentFile.getName().compareTo(this.filesToSearch[j]) == 0)
						{
							// Stores the full path of the binary itself, which the text field and
							// validateFilename expect.
							searchResults = currentFile.getAbsolutePath();
							return;
						}
					}
				}
			}
		}
		else
		{
			throw new IOException("Couldn't search directory because directory is a file: " + curDir.getAbsolutePath());
		}
	}
	
	/**
	 * Prints error message to standard error.
	 *
	 * @param pathToSearch	The path to report.
	 */
	private void error(String pathToSearch)
	{
		System.err.println(ERR_MSG);
		System.err.println("Path: " + pathToSearch);
	}
	
	/**
	 * For the FileChooser to search for the specified IDE binary(ies) only.
	 */
	
	public class ZendIDEFileFilter extends FileFilter
	{
		public ZendIDEFileFilter()
		{
		}
		
		@Override
		public boolean accept(File f)
		{
			// Directories are always accepted so the user can navigate into them.
			if (f.isDirectory())
			{
				return true;
			}
			
			String filename = f.getName();
			if (filename != null)
			{
				for (int i = 0; i < StudioIntegration.this.filesToSearch.length; i++)
				{
					if (filename.equalsIgnoreCase(StudioIntegration.this.filesToSearch[i]))
					{
						return true;
					}
				}
			}
			return false;
		}
		
		@Override
		public String getDescription()
		{
			String desc = "Zend Studio binary";
			return desc;
		}
	}
	
}
