/*
 * Passes game calls on to the account and order SDKs and sends each answer back to Unity through
 * UnityOnMessage. Init and role saving go through BillingService with a callback built by toUnity,
 * which puts the result code and arguments into one array. Order creation goes through AnySDK with
 * a callback of its own. The singleton holds no state, so the calls may come in any order; without
 * a current account, the VIP report sends a null account id.
 */
package com.tortetro.abroad;

import android.app.Activity;
import android.util.Log;

import com.cyrorel.BillingCallback;
import com.cyrorel.BillingService;
import com.cyrorel.data.Account;
import com.cyrorel.data.AccountManager;
import com.snailgames.message.UnityOnMessage;
import com.tortetro.anysdklib.base.AnySDK;
import com.tortetro.anysdklib.callback.CreateOrderCallback;
import com.tortetro.anysdklib.params.CreateOrderCallbackParam;
import com.tortetro.anysdklib.params.CreateOrderParam;
import com.tortetro.anysdklib.params.FailedOrCancelParam;
import com.tortetro.anysdklib.util.AnySDKUtil;

/**
 * The overseas calls of the game: init of the account SDK, order creation through the channel and
 * the VIP level report. Each answer reaches Unity under the tag that the game passed in.
 */
public class SnailAbroadAnySDKUser {
    private static final String TAG = "SnailAbroadAnySDKUser";
    private static SnailAbroadAnySDKUser mInstance;

    /**
     * Synchronized, so two threads calling this for the first time at once still end up with one
     * shared instance.
     */
    public static synchronized SnailAbroadAnySDKUser getInstance() {
        if (mInstance == null) {
            mInstance = new SnailAbroadAnySDKUser();
        }
        return mInstance;
    }

    /** Starts the account SDK; its answer (code and values) goes to Unity as tag. */
    public void callAbroadInitFunction(Activity activity, AnySDK sdk, String tag) {
        Log.i(TAG, "callAbroadInitFunction tag=" + tag);
        BillingService.start(activity, toUnity(tag));
    }

    /** Creates an order through the channel; Unity gets tag with the order number and product id. */
    public void callAbroadCreateOrderNoFunction(Activity activity, String serverID, String snailAccountID, String productId,
                                                String productPrice, String productName, String productCurrency, final String tag) {
        Log.i(TAG, "callAbroadCreateOrderNoFunction serverID=" + serverID + ", productId=" + productId + ", currency=" + productCurrency);
        // The account id is sent twice, once as the order's account and once as the ACCOUNT_UID
        // parameter. The product id and product name travel as named parameters.
        CreateOrderParam param = new CreateOrderParam().serverId(serverID).accountId(snailAccountID).price(productPrice)
                .param("PRODUCT_ID", productId).param("PRODUCT_NAME", productName).param("ACCOUNT_UID", snailAccountID);
        AnySDK.createOrder(param, new CreateOrderCallback() {
            @Override
            public void onCreateOrder(CreateOrderCallbackParam res) {
                // Success sends [order number, product id] and failure sends ["", message], so
                // Unity can tell them apart by the empty first element.
                UnityOnMessage.getInstance().onSendUnityMessage(tag, new Object[]{res.orderNumber(), productId});
            }

            @Override
            public void onCreateOrderFailed(FailedOrCancelParam res) {
                UnityOnMessage.getInstance().onSendUnityMessage(tag, new Object[]{"", res.msg()});
            }
        });
    }

    /** Saves the role with its VIP level as its level on the account server; the answer goes to Unity as tag. */
    public void callAbroadVipLevelUpFunction(Activity activity, int vipLevel, String serverName, String serverID,
                                             String roleName, String roleID, String tag) {
        Log.i(TAG, "callAbroadVipLevelUpFunction vipLevel=" + vipLevel + ", roleID=" + roleID);
        Account account = AccountManager.getCurrentAccount();
        // The VIP level fills the role-level slot as a string, so vipLevel 5 is sent as "5".
        BillingService.saveRole(activity, account == null ? null : account.getAid(), AnySDKUtil.getGameId(String.class),
                serverName, serverID, roleName, roleID, String.valueOf(vipLevel), toUnity(tag));
    }

    /**
     * The message is the result code followed by the args. For example, code 1 with args ["a",
     * "b"] gives [1, "a", "b"], and null args give just [1].
     */
    private static BillingCallback toUnity(final String tag) {
        return new BillingCallback() {
            @Override
            public void onCallback(int resultCode, String action, String[] args) {
                // Calling super keeps BillingCallback's own handling as well as sending the Unity
                // message.
                super.onCallback(resultCode, action, args);
                Object[] message = new Object[1 + (args == null ? 0 : args.length)];
                message[0] = resultCode;
                for (int i = 1; i < message.length; i++) {
                    message[i] = args[i - 1];
                }
                UnityOnMessage.getInstance().onSendUnityMessage(tag, message);
            }
        };
    }
}
