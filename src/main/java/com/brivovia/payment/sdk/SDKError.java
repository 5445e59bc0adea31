/*
 * Carries a numeric error code alongside the message; LocalizedStringsTest expects 4101 from
 * loading strings without a context.
 */
package com.brivovia.payment.sdk;

import com.brivovia.payment.lib.error.PaymentException;

/**
 * A PaymentException that carries an error code, e.g. 4101 when there is no context.
 */
public class SDKError extends PaymentException {

	private static final long serialVersionUID = 1L;

	private final int code;

	public SDKError(String message, int code) {
		super(message);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
