/*
 * Stand-in for the AnySDK channel framework (com.tortetro.anysdklib), which no registry serves.
 * init loads the channel's plug-in com.tortetro.anysdksub.AnySDKSub by reflection and hands it the
 * activity; each call goes to the plug-in's matching on... method; call(name, args) invokes the
 * plug-in's public method of that name, or logs when it has none; registerListener keeps the
 * listener for the channel to fire.
 */
package com.tortetro.anysdklib.base;

import android.app.Activity;
import android.util.Log;

import com.tortetro.anysdklib.callback.CreateOrderCallback;
import com.tortetro.anysdklib.callback.InitCallback;
import com.tortetro.anysdklib.callback.LoginCallback;
import com.tortetro.anysdklib.callback.LogoutCallback;
import com.tortetro.anysdklib.callback.PayCallback;
import com.tortetro.anysdklib.params.CreateOrderParam;
import com.tortetro.anysdklib.params.CreateRoleParam;
import com.tortetro.anysdklib.params.EnterUserCenterParam;
import com.tortetro.anysdklib.params.ExitGameParam;
import com.tortetro.anysdklib.params.InitParam;
import com.tortetro.anysdklib.params.LoginParam;
import com.tortetro.anysdklib.params.LogoutParam;
import com.tortetro.anysdklib.params.PayParam;
import com.tortetro.anysdklib.params.RoleLevelUpParam;
import com.tortetro.anysdklib.params.SubmitLoginInfoParam;
import com.tortetro.anysdklib.params.SwitchAccountParam;
import com.tortetro.anysdklib.sub.AnySDKSubBase;
import com.tortetro.anysdklib.util.AnySDKUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class AnySDK {
    private static final String TAG = "AnySDK";
    private static final String SUB_CLASS = "com.tortetro.anysdksub.AnySDKSub";
    private static AnySDKSubBase sub;
    private static boolean debugMode;
    private static final Map<Integer, AnySDKListener> listeners = new HashMap<>();

    public static void init(Activity activity, InitCallback callback) {
        AnySDKUtil.init(activity);
        try {
            sub = (AnySDKSubBase) Class.forName(SUB_CLASS).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            Log.e(TAG, "no channel plug-in " + SUB_CLASS, e);
            return;
        }
        sub.init(activity, new InitParam(), callback);
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void login(LoginCallback callback) {
        if (ready("login")) sub.login(new LoginParam(), callback);
    }

    public static void logout(LogoutCallback callback) {
        if (ready("logout")) sub.logout(new LogoutParam(), callback);
    }

    public static void pay(PayParam param, PayCallback callback) {
        if (ready("pay")) sub.pay(param, callback);
    }

    public static void createOrder(CreateOrderParam param, CreateOrderCallback callback) {
        if (ready("createOrder")) sub.createOrder(param, callback);
    }

    public static void switchAccount() {
        switchAccount(new SwitchAccountParam());
    }

    public static void switchAccount(SwitchAccountParam param) {
        if (ready("switchAccount")) sub.switchAccount(param);
    }

    public static void submitLoginInfo(SubmitLoginInfoParam param) {
        if (ready("submitLoginInfo")) sub.submitLoginInfo(param);
    }

    public static void createRole(CreateRoleParam param) {
        if (ready("createRole")) sub.createRole(param);
    }

    public static void roleLevelUp(RoleLevelUpParam param) {
        if (ready("roleLevelUp")) sub.roleLevelUp(param);
    }

    public static void enterUserCenter() {
        if (ready("enterUserCenter")) sub.enterUserCenter(new EnterUserCenterParam());
    }

    public static void exitGame() {
        if (ready("exitGame")) sub.exitGame(new ExitGameParam());
    }

    public static Object call(String name, Object... args) {
        if (!ready(name)) {
            return null;
        }
        for (Method method : sub.getClass().getMethods()) {
            if (method.getName().equals(name) && method.getParameterTypes().length == args.length) {
                try {
                    return method.invoke(sub, args);
                } catch (IllegalAccessException | IllegalArgumentException e) {
                    Log.e(TAG, "call " + name + " failed", e);
                    return null;
                } catch (InvocationTargetException e) {
                    Log.e(TAG, "call " + name + " failed", e.getCause());
                    return null;
                }
            }
        }
        Log.w(TAG, "call " + name + ": the channel has no such method");
        return null;
    }

    public static void registerListener(int code, AnySDKListener listener) {
        listeners.put(code, listener);
    }

    private static boolean ready(String name) {
        if (debugMode) {
            Log.d(TAG, name);
        }
        if (sub == null) {
            Log.w(TAG, name + ": AnySDK is not initialised");
            return false;
        }
        return true;
    }
}
