/*
 * Builds and runs the first page of a user registration form inside an InstallAnywhere custom
 * panel: fourteen labelled inputs (text, password and two code-list combo boxes) laid out on a
 * two-column grid. The installer-facing methods form a cycle: setupUI reads the current installer
 * variables into the string fields, and initComponents builds the widgets pre-filled from those
 * strings. Later, okToContinue calls getResults to copy the widget contents back into the same
 * strings, validates them, and on success writes them out as installer variables. The string
 * fields are the state shared by all these steps, and setupUI must run before okToContinue, since
 * the proxy and every widget are only assigned there.
 */
package com.weldevex.InstallAnywhere;

import com.zerog.ia.api.pub.CustomCodePanel;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.api.pub.GUIAccess;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.StringTokenizer;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.UIManager;

/**
 * Panel whose two public hooks, setupUI and okToContinue, both rely on setupUI having run first.
 * Before that, the proxy and all input widgets are null, so okToContinue would fail with a
 * NullPointerException in getResults.
 */
public class UserRegForm1 extends CustomCodePanel
{
  private GUIAccess guiAccess;
  /**
   * Proxy handed in by setupUI; okToContinue writes the accepted values through it as installer
   * variables. It is null until setupUI is called.
   */
  private CustomCodePanelProxy customCodePanelProxy;
  /**
   * Guards initComponents so the widgets are created and added to the panel at most once. If
   * setupUI is called again, the strings are refreshed from the installer, but the existing fields
   * keep whatever text they already show.
   */
  private boolean inited = false;

  // ======== Start of Registration Variables ============================//

  private JTextField usernameField;
  /**
   * Each string below mirrors one widget and one installer variable. setupUI fills it,
   * initComponents uses it as the widget's starting text or selection, and getResults overwrites
   * it with what the user entered.
   */
  String uid = "";
  private JPasswordField passwordField;
  String pass = "";
  /**
   * Confirmation box; its text is compared with passwordField in okToContinue, but its value is
   * never written back to an installer variable of its own.
   */
  private JPasswordField passwordcField;
  String passc = "";
  private JTextField firstnameField;
  String firstname = "";
  private JTextField lastnameField;
  String lastname = "";
  private JTextField jobtitleField;
  String title = "";
  private JTextField companyField;
  String company = "";
  private JTextField phoneField;
  String phone = "";
  private JTextField emailField;
  String email = "";
  private JTextField addressField;
  String address = "";
  private JTextField cityField;
  String city = "";
  private JTextField zipCodeField;
  String zip = "";
  /**
   * Combo box filled from the states table; its selection becomes sid and then the $SID$ variable.
   */
  private ZendComboBox statesComboBox;
  String sid = "";
  private ZendComboBox countriesComboBox;
  String cid = "";

  /**
   * Country table in "<code>=<name>" form; loadComboBox splits each entry at '=' into the code and
   * the display name, in array order.
   */
  private String[] countries =
  {"AF=Afghanistan","AL=Albania","DZ=Algeria","AS=American Samoa","AD=Andorra","AO=Angola","AI=Anguilla",
   "AQ=Antarctica","AG=Antigua And Barbuda","AR=Argentina","AM=Armenia","AW=Aruba","AU=Australia","AT=Austria",
   "AZ=Azerbaijan","BS=Bahamas","BH=Bahrain","BD=Bangladesh","BB=Barbados","BY=Belarus","BE=Belgium","BZ=Belize",
   "BJ=Benin","BM=Bermuda","BT=Bhutan","BO=Bolivia","BA=Bosnia and Herzegovina","BW=Botswana","BV=Bouvet Island",
   "BR=Brazil","IO=British Indean Ocean Territory","BN=Brunei Darussalam","BG=Bulgaria","BF=Burkina Faso",
   "BI=Burundi","KH=Cambodia","CM=Cameroon","CA=Canada","CV=Cape Verde","KY=Cayman Islands","CF=Central African Republic",
   "TD=Chad","CL=Chile","CN=China","CX=Christmas Island","CC=Cocos (Keeling) Islands","CO=Colombia","KM=Comoros",
   "CG=Congo","CD=Congo, The Democratic Republic Of The","CK=Cook Islands","CR=Costa Rica","CI=Cote d.Ivoire",
   "HR=Croatia","CU=Cuba","CY=Cyprus","CZ=Czech Republic","DK=Denmark","DJ=Djibouti","DM=Dominica","DO=Dominican Republic",
   "TP=East Timor","EC=Ecuador","EG=Egypt","SV=El Salvador","GQ=Equatorial Guinea","ER=Eritrea","EE=Estonia","ET=Ethiopia",
   "FK=Falkland Islands (Malvinas)","FO=Faroe Islands","FJ=Fiji","FI=Finland","FR=France","GF=French Guiana",
   "PF=French Polynesia","TF=French Southern Territories","GA=Gabon","GM=Gambia","GE=Georgia","DE=Germany","GH=Ghana",
   "GI=Gibraltar","GR=Greece","GL=Greenland","GD=Grenada","GP=Guadeloupe","GU=Guam","GT=Guatemala","GN=Guinea",
   "GW=Guinea-Bissau","GY=Guyana","HT=Haiti","HM=Heard And Mcdonald Islands","VA=Holy See (Vatican City State)",
   "HN=Honduras","HK=Hong Kong","HU=Hungary","IS=Iceland","IN=India","ID=Indonesia","IR=Iran, Islamic Republic Of",
   "IQ=Iraq","IE=Ireland","IL=Israel","IT=Italy","JM=Jamaica","JP=Japan","JO=Jordan","KZ=Kazakstan","KE=Kenya",
   "KI=Kiribati","KP=Korea, Democratic People.s Republic Of","KR=Korea, Republic Of","KW=Kuwait","KG=Kyrgyzstan",
   "LA=Laos People.s Democratic Republic","LV=Latvia","LB=Lebanon","LS=Lesotho","LR=Liberia","LY=Libyan Arab Jamahiriya",
   "LI=Liechtenstein","LT=Lithuania","LU=Luxembourg","MO=Macau","MK=Macedonia, The Former Yugoslav Republic Of",
   "MG=Madagascar","MW=Malawi","MY=Malaysia","MV=Maldives","ML=Mali","MT=Malta","MH=Marshall Islands",
   "MQ=Martinique","MR=Mauritania","MU=Mauritius","YT=Mayotte","MX=Mexico","FM=Micronesia, Federated States Of",
   "MD=Moldova, Republic Of","MC=Monaco","MN=Mongolia","MS=Montserrat","MA=Morocco","MZ=Mozambique","MM=Myanmar",
   "NA=Namibia","NR=Nauru","NP=Nepal","NL=Netherlands","AN=Netherlands Antilles","NC=New Caledonia","NZ=New Zealand",
   "NI=Nicaragua","NE=Niger","NG=Nigeria","NU=Niue","NF=Norfolk Island","MP=Northern Mariana Islands","NO=Norway",
   "OM=Oman","PK=Pakistan","PW=Palau","PA=Panama","PG=Papua New Guinea","PY=Paraguay","PE=Peru","PH=Philippines",
   "PN=Pitcairn","PL=Poland","PT=Portugal","PR=Puerto Rico","QA=Qatar","RE=Reunion","RO=Romania","RU=Russian Federation",
   "RW=Rwanda","SH=Saint Helena","KN=Saint Kitts And Nevis","LC=Saint Lucia","PM=Saint Pierre And Miquelon",
   "VC=Saint Vincent And The Grenadines","WS=Samoa","SM=San Marino","ST=Sao Tome And Principe","SA=Saudi Arabia",
   "SN=Senegal","SC=Seychelles","SL=Sierra Leone","SG=Singapore","SK=Slovakia","SI=Slovenia","SB=Solomon Islands",
   "SO=Somalia","ZA=South Africa","GS=South Georgia And The South Sandwich Islands","ES=Spain","LK=Sri Lanka",
   "SD=Sudan","SR=Suriname","SJ=Svalbard and Jan Mayen","SZ=Swaziland","SE=Sweden","CH=Switzerland","SY=Syrian Arab Republic",
   "TW=Taiwan","TJ=Tajikistan","TZ=Tanzania, United Republic Of","TH=Thailand","TG=Togo","TK=Tokelau","TO=Tonga",
   "TT=Trinidad and Tobago","TN=Tunisia","TR=Turkey","TM=Turkmenistan","TC=Turks and Caicos Islands","TV=Tuvalu","UG=Uganda",
   "UA=Ukraine","AE=United Arab Emirates","GB=United Kingdom","US=United States","UM=United States Minor Outlying Islands",
   "UY=Uruguay","UZ=Uzbekistan","VU=Vanuatu","VE=Venezuela","VN=Vietnam","VG=Virgin Islands, British","VI=Virgin Islands, US",
   "WF=Wallis And Futuna","EH=Western Sahara","YE=Yemen","YU=Yugoslavia","ZM=Zambia","ZW=Zimbabwe"};

  /**
   * State table in the same "<code>=<name>" form; its first entry is an explicit non-USA choice,
   * which appears right after the blank --select-- placeholder.
   */
  private String[] states =
  {"XX=Non USA","AK=Alaska","AL=Alabama","AR=Arkansas","AZ=Arizona","CA=California","CO=Colorado","CT=Connecticut",
   "DC=District of Columbia","DE=Delaware","FL=Florida","GA=Georgia","HI=Hawaii","IA=Iowa","ID=Idaho","IL=Illinois",
   "IN=Indiana","KS=Kansas","KY=Kentucky","LA=Louisiana","MA=Massachusetts","MD=Maryland","ME=Maine","MI=Michigan",
   "MN=Minnesota","MO=Missouri","MS=Mississippi","MT=Montana","NC=North Carolina","ND=North Dakota","NE=Nebraska",
   "NH=New Hampshire","NJ=New Jersey","NM=New Mexico","NV=Nevada","NY=New York","OH=Ohio","OK=Oklahoma","OR=Oregon",
   "PA=Pennsylvania","RI=Rhode Island","SC=South Carolina","SD=South Dakota","TN=Tennessee","TX=Texas","UT=Utah",
   "VA=Virginia","VT=Vermont","WA=Washington","WI=Wisconsin","WV=West Virginia","WY=Wyoming"};

  private String installerTempDir; // The installer's user.dir property.

  // ======== End of Registration Variables ==============================//

  // =========================================================================
  // Purpose: Transfer the built-in country or state lists into the
  //          corresponding combo-box.  Each entry follows the pattern:
  //
  //          <key>=<value>
  //
  // Inputs:  list     --> the combo box that will contain the data.
  //          filename --> "countries.txt" or "states.txt", selects the list.
  // =========================================================================
  private void loadComboBox(ZendComboBox list, String filename)
  {
    StringTokenizer st;
    String[] container;

    // Everything is inside one try, so a failure part-way (for example an entry without '=', which
    // makes the second nextToken throw) prints a stack trace and leaves the box with only the
    // entries added so far.
    try
    {
      // The placeholder is added before the name check, so even an unknown name leaves the box
      // with this one item. Its key is the empty string, which lines up with okToContinue treating
      // an empty cid as no country chosen.
      list.addItem("", " --select--"); // default.

      // Only these two names are accepted; they select one of the built-in arrays and no file is
      // read. Any other name throws here and is caught below.
      if (!filename.equals("countries.txt") && !filename.equals("states.txt"))
      {
        throw new Exception("Unable to load combobox:  "+filename);
      }

      // At this point the name is known to be one of the two accepted values, so the else branch
      // always means the states table.
      if (filename.equals("countries.txt"))
        container = countries;
      else
        container = states;

      for(int i = 0; i < container.length; i++)
      {
        // Worked example: "US=United States" gives the tokens "US" and "United States", passed in
        // that order to addItem. StringTokenizer skips empty tokens, so every entry needs text on
        // both sides of '='.
        st = new StringTokenizer(container[i], "=");
        list.addItem(st.nextToken(), st.nextToken());
      }
    }
    catch(Exception e) { e.printStackTrace(); }
  }

  // =========================================================================
  // Purpose: This is the main function that paints the registration form.
  // Inputs: None.
  // =========================================================================
  private void initComponents()
  {
    // Returns early on repeat calls so the same components are not added to the panel a second
    // time.
    if (inited)
    {
      return;
    }
    inited = true;

    // One constraints object is reused for every add call. GridBagLayout stores a copy per
    // component, so changing gridx and gridy afterwards does not move widgets that were already
    // added.
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    // One pixel of left padding and a west anchor keep labels and inputs left-aligned within their
    // grid cells.
    gridBagConstraints.insets = new Insets(0, 1, 0, 0);
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    JLabel l;
    // Labels and inputs share a 150 by 20 pixel preferred and minimum size, which gives the two
    // columns a uniform width.
    Dimension labelSize = new Dimension(150, 20);
    Dimension textFieldSize = new Dimension(150, 20);

    try
    {
      // The look and feel is switched before any component is created, so the widgets built below
      // pick up the system style. If it fails, the trace is printed and the current look and feel
      // is kept.
      UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
    }
    catch(Exception e)
    { e.printStackTrace(); }

    // Column 0 holds the labels and column 1 the inputs; rows run from 0 (username) to 13 (zip
    // code).
    setLayout(new GridBagLayout());

    // ====================================================================
    // Begin Section: Setup the ID and password fields.
    // ====================================================================
    l = new JLabel("Choose username");
    // Bold labels mark the fields okToContinue requires: username, both passwords, first name,
    // last name, e-mail and country. The other labels are plain.
    l.setFont(l.getFont().deriveFont(Font.BOLD));
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    l.setPreferredSize(labelSize);
    l.setMinimumSize(labelSize);
    l.setSize(labelSize);
    add(l, gridBagConstraints);
    // Pre-filled from uid, which setupUI has just read from $UID$; 20 is the column count, used
    // for the preferred width before setPreferredSize overrides it.
    usernameField = new JTextField(uid, 20);
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 0;
    usernameField.setPreferredSize(textFieldSize);
    usernameField.setMinimumSize(textFieldSize);
    usernameField.setSize(textFieldSize);
    add(usernameField, gridBagConstraints);
    l = new JLabel("Choose password");
    l.setFont(l.getFont().deriveFont(Font.BOLD));
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    l.setPreferredSize(labelSize);
    l.setMinimumSize(labelSize);
    l.setSize(labelSize);
    add(l, gridBagConstraints);
    passwordField = new JPasswordField(pass, 20);
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 1;
    passwordField.setPreferredSize(textFieldSize);
    passwordField.setMinimumSize(textFieldSize);
    passwordField.setSize(textFieldSize);
    add(passwordField, gridBagConstraints);
    l = new JLabel("Password confirmation");
    l.setFont(l.getFont().deriveFont(Font.BOLD));
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 2;
    l.setPreferredSize(labelSize);
    l.setMinimumSize(labelSize);
    l.setSize(labelSize);
    add(l, gridBagConstraints);
    // Starts from pass, the same text as the password box above, so a value restored from the
    // installer shows identical text in both boxes.
    passwordcField = new JPasswordField(pass, 20);
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 2;
    passwordcField.setPreferredSize(textFieldSize);
    passwordcField.setMinimumSize(textFieldSize);
    passwordcField.setSize(textFieldSize);
    add(passwordcField, gridBagConstraints);

    // ====================================================================
    // Begin Section: Setup the first and last name fields.
    // ====================================================================
    l = new JLabel("First name");
    l.setFont(l.getFont().deriveFont(Font.BOLD));
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 3;
    l.setPreferredSize(labelSize);
    l.setMinimumSize(labelSize);
    l.setSize(labelSize);
    add(l, gridBagConstraints);
    firstnameField = new JTextField(firstname, 20);
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 3;
    firstnameField.setPreferredSize(textFieldSize);
    firstnameField.setMinimumSize(textFieldSize);
    firstnameField.setSize(textFieldSize);
    add(firstnameField, gridBagConstraints);
    l = new JLabel("Last name");
    l.setFont(l.getFont().deriveFont(Font.BOLD));
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 4;
    l.setPreferredSize(labelSize);
    l.setMinimumSize(labelSize);
    l.setSize(labelSize);
    add(l, gridBagConstraints);
    lastnameField = new JTextField(lastname, 20);
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 4;
    lastnameField.setPreferredSize(textFieldSize);
    lastnameField.setMinimumSize(textFieldSize);
    lastnameField.setSize(textFieldSize);
    add(lastnameField, gridBagConstraints);

    // ====================================================================
    // Begin Section: Setup the job title field.
    // ====================================================================
    l = new JLabel("Job title");
    // Plain font: job title is optional and is not checked by okToContinue.
    l.setFont(l.getFont().deriveFont(Font.PLAIN));
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 5;
    l.setPreferredSize(labelSize);
    l.setMinimumSize(labelSize);
    l.setSize(labelSize);
    add(l, gridBagConstraints);
    jobtitleField = new JTextField(title, 20);
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 5;
    jobtitleField.setPreferredSize(textFieldSize);
    jobtitleField.setMinimumSize(textFieldSize);
    jobtitleField.setSize(textFieldSize);
    add(jobtitleField, gridBagConstraints);

    // ====================================================================
    // Begin Section: Setup company field.
    // ====================================================================
    l = new JLabel("Company");
    l.setFont(l.getFont().deriveFont(Font.PLAIN));
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 6;
    l.setPreferredSize(labelSize);
    l.setMinimumSize(labelSize);
    l.setSize(labelSize);
    add(l, gridBagConstraints);
    companyField = new JTextField(company, 20);
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 6;
    companyField.setPreferredSize(textFieldSize);
    companyField.setMinimumSize(textFieldSize);
    companyField.setSize(textFieldSize);
    add(companyField, gridBagConstraints);

    // ====================================================================
    // Begin Section: Setup the phone number field.
    // ====================================================================
    l = new JLabel("Phone number");
    l.setFont(l.getFont().deriveFont(Font.PLAIN));
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 7;
    l.setPreferredSize(labelSize);
    l.setMinimumSize(labelSize);
    l.setSize(labelSize);
    add(l, gridBagConstraints);
    phoneField = new JTextField(phone, 20);
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 7;
    phoneField.setPreferredSize(textFieldSize);
    phoneField.setMinimumSize(textFieldSize);
    phoneField.setSize(textFieldSize);
    add(phoneField, gridBagConstraints);

    // ====================================================================
    // Begin Section: Setup the e-mail field.
    // ====================================================================
    l = new JLabel("E-mail");
    l.setFont(l.getFont().deriveFont(Font.BOLD));
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 8;
    l.setPreferredSize(labelSize);
    l.setMinimumSize(labelSize);
    l.setSize(labelSize);
    add(l, gridBagConstraints);
    emailField = new JTextField(email, 20);
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 8;
    emailField.setPreferredSize(textFieldSize);
    emailField.setMinimumSize(textFieldSize);
    emailField.setSize(textFieldSize);
    add(emailField, gridBagConstraints);

    // ====================================================================
    // Begin Section: Setup the address and street address field.
    // ====================================================================
    l = new JLabel("Address");
    l.setFont(l.getFont().deriveFont(Font.PLAIN));
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 9;
    l.setPreferredSize(labelSize);
    l.setMinimumSize(labelSize);
    l.setSize(labelSize);
    add(l, gridBagConstraints);
    addressField = new JTextField(address, 20);
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 9;
    addressField.setPreferredSize(textFieldSize);
    addressField.setMinimumSize(textFieldSize);
    addressField.setSize(textFieldSize);
    add(addressField, gridBagConstraints);

    // ====================================================================
    // Begin Section: Setup the city field.
    // ====================================================================
    l = new JLabel("City");
    l.setFont(l.getFont().deriveFont(Font.PLAIN));
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 10;
    l.setPreferredSize(labelSize);
    l.setMinimumSize(labelSize);
    l.setSize(labelSize);
    add(l, gridBagConstraints);
    cityField = new JTextField(city, 20);
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 10;
    cityField.setPreferredSize(textFieldSize);
    cityField.setMinimumSize(textFieldSize);
    cityField.setSize(textFieldSize);
    add(cityField, gridBagConstraints);

    // ====================================================================
    // Begin Section: Setup the state field.
    // ====================================================================
    l = new JLabel("State");
    l.setFont(l.getFont().deriveFont(Font.PLAIN));
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 11;
    l.setPreferredSize(labelSize);
    l.setMinimumSize(labelSize);
    l.setSize(labelSize);
    add(l, gridBagConstraints);
    statesComboBox = new ZendComboBox();
    // The list must be loaded before setSelectedItem runs, otherwise there is nothing for the
    // stored code to match.
    loadComboBox(statesComboBox, "states.txt");
    // Re-selects the state code restored from $SID$ in setupUI, such as "CA".
    statesComboBox.setSelectedItem(sid);
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 11;
    statesComboBox.setPreferredSize(textFieldSize);
    statesComboBox.setMinimumSize(textFieldSize);
    statesComboBox.setSize(textFieldSize);
    add(statesComboBox, gridBagConstraints);

    // ====================================================================
    // Begin Section: Setup the country field.
    // ====================================================================
    l = new JLabel("Country");
    l.setFont(l.getFont().deriveFont(Font.BOLD));
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 12;
    l.setPreferredSize(labelSize);
    l.setMinimumSize(labelSize);
    l.setSize(labelSize);
    add(l, gridBagConstraints);
    countriesComboBox = new ZendComboBox();
    // Same order as for states: fill from the countries table, then restore the selection from
    // cid.
    loadComboBox(countriesComboBox, "countries.txt");
    countriesComboBox.setSelectedItem(cid);
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 12;
    countriesComboBox.setPreferredSize(textFieldSize);
    countriesComboBox.setMinimumSize(textFieldSize);
    countriesComboBox.setSize(textFieldSize);
    add(countriesComboBox, gridBagConstraints);

    // ====================================================================
    // Begin Section: Setup the zip code field.
    // ====================================================================
    l = new JLabel("Zip code");
    l.setFont(l.getFont().deriveFont(Font.PLAIN));
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 13;
    l.setPreferredSize(labelSize);
    l.setMinimumSize(labelSize);
    l.setSize(labelSize);
    add(l, gridBagConstraints);
    // Zip code sits in the last row, 13, below the country box, even though it is read with the
    // other address fields in getResults.
    zipCodeField = new JTextField(zip, 20);
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 13;
    zipCodeField.setPreferredSize(textFieldSize);
    zipCodeField.setMinimumSize(textFieldSize);
    zipCodeField.setSize(textFieldSize);
    add(zipCodeField, gridBagConstraints);
  }

  // =========================================================================
  // Purpose: Write Errors to user interface of the installer
  // Inputs: The input text.
  // =========================================================================
  private void errorMessage(String text)
  {
    // The dialog is modal and parented to this panel, so okToContinue does not return false until
    // the user dismisses it.
    String title = new String("Warning");
    JOptionPane.showMessageDialog(this, text, title, JOptionPane.WARNING_MESSAGE);
  }

  // =========================================================================
  // Purpose: Fetch the information that user inserted into the text boxes.
  // Inputs: Nothing.
  // =========================================================================
  private void getResults()
  {
    // Copies every widget back into its string field, overwriting the values that setupUI loaded;
    // okToContinue validates only these copies.
    uid = usernameField.getText();
    // getPassword returns a char array, which is turned into a String here so it can be compared
    // and stored like the other fields.
    pass = new String(passwordField.getPassword());
    passc = new String(passwordcField.getPassword());
    firstname = firstnameField.getText();
    lastname = lastnameField.getText();
    title = jobtitleField.getText();
    company = companyField.getText();
    phone = phoneField.getText();
    email = emailField.getText();
    address = addressField.getText();
    city = cityField.getText();
    zip = zipCodeField.getText();
    // The combo boxes report their current selection here; for an untouched box this is the
    // placeholder entry added first by loadComboBox.
    sid = statesComboBox.getSelected();
    cid = countriesComboBox.getSelected();
  }

  // =========================================================================
  // Purpose: Set the title of the registration form page 1.
  // Inputs: Nothing.
  // =========================================================================
  public String getTitle()
  {
    // Fixed page title, a fresh string on every call.
    return new String("Registration form (page 1)");
  }

  // =========================================================================
  // Purpose: This function checks the data that has been inserted by the user.
  //          Username, password (twice), first and last name, e-mail and
  //          country are mandatory; the password must match and be at
  //          least 8 characters long.
  // Inputs: Nothing.
  // =========================================================================
  public boolean okToContinue()
  {
    // Stays null while all checks pass; the first failing check sets it, and any later check is
    // skipped.
    String error = null;
    String msg = new String("Please enter your ");
    String msg_continue = new String(".");

    // fetch the user's input from text boxes.
    getResults();

    // check whether the username has been inserted.
    if (uid == null || uid.equals(""))
      error = new String(msg+"username"+msg_continue);
    else
    {
      // check whether the password has been inserted.
      if (pass == null || pass.equals(""))
        error = new String(msg+"password in both fields"+msg_continue);
      else
      {
        // check whether the password has been confirmed.
        if (passc == null || passc.equals(""))
          error = new String(msg+"password in both fields"+msg_continue);
        else
        {
          // check whether the first name has been inserted.
          if (firstname == null || firstname.equals(""))
            error = new String(msg+"first name"+msg_continue);
          else
          {
            // check whether the surname has been inserted.
            if (lastname == null || lastname.equals(""))
              error = new String(msg+"last name"+msg_continue);
            else
            {
              // check whether the email has been inserted.
              if (email == null || email.equals(""))
                error = new String(msg+"e-mail"+msg_continue);
              else
              {
                // check whether the country has been selected.
                if (cid == null || cid.equals(""))
                  error = new String(msg+"country"+msg_continue);
              }
            }
          }
        }
      }
    }

    // check if the passwords match.
    // check if passwords are long enough.
    if (error == null)
    {
      // The match test comes before the length test. For example, "abcdefg" and "abcdefG" report a
      // mismatch, not a short password. For two equal entries, "abc1234" (7 characters) is
      // rejected and "abc12345" (8) is accepted.
      if (pass.equals(passc) == false)
        error = new String("The two passwords do not match.");
      else if (pass.length() < 8)
        error = new String("Your password must be at least 8 characters long.");
    }

    // if there is an error, stop here.
    if (error != null)
    {
      // Shows the single error found, then returns false without writing any installer variable,
      // so a rejected page leaves the earlier values in place.
      errorMessage(error);
      return false;
    }

    // store the variables.
    customCodePanelProxy.setVariable("$UID$", uid);
    // Only the first password is stored; the confirmation has no variable of its own, and setupUI
    // refills it from $PASS$.
    customCodePanelProxy.setVariable("$PASS$", pass);
    customCodePanelProxy.setVariable("$FIRSTNAME$", firstname);
    customCodePanelProxy.setVariable("$LASTNAME$", lastname);
    customCodePanelProxy.setVariable("$TITLE$", title);
    customCodePanelProxy.setVariable("$COMPANY$", company);
    customCodePanelProxy.setVariable("$PHONE$", phone);
    customCodePanelProxy.setVariable("$EMAIL$", email);
    customCodePanelProxy.setVariable("$ADDRESS$", address);
    customCodePanelProxy.setVariable("$CITY$", city);
    customCodePanelProxy.setVariable("$ZIP$", zip);
    customCodePanelProxy.setVariable("$SID$", sid);
    customCodePanelProxy.setVariable("$CID$", cid);

    // Reached only when every required field is filled and the passwords match and are at least 8
    // characters long; all thirteen variables have been written by this point.
    return true;
  }

  // =========================================================================
  // Purpose: Called by InstallAnywhere to set up the panel.
  // Inputs: The custom code panel proxy.
  // =========================================================================
  public boolean setupUI(CustomCodePanelProxy customCodePanelProxy)
  {
    // Kept for okToContinue, which writes the accepted values back through the same proxy.
    this.customCodePanelProxy = customCodePanelProxy;
    // Fetches the installer's GUI access service through the proxy's service lookup and casts it
    // to the interface.
    guiAccess = (GUIAccess)customCodePanelProxy.getService(GUIAccess.class);

    // Important: retrieve the user's information filled during the installation process!
    uid = customCodePanelProxy.substitute("$UID$");
    // Both password strings come from the single $PASS$ variable, so a password restored from a
    // previous visit already matches its confirmation.
    pass = customCodePanelProxy.substitute("$PASS$");
    passc = customCodePanelProxy.substitute("$PASS$");
    firstname = customCodePanelProxy.substitute("$FIRSTNAME$");
    lastname = customCodePanelProxy.substitute("$LASTNAME$");
    title = customCodePanelProxy.substitute("$TITLE$");
    company = customCodePanelProxy.substitute("$COMPANY$");
    phone = customCodePanelProxy.substitute("$PHONE$");
    email = customCodePanelProxy.substitute("$EMAIL$");
    address = customCodePanelProxy.substitute("$ADDRESS$");
    city = customCodePanelProxy.substitute("$CITY$");
    zip = customCodePanelProxy.substitute("$ZIP$");
    // State and country come back as the stored codes; initComponents uses them to preselect the
    // matching combo-box entries.
    sid = customCodePanelProxy.substitute("$SID$");
    cid = customCodePanelProxy.substitute("$CID$");

    // The installer's user.dir property.
    installerTempDir = customCodePanelProxy.substitute("$prop.user.dir$");

    // Must run after the variables above are read, because each widget takes its starting text or
    // selection from them.
    initComponents();

    // Always reports success; any failure to build the widgets shows up only as printed stack
    // traces.
    return true;
  }
}
