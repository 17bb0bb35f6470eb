/*
 * Adapts the generic SDK lifecycle of init, login, order creation, payment, account switch, user
 * center and exit onto static BillingService calls. onInit must run first: it sets orientation,
 * sandbox mode and game id from manifest metadata, stores the issuer id, restores a saved language
 * and registers the login handler. Login, account switch, order and payment requests all report
 * back through the one shared billingcallback, whose handlers are keyed by action name and turn
 * result codes into the SDK callbacks. Login results reach the game only through mLoginCallback,
 * which onLogin or onSwitchAccount must set first.
 */
package com.tortetro.anysdksub;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.cyrorel.BillingCallback;
import com.cyrorel.BillingLanguage;
import com.cyrorel.BillingLoginCallbackType;
import com.cyrorel.BillingService;
import com.cyrorel.BillingVersion;
import com.tortetro.anysdklib.callback.CreateOrderCallback;
import com.tortetro.anysdklib.callback.InitCallback;
import com.tortetro.anysdklib.callback.LoginCallback;
import com.tortetro.anysdklib.callback.LogoutCallback;
import com.tortetro.anysdklib.callback.PayCallback;
import com.tortetro.anysdklib.params.AnySDKCallbackParam;
import com.tortetro.anysdklib.params.CreateOrderCallbackParam;
import com.tortetro.anysdklib.params.CreateOrderParam;
import com.tortetro.anysdklib.params.CreateRoleParam;
import com.tortetro.anysdklib.params.EnterUserCenterParam;
import com.tortetro.anysdklib.params.ExitGameParam;
import com.tortetro.anysdklib.params.FailedOrCancelParam;
import com.tortetro.anysdklib.params.InitParam;
import com.tortetro.anysdklib.params.LoginParam;
import com.tortetro.anysdklib.params.LoginSuccessParam;
import com.tortetro.anysdklib.params.LogoutParam;
import com.tortetro.anysdklib.params.PayParam;
import com.tortetro.anysdklib.params.PaySuccessParam;
import com.tortetro.anysdklib.params.RoleLevelUpParam;
import com.tortetro.anysdklib.params.SubmitLoginInfoParam;
import com.tortetro.anysdklib.params.SwitchAccountParam;
import com.tortetro.anysdklib.sub.AnySDKSubBase;
import com.tortetro.anysdklib.util.AnySDKUtil;

import java.util.UUID;

public class AnySDKSub extends AnySDKSubBase {
    private static final String TAG = "AnySDKSub_oversea";

    /**
     * One callback object is passed to every login, switch, order and payment request, so each
     * result is routed by its action string to the handler registered under that name.
     */
    BillingCallback billingcallback = new BillingCallback();

    /**
     * Set by onLogin, or by onSwitchAccount when a callback is supplied; until then the login
     * handler drops every result.
     */
    private LoginCallback mLoginCallback;
    /**
     * Filled in onInit and read again in onCreateOrder, so orders need onInit to have run first.
     */
    private String gameId;
    private String issuerId;

    @Override
    protected void onInit(InitParam param, InitCallback callback) {
        Log.i(TAG, "onInit");
        // Only the exact value "1" selects portrait; a missing key gives null, which fails the
        // equals check and falls through to sensor landscape.
        if ("1".equals(AnySDKUtil.getMetaData("SNAIL_ORIENTATION", String.class))) {
            // 竖屏配置
            BillingService.setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            BillingService.setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        // DEBUG模式
        boolean isDebug = AnySDKUtil.isDebugMode();
        Log.i(TAG, "onInit isDebug=" + isDebug);
        // Sandbox and test payment are switched on only in debug mode and never switched back off
        // here.
        if(isDebug) {
            BillingService.setSandBox(true); // 沙箱环境
            BillingService.setTestOnlinePayment(true);
        }
        BillingService.setTapLoginShow(false);
        // 正式(OFFICIAL)
        BillingService.setVersion(BillingVersion.OFFICIAL);
        gameId = AnySDKUtil.getGameId(String.class);
        Log.i(TAG, "onInit gameId=" + gameId);
        BillingService.setGameId(gameId);
        issuerId = AnySDKUtil.getMetaData("SNAIL_ISSUER_ID", String.class);
        Log.i(TAG, "onInit issuerId=" + issuerId);
        // SnailAbroadUpdater.setBillingLanguage只保存语言索引，启动时应用
        SharedPreferences languagePreferences = activity.getSharedPreferences("language", Activity.MODE_PRIVATE);
        // The language is applied only when an index was saved earlier, so the default 0 is never
        // used and a fresh install keeps the billing library's own default.
        if (languagePreferences.contains("languageIndex")) {
            setLanguage(languagePreferences.getInt("languageIndex", 0));
        }

        addAction();
    }

    private void addAction() {
        // Registered once from onInit and shared by onLogin and onSwitchAccount, since both pass
        // the same billingcallback.
        billingcallback.addAction("action.login", (resultCode, action, objects) -> {
            //登入
            Log.i(TAG, "login action=" + action + " , resultCode=" + resultCode);
            if (mLoginCallback == null) {
                return;
            }
            if ("action.login".equals(action)) {
                // A result code of 1 means success; any other code reports failure to both the
                // game and BillingService.
                if (resultCode == 1) {
                    String type = objects[0];
                    switch (type) {
                        case "type.random.old":
                        case "type.random":
                        case "type.mobile":
                        case "type.common":
                            String userName = objects[1];
                            String pass = objects[2];
                            Log.i(TAG, "snail login userName=" + userName);

                            // The last element is checked for this prefix; when it matches, the
                            // game gets no onLoginSuccess, but the code after the switch still
                            // calls BillingService.loginSuccess.
                            String gmOrderId = objects[objects.length - 1];
                            if (gmOrderId.startsWith("#snailforeign_gmid")) {
                                break;
                            }

                            //正常登录成功
                            mLoginCallback.onLoginSuccess(new LoginSuccessParam().userId(userName).token(pass).param("userName", userName).param("loginType", "LoginByPass").loginString("LoginByPass"));

                            break;
                        case "type.facebook":
                            userName = objects[1];
                            String uId = objects[2];
                            String token = objects[3];
                            Log.i(TAG, "fb login userName=" + userName + " ,userId=" + uId);
                            String userId;
                            // When the id is empty, a fixed prefix plus a dash-free random UUID is
                            // used, so each such login gets a new id.
                            if (TextUtils.isEmpty(uId)) {//fb用户userId 有可能为空
                                userId = "FUCKFBNONEUID" + UUID.randomUUID().toString().replaceAll("-", "");
                            } else {
                                userId = uId;
                            }
                            // For example, token "abc" and userId "42" give
                            // "#facebook_gmidabc,42".
                            String loginString = "#facebook_gmid" + token + "," + userId;
                            mLoginCallback.onLoginSuccess(new LoginSuccessParam().userId(userId).token(token).param("userName", userName).loginString(loginString));
                            break;
                        case "type.google":
                            userName = objects[1];
                            uId = objects[2];
                            token = objects[3];
                            Log.i(TAG, "google login userName=" + userName + " ,userId=" + uId);
                            // Unlike the Facebook branch, an empty uId is passed through
                            // unchanged.
                            loginString = "#google_gmid" + token + "," + uId;
                            mLoginCallback.onLoginSuccess(new LoginSuccessParam().userId(uId).token(token).param("userName", userName).loginString(loginString));
                            break;
                        default:
                            break;
                    }
                    // Reached for every success type, including the skipped prefix case and
                    // unknown types, which send nothing to the game.
                    Log.i(TAG, "login success");
                    BillingService.loginSuccess(activity);
                } else {
                    Log.i(TAG, "login fail");
                    mLoginCallback.onLoginFail(new FailedOrCancelParam().msg("login fail"));
                    BillingService.loginFail(activity);
                }
            }
        });
    }

    @Override
    protected void onLogin(LoginParam param, LoginCallback callback) {
        Log.i(TAG, "onLogin");

        this.mLoginCallback = callback;

        // valueOf needs the metadata to be the exact name of an enum constant; a null or unknown
        // value throws before the login screen opens.
        BillingService.setLoginCallbackType(BillingLoginCallbackType.valueOf(AnySDKUtil.getMetaData("SNAIL_LOGIN_CALLBACK_TYPE", String.class)));
        // 登录界面
        BillingService.login(activity, null, billingcallback);
    }

    @Override
    protected void onCreateRole(CreateRoleParam param) {

    }

    @Override
    protected void onLogout(LogoutParam param, LogoutCallback callback) {

    }

    @Override
    protected void onCreateOrder(CreateOrderParam param, CreateOrderCallback callback) {
        //下單，取得orderNumber
        Log.i(TAG,"onCreateOrder");
        String serverId = param.serverId();
        // Role uid, product id and product name come from the order's extra params under these
        // keys and are cast to String.
        String roleUid = (String) param.param("ACCOUNT_UID");
        String productId = (String) param.param("PRODUCT_ID");
        String productName = (String) param.param("PRODUCT_NAME");

        Log.i(TAG, "issuerId=" + issuerId + ", roleUid=" + roleUid + ", gameId=" + gameId + ", serverId=" + serverId
                + ", productId=" + productId + ", productName=" + productName);

        // The handler closes over this call's callback, so the result goes to the caller that
        // placed the order.
        billingcallback.addAction("action.create.order", (resultCode, action, args) -> {
            Log.i(TAG, "onResult: resultCode=" + resultCode + "action=" + action);
            if (resultCode == 1 && "action.create.order".equals(action)) {
                // A success with no arguments only logs, so the caller gets neither onCreateOrder
                // nor onCreateOrderFailed.
                if (args != null && args.length != 0) {
                    String orderNumber = args[0];
                    Log.i(TAG, "order number = " + orderNumber);

                    CreateOrderCallbackParam orderParam = new CreateOrderCallbackParam();
                    orderParam.orderNumber(orderNumber);

                    callback.onCreateOrder(orderParam);
                }else{
                    Log.i(TAG, "args is null or empty.");
                }
            } else {
                Log.e(TAG, "CreateOrder Failed, code:" + resultCode);
                FailedOrCancelParam failedParam = new FailedOrCancelParam();
                failedParam.msg("CreateOrder Failed, code:"+ resultCode);
                callback.onCreateOrderFailed(failedParam);
            }
        });
        BillingService.createOrderOfficial(activity, issuerId, roleUid, gameId, serverId,
                productId, null, null, productName,
                null, null, null,
                null, billingcallback);
    }

    @Override
    protected void onPay(PayParam param, PayCallback callback) {
        //購買
        Log.i(TAG,"onPay");

        try {
            billingcallback.addAction("action.payment", (resultCode, action, args) -> {
                Log.i(TAG, "onResult: resultCode=" + resultCode + "action=" + action);
                // Only code 1 with the payment action reports success; other results send nothing
                // to the callback.
                if (resultCode == 1) {
                    if("action.payment".equals(action)) {
                        callback.onPaySuccess(new PaySuccessParam());
                        Log.i(TAG, "onPay success");
                    }
                }

            });
            //开启充值
            BillingService.paymentOfficial(activity, billingcallback);
        }catch (Exception e){
            Log.e(TAG, e.getMessage(), e);
            callback.onPayFailed(new FailedOrCancelParam().exception(e).msg(e.getMessage()));
            Log.i(TAG, "onPay failed");
        }
    }

    @Override
    protected void onSwitchAccount(SwitchAccountParam param) {
        Log.i(TAG, "onSwitchAccount");

        // A supplied callback replaces the stored one, so the next login results go to the new
        // caller; otherwise the previous one stays in use.
        Object o = param.param("LOGIN_CALLBACK");
        if (o != null) {
            this.mLoginCallback = (LoginCallback) o;
        }
        // 切换账号
        BillingService.loginChange(activity, null, billingcallback);
    }

    @Override
    protected void onEnterUserCenter(EnterUserCenterParam param) {
        Log.i(TAG, "onEnterUserCenter");

         BillingService.userCenterButton(activity, null, null);
    }

    @Override
    protected void onSubmitLoginInfo(SubmitLoginInfoParam param) {
        String serverId = param.serverId();
        String accountId = param.accountId();
        Log.i(TAG, "onSubmitLoginInfo serverId=" + serverId + ",accountId=" + accountId);
        // Server and account are set before the float view is shown.
        BillingService.setServerId(serverId);
        BillingService.setAccountId(activity, accountId);
        showUserCenterFloatView();
    }

    private void showUserCenterFloatView() {
        Log.i(TAG, "showUserCenterFloatView");

        // count the defined float URLs beyond the first three
        int buttonCount = 4;
        while(isStringDefined("cyrorel_float_url" + buttonCount)){
            ++buttonCount;
        }
        int[] userDefineItems = new int[buttonCount];
        // Slot 0 is always visible.
        userDefineItems[0] = 1;
        for (int i = 1; i < buttonCount; i++) {
            // Slots 1 to 3 are visible only when their URL resource exists. Slots from 4 up are
            // visible because the counting loop already proved that each one exists.
            if(i <= 3) {
                if (this.isStringDefined("cyrorel_float_url" + i)) {
                    userDefineItems[i] = 1;
                }
            }
            else{
                userDefineItems[i] = 1;
            }
        }

        Bundle floatViewExtraData = new Bundle();
        floatViewExtraData.putIntArray("extra.key.is.float.button.visible", userDefineItems);
        BillingService.userCenterFloatViewShow(activity, floatViewExtraData, null);
    }

    private boolean isStringDefined(String name) {
        // getIdentifier returns 0 when no string resource has this name, which is why 0 means
        // undefined.
        int resid = this.activity.getResources().getIdentifier(name, "string", this.activity.getPackageName());
        return resid != 0;
    }

    private void setLanguage(Integer language) {
        BillingLanguage billingLanguage = BillingLanguage.fromIndex(language);
        Log.i(TAG,"setLanguage language: " + billingLanguage.toString());
        BillingService.setLanguage(billingLanguage);
    }

    @Override
    protected void onExitGame(ExitGameParam param) {
        Log.i(TAG, "onExitGame");

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("Exit Game").setCancelable(false).setPositiveButton("OK", (dialog, id) -> {
            // 退出游戏
            activity.finish();
        }).setNegativeButton("Cancel", (dialog, id) -> dialog.cancel());
        AlertDialog alert = builder.create();
        // This runs after create and overrides the builder's false, so the back key can still
        // dismiss the dialog.
        alert.setCancelable(true);
        alert.show();
    }

    public void onChangeLanguage(AnySDKCallbackParam param) {
        Log.i(TAG, "onChangeLanguage");
        // The language index arrives as an Integer under the "language" key and is passed on as-is
        // to BillingLanguage.fromIndex.
        Integer language = (Integer) param.param("language");
        setLanguage(language);
    }

    @Override
    protected void onRoleLevelUp(RoleLevelUpParam param) {

    }
}
