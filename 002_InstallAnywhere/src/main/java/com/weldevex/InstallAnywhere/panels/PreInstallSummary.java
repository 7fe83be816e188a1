/*
 * Builds an installer panel that shows an HTML summary: product title, install folder, required
 * disk space and a bullet for each chosen feature. setupUI builds the text pane inside a scroll
 * pane on the first call only, then refills its text on every call using generateHtmlMsg.
 * generateHtmlMsg reads installer variables through the stored panelProxy, which setupUI sets
 * first. getTitle returns null until setupUI has run.
 */
package com.weldevex.InstallAnywhere.panels;

import com.zerog.ia.api.pub.CustomCodePanel;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.api.pub.InstallerResources;

import java.text.NumberFormat;

import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.border.EmptyBorder;
import javax.swing.text.html.HTMLEditorKit;

public class PreInstallSummary extends CustomCodePanel {
    private static final long serialVersionUID = 1L;
    private static final int NOT_FOUND = -1;

    private CustomCodePanelProxy panelProxy;

    private JTextPane panel;
    private JScrollPane scrollPanel;
    private String title;

    public boolean setupUI(CustomCodePanelProxy proxy) {
        title = "Pre-Install Summary";
        panelProxy = proxy;

        // Later calls reuse the existing pane and only replace its text, so the scroll pane is
        // added to the panel only once.
        if (panel == null)
        {
            panel = new JTextPane();
            panel.setEditorKit(new HTMLEditorKit());
            panel.setBorder(new EmptyBorder(3,3,3,3)); // top, left, bottom, right

            scrollPanel = new JScrollPane(panel);
            scrollPanel.setBorder(new EmptyBorder(0, 0, 0, 0)); // top, left, bottom, right
            add(scrollPanel);
        }
        if(panelProxy!=null && panel!=null)
        {
            panel.setText(generateHtmlMsg(panelProxy));
        }
        return true;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The resources service comes from the proxy argument, while the variables come from the
     * panelProxy field; setupUI passes the same object for both.
     */
    private String generateHtmlMsg(CustomCodePanelProxy proxy){

        InstallerResources ir = (InstallerResources) proxy.getService(InstallerResources.class);
        long reqSpace = ir.getRequiredDiskSpace();
        // Bytes become megabytes by dividing by 1024*1024. For example, 157286400 bytes is 150.0
        // and is shown as "150", while 1572864 bytes is 1.5 and is shown as "1.5". The formatter
        // uses the default locale's digit separators.
        double diskSpaceMB = reqSpace / 1048576.0;
        NumberFormat numberFormat=NumberFormat.getInstance();
        numberFormat.setMaximumFractionDigits(1);

        StringBuffer msg = new StringBuffer("<HTML>");

        msg.append("<h3 color=\"#003366\" face=\"Dialog,Arial,Helvetica\" ><b>Please review the following information:</b></h3>");
        msg.append("<font face=\"Dialog,Arial,Helvetica\" size=\"-1\">");
        msg.append("<b>Product Name:</b><br>" + panelProxy.getVariable("$INSTALLER_TITLE$").toString() + "<br><br>");
        msg.append("<b>Install Folder:</b><br>" + panelProxy.getVariable("$USER_INSTALL_DIR$").toString() + "<br><br>");
        msg.append("<b>Required Disk Space:</b><br>" + numberFormat.format(diskSpaceMB) + "MB<br><br>");

        msg.append("<b>The following features will be installed:</b><br>");

        String features=panelProxy.getVariable("$CHOSEN_INSTALL_FEATURE_LIST$").toString();

        // Each code is matched as a substring anywhere in the feature list, so a code that is part
        // of a longer name also matches. The bullets always follow this fixed order, not the order
        // of the list.
        if(features.indexOf("ZDE") != NOT_FOUND)
        {
            msg.append("\u2022 Zend Development Environment<br>");
        }
        if(features.indexOf("ZS") != NOT_FOUND)
        {
            msg.append("\u2022 Zend Studio<br>");
        }
        if(features.indexOf("PHPmanual") != NOT_FOUND)
        {
            msg.append("\u2022 PHP Manual<br>");
        }
        if(features.indexOf("IEtoolbar") != NOT_FOUND)
        {
            msg.append("\u2022 Internet Explorer toolbar<br>");
        }
        if(features.indexOf("FFtoolbar") != NOT_FOUND)
        {
            msg.append("\u2022 Firefox toolbar<br>");
        }
        if(features.indexOf("ZC") != NOT_FOUND)
        {
            msg.append("\u2022 Zend Core<br>");
        }
        if(features.indexOf("ZP") != NOT_FOUND)
        {
            msg.append("\u2022 Zend Platform<br>");
        }
        if(features.indexOf("ZG") != NOT_FOUND)
        {
            msg.append("\u2022 Zend Guard<br>");
        }

        msg.append("</HTML>");

        return msg.toString();
    }
}
