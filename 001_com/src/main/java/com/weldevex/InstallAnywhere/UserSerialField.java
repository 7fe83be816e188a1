/*
 * Collects a registration name and a serial number in an installer panel and checks them before
 * continuing. setupUI builds the panel once, then fills the read-only text above the fields from
 * an installer variable. okToContinue trims the two entries and validates them. If a check fails,
 * it shows a dialog and returns false; otherwise it stores both values as installer variables.
 */
package com.weldevex.InstallAnywhere;

import com.zerog.ia.api.pub.CustomCodePanel;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.api.pub.GUIAccess;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;

public class UserSerialField extends CustomCodePanel
{
	private GUIAccess guiAccess;
	private CustomCodePanelProxy customCodePanelProxy;
	
	/**
	 * Guards initComponents so the components are added only once.
	 */
	private boolean inited = false;
	
	
	//Serial Number
	private JTextField serial_numberField;
	String serial_number = "";
	
	
	
	private JTextField registration_nameField;
	String registration_name = "";
	
	
	
	
	/**
	 * Read-only text shown above the inputs; it is created in initComponents and filled in
	 * setupUI.
	 */
	private JTextArea titleText;
	
	private void initComponents() {
		if (inited == true)
			return;
		inited = true;
		
		
		// One constraints object is reused for both the outer panel and the inner field panel;
		// each add copies its current values.
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.insets = new Insets(0, 1, 0, 0);
		constraints.anchor = GridBagConstraints.WEST;
		
		final Dimension minDim = new Dimension(150, 20);
		final Dimension minDim2 = new Dimension(150, 20);
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		setLayout(new GridBagLayout());
		
		constraints.gridx = 0;
		constraints.gridy = 0;
		
		// The text sits at row 0 of the outer layout, 50 pixels below the top.
		constraints.insets = new Insets(50, 1, 0, 0);
		titleText = new JTextArea();
		titleText.setBackground(Color.WHITE);
		titleText.setEditable(false);
		add(titleText, constraints);
		
		// Inner panel: a two-column grid of labels and fields, white to match the text area.
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBackground(Color.WHITE);
		
		constraints.insets = new Insets(0, 1, 0, 0);
		JLabel label = new JLabel("Serial Number:");
		label.setBackground(Color.WHITE);
		constraints.gridx = 0;
		// The serial number goes on row 1 and the registration name on row 0, so the name shows
		// first even though it is added second.
		constraints.gridy = 1;
		
		label.setPreferredSize(minDim);
		label.setMinimumSize(minDim);
		label.setSize(minDim);
		panel.add(label, constraints);
		
		// Starts with the current serial_number value. The explicit 150x20 size overrides the
		// width from the 20 columns.
		serial_numberField = new JTextField(serial_number, 20);
		constraints.gridx = 1;
		constraints.gridy = 1;
		
		serial_numberField.setPreferredSize(minDim2);
		serial_numberField.setMinimumSize(minDim2);
		serial_numberField.setSize(minDim2);
		panel.add(serial_numberField, constraints);
		
		label = new JLabel("Registration Name:");
		label.setBackground(Color.WHITE);
		constraints.gridx = 0;
		constraints.gridy = 0;
		
		label.setPreferredSize(minDim);
		label.setMinimumSize(minDim);
		label.setSize(minDim);
		panel.add(label, constraints);
		
		
		registration_nameField = new JTextField(registration_name, 20);
		constraints.gridx = 1;
		constraints.gridy = 0;
		
		registration_nameField.setPreferredSize(minDim2);
		registration_nameField.setMinimumSize(minDim2);
		registration_nameField.setSize(minDim2);
		panel.add(registration_nameField, constraints);
		
		
		
		// The inner panel goes under the text at row 1 of the outer layout, again with a 50-pixel
		// top gap.
		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.insets = new Insets(50, 1, 0, 0);
		add(panel, constraints);
	}
	
	private void errorMessage(String s) {
		JOptionPane.showMessageDialog(this, s);
	}
	
	
	private void getResults() {
		serial_number = serial_numberField.getText();
		registration_name = registration_nameField.getText();
	}
	
	public String getTitle() {
		return new String("Get User Information");
	}
	
	/**
	 * Checks run in order, and a later message replaces an earlier one: empty serial, empty name,
	 * then a case-insensitive SN prefix. The length check runs only if none of these set an error.
	 * Example: serial sn42 with name Bob passes the first checks but fails because 3 characters is
	 * under 4.
	 */
	public boolean okToContinue() {
		String error = null;
		String general = new String(" Please provide a valid ");
		
		getResults();
		// Trimming first means a name made only of spaces counts as empty, and surrounding blanks
		// are not stored.
		serial_number = serial_number.trim();
		registration_name = registration_name.trim();
		
		
		if (serial_number == null || serial_number.equals(""))
			error = new String(general + "serial number.");
		else if (registration_name == null || registration_name.equals(""))
			error = new String(general + "registration name.");
		
		if (!serial_number.toLowerCase().startsWith("sn"))
			error = new String("The serial number must start with the letters SN." +
				"\nPlease try again.");
		
		if (error == null) {
			if (serial_number.length() == 0)
				error = new String("Please enter your serial number." +
					"\nSerial numbers start with the letters SN.");
			if (registration_name.length() < 4)
				error = new String("Please provide a registration name at least 4 " +
					"characters long.");
		}
		
		// Returning false here leaves both variables unchanged.
		if (error != null) {
			errorMessage(error);
			return false;
		}
		
		customCodePanelProxy.setVariable("$SERIAL_NUMBER$", serial_number);
		customCodePanelProxy.setVariable("$REGISTRATION_NAME$", registration_name);
		return true;
	}
	
	/**
	 * initComponents must run first because it creates titleText. Each caret in the variable's
	 * value becomes a line break.
	 */
	public boolean setupUI(CustomCodePanelProxy ccpp) {
		customCodePanelProxy = ccpp;
		guiAccess = (GUIAccess) customCodePanelProxy.getService(GUIAccess.class);
		initComponents();
		
		titleText.setText(customCodePanelProxy.substitute(
			"$USER_SERIAL_FIELD_TEXT$").replace('^', '\n'));
		return true;
	}	
}
