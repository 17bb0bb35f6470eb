/*
 * A mutable holder of one call's inputs. billingCallback starts as a fresh BillingCallback, so
 * callers can invoke it without a null check before the game supplies its own.
 */
package com.cyrorel.data;

import android.os.Bundle;

import com.cyrorel.BillingCallback;

/**
 * What the game hands in with a call: its listener, extra values and the product of a payment.
 */
public class ImportParams {
  public BillingCallback billingCallback = new BillingCallback();
  public Bundle extra;
  public String productId;
  public String productPrice;
  public String productName;
  public String productCurrency;
  public String productPoint;
  public String order;

  @Override
  public String toString() {
    // Lists the product fields, order and extra, but leaves out billingCallback.
    return "ImportParams{productId=" + productId
        + ",productPrice=" + productPrice
        + ",productName=" + productName
        + ",productCurrency=" + productCurrency
        + ",productPoint=" + productPoint
        + ",order=" + order
        + ",extra=" + extra + "}";
  }
}
