/*
 * Holds one int, which is 0 until the chosen platform id is stored.
 */
package com.cyrorel.data;

/**
 * The payment under way: the payment way (platform id) the game chose.
 */
public class PaymentParams {
  public int platformId;
}
