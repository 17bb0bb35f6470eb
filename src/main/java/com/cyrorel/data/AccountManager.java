/*
 * Keeps the current account in a static field and the saved accounts as a JSON array string under
 * one SharedPreferences key. Every change reads the whole list, edits it and writes all of it
 * back. An account's identity is its type plus its name, so saving one again moves it to the front
 * instead of adding a duplicate. The preferences come from MyEngine's context, which must be set
 * before any call on the list.
 */
package com.cyrorel.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.Toast;

import com.cyrorel.BillingService;
import com.cyrorel.os.MyEngine;
import com.cyrorel.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * The current account (in memory) and the saved accounts (name and password accounts, newest
 * first, in SharedPreferences) that the login screen offers to switch to.
 */
public class AccountManager {
  private static final String TAG = BillingService.CYROREL + AccountManager.class.getSimpleName();
  private static final String PREFS = "cyrorel_accounts";
  private static final String KEY_ACCOUNTS = "accounts";

  /**
   * Held in memory only; it is empty again after the process restarts.
   */
  private static Account currentAccount;

  public static Account getCurrentAccount() {
    return currentAccount;
  }

  /** Makes the account the current one without saving it (third-party accounts). */
  public static void setCurrentAccount(Account account) {
    currentAccount = account;
  }

  /** Makes the account the current one and saves it at the top of the saved accounts. */
  public static void setAccount(Account account) {
    currentAccount = account;
    // An account without a name still becomes current but is never put in the list.
    if (account == null || TextUtils.isEmpty(account.getAccount())) {
      return;
    }
    List<Account> accounts = getAccounts();
    // Dropping the earlier entry first keeps one entry per type and name; e.g. saving b over [a,
    // b, c] gives [b, a, c].
    removeSame(accounts, account);
    accounts.add(0, account);
    save(accounts);
  }

  public static void clearCurrentAccount() {
    currentAccount = null;
  }

  /**
   * Also shows the message as a short toast, but only when there is a context and the message is
   * not empty.
   */
  public static void clearCurrentAccount(String errMessage) {
    clearCurrentAccount();
    Context context = MyEngine.getEngine().getContext();
    if (context != null && !TextUtils.isEmpty(errMessage)) {
      Toast.makeText(context, errMessage, Toast.LENGTH_SHORT).show();
    }
  }

  /** The saved accounts; after BillingService.removeAllAccounts(true) they are removed first. */
  public static List<Account> getAccounts() {
    // The flag is used once: it is reset before the empty list is written, so only the first read
    // after the removal wipes the list.
    if (DataCache.getInstance().isRemoveAccounts) {
      DataCache.getInstance().isRemoveAccounts = false;
      save(new ArrayList<Account>());
    }
    List<Account> accounts = new ArrayList<>();
    // An absent key reads as an empty array.
    String text = prefs().getString(KEY_ACCOUNTS, "[]");
    try {
      JSONArray array = new JSONArray(text);
      for (int i = 0; i < array.length(); i++) {
        accounts.add(Account.fromJson(array.getJSONObject(i)));
      }
    } catch (JSONException e) {
      LogUtil.e(TAG, "saved accounts unreadable", e);
    }
    return accounts;
  }

  public static void removeAccount(Account account) {
    List<Account> accounts = getAccounts();
    removeSame(accounts, account);
    save(accounts);
  }

  private static void removeSame(List<Account> accounts, Account account) {
    // Walks backward so that removing an item doesn't shift the items still to be checked.
    for (int i = accounts.size() - 1; i >= 0; i--) {
      Account a = accounts.get(i);
      // TextUtils.equals counts two nulls as equal, so a null type matches another null type.
      if (TextUtils.equals(a.getType(), account.getType()) && TextUtils.equals(a.getAccount(), account.getAccount())) {
        accounts.remove(i);
      }
    }
  }

  private static void save(List<Account> accounts) {
    JSONArray array = new JSONArray();
    try {
      for (Account a : accounts) {
        array.put(a.toJson());
      }
    } catch (JSONException e) {
      LogUtil.e(TAG, "account not saved", e);
    }
    // apply writes to disk in the background; the in-memory preferences already hold the new text
    // for the next getAccounts.
    prefs().edit().putString(KEY_ACCOUNTS, array.toString()).apply();
  }

  private static SharedPreferences prefs() {
    return MyEngine.getEngine().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
  }
}
