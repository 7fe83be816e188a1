/*
 * Builds a wizard page that collects three optional license limits: a list of IP ranges, a list of
 * host IDs, and a maximum count of concurrent users with extra settings held in a
 * ConcurrentSettingsDialog. The page is driven by events: every edit to the lists or the text
 * field fires SWT.Modify, which reruns validatePage through one shared listener. validatePage sets
 * the error and warning messages and stores the accepted values in fields that the getters return.
 * The getters and setDefaultValues work only after createControl has built the widgets and the
 * dialog.
 */
package com.weldevex.guard.ui.common.wizards;

import com.weldevex.guard.core.ZL;
import com.weldevex.guard.core.utilities.GuardLicense;
import com.weldevex.guard.ui.common.GuardUiCommonMessages;
import com.weldevex.guard.ui.common.dialogs.ConcurrentSettingsDialog;

import java.io.IOException;
import java.util.StringTokenizer;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

/**
 * Implement the IP List and the Host IDs List wizard page
 */
public class NewLicenseWizardPage2 extends WizardPage implements INewLicenseWizardPage {

	static boolean strictMode;

	/**
	 * Shared by the concurrent users field and both lists, so any change to them revalidates the
	 * whole page and updates the Finish/Next state from one result.
	 */
	private Listener fieldModifyListener = new Listener() {
		public void handleEvent(Event e) {
			boolean valid = validatePage();
			setPageComplete(valid);
		}
	};
	private Text fConcUsersField;
	private Button fLimitToIDsBtn;
	private List fHostIDsList;
	private Button fAddHostIdBtn;
	private Button fEditHostIdBtn;
	private Button fRemoveHostIdBtn;
	private Button fLimitToIPsBtn;
	private List fIPsList;
	private Button fAddIPBtn;
	private Button fEditIPBtn;
	private Button fRemoveIPBtn;
	private Button fConcSettingsBtn;
	/**
	 * Created in createConcurrentUsersGroup, so the five lease and cookie getters below throw a
	 * NullPointerException if called before createControl.
	 */
	private ConcurrentSettingsDialog fConcSettingsDialog;

	/**
	 * Written only by validatePage. The arrays are null when their checkbox is off, and fConcUsers
	 * is 0 when the field is blank. When validation fails early, the later fields keep their
	 * earlier values.
	 */
	private int fConcUsers;
	private String[] fHostIDs;
	private String[] fIPs;

	public NewLicenseWizardPage2() {
		super(GuardUiCommonMessages.getString("NewLicenseWizardPage2.0")); //$NON-NLS-1$

		setTitle(GuardUiCommonMessages.getString("NewLicenseWizardPage2.1")); //$NON-NLS-1$

		// Marks the page complete before any control exists; createControl replaces this with the
		// real result of validatePage.
		setPageComplete(true);
	}

	public int getConcurrentUsers() {
		return fConcUsers;
	}

	public String[] getHostIDs() {
		return fHostIDs;
	}

	public String[] getIPs() {
		return fIPs;
	}

	public int getLeaseTimeout() {
		return fConcSettingsDialog.getLeaseTimeout();
	}

	public boolean isPreventNoCookies() {
		return fConcSettingsDialog.isPreventNoCookies();
	}

	public String getPreventNoCookiesText() {
		return fConcSettingsDialog.getPreventNoCookiesText();
	}

	public boolean isWaitForLease() {
		return fConcSettingsDialog.isWaitForLease();
	}

	public String getDisplayErrorText() {
		return fConcSettingsDialog.getDisplayErrorText();
	}
	
	/**
	 * Loads a license into the widgets, so every widget must already exist. A null or empty array
	 * unchecks its box and clears its list, and a limit of 0 or less leaves the users field blank.
	 * Each part then fires the event that a user's click would fire, so the enabled states and
	 * validation follow.
	 */
	@Override
	public void setDefaultValues(ZL license) {
		// IPs
		String[] ips = license.getIPRanges();
		if (ips != null && ips.length > 0) {
			fIPsList.setItems(ips);
			
			fLimitToIPsBtn.setSelection(true);
		} else {
			fIPsList.removeAll();
			fLimitToIPsBtn.setSelection(false);
		}
		// setSelection does not fire selection events in SWT, so the listener is called by hand.
		// It enables or disables the list and its buttons and then fires Modify, which revalidates
		// the page.
		fLimitToIPsBtn.notifyListeners(SWT.Selection, new Event());
		
		// Host IDs
		String[] hostIDs = license.getHostIDs();
		if (hostIDs != null && hostIDs.length > 0) {
			fHostIDsList.setItems(hostIDs);
			
			fLimitToIDsBtn.setSelection(true);
		} else {
			fHostIDsList.removeAll();
			fLimitToIDsBtn.setSelection(false);
		}
		fLimitToIDsBtn.notifyListeners(SWT.Selection, new Event());
		
		// Concurrent users
		if (license.getMaxConcurrentUsers() > 0) {
			fConcUsersField.setText(Integer.toString(license.getMaxConcurrentUsers()));
		} else {
			fConcUsersField.setText(""); //$NON-NLS-1$
		}
		// Setting the text fires Modify anyway; the explicit event makes sure validatePage also
		// runs when the text is unchanged, which keeps the settings button state right.
		fConcUsersField.notifyListeners(SWT.Modify, new Event());
		
		// Concurrent users settings
		fConcSettingsDialog.setLeaseTimeout(license.getLeaseExpiration());
		fConcSettingsDialog.setPreventNoCookies(license.isRequireCookiesBrowser());
		fConcSettingsDialog.setPreventNoCookiesText(license.getNoCookiesBrowserError());
		fConcSettingsDialog.setWaitForLease(license.isWaitForLease());
		fConcSettingsDialog.setDisplayErrorText(license.getNoLeaseError());
	}

	/**
	 * Creates Concurrent Users group
	 * @param composite
	 */
	private void createConcurrentUsersGroup(Composite composite) {
		Group olGroup = new Group(composite, SWT.NONE);
		olGroup.setText(GuardUiCommonMessages.getString("NewLicenseWizardPage2.2")); //$NON-NLS-1$
		// Three columns hold the label, the growing text field and the settings button on one row.
		GridLayout gl_linuxGroup = new GridLayout();
		gl_linuxGroup.numColumns = 3;
		GridData gd_linuxGroup = new GridData(GridData.FILL_HORIZONTAL);
		olGroup.setLayout(gl_linuxGroup);
		olGroup.setLayoutData(gd_linuxGroup);

		Label maxLbl = new Label(olGroup, SWT.NONE);
		maxLbl.setText(GuardUiCommonMessages.getString("NewLicenseWizardPage2.3")); //$NON-NLS-1$

		fConcUsersField = new Text(olGroup, SWT.BORDER);
		fConcUsersField.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		fConcUsersField.addListener(SWT.Modify, fieldModifyListener);
		
		// Concurrent users settings dialog
		fConcSettingsDialog = new ConcurrentSettingsDialog(getShell());
		
		// The settings button stays disabled until validatePage accepts a non-empty, non-negative
		// user count.
		fConcSettingsBtn = new Button(olGroup, SWT.NONE);
		fConcSettingsBtn.setText(GuardUiCommonMessages.getString("NewLicenseWizardPage2.24")); //$NON-NLS-1$
		fConcSettingsBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The dialog keeps its own state; the page reads it back later through the
				// delegating getters rather than from the return value of open.
				fConcSettingsDialog.open();
			}
		});
	}

	/**
	 * Creates Host IDs group
	 * @param composite
	 */
	private void createHostIDsGroup(Composite composite) {
		Group guardIDGroup = new Group(composite, SWT.NONE);
		guardIDGroup.setText(GuardUiCommonMessages.getString("NewLicenseWizardPage2.4")); //$NON-NLS-1$
		GridLayout gl_linuxGroup = new GridLayout();
		// Two columns: the list on the left and a stacked column of add, edit and remove buttons
		// on the right; the checkbox spans both.
		gl_linuxGroup.numColumns = 2;
		GridData gd_linuxGroup = new GridData(GridData.FILL_HORIZONTAL);
		guardIDGroup.setLayout(gl_linuxGroup);
		guardIDGroup.setLayoutData(gd_linuxGroup);

		// "Do not allow this license to be used on..." Check box
		fLimitToIDsBtn = new Button(guardIDGroup, SWT.CHECK);
		fLimitToIDsBtn.setText(GuardUiCommonMessages.getString("NewLicenseWizardPage2.5")); //$NON-NLS-1$
		gd_linuxGroup = new GridData();
		gd_linuxGroup.horizontalSpan = 2;
		fLimitToIDsBtn.setLayoutData(gd_linuxGroup);
		fLimitToIDsBtn.addSelectionListener(new SelectionAdapter() {

			/* (non-Javadoc)
			 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
			 */
			public void widgetSelected(SelectionEvent e) {
				// Enables all three buttons at once, including Edit with no selection; the Edit
				// handler then returns early when nothing is selected.
				boolean enabled = fLimitToIDsBtn.getSelection();
				fHostIDsList.setEnabled(enabled);
				fAddHostIdBtn.setEnabled(enabled);
				fEditHostIdBtn.setEnabled(enabled);
				fRemoveHostIdBtn.setEnabled(enabled);
				// Fired even when the box is unchecked, so validatePage drops the stored host IDs
				// (sets them to null) and clears any list error.
				fHostIDsList.notifyListeners(SWT.Modify, new Event());
			}

		});
		fLimitToIDsBtn.setSelection(false);

		// List
		fHostIDsList = new List(guardIDGroup, SWT.BORDER | SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
		gd_linuxGroup = new GridData(GridData.FILL_HORIZONTAL | GridData.FILL_VERTICAL);
		fHostIDsList.setLayoutData(gd_linuxGroup);
		fHostIDsList.setEnabled(false);
		// SWT lists do not emit Modify on their own, so every handler below that changes the items
		// fires it by hand after the change.
		fHostIDsList.addListener(SWT.Modify, fieldModifyListener);

		fHostIDsList.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// Edit works on a single item, while Remove can remove several items at once; for
				// example, two selected items enable Remove only.
				int numSelected = fHostIDsList.getSelectionCount();
				fEditHostIdBtn.setEnabled(numSelected == 1);
				fRemoveHostIdBtn.setEnabled(numSelected > 0);
			}

		});

		Composite addComposite = new Composite(guardIDGroup, SWT.NONE);
		gl_linuxGroup = new GridLayout();
		addComposite.setLayout(gl_linuxGroup);
		gd_linuxGroup = new GridData(GridData.FILL_HORIZONTAL);

		// "Add Host ID" button
		fAddHostIdBtn = new Button(addComposite, SWT.NONE);
		fAddHostIdBtn.setText(GuardUiCommonMessages.getString("NewLicenseWizardPage2.6")); //$NON-NLS-1$
		// One GridData instance is shared by all three buttons of this column, so they fill the
		// width alike.
		fAddHostIdBtn.setLayoutData(gd_linuxGroup);
		fAddHostIdBtn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				InputDialog dialog = new InputDialog(getShell(), GuardUiCommonMessages.getString("NewLicenseWizardPage2.7"), //$NON-NLS-1$
						GuardUiCommonMessages.getString("NewLicenseWizardPage2.8"), null, null); //$NON-NLS-1$
				// Zero is Window.OK in JFace. Cancel, an empty entry or an entry that is only
				// spaces adds nothing.
				if (dialog.open() == 0) {
					String value = dialog.getValue().trim();
					if (value.length() > 0) {
						// An exact match of the trimmed text is skipped, so adding "X" twice
						// leaves a single item and fires no revalidation.
						if (fHostIDsList.indexOf(value) == -1) {
							fHostIDsList.add(value);
							// weird use the notify to trigger the necessary event since only "selection listeners are notified" when adding a new item
							fHostIDsList.notifyListeners(SWT.Modify, new Event()); 
						}
					}
				}
			}
		});
		fAddHostIdBtn.setEnabled(false);

		// "Edit Host ID" button
		fEditHostIdBtn = new Button(addComposite, SWT.NONE);
		fEditHostIdBtn.setText(GuardUiCommonMessages.getString("NewLicenseWizardPage2.9")); //$NON-NLS-1$
		fEditHostIdBtn.setLayoutData(gd_linuxGroup);
		fEditHostIdBtn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Only the first selected index is edited; with several items selected, this
				// button is already disabled by the selection listener.
				int idx = fHostIDsList.getSelectionIndex();
				if (idx == -1) {
					return;
				}
				String init = fHostIDsList.getItem(idx);
				InputDialog dialog = new InputDialog(getShell(), GuardUiCommonMessages.getString("NewLicenseWizardPage2.25"), //$NON-NLS-1$
						GuardUiCommonMessages.getString("NewLicenseWizardPage2.8"), init, null); //$NON-NLS-1$
				if (dialog.open() == 0) {
					String value = dialog.getValue().trim();
					if (value.length() > 0) {
						// The item is replaced in place, so its position in the list and the index
						// passed to setItem stay the same.
						fHostIDsList.setItem(idx, value);
						fHostIDsList.notifyListeners(SWT.Modify, new Event());
					}
				}
			}
		});
		fEditHostIdBtn.setEnabled(false);

		// "Remove Host ID" button
		fRemoveHostIdBtn = new Button(addComposite, SWT.NONE);
		fRemoveHostIdBtn.setText(GuardUiCommonMessages.getString("NewLicenseWizardPage2.10")); //$NON-NLS-1$
		fRemoveHostIdBtn.setLayoutData(gd_linuxGroup);
		fRemoveHostIdBtn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// An empty selection removes nothing, but Modify still fires and revalidates the
				// unchanged list.
				fHostIDsList.remove(fHostIDsList.getSelectionIndices());
				fHostIDsList.notifyListeners(SWT.Modify, new Event());
			}
		});
		fRemoveHostIdBtn.setEnabled(false);

	}

	/**
	 * Creates IPs group
	 * @param composite
	 */
	private void createIPsGroup(Composite composite) {
		// Built the same way as the host ID group; only the texts and the validation applied to
		// the items differ.
		Group ipGroup = new Group(composite, SWT.NONE);
		ipGroup.setText(GuardUiCommonMessages.getString("NewLicenseWizardPage2.11")); //$NON-NLS-1$
		GridLayout gl_linuxGroup = new GridLayout();
		gl_linuxGroup.numColumns = 2;
		GridData gd_linuxGroup = new GridData(GridData.FILL_HORIZONTAL);
		ipGroup.setLayout(gl_linuxGroup);
		ipGroup.setLayoutData(gd_linuxGroup);

		// "Do not allow this license to be used on..." Check box
		fLimitToIPsBtn = new Button(ipGroup, SWT.CHECK);
		fLimitToIPsBtn.setText(GuardUiCommonMessages.getString("NewLicenseWizardPage2.12")); //$NON-NLS-1$
		gd_linuxGroup = new GridData();
		gd_linuxGroup.horizontalSpan = 2;
		fLimitToIPsBtn.setLayoutData(gd_linuxGroup);
		fLimitToIPsBtn.addSelectionListener(new SelectionAdapter() {

			/* (non-Javadoc)
			 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
			 */
			public void widgetSelected(SelectionEvent e) {
				// Mirrors the host ID checkbox: it toggles the list and its buttons together and
				// then fires Modify so fIPs is stored or set to null.
				boolean enabled = fLimitToIPsBtn.getSelection();
				fIPsList.setEnabled(enabled);
				fAddIPBtn.setEnabled(enabled);
				fEditIPBtn.setEnabled(enabled);
				fRemoveIPBtn.setEnabled(enabled);
				fIPsList.notifyListeners(SWT.Modify, new Event());
			}

		});
		fLimitToIPsBtn.setSelection(false);

		// List
		fIPsList = new List(ipGroup, SWT.BORDER | SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
		gd_linuxGroup = new GridData(GridData.FILL_HORIZONTAL | GridData.FILL_VERTICAL);
		fIPsList.setLayoutData(gd_linuxGroup);
		fIPsList.setEnabled(false);
		// Items are checked with isIPRangeValid only during validation; the add and edit handlers
		// accept any non-blank text.
		fIPsList.addListener(SWT.Modify, fieldModifyListener);
		
		fIPsList.addSelectionListener(new SelectionAdapter() {

			/* (non-Javadoc)
			 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
			 */
			public void widgetSelected(SelectionEvent e) {
				int numSelected = fIPsList.getSelectionCount();
				fEditIPBtn.setEnabled(numSelected == 1);
				fRemoveIPBtn.setEnabled(numSelected > 0);
			}

		});

		Composite addComposite = new Composite(ipGroup, SWT.NONE);
		gl_linuxGroup = new GridLayout();
		addComposite.setLayout(gl_linuxGroup);
		gd_linuxGroup = new GridData(GridData.FILL_HORIZONTAL);

		// "Add IP" button
		fAddIPBtn = new Button(addComposite, SWT.NONE);
		fAddIPBtn.setText(GuardUiCommonMessages.getString("NewLicenseWizardPage2.13")); //$NON-NLS-1$
		fAddIPBtn.setLayoutData(gd_linuxGroup);
		fAddIPBtn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				InputDialog dialog = new InputDialog(getShell(), GuardUiCommonMessages.getString("NewLicenseWizardPage2.14"), //$NON-NLS-1$
						GuardUiCommonMessages.getString("NewLicenseWizardPage2.15"), null, null); //$NON-NLS-1$
				if (dialog.open() == 0) {
					String value = dialog.getValue().trim();
					if (value.length() > 0) {
						if (fIPsList.indexOf(value) == -1) {
							fIPsList.add(value);
							// weird use the notify to trigger the necessary event since only "selection listeners are notified" when adding a new item
							fIPsList.notifyListeners(SWT.Modify, new Event()); 
						}
					}
				}
			}
		});
		fAddIPBtn.setEnabled(false);

		// "Edit IP" button
		fEditIPBtn = new Button(addComposite, SWT.NONE);
		fEditIPBtn.setText(GuardUiCommonMessages.getString("NewLicenseWizardPage2.16")); //$NON-NLS-1$
		fEditIPBtn.setLayoutData(gd_linuxGroup);
		fEditIPBtn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				int idx = fIPsList.getSelectionIndex();
				if (idx == -1) {
					return;
				}
				String init = fIPsList.getItem(idx);
				InputDialog dialog = new InputDialog(getShell(), GuardUiCommonMessages.getString("NewLicenseWizardPage2.26"), //$NON-NLS-1$
						GuardUiCommonMessages.getString("NewLicenseWizardPage2.15"), init, null); //$NON-NLS-1$
				if (dialog.open() == 0) {
					String value = dialog.getValue().trim();
					if (value.length() > 0) {
						// An edited value is not checked here; a bad range shows up as an error
						// from the next validatePage call.
						fIPsList.setItem(idx, value);
						fIPsList.notifyListeners(SWT.Modify, new Event());
					}
				}
			}
		});
		fEditIPBtn.setEnabled(false);

		// "Remove IP" button
		fRemoveIPBtn = new Button(addComposite, SWT.NONE);
		fRemoveIPBtn.setText(GuardUiCommonMessages.getString("NewLicenseWizardPage2.17")); //$NON-NLS-1$
		fRemoveIPBtn.setLayoutData(gd_linuxGroup);
		fRemoveIPBtn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Removing every item while the box is checked makes validatePage report an empty
				// list and mark the page incomplete.
				fIPsList.remove(fIPsList.getSelectionIndices());
				fIPsList.notifyListeners(SWT.Modify, new Event());
			}
		});
		fRemoveIPBtn.setEnabled(false);

	}

	/**
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createControl(Composite parent) {
		initializeDialogUnits(parent);

		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout());
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		composite.setFont(parent.getFont());

		// The groups are stacked in this order from top to bottom inside a one-column grid.
		createIPsGroup(composite);
		createHostIDsGroup(composite);
		createConcurrentUsersGroup(composite);

		// Must run after all three groups exist, because validatePage reads both checkboxes, both
		// lists, the text field and the settings button.
		setPageComplete(validatePage());

		setErrorMessage(null);
		setMessage(null);
		setControl(composite);
	}

	/**
	 * {@link WizardPage#setPageComplete(boolean)}
	 */
	protected boolean validatePage() {
		// Clears earlier messages first, so only the first problem found in this pass is shown:
		// IPs, then host IDs, then users.
		setErrorMessage(null);
		setMessage(null);

		// If we're limiting to IPs, get the IPs and verify that there is at least 1
		if (fLimitToIPsBtn.getSelection()) {
			String[] ips = fIPsList.getItems();
			if (ips.length == 0) {
				setErrorMessage(GuardUiCommonMessages.getString("NewLicenseWizardPage2.20")); //$NON-NLS-1$
				return false;
			}
			
			// validate each entry
			for (int i = 0; i < ips.length; i++) {
				if (!isIPRangeValid(ips[i])) {
					setErrorMessage(NLS.bind(GuardUiCommonMessages.getString("NewLicenseWizardPage2.21"), ips[i])); //$NON-NLS-1$
					return false;
				}
			}
			
			// Stored only after every entry passes, so getIPs never returns a list that still has
			// a bad entry.
			fIPs = ips;
		} else {
			fIPs = null;
		}

		// If we're limiting to Host IDs, get the Host IDs and verify that there is at least 1
		if (fLimitToIDsBtn.getSelection()) {
			String[] ids = fHostIDsList.getItems();
			if (ids.length == 0) {
				setErrorMessage(GuardUiCommonMessages.getString("NewLicenseWizardPage2.23")); //$NON-NLS-1$
				return false;
			}
			
			// Only licensed users can have I5 licenses
			try {
				// Read once before the loop. If either call throws an IOException, the whole check
				// is skipped and the IDs are accepted.
				boolean isI5Licensed = GuardLicense.isI5License();
				boolean isEvaluation = GuardLicense.isEncoderTrial();
				for(int i = 0; i < ids.length; i++) {
					// Only entries with the "A:" prefix are checked against the license state; any
					// other ID passes unchecked.
					if (ids[i].startsWith("A:")) { //$NON-NLS-1$
						// In the trial case a warning is shown and the loop stops, so the page
						// stays valid no matter what the later entries hold.
						if (isEvaluation) {
							setMessage(GuardUiCommonMessages.getString("NewLicenseWizardPage2.28"), IMessageProvider.WARNING); //$NON-NLS-1$
							break;
						} else if (!isI5Licensed) {
							setErrorMessage(GuardUiCommonMessages.getString("NewLicenseWizardPage2.27")); //$NON-NLS-1$
							return false;
						}
					}
				}
			} catch(IOException e) {
				// Ignore
			}
			
			fHostIDs = ids;
		} else {
			fHostIDs = null;
		}

		// If Concurrent Users is not empty, get the number of concurrent users and verify that it is a number
		String concUsers = fConcUsersField.getText().trim();
		// A blank field means no limit, and fConcUsers becomes 0. Typed text must parse as a
		// non-negative int, so "12" gives 12 and "-1", "1.5" and "abc" fail.
		if (concUsers.length() > 0) {
			int concUsersInt;
			try {
				concUsersInt = Integer.parseInt(concUsers);
				// A negative number is sent to the same catch as unparsable text, so both show the
				// same message and disable the settings button.
				if (concUsersInt < 0) {
					throw new NumberFormatException();
				}
			} catch (NumberFormatException e) {
				setErrorMessage(GuardUiCommonMessages.getString("NewLicenseWizardPage2.18")); //$NON-NLS-1$
				
				fConcSettingsBtn.setEnabled(false);
				return false;
			}
			
			fConcUsers = concUsersInt;
			
			// Entering "0" enables the settings button while a blank field does not, even though
			// both leave fConcUsers at 0.
			fConcSettingsBtn.setEnabled(true);
		} else {
			fConcUsers = 0;
			
			fConcSettingsBtn.setEnabled(false);
		}

		// Reached only when every section passes; a warning set for "A:" IDs can still be showing.
		return true;
	}

	/**
	 * Verifies that the IP range entered is valid, according to the following possible formats:
	 * 
	 * 		xxx.xxx.xxx.xxx/nn
	 * 		xxx.xxx.xxx.xxx
	 * 		xxx.xxx.xxx.*
	 * 
	 * @param ipRange
	 * @return boolean
	 */
	private boolean isIPRangeValid(String ipRange) {
		try {
			// If there is the mask portion (/nn), check that it is in the valid range of 0 and 31 inclusive 
			int idx = ipRange.indexOf('/');
			String ip;
			if (idx != -1) {
				ip = ipRange.substring(0, idx);
				String mask = ipRange.substring(idx+1);
				int intMask = Integer.parseInt(mask);
				if (intMask > 31 || intMask < 0) {
					return false;
				}
			} else {
				ip = ipRange;
			}

			// The IP portion must consist of 4 parts
			StringTokenizer st = new StringTokenizer(ip, "."); //$NON-NLS-1$
			// The mask is checked before the address, so "1.2.3/8" passes the mask check and then
			// fails here with three parts.
			if (st.countTokens() != 4) {
				return false;
			}
			
			// Each part must be a number between 0 and 255 inclusive, or "*"
			for (int i = 0; i < 4; i++) {
				String s = st.nextToken();
				// A wildcard is allowed in any of the four positions, so "*.*.*.*" passes; any
				// other part must parse as 0 to 255.
				if (!"*".equals(s)) { //$NON-NLS-1$
					int n = Integer.parseInt(s);
					if (n < 0 || n > 255) {
						return false;
					}
				}
			}
			
			return true;
		}
		catch(NumberFormatException e) {
			// Any text that does not parse as a number, in the mask or in a part, is treated as an
			// invalid range rather than passed up to the caller.
			return false;
		}
	}
}
