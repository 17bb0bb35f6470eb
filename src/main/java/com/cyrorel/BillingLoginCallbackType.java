/*
 * Selects how a login result is delivered; DataCache keeps the choice, which starts as ACTIVITY.
 */
package com.cyrorel;

/**
 * How the login result reaches the game: straight to its BillingCallback (ACTIVITY), or as a
 * broadcast of the app package that the SDK's receiver hands on to it (BROADCAST).
 */
public enum BillingLoginCallbackType {
  ACTIVITY,
  BROADCAST
}
