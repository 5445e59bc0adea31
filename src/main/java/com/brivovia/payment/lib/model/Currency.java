/*
 * Wraps any code string without checking it. It is Serializable for Bundle storage, and instances
 * compare by identity because equals is not overridden.
 */
package com.brivovia.payment.lib.model;

import java.io.Serializable;

/**
 * A currency by its ISO 4217 code, e.g. "INR"; printed as that code.
 */
public class Currency implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String code;

	private Currency(String code) {
		this.code = code;
	}

	public static Currency fromCode(String code) {
		return new Currency(code);
	}

	@Override
	public String toString() {
		return code;
	}
}
