/*
 * Installer panel that collects a registration name and a license key, checks the key against a
 * CRC-32 checksum built from the name and from fields carried inside the key, and on success
 * publishes both values to installer variables. The host calls setupUI first, which builds the
 * Swing form once and fills the title from an installer variable. okToContinue later reads the
 * fields, validates them, shows a dialog and returns false on any problem, and otherwise sets the
 * two variables and blanks a fixed list of other installer variables.
 */
package com.weldevex.InstallAnywhere;

import com.zerog.ia.api.pub.GUIAccess;

public class UserLicenseKeyField extends com.zerog.ia.api.pub.CustomCodePanel
{
    // GUI Access
    private GUIAccess guiAccess;
    private com.zerog.ia.api.pub.CustomCodePanelProxy customCodePanelProxy;

    /**
     * Guards initComponents so a repeated setupUI call does not add a second copy of every
     * component.
     */
    private boolean inited = false;

    // Registration name Input
    private javax.swing.JTextField registration_nameField;
    String registration_name = "";

    // License Key Input
    private javax.swing.JTextField licenseKeyField;
    String licenseKey = "";

    // Title
    private javax.swing.JTextArea titleText;
    
    public static final int versionMajor = 2;
    public static final int versionMinor = 6;
    
    private void initComponents() {
	if (inited)
	    return;
	
	inited = true;
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new java.awt.Insets(0, 1, 0, 0);

        javax.swing.JLabel l;
        java.awt.Dimension labelSize = new java.awt.Dimension(150, 20);
        java.awt.Dimension textFieldSize = new java.awt.Dimension(150, 20);

	// The look and feel is set for the whole process; if that fails the trace is printed and the
	// form is still built with the current look.
	try {
	    // Set their look and feel...
	    javax.swing.UIManager.setLookAndFeel(javax.swing.UIManager.getSystemLookAndFeelClassName());
	} catch (Exception e) {
	    e.printStackTrace();
	}
	
        java.awt.GridBagLayout gridBagLayout = new java.awt.GridBagLayout();
        this.setLayout(gridBagLayout);
        gridBagConstraints.fill = java.awt.GridBagConstraints.NONE;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;

        
        // Title
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        // The title sits in row 0 of the outer grid with a 50-pixel top gap.
        gridBagConstraints.insets = new java.awt.Insets(50, 1, 0, 0);
        this.titleText = new javax.swing.JTextArea();
	titleText.setBackground(java.awt.Color.white);
	titleText.setEditable(false);
        this.add(titleText, gridBagConstraints);

	// Nested panel holding a two-by-two grid of labels and fields; one constraints object is
	// reused throughout because GridBagLayout copies the constraints on each add.
	javax.swing.JPanel p = new javax.swing.JPanel(new java.awt.GridBagLayout());
	p.setBackground(java.awt.Color.white);

	gridBagConstraints.fill = java.awt.GridBagConstraints.NONE;
	gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 1, 0, 0);
	l = new javax.swing.JLabel("Registration Name:");
	l.setBackground(java.awt.Color.white);
	
        // Registration name label
        gridBagConstraints.gridx = 0;
	gridBagConstraints.gridy = 0;
        l.setPreferredSize(labelSize);
        l.setMinimumSize(labelSize);
        l.setSize(labelSize);
        p.add(l, gridBagConstraints);

        // Registration name field
        this.registration_nameField = new javax.swing.JTextField(registration_name,20);
        gridBagConstraints.gridx = 1;
	gridBagConstraints.gridy = 0;
        this.registration_nameField.setPreferredSize(textFieldSize);
        this.registration_nameField.setMinimumSize(textFieldSize);
        this.registration_nameField.setSize(textFieldSize);
        p.add(this.registration_nameField, gridBagConstraints);

        // License key label
	l = new javax.swing.JLabel("License Key:");
	l.setBackground(java.awt.Color.white);
	
        gridBagConstraints.gridx = 0;
	gridBagConstraints.gridy = 1;
        l.setPreferredSize(labelSize);
        l.setMinimumSize(labelSize);
        l.setSize(labelSize);
        p.add(l, gridBagConstraints);

        // License key field
        this.licenseKeyField = new javax.swing.JTextField(licenseKey,20);
        gridBagConstraints.gridx = 1;
	gridBagConstraints.gridy = 1;
        this.licenseKeyField.setPreferredSize(textFieldSize);
        this.licenseKeyField.setMinimumSize(textFieldSize);
        this.licenseKeyField.setSize(textFieldSize);
        p.add(this.licenseKeyField, gridBagConstraints);


	// Places the nested panel in row 1 of the outer grid, under the title, again with a 50-pixel
	// top gap.
	gridBagConstraints.gridx = 0;
	gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new java.awt.Insets(50, 1, 0, 0);
	this.add(p, gridBagConstraints);
	
    }
    
    
    private void errorMessage(String message) {
        javax.swing.JOptionPane.showMessageDialog(this, message);
    }
    
    /**
     * Copies the current field text into the string fields that okToContinue validates.
     */
    private void getResults() {
        this.registration_name = registration_nameField.getText();
	this.licenseKey = licenseKeyField.getText();
    }


    public String getTitle() {
        return new String("Get User Information");
    }
    
    /**
     * Accepts a key of at least 16 characters: characters 0-7 must equal the hex CRC-32 of a fixed
     * prefix plus the name, characters 8-15, an optional two-character version at 16-17 and any
     * trailing characters; characters 8-15 also feed the checksum, so they cannot be changed on
     * their own.
     */
    private static boolean checkLicenseKey(String name, String password)
    {
	boolean isVersionLocking = false;
	boolean isPlus = false;
	String version="";
	String numUsersString = "";

	try {
	    // Keys of 16 or 17 characters have no version part, so version and the trailing string
	    // stay empty and the minimum-version check below is skipped.
	    if (password.length() >= 18) {
		isVersionLocking = true;
		version = password.substring(16, 18);
		try {
		    numUsersString = password.substring(18);
		} catch (Exception e) { }
		password = password.substring(0, 16);
		// A version of "00" skips the minimum-version check; a non-numeric version throws
		// NumberFormatException, which the outer catch turns into false.
		if (java.lang.Integer.valueOf(version).intValue() == 0)
		    isPlus = true;
	    } else {
		isVersionLocking = false;
		isPlus = true;
	    }
	    
	    // A key shorter than 16 characters throws here and is rejected through the catch.
	    String date = password.substring(8,16);

	    
	    String fullName = "Zend" + name + date + version + numUsersString;
	    java.util.zip.CRC32 crc = new java.util.zip.CRC32();
	    crc.update(fullName.getBytes());
	    // Integer.toHexString prints a negative int as eight hex digits but drops leading zeros
	    // for small values: six digits plus the eight copied characters make 14, so two zeros are
	    // added in front.
	    int crcPassword = (int)(crc.getValue());
	    
	    String originalPassword = Integer.toHexString(crcPassword)+date;
	    while (originalPassword.length() < 16)
		originalPassword = "0"+originalPassword;

	    if (originalPassword.compareToIgnoreCase(password) != 0)
		return false;
	    
	    // A numeric version other than 00 must be at least 26: "25" fails, "26" passes.
	    if (isVersionLocking && !isPlus &&
		(java.lang.Integer.valueOf(version).intValue() < 26))
		return false;
	    return true;
	} catch (Exception e) {
	    return false;
	}
    }
    

    public boolean okToContinue(){
        String error = null;
        String msg = new String( " must not be empty" );
        
        this.getResults();
        
        if(this.registration_name == null || this.registration_name.equals( "" ) )
            error = new String( "registration_name" + msg );
	
        else if( this.licenseKey == null || this.licenseKey.equals( "" ) )
            error = new String( "License key" + msg );
        else if (this.licenseKey.length() < 16) {
            error = new String( "License key must contain at least 16 characters");
        }

	registration_name = registration_name.trim();
	licenseKey = licenseKey.trim();
	
	// After trimming, an optional "lk" prefix in any case is removed, so "LK" followed by a valid
	// 16-character key is accepted.
	if (licenseKey.toLowerCase().startsWith("lk"))
	    licenseKey = licenseKey.substring(2);

	if (!checkLicenseKey(registration_name, licenseKey)) {
	    error = new String("The license key you entered is invalid.\nPlease try again.");
	}
	
        if(error != null) {
	    errorMessage( error );
            return false;
        }
        
        // Variables are written only after every check has passed.
        this.customCodePanelProxy.setVariable("$REGISTRATION_NAME$", registration_name);
	this.customCodePanelProxy.setVariable("$LICENSE_KEY$", licenseKey);
	
	// Zero out the fields that this doesn't use
	customCodePanelProxy.setVariable("$UID$", "");
	customCodePanelProxy.setVariable("$PASS$", "");
	customCodePanelProxy.setVariable("$FIRSTNAME$", "");
	customCodePanelProxy.setVariable("$LASTNAME$", "");
	customCodePanelProxy.setVariable("$TITLE$", "");
	customCodePanelProxy.setVariable("$COMPANY$", "");
	customCodePanelProxy.setVariable("$PHONE$", "");
	customCodePanelProxy.setVariable("$EMAIL$", "");
	customCodePanelProxy.setVariable("$ADDRESS$", "");
	customCodePanelProxy.setVariable("$CITY$", "");
	customCodePanelProxy.setVariable("$ZIP$", "");
	customCodePanelProxy.setVariable("$SID$", "");
	customCodePanelProxy.setVariable("$CID$", "");
	customCodePanelProxy.setVariable("$NEWSLET$", "");
	customCodePanelProxy.setVariable("$PRODNEWS$", "");
	customCodePanelProxy.setVariable("$PHPUSAGE$", "");
	customCodePanelProxy.setVariable("$COMSIZE$", "");
	customCodePanelProxy.setVariable("$PHPDEV$", "");
	customCodePanelProxy.setVariable("$BUSINESS$", "");
	customCodePanelProxy.setVariable("$SERIAL_NUMBER$", "");
	
        return true;
    }
    
    /**
     * The title text comes from the $USER_LICENSE_FIELD_TEXT$ installer variable, with each '^'
     * turned into a line break.
     */
    public boolean setupUI(com.zerog.ia.api.pub.CustomCodePanelProxy customCodePanelProxy) {
        this.customCodePanelProxy = customCodePanelProxy;
        this.guiAccess = (GUIAccess)customCodePanelProxy.getService(GUIAccess.class);
	initComponents();
	this.titleText.setText(customCodePanelProxy.substitute("$USER_LICENSE_FIELD_TEXT$").replace('^','\n')); 
        return true;
    }
    
    
}
