/*
 * Stand-in for the AnySDK channel framework (com.tortetro.anysdklib): the base of a channel's
 * plug-in (com.tortetro.anysdksub.AnySDKSub). AnySDK hands it the activity and calls the on...
 * method that matches each of its own calls.
 */
package com.tortetro.anysdklib.sub;

import android.app.Activity;

import com.tortetro.anysdklib.callback.CreateOrderCallback;
import com.tortetro.anysdklib.callback.InitCallback;
import com.tortetro.anysdklib.callback.LoginCallback;
import com.tortetro.anysdklib.callback.LogoutCallback;
import com.tortetro.anysdklib.callback.PayCallback;
import com.tortetro.anysdklib.params.CreateOrderCallbackParam;
import com.tortetro.anysdklib.params.CreateOrderParam;
import com.tortetro.anysdklib.params.CreateRoleParam;
import com.tortetro.anysdklib.params.EnterUserCenterParam;
import com.tortetro.anysdklib.params.ExitGameParam;
import com.tortetro.anysdklib.params.FailedOrCancelParam;
import com.tortetro.anysdklib.params.InitParam;
import com.tortetro.anysdklib.params.LoginParam;
import com.tortetro.anysdklib.params.LogoutParam;
import com.tortetro.anysdklib.params.PayParam;
import com.tortetro.anysdklib.params.RoleLevelUpParam;
import com.tortetro.anysdklib.params.SubmitLoginInfoParam;
import com.tortetro.anysdklib.params.SwitchAccountParam;

public abstract class AnySDKSubBase {
    protected Activity activity;

    public final void init(Activity activity, InitParam param, InitCallback callback) {
        this.activity = activity;
        onInit(param, callback);
    }

    public final void login(LoginParam param, LoginCallback callback) {
        onLogin(param, callback);
    }

    public final void logout(LogoutParam param, LogoutCallback callback) {
        onLogout(param, callback);
    }

    public final void createRole(CreateRoleParam param) {
        onCreateRole(param);
    }

    public final void roleLevelUp(RoleLevelUpParam param) {
        onRoleLevelUp(param);
    }

    /** The game's extra comes back with the order, as the framework hands it on. */
    public final void createOrder(final CreateOrderParam param, final CreateOrderCallback callback) {
        onCreateOrder(param, new CreateOrderCallback() {
            @Override
            public void onCreateOrder(CreateOrderCallbackParam res) {
                if (res.extra() == null) {
                    res.extra(param.extra());
                }
                callback.onCreateOrder(res);
            }

            @Override
            public void onCreateOrderFailed(FailedOrCancelParam res) {
                callback.onCreateOrderFailed(res);
            }
        });
    }

    public final void pay(PayParam param, PayCallback callback) {
        onPay(param, callback);
    }

    public final void switchAccount(SwitchAccountParam param) {
        onSwitchAccount(param);
    }

    public final void enterUserCenter(EnterUserCenterParam param) {
        onEnterUserCenter(param);
    }

    public final void submitLoginInfo(SubmitLoginInfoParam param) {
        onSubmitLoginInfo(param);
    }

    public final void exitGame(ExitGameParam param) {
        onExitGame(param);
    }

    protected abstract void onInit(InitParam param, InitCallback callback);

    protected abstract void onLogin(LoginParam param, LoginCallback callback);

    protected abstract void onLogout(LogoutParam param, LogoutCallback callback);

    protected abstract void onCreateRole(CreateRoleParam param);

    protected abstract void onRoleLevelUp(RoleLevelUpParam param);

    protected abstract void onCreateOrder(CreateOrderParam param, CreateOrderCallback callback);

    protected abstract void onPay(PayParam param, PayCallback callback);

    protected abstract void onSwitchAccount(SwitchAccountParam param);

    protected abstract void onEnterUserCenter(EnterUserCenterParam param);

    protected abstract void onSubmitLoginInfo(SubmitLoginInfoParam param);

    protected abstract void onExitGame(ExitGameParam param);
}
