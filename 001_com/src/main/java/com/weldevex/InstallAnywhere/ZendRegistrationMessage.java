/*
 * Shows the registration name and license key from two installer variables in a read-only text
 * area, with fixed text about where to find and change them. setupUI reads both values, builds the
 * area and fills it. okToContinue always returns true, since the panel only displays information.
 */
package com.weldevex.InstallAnywhere;

import com.zerog.ia.api.pub.CustomCodePanel;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.api.pub.GUIAccess;

import java.awt.Color;

import javax.swing.JTextArea;

public class ZendRegistrationMessage extends CustomCodePanel
{

    private void initComponents() {
	titleText = new JTextArea();
	titleText.setBackground(Color.WHITE);
	titleText.setEditable(false);
        add(titleText);
    }

    public String getTitle() {
	return new String("Your License Information");
    }

    public boolean okToContinue() {
	return true;
    }

    /**
     * Both variables are read before initComponents, but setText needs titleText, so
     * initComponents must run before it.
     */
    public boolean setupUI(CustomCodePanelProxy ccpp) {
	String registration_name = ccpp.substitute("$REGISTRATION_NAME$");
	String license_key = ccpp.substitute("$LICENSE_KEY$");

        customCodePanelProxy = ccpp;
        guiAccess = (GUIAccess)ccpp.getService(GUIAccess.class);
        initComponents();

	titleText.setText(
	    "\nRegistration Name: " + registration_name + "\n\n" +
	    "License Key:           " + license_key + "\n\n" +
	    "For future reference, your registration name and license key\n" +
	    "are available at http://www.vendor.example/store/pickup.php.\n" +
	    "You will need this information when installing the\n" +
	    "Zend Studio Server.\n\n" +
	    "You can modify your registration information at\n" +
	    "http://www.vendor.example/store/my_account.php." 
	);

	return true;
    }
    
    /**
     * Set in setupUI; titleText is created in initComponents.
     */
    private GUIAccess guiAccess;
    private CustomCodePanelProxy customCodePanelProxy;
    private JTextArea titleText;
}
