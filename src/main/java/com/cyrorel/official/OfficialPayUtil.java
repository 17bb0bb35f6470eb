/*
 * Bridges the game's order and payment calls to the cashier in BillingServiceKt and turns the
 * cashier's answers into BillingCallback calls. Before it sends the order, createOrder copies the
 * SDK's sandbox flag and locale into the cashier. Both methods read the callback from DataCache
 * when they are called, so the game must have set importParams before either one runs.
 */
package com.cyrorel.official;

import android.content.Context;

import com.cyrorel.BillingCallback;
import com.cyrorel.cashier.BillingServiceKt;
import com.cyrorel.data.DataCache;

/**
 * The official payment: BillingService's createOrderOfficial and paymentOfficial go to the
 * cashier's createOrder and startPay; their results reach the game's BillingCallback as
 * "action.create.order" (the order number, or the message) and "action.payment" (code and
 * message).
 */
public class OfficialPayUtil {
  public static final String ACTION_CREATE_ORDER = "action.create.order";
  public static final String ACTION_PAYMENT = "action.payment";

  public static void createOrder(Context context, String accountId, String issuerId, String roleUid, String gameId,
                                 String serverId, String productCode, String country, String ext, String productName,
                                 String accessId, String accessType, String accessPasswd, String accessKey) {
    // Read once into a local that the lambda captures, so a later change to importParams does not
    // redirect this order's answer.
    final BillingCallback billingCallback = DataCache.getInstance().importParams.billingCallback;
    // The cashier follows the SDK's environment and language.
    BillingServiceKt.setSandBox(DataCache.getInstance().isSandbox);
    BillingServiceKt.setLanguage(DataCache.getInstance().locale);
    // Only the required ids go through text(); country, ext, product name and the access fields
    // pass as given, null included. Success maps to code 1 with the order number, and failure to
    // code 0 with the message.
    BillingServiceKt.createOrder(context, text(accountId), text(issuerId), text(roleUid), text(gameId), text(serverId),
        text(productCode), country, DataCache.getInstance().locale.getLanguage(), ext, productName,
        accessId, accessType, accessPasswd, accessKey,
        (success, orderNo, msg) -> billingCallback.onCallback(success ? 1 : 0, ACTION_CREATE_ORDER,
            new String[]{success ? orderNo : msg}));
  }

  public static void startPay(Context context) {
    final BillingCallback billingCallback = DataCache.getInstance().importParams.billingCallback;
    // The cashier's code is passed on unchanged, with its message as the only element of the
    // array.
    BillingServiceKt.startPay(context,
        (code, msg) -> billingCallback.onCallback(code, ACTION_PAYMENT, new String[]{msg}));
  }

  /** The cashier takes empty text, not null, for a missing required field. */
  private static String text(String value) {
    return value == null ? "" : value;
  }
}
