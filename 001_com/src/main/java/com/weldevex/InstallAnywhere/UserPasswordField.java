/*
 * Installer panel that asks for a username and a password, requires both to be non-empty and the
 * password to be at least eight characters, then publishes them as $UID$ and $PASS$. setupUI
 * builds the Swing form once and fills the title from an installer variable. okToContinue reads
 * the fields, shows a dialog and returns false on the first problem found, and on success also
 * blanks a list of other installer variables, including $REGISTRATION_NAME$ but not $LICENSE_KEY$.
 */
package com.weldevex.InstallAnywhere;

import com.zerog.ia.api.pub.GUIAccess;

public class UserPasswordField extends com.zerog.ia.api.pub.CustomCodePanel
{
    // GUI Access
    private GUIAccess guiAccess;
    private com.zerog.ia.api.pub.CustomCodePanelProxy customCodePanelProxy;

    /**
     * Guards initComponents so that calling setupUI again does not build the form a second time.
     */
    private boolean inited = false;

    // Username Input
    private javax.swing.JTextField usernameField;
    String uid = "";

        // Password Input
    private javax.swing.JPasswordField passwordField;
    String pass = "";

    // Title
    private javax.swing.JTextArea titleText;
    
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

	// Sets the system look and feel for the whole process; if that fails the stack trace is
	// printed and the panel is still built.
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
        gridBagConstraints.insets = new java.awt.Insets(50, 1, 0, 0);
        this.titleText = new javax.swing.JTextArea();
	titleText.setBackground(java.awt.Color.white);
	titleText.setEditable(false);
        this.add(titleText, gridBagConstraints);

	// Nested panel that lays out the label-and-field pairs in two rows; the constraints object can
	// be reused because GridBagLayout copies it on each add.
	javax.swing.JPanel p = new javax.swing.JPanel(new java.awt.GridBagLayout());
	p.setBackground(java.awt.Color.white);

	gridBagConstraints.fill = java.awt.GridBagConstraints.NONE;
	gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 1, 0, 0);
	l = new javax.swing.JLabel("Username:");
	l.setBackground(java.awt.Color.white);
	
        // Username label
        gridBagConstraints.gridx = 0;
	gridBagConstraints.gridy = 0;
        l.setPreferredSize(labelSize);
        l.setMinimumSize(labelSize);
        l.setSize(labelSize);
        p.add(l, gridBagConstraints);

        // Username field
        this.usernameField = new javax.swing.JTextField(uid,20);
        gridBagConstraints.gridx = 1;
	gridBagConstraints.gridy = 0;
        this.usernameField.setPreferredSize(textFieldSize);
        this.usernameField.setMinimumSize(textFieldSize);
        this.usernameField.setSize(textFieldSize);
        p.add(this.usernameField, gridBagConstraints);

        // Password label
	l = new javax.swing.JLabel("Password:");
	l.setBackground(java.awt.Color.white);
	
        gridBagConstraints.gridx = 0;
	gridBagConstraints.gridy = 1;
        l.setPreferredSize(labelSize);
        l.setMinimumSize(labelSize);
        l.setSize(labelSize);
        p.add(l, gridBagConstraints);

        // Password field
        this.passwordField = new javax.swing.JPasswordField(pass,20);
        gridBagConstraints.gridx = 1;
	gridBagConstraints.gridy = 1;
        this.passwordField.setPreferredSize(textFieldSize);
        this.passwordField.setMinimumSize(textFieldSize);
        this.passwordField.setSize(textFieldSize);
        p.add(this.passwordField, gridBagConstraints);


	// The nested panel goes in row 1 of the outer grid, below the title.
	gridBagConstraints.gridx = 0;
	gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new java.awt.Insets(50, 1, 0, 0);
	this.add(p, gridBagConstraints);
	
    }
    
    
    private void errorMessage(String message) {
        javax.swing.JOptionPane.showMessageDialog(this, message);
    }
    
    private void getResults() {
        this.uid = usernameField.getText();
	// The char array from getPassword is copied into a String so the length check and setVariable
	// can use it.
	this.pass = new String(passwordField.getPassword());
    }


    public String getTitle() {
        return new String("User Information");
    }
    
    
    /**
     * Checks run in order: empty username first, then empty password, then password length. Only
     * the first failure is shown, and no trimming is done, so spaces count as characters.
     */
    public boolean okToContinue(){
        String error = null;
        String msg = new String( "Please enter your " );
        
        this.getResults();
        
        if(this.uid == null || this.uid.equals( "" ) )
            error = new String( msg + "username.");
	
        else if( this.pass == null || this.pass.equals( "" ) )
            error = new String( msg + "password.");
	// Runs only when both fields are non-empty: "abc12345" (8 characters) passes, "abc1234" (7)
	// fails.
	if (error == null && this.pass.length() < 8) {
	    error = new String("Your password must be at least 8 characters long.");
	}
	
        if(error != null) {
	    errorMessage( error );
            return false;
        }
        
        // Both values are stored only after validation succeeds.
        this.customCodePanelProxy.setVariable("$UID$", uid);
	this.customCodePanelProxy.setVariable("$PASS$", pass);

	// Zero out the fields that this doesn't use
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
	customCodePanelProxy.setVariable("$REGISTRATION_NAME$", "");
	
        return true;
    }
    
    /**
     * The title is taken from the $USER_PASS_FIELD_TEXT$ installer variable, with each '^'
     * replaced by a newline.
     */
    public boolean setupUI(com.zerog.ia.api.pub.CustomCodePanelProxy customCodePanelProxy) {
        this.customCodePanelProxy = customCodePanelProxy;
        this.guiAccess = (GUIAccess)customCodePanelProxy.getService(GUIAccess.class);
	initComponents();
	this.titleText.setText(customCodePanelProxy.substitute("$USER_PASS_FIELD_TEXT$").replace('^','\n')); 
        return true;
    }
    
    
}
