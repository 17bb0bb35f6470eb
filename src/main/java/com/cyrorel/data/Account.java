/*
 * A mutable bean for one account, with package-private JSON conversion that AccountManager uses to
 * save and load accounts. toJson writes all five fields, and fromJson reads them back, turning any
 * absent key into null.
 */
package com.cyrorel.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A signed-in account: its type ("type.random" for visitors, "type.common" for name and password,
 * or a third party's), name, password, the server's account id and token.
 */
public class Account {
  private String type;
  private String account;
  private String pwd;
  private String aid;
  private String accountToken;

  public Account() {
  }

  /**
   * aid and accountToken stay null until they are set, or until fromJson fills them.
   */
  public Account(String type, String account, String pwd) {
    this.type = type;
    this.account = account;
    this.pwd = pwd;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public String getAccount() {
    return account;
  }

  public void setAccount(String account) {
    this.account = account;
  }

  public String getPwd() {
    return pwd;
  }

  public void setPwd(String pwd) {
    this.pwd = pwd;
  }

  public String getAid() {
    return aid;
  }

  public void setAid(String aid) {
    this.aid = aid;
  }

  public String getAccountToken() {
    return accountToken;
  }

  public void setAccountToken(String accountToken) {
    this.accountToken = accountToken;
  }

  /**
   * org.json's put with a null value removes the key, so null fields are left out; fromJson reads
   * them back as null, and nulls survive the round trip.
   */
  JSONObject toJson() throws JSONException {
    return new JSONObject().put("type", type).put("account", account).put("pwd", pwd)
        .put("aid", aid).put("accountToken", accountToken);
  }

  static Account fromJson(JSONObject json) {
    // optString with a null fallback keeps a missing key null rather than empty.
    Account a = new Account(json.optString("type", null), json.optString("account", null), json.optString("pwd", null));
    a.aid = json.optString("aid", null);
    a.accountToken = json.optString("accountToken", null);
    return a;
  }
}
