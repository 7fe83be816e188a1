/*
 * Builds the HTML summary shown before installation. setupUI stores the proxy, creates the HTML
 * text pane on its first call and refills it on every call. generateHtmlMsg reads the product
 * title, install folder and chosen feature list from installer variables. It takes the required
 * disk space from the installer resources service.
 */
package com.weldevex.InstallAnywhere.panels;

import com.zerog.ia.api.pub.CustomCodePanel;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.api.pub.InstallerResources;

import java.text.NumberFormat;

import javax.swing.JTextPane;
import javax.swing.text.html.HTMLEditorKit;

public class PreInstallSummary extends CustomCodePanel
{
	private static final int NOT_FOUND = -1;
	private static final long serialVersionUID = 1L;
	private CustomCodePanelProxy panelProxy;
	private JTextPane panel;
	private String title;

	public boolean setupUI(CustomCodePanelProxy proxy)
	{
		title = "Pre-Install Summary";		
		panelProxy = proxy;
		
		// The pane is created and added once, so later setupUI calls only replace its text.
		if(panel == null)
		{
			panel = new JTextPane();
			panel.setEditorKit(new HTMLEditorKit());
			add(panel);
		}
		
		if ( (panelProxy != null) && (panel != null) )
			panel.setText(generateHtmlMsg(panelProxy));

		return true;
	}
	
	
	/**
	 * Returns panel title
	 */
	public String getTitle()
	{
		return title;
	}
	
	/**
	 * Generates HTML message to display
	 * 
	 * @param proxy	panel proxy used to look up the installer resources
	 * @return	the summary as HTML
	 */
	private String generateHtmlMsg(CustomCodePanelProxy proxy) 
	{
		InstallerResources ir = (InstallerResources)proxy.getService(InstallerResources.class);
		long reqSpace = ir.getRequiredDiskSpace();
		// Divides by 1024 × 1024 to get megabytes; 1572864 bytes gives 1.5, shown as "1.5MB".
		double diskSpaceMB = reqSpace / 1048576.0;
		
		NumberFormat numberFormat = NumberFormat.getInstance();
		// Longer fractions are rounded to one digit, so 2.25 MB shows as at most one decimal
		// place.
		numberFormat.setMaximumFractionDigits(1);
		StringBuffer msg = new StringBuffer("<HTML>");
		
		msg.append("<h3 color=\"#003366\" face=\"Dialog,Arial,Helvetica\" ><b>Please review the following information:</b></h3>");
		// Reads through panelProxy, which setupUI assigns before calling this method.
		msg.append("<font face=\"Dialog,Arial,Helvetica\" size=\"-1\"><b>Product Name:</b><br>" + 
				panelProxy.getVariable("$INSTALLER_TITLE$").toString() + "<br><br>");
		
		msg.append("<b>Install Folder:</b><br>" + 
				panelProxy.getVariable("$USER_INSTALL_DIR$").toString() + "<br><br>");
		
		msg.append("<b>Required Disk Space:</b><br>" + 
				numberFormat.format(diskSpaceMB) + "MB<br><br>");
		
		msg.append("<b>The following features will be installed:</b><br>");
		String features = panelProxy.getVariable("$CHOSEN_INSTALL_FEATURE_LIST$").toString();
		// Each check is a substring search, so one feature list such as "ZDE,ZG" yields both the
		// Studio and Guard bullets.
		if (features.indexOf("ZDE") != NOT_FOUND) msg.append("\u2022 Zend Development Environment<br>");
		if (features.indexOf("PHPmanual") != NOT_FOUND) msg.append("\u2022 PHP Manual<br>");
		if (features.indexOf("IEtoolbar") != NOT_FOUND) msg.append("\u2022 Internet Explorer toolbar<br>");
		if (features.indexOf("FFtoolbar") != NOT_FOUND) msg.append("\u2022 Firefox toolbar<br>");
		if (features.indexOf("ZP") != NOT_FOUND) msg.append("\u2022 Zend Platform<br>");
		if (features.indexOf("ZG") != NOT_FOUND) msg.append("\u2022 Zend Guard<br>");
				
		msg.append("</HTML>");
		
		return msg.toString();
	}	
}
