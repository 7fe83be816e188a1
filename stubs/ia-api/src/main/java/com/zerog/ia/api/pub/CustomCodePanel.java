/*
 * Stand-in for the installer's custom-code API (package com.zerog.ia.api.pub), which no registry
 * serves. Written from the calls of the custom code in 001_com and 002_InstallAnywhere: only the
 * members that code and the example host call.
 */
package com.zerog.ia.api.pub;

import javax.swing.JPanel;

/**
 * A panel of the installer's wizard. The installer calls setupUI each time before it shows the
 * panel, then panelIsDisplayed; Next moves on only when okToContinue is true, Previous only when
 * okToGoPrevious is true.
 */
public abstract class CustomCodePanel extends JPanel {
	private static final long serialVersionUID = 1L;

	public abstract boolean setupUI(CustomCodePanelProxy proxy);

	public abstract String getTitle();

	public boolean okToContinue() {
		return true;
	}

	public boolean okToGoPrevious() {
		return true;
	}

	public void panelIsDisplayed() {
	}
}
