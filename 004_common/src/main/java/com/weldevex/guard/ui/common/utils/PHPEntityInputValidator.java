package com.weldevex.guard.ui.common.utils;

import com.weldevex.guard.ui.common.GuardUiCommonMessages;

import java.util.regex.Pattern;

import org.eclipse.jface.dialogs.IInputValidator;

/**
 * A validator class that ensures that the text entered in input fields is a
 * valid PHP code entity, as defined by the {@link IInputValidator} interface.
 * This class uses regular expressions to verify the validity of the input.
 */
public class PHPEntityInputValidator implements IInputValidator {

	/**
	 * Regex to validate PHP code entity names
	 */
	private static final Pattern VALID_PHP_ENTITY = Pattern
			.compile("[a-zA-Z_\\x7f-\\xff][a-zA-Z0-9_\\x7f-\\xff]*");
	
	/*
	 * Strips bracketed parts and the wildcard characters \ ? * before
	 * validating the remaining text
	 */
	public String isValid(String newText) {
		// Null or empty text counts as valid. IInputValidator treats a null result as no error.
		if (newText == null || newText.length() == 0)
			return null;

		// The match is non-greedy, so each bracketed span is removed on its own: "a[x]b[y]"
		// becomes "ab". Wildcards go next: "get*Name?" becomes "getName". Text made only of
		// wildcards ends up empty and fails the pattern.
		newText = newText.replaceAll("\\[(.*?)\\]", "");
		newText = newText.replaceAll("[\\\\\\?\\*]", "");
		if (!VALID_PHP_ENTITY.matcher(newText).matches())
			return GuardUiCommonMessages.getString("PHPEntityInputValidator.5");
		return null;
	}

}
