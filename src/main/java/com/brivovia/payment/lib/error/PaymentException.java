/*
 * Checked exception that callers must catch or declare, optionally carrying a message.
 */
package com.brivovia.payment.lib.error;

public class PaymentException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Without an argument, the message stays null.
	 */
	public PaymentException() {
		super();
	}
	
	public PaymentException(String message) {
		super(message);
	}

}
