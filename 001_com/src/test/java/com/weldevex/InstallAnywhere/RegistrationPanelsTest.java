package com.weldevex.InstallAnywhere;

import static com.weldevex.InstallAnywhere.Host.find;
import static com.weldevex.InstallAnywhere.Host.refused;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.Test;

public class RegistrationPanelsTest {

	private static void type(List<JTextField> fields, String... texts) {
		for (int i = 0; i < texts.length; i++)
			fields.get(i).setText(texts[i]);
	}

	@Test
	public void regForm1ShowsStoredAnswersAndStoresTheForm() {
		Host host = new Host("$FIRSTNAME$", "Ada", "$CID$", "DE");
		UserRegForm1 form = new UserRegForm1();
		assertTrue(form.setupUI(host.proxy));
		// username, password, confirmation, first name, last name, job title, company, phone,
		// e-mail, address, city, zip code
		List<JTextField> fields = find(form, JTextField.class);
		assertEquals(12, fields.size());
		assertEquals("Ada", fields.get(3).getText());
		List<ZendComboBox> stateAndCountry = find(form, ZendComboBox.class);
		assertEquals("DE", stateAndCountry.get(1).getSelected());
		assertEquals("Germany", stateAndCountry.get(1).getSelectedItem());

		type(fields, "ada", "analytic1", "analytic1", "Ada", "Lovelace", "", "", "", "ada@example.org");
		stateAndCountry.get(0).setSelectedItem("XX");
		assertTrue(form.okToContinue());
		assertEquals("ada", host.get("$UID$"));
		assertEquals("analytic1", host.get("$PASS$"));
		assertEquals("Lovelace", host.get("$LASTNAME$"));
		assertEquals("ada@example.org", host.get("EMAIL"));
		assertEquals("", host.get("$TITLE$"));
		assertEquals("XX", host.get("$SID$"));
		assertEquals("DE", host.get("$CID$"));
	}

	@Test
	public void regForm1RefusesMissingFieldsUnequalAndShortPasswords() {
		Host host = new Host();
		UserRegForm1 form = new UserRegForm1();
		form.setupUI(host.proxy);
		List<JTextField> fields = find(form, JTextField.class);
		type(fields, "ada", "analytic1", "analytic1", "Ada", "Lovelace", "", "", "", "ada@example.org");
		refused(form, "country");
		find(form, ZendComboBox.class).get(1).setSelectedItem("GB");
		type(fields, "ada", "analytic1", "analytic2");
		refused(form, "do not match");
		type(fields, "ada", "analyt1", "analyt1");
		refused(form, "at least 8");
		fields.get(0).setText("");
		refused(form, "username");
		assertNull(host.get("$UID$"));
	}

	@Test
	public void regForm2PreselectsStoredAnswersAndStoresTheChoices() {
		Host host = new Host("$NEWSLET$", "no", "$PHPUSAGE$", "5y", "$BUSINESS$", "dev");
		UserRegForm2 form = new UserRegForm2();
		assertTrue(form.setupUI(host.proxy));
		// newsletter yes/no, product news yes/no, years of use (3), company size (4), developers (4)
		List<JRadioButton> buttons = find(form, JRadioButton.class);
		assertEquals(15, buttons.size());
		assertTrue(buttons.get(1).isSelected());
		assertTrue(buttons.get(2).isSelected());
		assertTrue(buttons.get(6).isSelected());
		buttons.get(9).setSelected(true);

		assertTrue(form.okToContinue());
		assertEquals("no", host.get("$NEWSLET$"));
		assertEquals("yes", host.get("$PRODNEWS$"));
		assertEquals("5y", host.get("$PHPUSAGE$"));
		assertEquals("10p", host.get("$COMSIZE$"));
		assertEquals("", host.get("$PHPDEV$"));
		assertEquals("dev", host.get("$BUSINESS$"));
	}

	@Test
	public void serialFieldStoresTrimmedSerialAndName() {
		Host host = new Host("$USER_SERIAL_FIELD_TEXT$", "Serial number^and name");
		UserSerialField panel = new UserSerialField();
		assertTrue(panel.setupUI(host.proxy));
		assertEquals("Serial number\nand name", find(panel, JTextArea.class).get(0).getText());
		type(find(panel, JTextField.class), " sn-0042 ", " Ada Lovelace ");
		assertTrue(panel.okToContinue());
		assertEquals("sn-0042", host.get("$SERIAL_NUMBER$"));
		assertEquals("Ada Lovelace", host.get("$REGISTRATION_NAME$"));
	}

	@Test
	public void serialFieldRefusesEmptyOrMalformedSerialAndShortName() {
		Host host = new Host();
		UserSerialField panel = new UserSerialField();
		panel.setupUI(host.proxy);
		List<JTextField> serialAndName = find(panel, JTextField.class);
		type(serialAndName, "  ", "Ada Lovelace");
		refused(panel, "start with the letters SN");
		type(serialAndName, "XN-0042", "Ada Lovelace");
		refused(panel, "start with the letters SN");
		type(serialAndName, "SN-0042", " Ada ");
		refused(panel, "at least 4");
		assertNull(host.get("$SERIAL_NUMBER$"));
		assertNull(host.get("$REGISTRATION_NAME$"));
	}

	@Test
	public void licenseKeyFieldRefusesEmptyShortAndMalformedKeys() {
		Host host = new Host("$USER_LICENSE_FIELD_TEXT$", "Name^and key");
		UserLicenseKeyField panel = new UserLicenseKeyField();
		assertTrue(panel.setupUI(host.proxy));
		assertEquals("Name\nand key", find(panel, JTextArea.class).get(0).getText());
		List<JTextField> nameAndKey = find(panel, JTextField.class);
		for (String key : new String[] { "", "LK0123", "LK0000000020240101", "zz000000z0240101" }) {
			type(nameAndKey, "Ada Lovelace", key);
			refused(panel, "invalid");
		}
		type(nameAndKey, "", "");
		refused(panel, "invalid");
		assertNull(host.get("$LICENSE_KEY$"));
		assertNull(host.get("$REGISTRATION_NAME$"));
	}

	@Test
	public void passwordFieldStoresLoginAndClearsTheRegistration() {
		Host host = new Host("$SERIAL_NUMBER$", "SN-1", "$FIRSTNAME$", "Ada");
		UserPasswordField panel = new UserPasswordField();
		assertTrue(panel.setupUI(host.proxy));
		List<JTextField> userAndPassword = find(panel, JTextField.class);
		type(userAndPassword, "ada", "abc");
		refused(panel, "at least");
		type(userAndPassword, "ada", "");
		refused(panel, "password");
		assertNull(host.get("$UID$"));

		type(userAndPassword, "ada", "secret");
		refused(panel, "at least 8");

		type(userAndPassword, "ada", "secretly");
		assertTrue(panel.okToContinue());
		assertEquals("ada", host.get("$UID$"));
		assertEquals("secretly", host.get("$PASS$"));
		assertEquals("", host.get("$SERIAL_NUMBER$"));
		assertEquals("", host.get("$FIRSTNAME$"));
	}

	@Test
	public void registrationMessageShowsNameAndKey() {
		Host host = new Host("$REGISTRATION_NAME$", "Ada Lovelace", "$LICENSE_KEY$", "$KEY_PART$-7", "KEY_PART", "A1B2");
		ZendRegistrationMessage panel = new ZendRegistrationMessage();
		assertTrue(panel.setupUI(host.proxy));
		String text = find(panel, JTextArea.class).get(0).getText();
		assertTrue(text, text.contains("Registration Name: Ada Lovelace"));
		assertTrue(text, text.contains("A1B2-7"));
		assertTrue(panel.okToContinue());
	}
}
