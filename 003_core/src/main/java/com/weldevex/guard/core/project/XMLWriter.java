package com.weldevex.guard.core.project;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Map;

/**
 * Writes an indented UTF-8 XML document tag by tag. Attribute values are escaped.
 */
public class XMLWriter extends PrintWriter {

	private int tab;

	public XMLWriter(OutputStream output) throws IOException {
		super(new OutputStreamWriter(output, "UTF-8")); //$NON-NLS-1$
		println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"); //$NON-NLS-1$
	}

	/**
	 * Writes an opening tag and indents what follows.
	 */
	public void startTag(String name, Map attributes) {
		printTag(name, attributes, false);
		tab++;
	}

	public void endTag(String name) {
		tab--;
		printTabs();
		print("</" + name + ">"); //$NON-NLS-1$ //$NON-NLS-2$
		println();
	}

	/**
	 * Writes one tag with its attributes; closeTag makes it an empty element ("<name .../>").
	 */
	public void printTag(String name, Map attributes, boolean closeTag) {
		printTabs();
		StringBuffer sb = new StringBuffer("<").append(name); //$NON-NLS-1$
		if (attributes != null) {
			for (Iterator iter = attributes.entrySet().iterator(); iter.hasNext();) {
				Map.Entry entry = (Map.Entry) iter.next();
				sb.append(' ').append(entry.getKey()).append("=\""); //$NON-NLS-1$
				sb.append(escape(String.valueOf(entry.getValue()))).append('"');
			}
		}
		sb.append(closeTag ? "/>" : ">"); //$NON-NLS-1$ //$NON-NLS-2$
		print(sb.toString());
		println();
	}

	private void printTabs() {
		for (int i = 0; i < tab; i++) {
			print('\t');
		}
	}

	private static String escape(String s) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break; //$NON-NLS-1$
			case '<': sb.append("&lt;"); break; //$NON-NLS-1$
			case '>': sb.append("&gt;"); break; //$NON-NLS-1$
			case '"': sb.append("&quot;"); break; //$NON-NLS-1$
			case '\n': sb.append("&#10;"); break; //$NON-NLS-1$
			case '\r': sb.append("&#13;"); break; //$NON-NLS-1$
			case '\t': sb.append("&#9;"); break; //$NON-NLS-1$
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
