/*
 * Stand-in for the installer's custom-code API (package com.zerog.ia.api.pub), which no registry
 * serves. Written from the calls of the custom code in 001_com and 002_InstallAnywhere: only the
 * members that code and the example host call.
 */
package com.zerog.ia.api.pub;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

/** The wizard's Previous and Next buttons, as a panel may drive them. */
public class GUIAccess {
	private final AbstractButton previous;
	private final AbstractButton next;

	public GUIAccess(AbstractButton previous, AbstractButton next) {
		this.previous = previous;
		this.next = next;
	}

	public void setNextButtonEnabled(boolean enabled) {
		next.setEnabled(enabled);
	}

	public void setPreviousButtonEnabled(boolean enabled) {
		previous.setEnabled(enabled);
	}

	/** Presses Next, as the user would. */
	public void goNext() {
		SwingUtilities.invokeLater(next::doClick);
	}
}
