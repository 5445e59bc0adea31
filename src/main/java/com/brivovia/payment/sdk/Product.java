package com.brivovia.payment.sdk;

/**
 * A product offered for payment; GlobalVars keeps the list.
 */
public class Product {
}
