/*
 * A holder with public fields, kept in DataCache.blackDialogAccount. It has no logic of its own,
 * so callers check its fields themselves.
 */
package com.cyrorel.data;

/**
 * An account that signed in through the blocked-account dialog and waits for the game's
 * loginSuccess to be kept: with userId and token it becomes the current account only, else it is
 * saved too.
 */
public class BlackDialogAccount {
  public Account account;
  public String userId;
  public String token;
}
