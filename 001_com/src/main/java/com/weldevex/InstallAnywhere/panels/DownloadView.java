/*
 * Adds an installer panel that downloads up to four extra package files named by numbered
 * installer variables, showing per-file and overall progress, transfer rate and estimated time
 * left. setupUI stores the proxy and GUI services and sets the target folder to packages under the
 * install directory. panelIsDisplayed applies any configured proxy, then on a background thread
 * runs calculateDownloadSize and, if anything needs fetching, clicks the Download button, whose
 * handler runs download() on a further thread. calculateDownloadSize fills DownloadFiles and
 * SkipList, which download() then walks, handing each URL to a URLDownload whose progress
 * callbacks go to the inner manager. The Stop button only sets stopDownload, which the manager
 * checks on every progress callback; after a full success the panel sets the completion variable
 * and moves to the next panel.
 */
package com.weldevex.InstallAnywhere.panels;

import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.api.pub.GUIAccess;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URL;
import java.text.NumberFormat;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.UIManager;

/**
 * Class Overview
 *
 * The DownloadView class handles user interaction during the optional download
 * process.  The class uses URLDownload to perform the actual download to provide
 * URL download and tracking facilities to the DownloadView class.
 *
 * @see com.zerog.ia.api.pub.CustomCodePanel
 * @see URLDownload
 */
public class DownloadView extends com.zerog.ia.api.pub.CustomCodePanel{
private static final long serialVersionUID = -1482017007514824892L;
private static final int NOT_FOUND = -1;
/**
 * Colour for normal status text; error messages switch the action label to red and the next normal
 * message switches it back.
 */
private static Color DEFAULT_COLOR = new Color(0,51,102);
private javax.swing.JProgressBar currentDownloadProgressBar;
private javax.swing.JProgressBar totalDownloadProgressBar;
javax.swing.JLabel downloadLabel;
javax.swing.JLabel actionLabel;
javax.swing.JLabel statusLabel;
javax.swing.JLabel localFilenameLabel;
javax.swing.JLabel etaLabel;

/**
 * Holds the transfer for the file currently being fetched; download() replaces it for each file.
 */
private URLDownload urlDownload;
/**
 * One progress listener shared by every file, which is why startDownload resets its per-file
 * timing state.
 */
private URLDownloadManagerImp manager = new URLDownloadManagerImp();

private GUIAccess guiAccess;
private CustomCodePanelProxy panelProxy;

private JButton downloadButton;
private JButton proxyButton;
private JButton stopDownloadButton;

/**
 * Set in setupUI; it is both the folder files are written to and the local path passed to every
 * size lookup.
 */
private String localPath;

/**
 * The variable loop runs from 1 while below this, so only variables 1 to 4 are read.
 */
private final int MAX_URLS = 5;
String baseUrl;
/**
 * Indexed by variable number; calculateDownloadSize never fills slot 0, so it stays null and is
 * skipped, and a null slot anywhere means nothing to fetch.
 */
String[] DownloadFiles = new String[5];
/**
 * True marks a file whose size lookup failed with a code other than -2; download() passes over
 * such files.
 */
private boolean[] SkipList = new boolean[5];
int downloadSizeRequirements;
/**
 * Chooses which hint reportUrlError adds to its message.
 */
private boolean proxyEnabled = false;
/**
 * Gates the Previous button in okToGoPrevious, enableTraversalButtons and after the size check or
 * download finishes.
 */
private boolean enablePrev = false;

/**
 * Static, so the last address entered or read from the variables is shared by every instance and
 * prefills the proxy dialog.
 */
private static String proxyAddress;

/**
 * Set by the Stop button, read by the manager on each progress callback and by download() after a
 * failure; download() and resetComponents clear it.
 */
private boolean stopDownload;

/**
 * Starts true, but the resetComponents call in initComponents clears it, so the first download
 * reuses the sizes worked out by panelIsDisplayed; it becomes true again after each run so a retry
 * re-checks sizes.
 */
private boolean recalculationNeeded = true;

/**
 * startTime and downloadedBytes are reset on each Download click and feed the rate computed in the
 * manager.
 */
private long startTime;
private int downloadedBytes;
/**
 * Rate and remaining-time values are kept between callbacks because they are recomputed at most
 * once per second and redisplayed in between.
 */
double kbPerSec;
int remainingKBytes;
int remainingSeconds;
int remainingHours;
int remainingMinutes;

/**
 * Set to TRUE only after every file in a run downloads successfully.
 */
private final static String FINISH_FLAG_VAR = "$DOWNLOAD_COMPLETE$";

	/**
	 * Main constructor
	 *
	 */
    public DownloadView()
    {
        // Builds and resets the widgets; panelProxy and guiAccess stay null until setupUI runs, so
        // no size check or download can happen before then.
        initComponents();
    }


	/**
	 * Uses URLDownload class to calculate size of all files to be downloaded.
	 *
	 */
	public boolean calculateDownloadSize()
	{
		// Works in two passes: the first reads variables 1 to 4, totals their declared sizes and
		// takes files already present in the extractor folder out of the list; the second asks the
		// server for each remaining file's size. Returns true only when there are bytes to fetch,
		// and callers enable Download only on true.
		try
		{
			int lengthBytes;
			int totalBytes = 0;
			int totalFiles = 0;
			// Reset because this runs again from updateProxy and download(), and the sum must not
			// build up across calls.
			downloadSizeRequirements = 0;

			// Resolve the download base URL and the directories holding pre-downloaded and installed files
			baseUrl = panelProxy.getVariable("$ZEND_URL_BASE$").toString();
			Object scratchObject = panelProxy.getVariable("$EXTRACTOR_DIR$");
			// The labelled block uses the installer temp folder only when the extractor folder
			// variable is unset; the break skips that fallback.
			a6: {
				if (scratchObject != null) {
					break a6;
				}
				scratchObject = panelProxy.getVariable("$INSTALLER_TEMP_DIR$");
			}
			String extractorDir = scratchObject.toString();
			String installDir = panelProxy.getVariable("$USER_INSTALL_DIR$").toString();
			System.out.println("Extractor Dir:  " + extractorDir);
			System.out.println("User Install Dir:  " + installDir);

			Object object;
			int numFiles = 0;
			for (int i=1; i < MAX_URLS; i++)
			{
				System.out.println("Trying ZEND_URL_" + i + "...");
				object = panelProxy.getVariable("$ZEND_URL_" + i + "$");

				if (object != null)
				{
					System.out.println("Found!");
					DownloadFiles[i] = object.toString();
					// A value of NO turns the slot off: it gets no size, no copy check and no
					// download.
					if (DownloadFiles[i].equals("NO"))
					{
						DownloadFiles[i] = null;
						continue;
					}
					// Sum up the total file requirements.
					object = panelProxy.getVariable("$ZEND_URL_" + i + "_SIZE$");
					// The size variable is optional; when present it is added before the
					// pre-download check, so the disk space figure counts files that will be
					// copied as well as fetched. A non-numeric value throws and the method returns
					// false from the catch below.
					if (object != null)
					{
						downloadSizeRequirements = downloadSizeRequirements + Integer.parseInt(object.toString());
					}

					// Check for predownloaded files in the Extractor directory
					File alternatePath = new File(extractorDir + File.separator + DownloadFiles[i]);

					// Check to see if file has already been downloaded to the $USER_INSTALL_DIR$..
					File targetPath = new File(installDir + File.separator + "packages" + File.separator + DownloadFiles[i]);

					// A file found in the extractor folder is copied into packages only when the
					// copy there is missing or differs in length; in both cases the slot is
					// cleared so it is not downloaded.
					if (alternatePath.exists())
					{
						if (!targetPath.exists() || targetPath.length() != alternatePath.length())
						{
							FileInputStream in = new FileInputStream(alternatePath);
							FileOutputStream out = null;
							try
							{
							out = new FileOutputStream(targetPath);
							// Copies in 16 KB chunks until read reports end of stream with -1.
							byte bytesRead[] = new byte[16384];
							int read = 0;

							while (true)
							{
								read = in.read(bytesRead, 0, bytesRead.length);
								if (read == -1)
									break;
								out.write(bytesRead, 0, read);
							}
							}
							finally
							{
							// Both streams are closed even when the copy fails; the exception then
							// reaches the outer catch and the method returns false.
							in.close();
							if (out != null)
								out.close();
							}
						}
						DownloadFiles[i] = null;
					}
				}
				else
				{
					DownloadFiles[i] = null;
					System.out.println("Not found!");
				}
			}
			// Published as a string so later installer steps can add it to the disk space check,
			// even when this method later returns false.
			panelProxy.setVariable("$DEVELOPER_DISK_SPACE_ADDITIONAL$", Integer.toString(downloadSizeRequirements));
			// Rebuilt all false on each call, so skip marks from an earlier check do not carry
			// over.
			SkipList = new boolean[DownloadFiles.length];
			actionLabel.setForeground( DEFAULT_COLOR );
			actionLabel.setText("Calculating download size...");
			for (int i=0; i < DownloadFiles.length; i++)
			{

				if (DownloadFiles[i] != null)
				{
					totalFiles++;
					// No separator is inserted between base and file name, so the base variable is
					// expected to end with one.
					lengthBytes = URLDownload.getDownloadSize(baseUrl + DownloadFiles[i], localPath);

					// Any non-negative result counts toward the total; negative results other than
					// -2 only mark the file to be skipped.
					if (lengthBytes >= 0)
					{
						totalBytes = totalBytes + lengthBytes;
						SkipList[i] = false;
					}
					else
					{
						// -2 means the server could not be reached at all
						if (lengthBytes == -2)
						{
							actionLabel.setForeground( Color.red );
							actionLabel.setText("Unable to contact server.");
							// On an unreachable server Download is disabled and Next enabled so
							// the user can continue without the extra files.
							downloadButton.setEnabled(false);
							guiAccess.setNextButtonEnabled(true);
							return false;
						}
						else
						{
							//  This is not a permanent failure, continue to check other files
							SkipList[i] = true;
						}
					}
				}
			}

			// totalFiles counts every enabled file, skipped ones included, so zero bytes with
			// files present is reported as already downloaded.
			if (totalBytes == 0)
			{
				actionLabel.setForeground( DEFAULT_COLOR );
				if (totalFiles == 0)
					actionLabel.setText("No files to download.");
				else
					actionLabel.setText("All required files have been downloaded.");

				System.out.println("No files to download.");

				// Nothing to fetch, so Next is enabled and Previous follows enablePrev.
				enableTraversalButtons(true);
				downloadButton.setEnabled(false);

				return false;
			}
			else
			{
				currentDownloadProgressBar.setValue(0);
				totalDownloadProgressBar.setValue(0);
				// The overall bar works in bytes; the manager adds to its value as data arrives.
				totalDownloadProgressBar.setMaximum(totalBytes);
				double totalBytesDouble;
				totalBytesDouble = (double) totalBytes;
				// For example 5,242,880 bytes divides by 1,048,576 to give 5, shown as "Download
				// size:  5MB"; one fractional digit is kept, so 1,572,864 bytes shows 1.5MB.
				totalBytesDouble = totalBytesDouble / (double) (1024*1024);
				NumberFormat numFormat = NumberFormat.getInstance();
				numFormat.setMaximumFractionDigits(1);
				actionLabel.setForeground( DEFAULT_COLOR );
				statusLabel.setText("Download size:  " + numFormat.format(totalBytesDouble) + "MB");
			}
			return true;
		}
		catch(Exception e)
		{
			// Any exception, including a missing variable or a failed copy, returns false, so
			// callers leave Download disabled.
			e.printStackTrace();
			return false;
		}
	}



	/**
	 * Downloads the required files, using the calculated download size above.
	 *
	 */
	 public boolean download()
	{
		try
		{
			System.out.println("Starting up... recalc_needed=" + recalculationNeeded);
			// Sizes are re-checked only after a previous run; the return value is ignored because
			// the fields it fills are what this loop reads.
			if (recalculationNeeded)
			{
				calculateDownloadSize();
				recalculationNeeded = false;
			}

			// Creates the packages folder, with any missing parents, before the first transfer
			// writes into it.
			File dir = new File(localPath);
			if ( !(dir.exists() && dir.isDirectory()) )
				dir.mkdirs();
			System.out.println("NumFiles:  " + DownloadFiles.length);
			for (int i=0; i < DownloadFiles.length; i++)
			{
				// Slots cleared as disabled, missing or pre-downloaded, and slots whose size
				// lookup failed, are passed over.
				if (DownloadFiles[i] == null || SkipList[i])
				{
					System.out.println("Skipping file " + i );
					continue;
				}
				actionLabel.setForeground( DEFAULT_COLOR );
				actionLabel.setText( "Downloading..." );

				downloadLabel.setText(DownloadFiles[i]);
				localFilenameLabel.setText(localPath);
				localFilenameLabel.setToolTipText(localPath);

				System.out.println("Preparing to download:  " + baseUrl + DownloadFiles[i]);
				// Each file gets a new transfer, but all report progress to the same manager.
				urlDownload = new URLDownload(baseUrl + DownloadFiles[i]);
				if (urlDownload.download(localPath, manager))
				{
					// Records the outcome per slot number so later installer steps can see which
					// files arrived.
					panelProxy.setVariable("$ZEND_URL_" + i + "_DOWNLOADED$", "TRUE");
				}
				else
				{
					panelProxy.setVariable("$ZEND_URL_" + i + "_DOWNLOADED$", "FALSE");
					// The first failure ends the run and later files are not tried; a user stop
					// clears the flag and returns quietly, while any other failure shows the red
					// message and the error dialog.
					if (stopDownload)
					{
						stopDownload = false;
						return false;
					}
					else
					{
						System.out.println("Download failed.");
						actionLabel.setForeground( Color.red );
						actionLabel.setText("Unable to contact server.");
						reportUrlError();
						return false;
					}
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return false;
		}
		// Reached only when every remaining slot downloaded, or when there was nothing to fetch.
		return true;
	}

	////////////////////////////////////////////
	//Start of Methods defined by com.zerog.ia.api.pub.CustomCodePanel
	////////////////////////////////////////////

	/**
	 * Called when the user enters the panel.  Applies the configured proxy, then calculates
	 * the download size in the background and starts the download if there is anything to fetch.
	 */
	public void panelIsDisplayed(){
		// Runs first so the size checks below use the proxy from the installer variables; if a
		// proxy is applied, updateProxy also runs a size check on this thread.
		initProxy();
		try
		{
			// The size check makes network calls, so it runs on its own thread and
			// panelIsDisplayed returns without waiting.
			Thread t = new Thread(new Runnable()
			{
				public void run()
				{
					System.out.println("Running...");
					// Previous is held off while sizes are checked, then set back to enablePrev.
					guiAccess.setPreviousButtonEnabled(false);

					// Don't auto download if no files to download or an error occurred.
					if ( calculateDownloadSize() ) {
						downloadButton.setEnabled( true );

						// doClick runs the same listener as a user click, which starts the
						// download on yet another thread.
						downloadButton.doClick();
					}

					guiAccess.setPreviousButtonEnabled(enablePrev);
				}
			});
			t.start();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
        super.panelIsDisplayed();
	}


	/**
	 * Return the title of this panel.
	 */
	public java.lang.String getTitle(){
		return new String("Download Zend Products");
	}


		/**
	 * Setup the UI components of the panel using the proxy and the GUI access.
	 */
	public boolean setupUI(final com.zerog.ia.api.pub.CustomCodePanelProxy proxy){
		System.out.println("Setting up UI...");
		panelProxy = proxy;
		// Used to switch the Next and Previous buttons and to move to the next panel after a
		// successful download.
		guiAccess = (GUIAccess) proxy.getService(GUIAccess.class);
		// Matches the packages folder calculateDownloadSize copies pre-downloaded files into.
		localPath = panelProxy.substitute("$USER_INSTALL_DIR$") + File.separator + "packages";

		// Leaves Download disabled until a size check succeeds.
		resetComponents();
		System.out.println("Done...");
		return true;
	}


	////////////////////////////////////////////
	//End of Methods defined by com.zerog.ia.api.pub.CustomCodePanel
	////////////////////////////////////////////

    /**
	 * Implement this method to return whether it makes sense to enable the previous button.
	 */
	public boolean okToGoPrevious() {
		return enablePrev;
	}

	/**
	 * Receives progress callbacks for each file and updates the bars and labels, reading and
	 * writing the outer panel's fields.
	 */
	class URLDownloadManagerImp implements URLDownload.URLDownloadManager
	{
		/**
		 * Whole seconds since the Download click at the last rate update; zero means none yet for
		 * this file.
		 */
		long lastDisplayedDelta;

		public URLDownloadManagerImp()
		{
		}

		public void startDownload(String url, String destinationFile, int startPoint, int length)
		{
			// Bytes already present count as done: with startPoint 1000 and length 4000 the file
			// bar runs to 5000 and starts at 1000, and the overall bar gains 1000.
			lastDisplayedDelta = 0;
			currentDownloadProgressBar.setMaximum(startPoint + length);
			currentDownloadProgressBar.setValue(startPoint);
			totalDownloadProgressBar.setValue(totalDownloadProgressBar.getValue() + startPoint);
		}

		public void errorOccurred(String message)
		{
			System.out.println("Download error:  " + message);
		}

		public boolean downloaded(int bytesRead)
		{

			// Checked before counting the bytes; returning false tells the transfer to stop, and
			// true lets it continue.
			if (stopDownload)
			{
				actionLabel.setForeground( Color.red );
				actionLabel.setText("Download aborted.");
				return false;
			}
			// Counts only bytes received since the Download click, across all files, for the rate
			// figure.
			downloadedBytes = downloadedBytes + bytesRead;

			currentDownloadProgressBar.setValue(currentDownloadProgressBar.getValue() + bytesRead);
			totalDownloadProgressBar.setValue(totalDownloadProgressBar.getValue() + bytesRead);

			NumberFormat numFormat = NumberFormat.getInstance();
			numFormat.setMaximumFractionDigits(1);
			// MB figures come from the overall bar, so they cover all files in the run.
			double totalBytes = (double) (totalDownloadProgressBar.getMaximum()) / (1024*1024);
			double bytesSoFar = (double) (totalDownloadProgressBar.getValue()) / (1024*1024);

			String dlMessage = "<HTML>Downloaded <B>" + numFormat.format(bytesSoFar) + "MB</B> of <B>" + numFormat.format(totalBytes) + "MB</B>";

			long currentTime = System.currentTimeMillis();

			// Whole seconds since the Download click.
			long deltaTime = (currentTime - startTime) ;
			deltaTime /= 1000;
			// Recompute the rate and remaining time at most once per second
			if (deltaTime >= lastDisplayedDelta + 1)
			{
				// The first update needs deltaTime of at least 1, so there is no division by zero;
				// for example 307,200 bytes after 3 seconds is 300 KB / 3 = 100 KB/s.
				lastDisplayedDelta = deltaTime;
				kbPerSec = (double) (downloadedBytes / 1024) / (double) deltaTime;
				// Time left covers only the current file's remaining bytes, not the whole run.
				remainingKBytes = (currentDownloadProgressBar.getMaximum() - currentDownloadProgressBar.getValue()) / 1024;
				remainingSeconds = (int) ((double) remainingKBytes / kbPerSec);
				// For example 4000 seconds gives 1 hour, leaving 400; that gives 6 minutes,
				// leaving 40 seconds.
				remainingHours = remainingSeconds / 3600;
				remainingSeconds -= remainingHours*3600;
				remainingMinutes = remainingSeconds / 60;
				remainingSeconds -= remainingMinutes*60;
			}

			String etaString;
			String speedMessage;

			// kbPerSec is zeroed on each click, so until the first once-per-second update the
			// message has no rate and the time label keeps its old text.
			if (kbPerSec > 0)
			{
				double rate;
				// Above 1000 KB/s the rate is divided by 1000, so 2500 KB/s shows as 2.5 MB/s.
				if (kbPerSec > 1000)
				{
					rate = kbPerSec / (double) 1000;
					speedMessage = "<HTML>Downloaded <B>" + numFormat.format(bytesSoFar) + "MB</B> of <B>" + numFormat.format(totalBytes) + "MB</B> at <B>" + numFormat.format(rate) + " MB/s</B></HTML>";
				}
				else
				{
					rate = kbPerSec;
					speedMessage = "<HTML>Downloaded <B>" + numFormat.format(bytesSoFar) + "MB</B> of <B>" + numFormat.format(totalBytes) + "MB</B> at <B>" + numFormat.format(rate) + " KB/s</B></HTML>";
				}
				dlMessage = speedMessage;
				etaString = new String();

			// Seconds are left out once hours are shown, so 4000 seconds reads "1 hour 6 mins ".
			if (remainingHours > 0)
				etaString = etaString + remainingHours + " hour" + (remainingHours > 1? "s" : "") + " ";
			if (remainingMinutes > 0)
				etaString = etaString + remainingMinutes + " min" + (remainingMinutes > 1? "s" : "") + " ";
			if (remainingSeconds > 0 && remainingHours == 0)
				etaString = etaString + remainingSeconds + " sec" + (remainingSeconds > 1? "s" : "");

			etaLabel.setText(etaString);
			}
			statusLabel.setText( dlMessage );

			return true;
		}

		public void finish()
		{}
	}

	private void initComponents()
	{
		// Fixed preferred sizes keep the grid from resizing as label text changes.
		Dimension progressBarSize = new Dimension(250, 25);
		Dimension wideLabelSize = new Dimension(350, 25);
		Dimension labelSize = new Dimension(220, 25);
		Dimension buttonSize = new Dimension(110, 25);

		try {
			// Uses the platform look and feel; a failure is ignored and the default stays.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {}

		// Grid rows: 0 action message, 1 file name, 2 local path, 3 file progress, 4 overall
		// progress, 5 status, 6 time left, 8 buttons.
		setLayout(new GridBagLayout());

		GridBagConstraints gridBagConstraints;

		gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(3,3,3,3);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        // Extra internal height gives the action message row more vertical room than the others.
        gridBagConstraints.ipady = 30;
        gridBagConstraints.gridwidth = 4;

        actionLabel = new JLabel();
        actionLabel.setPreferredSize(wideLabelSize);
		actionLabel.setSize(wideLabelSize);
        add(actionLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(10,3,3,3);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 4;

        statusLabel = new JLabel();
        statusLabel.setPreferredSize(wideLabelSize);
		statusLabel.setSize(wideLabelSize);
        add(statusLabel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(3,3,3,3);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 1;

        JLabel staticLabel = new JLabel("File Progress:");
        add(staticLabel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(3,3,3,3);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 3;

        // The 0 to 100 range is only initial; calculateDownloadSize and startDownload replace the
        // maxima with byte counts.
        currentDownloadProgressBar = new JProgressBar(0, 100);
        currentDownloadProgressBar.setStringPainted(true);
        currentDownloadProgressBar.setBorderPainted(true);
        currentDownloadProgressBar.setPreferredSize(progressBarSize);
        currentDownloadProgressBar.setSize(progressBarSize);
        currentDownloadProgressBar.setMinimumSize(progressBarSize);

        add(currentDownloadProgressBar, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(3,3,3,3);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;

        staticLabel = new JLabel("Overall Progress:");
        add(staticLabel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(3,3,3,3);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 3;

        totalDownloadProgressBar = new JProgressBar(0, 100);
        totalDownloadProgressBar.setStringPainted(true);
        totalDownloadProgressBar.setBorderPainted(true);
        totalDownloadProgressBar.setPreferredSize(progressBarSize);
        totalDownloadProgressBar.setSize(progressBarSize);
        totalDownloadProgressBar.setMinimumSize(progressBarSize);

        add(totalDownloadProgressBar, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(3,3,3,3);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;

        staticLabel = new JLabel("Est. Time Left:");
        add(staticLabel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(3,3,3,3);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridwidth = 10;

        etaLabel = new JLabel();
        etaLabel.setPreferredSize(labelSize);
		etaLabel.setSize(labelSize);
        add(etaLabel, gridBagConstraints);


		gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(3,3,3,3);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;

        staticLabel = new JLabel("File:");
        add(staticLabel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(3,3,3,3);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 3;

        downloadLabel = new JLabel();
        downloadLabel.setPreferredSize(labelSize);
		downloadLabel.setSize(labelSize);
        add(downloadLabel, gridBagConstraints);


		gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(3,3,3,3);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;

        staticLabel = new JLabel("Local Path:");
        add(staticLabel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(3,3,3,3);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 3;

        localFilenameLabel = new JLabel();
        localFilenameLabel.setPreferredSize(labelSize);
		localFilenameLabel.setSize(labelSize);
        add(localFilenameLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(3,3,3,3);
        gridBagConstraints.anchor = GridBagConstraints.CENTER;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 8;


		downloadButton = new JButton("Download");
		downloadButton.setMnemonic('d');
        downloadButton.setMinimumSize(buttonSize);
        downloadButton.setSize(buttonSize);
        downloadButton.setPreferredSize(buttonSize);

        downloadButton.addActionListener( new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				try
				{
					// The whole download runs on a new thread; Download, Set Proxy and the
					// traversal buttons are disabled and Stop enabled for its duration.
					Thread t = new Thread(new Runnable()
					{
						public void run()
						{
							downloadButton.setEnabled(false);
							proxyButton.setEnabled(false);

							stopDownloadButton.setEnabled(true);

							enableTraversalButtons(false);

							// The rate and time-left figures are measured from this moment across
							// all files of the run.
							startTime = System.currentTimeMillis();
							downloadedBytes = 0;
							kbPerSec = 0;

							System.out.println("Calling download()...");
							boolean downloadedSuccessfully = download();
							System.out.println("download() = " + downloadedSuccessfully);

							// After any run, success or not, the next download re-checks sizes.
							recalculationNeeded = true;
							downloadButton.setEnabled(true);
							proxyButton.setEnabled(true);

							stopDownloadButton.setEnabled(false);

							// Success sets the completion variable and moves on; failure leaves
							// Download enabled for a retry and restores Previous.
							if (downloadedSuccessfully)
							{
								enableTraversalButtons(true);
								panelProxy.setVariable(FINISH_FLAG_VAR, "TRUE");
								guiAccess.goNext();
							}
							else
							{
								guiAccess.setPreviousButtonEnabled(enablePrev);
							}
						}
					});
					t.start();
				}
				catch(Exception e)
				{ }
			}
		});
        add(downloadButton, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(3,3,3,3);
        gridBagConstraints.anchor = GridBagConstraints.CENTER;
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 8;

		proxyButton = new JButton("Set Proxy");
		proxyButton.setMnemonic('p');
        proxyButton.setMinimumSize(buttonSize);
        proxyButton.setSize(buttonSize);
        proxyButton.setPreferredSize(buttonSize);

        proxyButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				try
				{
					// Cancelling the dialog returns null, so toString throws before the address is
					// assigned and the exception is swallowed here, leaving the proxy unchanged.
					askProxySettings();
				}
				catch(Exception e)
				{ }
			}
		});
        add(proxyButton, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(3,3,3,3);
        gridBagConstraints.anchor = GridBagConstraints.CENTER;
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 8;

		stopDownloadButton = new JButton();
		stopDownloadButton.setMnemonic('s');
        stopDownloadButton.setMinimumSize(buttonSize);
        stopDownloadButton.setSize(buttonSize);
        stopDownloadButton.setPreferredSize(buttonSize);
		stopDownloadButton.setText("Stop");
		stopDownloadButton.addActionListener(new java.awt.event.ActionListener() { public void actionPerformed(ActionEvent evt) {
			try
			{
				// Only raises the flag; the transfer stops at its next progress callback, and Next
				// is enabled so the user can leave without the files.
				stopDownload = true;
				guiAccess.setNextButtonEnabled(true);
			}
			catch(Exception e)
			{ }
		} });
        add(stopDownloadButton, gridBagConstraints);

        resetComponents();
    }

	private void resetComponents()
	{
		// Puts the labels, bars, flags and buttons back to their starting state; called from
		// initComponents and again from setupUI.
		actionLabel.setForeground( DEFAULT_COLOR );
		actionLabel.setText("Initializing...");

		downloadLabel.setText("");
		statusLabel.setText("");
		localFilenameLabel.setText("");
		etaLabel.setText("");

		totalDownloadProgressBar.setValue(0);
		currentDownloadProgressBar.setValue(0);

		stopDownload = false;
		recalculationNeeded = false;

		downloadButton.setEnabled(false);
		proxyButton.setEnabled(true);

		stopDownloadButton.setEnabled(false);
	}

	private void askProxySettings()
	{
		// The dialog is prefilled with the current address; a blank answer later turns the proxy
		// off.
		proxyAddress = javax.swing.JOptionPane.showInputDialog(this,
			"Enter proxy address (e.g., http://proxy.mycompany.com:8080),\nor leave blank to use a direct connection:",
			"Proxy Settings",
			javax.swing.JOptionPane.QUESTION_MESSAGE,
			null,
			null,
			proxyAddress).toString();
		// Applies the new address and re-runs the size check through it.
		updateProxy();
	}


	private void initProxy()
	{
		// Nothing changes unless both variables are set and the enable value is non-zero.
		String proxyEnable = panelProxy.substitute("$ZEND_PROXY_ENABLE$");
		String proxySettings = panelProxy.substitute("$ZEND_PROXY_SERVER$");

		if (proxyEnable.length() == 0 || proxySettings.length() == 0)
			return;

		if (Integer.parseInt(proxyEnable) == 0)
			return;

		// Per-protocol settings look like "http=host:port;ftp=host:port"
		int index = proxySettings.indexOf(";");
		if (index != -1)
		{
			// Only the first http= entry is used; other protocols are ignored, and an empty http
			// value or no http entry leaves the proxy unchanged.
			StringTokenizer st = new StringTokenizer(proxySettings, ";");
			String prot;
			while (st.hasMoreElements())
			{
				prot = st.nextToken();
				if (prot.startsWith("http="))
				{
					prot = prot.substring("http=".length());
					if (prot.length() == 0)
						return;
					proxyAddress = "http://" + prot;
					updateProxy();
					return;
				}
			}
		}
		else
		{
			// A value without semicolons is taken as a single host:port for HTTP.
			proxyAddress = "http://" + proxySettings;
			updateProxy();
			return;
		}
	}

	private void updateProxy()
	{
		Properties sysProperties = System.getProperties();
		// A blank address removes the proxy properties and re-checks sizes with a direct
		// connection.
		if (proxyAddress == null || proxyAddress.length() == 0)
		{
			sysProperties.remove("proxySet");
			sysProperties.remove("proxyHost");
			sysProperties.remove("proxyPort");
			proxyEnabled = false;
			System.out.println("Disabling proxy");
			// Don't enable download button if no files to download or an error occurred.
			if ( calculateDownloadSize() ) {
				downloadButton.setEnabled(true);
			}
		}
		else
		{
			URL proxyUrl;
			proxyAddress = proxyAddress.toLowerCase();
			if (!proxyAddress.startsWith("http://"))
			{
				proxyAddress = "http://" + proxyAddress;
			}
			try
			{
				// A malformed address throws here, before any property is written, so the earlier
				// settings stay in place.
				proxyUrl = new URL(proxyAddress);

				sysProperties.put("proxySet", "true");
				sysProperties.put("proxyHost", proxyUrl.getHost());
				sysProperties.put("proxyPort", (new Integer(proxyUrl.getPort() == -1 ? proxyUrl.getDefaultPort() : proxyUrl.getPort())).toString());

				proxyEnabled = true;
				System.out.println("Proxy enabled, set to " + proxyUrl.toString());
				// Don't enable download button if no files to download or an error occurred.
				if ( calculateDownloadSize() ) {
					downloadButton.setEnabled(true);
				}
			}
			catch(Exception e)
			{ }
		}
	}

	private void enableTraversalButtons(boolean enable)
	{
		// Next follows enable, while Previous is enabled only when both enable and enablePrev are
		// true.
		guiAccess.setNextButtonEnabled(enable);
		if (enable && enablePrev)
			guiAccess.setPreviousButtonEnabled(enable);
		else
			guiAccess.setPreviousButtonEnabled(false);
	}

	private void reportUrlError()
	{
		String errorMessage = "Unable to contact server.\n";

		// The hint depends on whether a proxy is currently set.
		if (proxyEnabled)
			errorMessage = errorMessage + "\nPlease verify that your proxy is properly configured.";
		else
			errorMessage = errorMessage + "\nIf you are behind a firewall, you may have to set a proxy.";

		errorMessage = errorMessage + "\nIf the problem persists, please submit a ticket\n" +
						"at http://www.support.example/helpdesk/";

		// Shown as a modal error dialog with no parent window.
		javax.swing.JOptionPane.showMessageDialog(null, errorMessage, "Unable to contact server.\n", javax.swing.JOptionPane.ERROR_MESSAGE);
	}
}
