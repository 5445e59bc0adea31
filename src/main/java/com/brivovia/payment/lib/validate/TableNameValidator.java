/*
 * Accepts letters, digits and underscores with no leading digit: "t_a" passes, while "t b", "1t",
 * "" and null fail.
 */
package com.brivovia.payment.lib.validate;

import java.util.regex.Pattern;

/**
 * Accepts plain SQL identifiers only, so a table name can be put into SQL text.
 */
public class TableNameValidator {

	private static final Pattern IDENTIFIER = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*");

	public static boolean isValid(String name) {
		return name != null && IDENTIFIER.matcher(name).matches();
	}
}
