package com.weldevex.guard.ui.common.views.editors.xml;

import org.eclipse.swt.graphics.RGB;

/**
 * Colors of the XML source page.
 */
public interface IXMLColorConstants {
	RGB STRING = new RGB(0, 128, 0);
	RGB TAG = new RGB(0, 0, 128);
}
