package com.brivovia.payment.lib.callback;

/**
 * Callback that the app hands to the SDK for payment results; GlobalVars keeps it.
 */
public interface PaymentCallback {
}
