/*
 * Wraps any code string without checking it. It is Serializable so it can go into a Bundle, and
 * instances compare by identity because equals is not overridden.
 */
package com.brivovia.payment.lib.model;

import java.io.Serializable;

/**
 * A country by its ISO 3166-1 alpha-2 code, e.g. "CN"; printed as that code.
 */
public class Country implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String code;

	private Country(String code) {
		this.code = code;
	}

	public static Country fromCode(String code) {
		return new Country(code);
	}

	@Override
	public String toString() {
		return code;
	}
}
