/*
 * Shows the second page of a registration form in an installer panel: five radio-button questions
 * plus a business-type drop-down. setupUI must run first: it keeps the proxy and copies six
 * installer variables into the String fields. It then builds the form, so those values choose the
 * initial selections. When the user moves on, okToContinue reads every group and the drop-down
 * back into the same fields and writes them to the same six variables.
 */
package com.weldevex.InstallAnywhere;

import com.zerog.ia.api.pub.CustomCodePanel;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.api.pub.GUIAccess;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.UIManager;

public class UserRegForm2 extends CustomCodePanel
{
    private GUIAccess guiAccess;
    /**
     * Set in setupUI and used by okToContinue to write the answers, so setupUI must run before the
     * user can continue.
     */
    private CustomCodePanelProxy customCodePanelProxy;

        /**
         * Guards initComponents so the questions are added to the panel only once.
         */
        private boolean inited = false;


	/**
	 * Each ButtonGroup pairs with the String after it. The string holds the action command of the
	 * chosen button ("yes"/"no", "0y", "1p" and so on), or the id of the drop-down entry, and
	 * carries values between the installer variables and the widgets.
	 */
	private ButtonGroup newsletterButtons;
	String newslet = "";
	private ButtonGroup updatesButtons;
	String prodnews = "";
	private ButtonGroup phpUsageButtons;
	String phpusage = "";
	private ButtonGroup companySizeButtons;
	String comsize = "";
	private ButtonGroup phpDevNumButtons;
	String phpdev = "";
	private ZendComboBox businessTypeComboBox;
	String business = "";


    /**
     * Builds the whole form in one GridBagLayout column, rows 0 to 21: a question label, then its
     * choices one per row beneath it. Each radio button's action command is the value later
     * stored. A button starts selected only when its field already holds that command.
     */
    public void initComponents() {
	// A second call returns at once; without this, every question would be added to the panel
	// again.
	if (inited == true) {
	    return;
	}
	inited = true;


	// Label constraints: column 1, left-aligned, 1 pixel above and 4 below, which separates a
	// question from the previous question's choices.
	GridBagConstraints constraints = new GridBagConstraints();
	constraints.insets = new Insets(1, 0, 4, 0);
	constraints.anchor = GridBagConstraints.WEST;
	constraints.gridx = 1;

	// Choice constraints use the same column with a 20-pixel left inset that indents the buttons
	// under their question. Both objects are reused with a new gridy before each add, which works
	// because GridBagLayout copies the constraints when a component is added.
	GridBagConstraints constraints1 = new GridBagConstraints();
	constraints1.insets = new Insets(0, 20, 1, 0);
	constraints1.anchor = GridBagConstraints.WEST;
	constraints1.gridx = 1;

	// The two widths line up on the right: a 330-wide choice plus its 20-pixel indent gives the
	// 350 width of a label.
	final Dimension minSize11 = new Dimension(350, 10);
	final Dimension minSize22 = new Dimension(330, 10);


        // Switches the whole application's Swing look and feel to the platform's, which affects
        // components created from here on. If that fails, the trace is printed and the form is
        // built with the current look and feel.
        try {
	    UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {
            e.printStackTrace();
        }


	// this is where we prepare all the components and placement
        setLayout(new GridBagLayout());


	JLabel label1 = new JLabel("Would you like to receive the Zend Newsletter?");
	label1.setFont(label1.getFont().deriveFont(Font.BOLD));

	constraints.gridy = 0;

	label1.setPreferredSize(minSize11);
	label1.setMinimumSize(minSize11);
	label1.setSize(minSize11);

        add(label1, constraints);

	newsletterButtons = new ButtonGroup();
	
	// An empty value defaults the newsletter answer to Yes. The product-news group below does the
	// same; the PHP-usage, company-size and developer-count groups have no default.
	if (newslet.equals("")) newslet = "yes";

	JRadioButton radiobtn;
	radiobtn = new JRadioButton("Yes", newslet.equals("yes"));
	radiobtn.setActionCommand("yes");
	radiobtn.setBackground(Color.WHITE);

	radiobtn.setPreferredSize(minSize22);
	radiobtn.setMaximumSize(minSize22);
	radiobtn.setSize(minSize22);

	constraints1.gridy = 1;
	add(radiobtn, constraints1);
	// Adding to the ButtonGroup makes Yes and No exclusive; getButtonResult reads the group, not
	// the panel.
	newsletterButtons.add(radiobtn);

	radiobtn = new JRadioButton("No", newslet.equals("no"));
	radiobtn.setActionCommand("no");
	radiobtn.setBackground(Color.WHITE);

	radiobtn.setPreferredSize(minSize22);
	radiobtn.setMaximumSize(minSize22);
	radiobtn.setSize(minSize22);

	constraints1.gridy = 2;
	add(radiobtn, constraints1);
	newsletterButtons.add(radiobtn);


	label1 = new JLabel("Would you like to receive Zend Products news?");
	label1.setFont(label1.getFont().deriveFont(Font.BOLD));

	constraints.gridy = 3;

	label1.setPreferredSize(minSize11);
	label1.setMinimumSize(minSize11);
	label1.setSize(minSize11);

        add(label1, constraints);

	updatesButtons = new ButtonGroup();

	if (prodnews.equals("")) prodnews = "yes";

	radiobtn = new JRadioButton("Yes", prodnews.equals("yes"));
	radiobtn.setActionCommand("yes");
	radiobtn.setBackground(Color.WHITE);

	radiobtn.setPreferredSize(minSize22);
	radiobtn.setMaximumSize(minSize22);
	radiobtn.setSize(minSize22);

	constraints1.gridy = 4;
	add(radiobtn, constraints1);
	updatesButtons.add(radiobtn);

	radiobtn = new JRadioButton("No", prodnews.equals("no"));
	radiobtn.setActionCommand("no");
	radiobtn.setBackground(Color.WHITE);

	radiobtn.setPreferredSize(minSize22);
	radiobtn.setMaximumSize(minSize22);
	radiobtn.setSize(minSize22);

	constraints1.gridy = 5;
	add(radiobtn, constraints1);
	updatesButtons.add(radiobtn);

	
	label1 = new JLabel("Type of business");
	label1.setFont(label1.getFont().deriveFont(Font.PLAIN));

	constraints.gridy = 6;

	label1.setPreferredSize(minSize11);
	label1.setMinimumSize(minSize11);
	label1.setSize(minSize11);

        add(label1, constraints);

	businessTypeComboBox = new ZendComboBox();

	// Each entry maps a stored id to the shown text. The first entry's id is empty, so an empty
	// business value selects --select--, and getSelected returns an empty id if the user leaves it
	// there.
	businessTypeComboBox.addItem("", "--select--");
	businessTypeComboBox.addItem("isr", "Independent Software Vendor (ISV)");
	businessTypeComboBox.addItem("dev", "Web developer");
	businessTypeComboBox.addItem("com", "E-business/ E-commerce");
	businessTypeComboBox.addItem("med", "Content provider/ Media");
	businessTypeComboBox.addItem("tel", "Telecom/ ISP/ ASP");
	businessTypeComboBox.addItem("edu", "Education/ Govt");
	businessTypeComboBox.addItem("dis", "Distributor/ Channel");
	businessTypeComboBox.addItem("con", "Consultant");
	businessTypeComboBox.addItem("nop", "Non profit");
	businessTypeComboBox.addItem("none", "Other");

	// Selects by id, not by text: the ZendComboBox overload looks for the display name whose id
	// equals business. An id not in the list leaves the first added entry selected.
	businessTypeComboBox.setSelectedItem(business);
	
	constraints1.gridy = 7;
	add(businessTypeComboBox, constraints1);


	label1 = new JLabel("How long have you been using PHP?");
        label1.setFont(label1.getFont().deriveFont(Font.PLAIN));

        constraints.gridy = 8;
                                                                                                                             
        label1.setPreferredSize(minSize11);
        label1.setMinimumSize(minSize11);
        label1.setSize(minSize11);
                                                                                                                             
        add(label1, constraints);


	// No default here: with phpusage empty, all three buttons start unselected, and the answer
	// stays empty unless the user picks one.
	phpUsageButtons = new ButtonGroup();

	radiobtn = new JRadioButton("Less than 1 year", phpusage.equals("0y"));
	radiobtn.setActionCommand("0y");
	radiobtn.setBackground(Color.WHITE);

	radiobtn.setPreferredSize(minSize22);
	radiobtn.setMaximumSize(minSize22);
	radiobtn.setSize(minSize22);

	constraints1.gridy = 9;
	add(radiobtn, constraints1);
	phpUsageButtons.add(radiobtn);

	radiobtn = new JRadioButton("1-4 years", phpusage.equals("1y"));
	radiobtn.setActionCommand("1y");
	radiobtn.setBackground(Color.WHITE);

	radiobtn.setPreferredSize(minSize22);
	radiobtn.setMaximumSize(minSize22);
	radiobtn.setSize(minSize22);

	constraints1.gridy = 10;
	add(radiobtn, constraints1);
	phpUsageButtons.add(radiobtn);

	radiobtn = new JRadioButton("5+ years", phpusage.equals("5y"));
	radiobtn.setActionCommand("5y");
	radiobtn.setBackground(Color.WHITE);

	radiobtn.setPreferredSize(minSize22);
	radiobtn.setMaximumSize(minSize22);
	radiobtn.setSize(minSize22);

	constraints1.gridy = 11;
	add(radiobtn, constraints1);
	phpUsageButtons.add(radiobtn);


	label1 = new JLabel("Company size");
        label1.setFont(label1.getFont().deriveFont(Font.PLAIN));

        constraints.gridy = 12;
                                                                                                                             
        label1.setPreferredSize(minSize11);
        label1.setMinimumSize(minSize11);
        label1.setSize(minSize11);
                                                                                                                             
        add(label1, constraints);

	// Four exclusive size choices; as with PHP usage, none is preselected unless comsize already
	// holds one of the four commands.
	companySizeButtons = new ButtonGroup();

	radiobtn = new JRadioButton("Individual", comsize.equals("1p"));
	radiobtn.setActionCommand("1p");
	radiobtn.setBackground(Color.WHITE);

	radiobtn.setPreferredSize(minSize22);
	radiobtn.setMaximumSize(minSize22);
	radiobtn.setSize(minSize22);

	constraints1.gridy = 13;
	add(radiobtn, constraints1);
	companySizeButtons.add(radiobtn);

	radiobtn = new JRadioButton("Small Office/ Home Office (2 to 10 employees)", comsize.equals("2p"));
	radiobtn.setActionCommand("2p");
	radiobtn.setBackground(Color.WHITE);

	radiobtn.setPreferredSize(minSize22);
	radiobtn.setMaximumSize(minSize22);
	radiobtn.setSize(minSize22);

	constraints1.gridy = 14;
	add(radiobtn, constraints1);
	companySizeButtons.add(radiobtn);

	radiobtn = new JRadioButton("Small/ Medium Enterprise (10 to 100 employees)", comsize.equals("10p"));
	radiobtn.setActionCommand("10p");
	radiobtn.setBackground(Color.WHITE);

	radiobtn.setPreferredSize(minSize22);
	radiobtn.setMaximumSize(minSize22);
	radiobtn.setSize(minSize22);

	constraints1.gridy = 15;
	add(radiobtn, constraints1);
	companySizeButtons.add(radiobtn);

	radiobtn = new JRadioButton("Enterprise (greater than 100 employees)", comsize.equals("100p"));
	radiobtn.setActionCommand("100p");
	radiobtn.setBackground(Color.WHITE);

	radiobtn.setPreferredSize(minSize22);
	radiobtn.setMaximumSize(minSize22);
	radiobtn.setSize(minSize22);

	constraints1.gridy = 16;
	add(radiobtn, constraints1);
	companySizeButtons.add(radiobtn);


	label1 = new JLabel("How many PHP developers are there in your company?");
        label1.setFont(label1.getFont().deriveFont(Font.PLAIN));

        constraints.gridy = 17;
                                                                                                                             
        label1.setPreferredSize(minSize11);
        label1.setMinimumSize(minSize11);
        label1.setSize(minSize11);
                                                                                                                             
        add(label1, constraints);

	// Four exclusive developer-count choices, preselected only when phpdev matches a command.
	phpDevNumButtons = new ButtonGroup();

	radiobtn = new JRadioButton("1-3", phpdev.equals("1d"));
	radiobtn.setActionCommand("1d");
	radiobtn.setBackground(Color.WHITE);

	radiobtn.setPreferredSize(minSize22);
	radiobtn.setMaximumSize(minSize22);
	radiobtn.setSize(minSize22);

	constraints1.gridy = 18;
	add(radiobtn, constraints1);
	phpDevNumButtons.add(radiobtn);

	radiobtn = new JRadioButton("4-10", phpdev.equals("4d"));
	radiobtn.setActionCommand("4d");
	radiobtn.setBackground(Color.WHITE);

	radiobtn.setPreferredSize(minSize22);
	radiobtn.setMaximumSize(minSize22);
	radiobtn.setSize(minSize22);

	constraints1.gridy = 19;
	add(radiobtn, constraints1);
	phpDevNumButtons.add(radiobtn);

	radiobtn = new JRadioButton("11+", phpdev.equals("11d"));
	radiobtn.setActionCommand("11d");
	radiobtn.setBackground(Color.WHITE);

	radiobtn.setPreferredSize(minSize22);
	radiobtn.setMaximumSize(minSize22);
	radiobtn.setSize(minSize22);

	constraints1.gridy = 20;
	add(radiobtn, constraints1);
	phpDevNumButtons.add(radiobtn);

	radiobtn = new JRadioButton("None/ Outsourced", phpdev.equals("0d"));
	radiobtn.setActionCommand("0d");
	radiobtn.setBackground(Color.WHITE);

	radiobtn.setPreferredSize(minSize22);
	radiobtn.setMaximumSize(minSize22);
	radiobtn.setSize(minSize22);

	constraints1.gridy = 21;
	add(radiobtn, constraints1);
	phpDevNumButtons.add(radiobtn);
    }

    /**
     * Shows s in a modal dialog placed over this panel.
     */
    private void errorMessage(String s) {
	JOptionPane.showMessageDialog(this,s);
    }

    /**
     * Returns the action command of the selected button in bg. With no selection, getSelection
     * returns null and the call throws; the catch turns that, or any other failure, into an empty
     * string.
     */
    private String getButtonResult(ButtonGroup bg) {
	try {
	    return bg.getSelection().getActionCommand();
	}
	catch(Exception e) {
	}
	
	return "";	
    }

    /**
     * Copies the current state of all five groups and the drop-down into the String fields. It
     * must run after initComponents, because the groups are created there.
     */
    private void getResults() {
	newslet = getButtonResult(newsletterButtons);
	prodnews = getButtonResult(updatesButtons);
	phpusage = getButtonResult(phpUsageButtons);
	comsize = getButtonResult(companySizeButtons);
	phpdev = getButtonResult(phpDevNumButtons);
	business = businessTypeComboBox.getSelected();
    }

    public String getTitle() {
	return new String("Registration form (page 2)");
    }

    /**
     * Reads the answers and publishes them as six installer variables, then returns true so the
     * installer can move on.
     */
    public boolean okToContinue() {
	String	error   = null;
	String	general = new String(" must not be empty");
		  
	getResults();

	if(error != null) {
	    errorMessage(error);
	    return false;
	}

	// The variable names match those setupUI reads, which keeps loading and saving in step.
	customCodePanelProxy.setVariable("$NEWSLET$", newslet);
	customCodePanelProxy.setVariable("$PRODNEWS$", prodnews);
	customCodePanelProxy.setVariable("$PHPUSAGE$", phpusage);
	customCodePanelProxy.setVariable("$COMSIZE$", comsize);
	customCodePanelProxy.setVariable("$PHPDEV$", phpdev);
	customCodePanelProxy.setVariable("$BUSINESS$", business);

	return true;
    }

    /**
     * Keeps the proxy and loads the six saved answers before building the form, so they choose the
     * initial selections.
     */
    public boolean setupUI(CustomCodePanelProxy ccpp) {
        customCodePanelProxy = ccpp;
	guiAccess = (GUIAccess)customCodePanelProxy.getService(GUIAccess.class);

	// substitute resolves each variable name to its current value. This must happen before
	// initComponents, which reads these fields.
	newslet = customCodePanelProxy.substitute("$NEWSLET$");
	prodnews = customCodePanelProxy.substitute("$PRODNEWS$");
	phpusage = customCodePanelProxy.substitute("$PHPUSAGE$");
	comsize = customCodePanelProxy.substitute("$COMSIZE$");
	phpdev = customCodePanelProxy.substitute("$PHPDEV$");
	business = customCodePanelProxy.substitute("$BUSINESS$");

        initComponents();

	return true;
    }
}
