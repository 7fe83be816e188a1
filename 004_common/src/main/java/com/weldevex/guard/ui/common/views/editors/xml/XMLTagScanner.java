package com.weldevex.guard.ui.common.views.editors.xml;

import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.rules.IRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.RuleBasedScanner;
import org.eclipse.jface.text.rules.SingleLineRule;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.jface.text.rules.WhitespaceRule;

/**
 * This scanner recognizes the XML tags.
 */
public class XMLTagScanner extends RuleBasedScanner {

	/**
	 * Default constructor.
	 * @param manager color manager.
	 */
	public XMLTagScanner(ColorManager manager) {
		IToken string =
			new Token(
				new TextAttribute(
					manager.getColor(IXMLColorConstants.STRING)));

		// Both quote rules return the same token, so single- and double-quoted values get the same
		// color, and a backslash escapes the closing quote.
		IRule[] rules = new IRule[3];
		//Add rule for double quotes
		rules[0] = new SingleLineRule("\"", "\"", string, '\\');
		// Add a rule for single quotes
		rules[1] = new SingleLineRule("'", "'", string, '\\');
		// Add generic whitespace rule.
		rules[2] = new WhitespaceRule(new XMLWhitespaceDetector());

		// Rules are tried in array order for each position.
		setRules(rules);
	}
}
