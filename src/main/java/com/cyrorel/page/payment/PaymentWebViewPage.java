/*
 * Builds the recharge URL and puts it, with a title, into the page arguments before WebViewPage's
 * own onCreate runs.
 */
package com.cyrorel.page.payment;

import android.net.Uri;
import android.os.Bundle;

import com.cyrorel.data.Account;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.page.abroad.WebViewPage;
import com.cyrorel.util.Res;

/**
 * The payment web pages; state 0 is the recharge of the SDK's coins (imprestSnailCoin), for the
 * current account and game, with the game's extra values. The page's snailCoinPay call goes on to
 * the order page.
 */
public class PaymentWebViewPage extends WebViewPage {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    DataCache cache = DataCache.getInstance();
    // Example: state 0, game 12 and language en give host/imprest?state=0&gameId=12&lang=en, with
    // each value percent-encoded by Uri.Builder.
    Uri.Builder url = Uri.parse(cache.hostParams.hostAbroadWeb + "/imprest").buildUpon()
        .appendQueryParameter("state", String.valueOf(getPageArgs().getInt("state")))
        .appendQueryParameter("gameId", cache.gameId)
        .appendQueryParameter("lang", cache.locale.getLanguage());
    Account account = AccountManager.getCurrentAccount();
    // The aid and token are added only for a current account that has an aid.
    if (account != null && account.getAid() != null) {
      url.appendQueryParameter("aid", account.getAid()).appendQueryParameter("token", account.getAccountToken());
    }
    Bundle extra = cache.importParams.extra;
    if (extra != null) {
      // Every extra becomes a query parameter through String.valueOf, so a null value is sent as
      // the text "null".
      for (String key : extra.keySet()) {
        url.appendQueryParameter(key, String.valueOf(extra.get(key)));
      }
    }
    getPageArgs().putString(TITLE, Res.getString("payment_webview_title"));
    getPageArgs().putString(URL, url.build().toString());
    // Runs after TITLE and URL are stored, so the base onCreate finds them in the arguments.
    super.onCreate(savedInstanceState);
  }
}
