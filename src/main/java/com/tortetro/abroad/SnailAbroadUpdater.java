/*
 * A static facade that forwards game calls to optional classes, found by name at runtime through
 * reflectInvoke. If a module is absent, the call only prints a stack trace and returns null, so
 * the app still runs without it. bindActivity must come first: most wrappers pass mActivity as an
 * argument, and abroadCreateOrder posts to mHandler. unbindActivity clears both. Initialisation,
 * order creation and VIP level calls go straight to SnailAbroadAnySDKUser instead of through
 * reflection.
 */
package com.tortetro.abroad;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.tortetro.anysdklib.base.AnySDK;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SnailAbroadUpdater {
    /**
     * Shared by every static call and kept until unbindActivity clears it.
     */
    private static Activity mActivity;
    private static Handler mHandler;

    /**
     * Until this is called, wrappers pass a null Activity, and abroadCreateOrder throws a
     * NullPointerException at mHandler.post.
     */
    public static void bindActivity(Activity activity , Handler handler) {
        mActivity = activity;
        mHandler = handler;
    }
    // 解绑
    public static void unbindActivity() {
        // Dropping both references lets the activity be collected. Later calls then pass null.
        mActivity = null;
        mHandler = null;
    }

    public static void setSystemLanguage() {
        // A void wrapper: isStatic is true, so a static method is called and its result is
        // ignored.
        reflectInvoke("com.tortetro.anysdk.abroad.language.SnailLanguage", "setSystemLanguge", true, new Class<?>[]{Activity.class}, new Object[]{mActivity});
    }

    public static String getSystemLanguage() {
        Object obj = reflectInvoke("com.tortetro.anysdk.abroad.language.SnailLanguage", "getSystemLanguage", true, new Class<?>[]{Activity.class}, new Object[]{mActivity});
        // null comes back when the class or method is missing, the call fails, or the target
        // returns null. In each case "zh_US" is used.
        if(obj == null) {
            return "zh_US";
        }
        return obj.toString();
    }

    public static void setBillingLanguage(int index) {
        // int.class must match the target's primitive parameter. The boxed index is unboxed by
        // reflection.
        reflectInvoke("com.tortetro.anysdk.abroad.language.SnailLanguage", "setBillingLanguage", true, new Class<?>[]{Activity.class, int.class}, new Object[]{mActivity, index});
    }

    public static void unLockGoogleAward(String num) {
        reflectInvoke("com.tortetro.anysdk.abroad.third.SnailAbroadGoogle", "unLockGoogleAward", true, new Class<?>[]{String.class}, new Object[]{num});
    }

    public static void onShowAchievements() {
        reflectInvoke("com.tortetro.anysdk.abroad.third.SnailAbroadGoogle", "onShowAchievements", true, new Class<?>[]{Activity.class}, new Object[]{mActivity});
    }

    public static void onShowReview() {
        reflectInvoke("com.tortetro.anysdk.abroad.third.SnailAbroadGoogle", "onShowReview", true, new Class<?>[]{Activity.class}, new Object[]{mActivity});
    }

    public static void initFacebookShare() {
        reflectInvoke("com.tortetro.anysdk.abroad.third.SnailAbroadFacebook", "initFacebookShare", true, new Class<?>[]{Activity.class}, new Object[]{mActivity});
    }

    public static void shareFacebookLocalImage(String path) {
        reflectInvoke("com.tortetro.anysdk.abroad.third.SnailAbroadFacebook", "shareFacebookLocalImage", true, new Class<?>[]{String.class}, new Object[]{path});
    }

    public static void shareFacebookLinkUrl(String url) {
        reflectInvoke("com.tortetro.anysdk.abroad.third.SnailAbroadFacebook", "shareFacebookLinkUrl", true, new Class<?>[]{String.class}, new Object[]{url});
    }

    public static void onActivityResultFacebook(int requestCode, int resultCode, Intent data) {
        // The Intent is passed through unchanged, including when it is null.
        reflectInvoke("com.tortetro.anysdk.abroad.third.SnailAbroadFacebook", "onActivityResultFacebook", true, new Class<?>[]{int.class, int.class, Intent.class}, new Object[]{requestCode , resultCode , data});
    }

    /**
     * 调用海外初始化
     */
    public static void abroadInitSDK(AnySDK sdk, String tag) {
        // A direct call with no reflection, so SnailAbroadAnySDKUser must be on the classpath. It
        // runs on the caller's thread.
        SnailAbroadAnySDKUser.getInstance().callAbroadInitFunction(mActivity, sdk, tag);
    }

    /**
     * 构造支付
     * 
     */
    public static void abroadCreateOrder(final String serverID, final String snailAccountID, final String productId, final String productPrice, final String productName, final String productCurrency, final String tag) {
        // Runs later on the handler's thread, after this method returns. mActivity is read when
        // the Runnable runs, so an unbind before then passes null.
        mHandler.post(new Runnable() {
            public void run() {
                SnailAbroadAnySDKUser.getInstance().callAbroadCreateOrderNoFunction(mActivity, serverID, snailAccountID, productId, productPrice, productName, productCurrency, tag);
            }
        });
    }

    /**
     * vip等级变化
     * 
     */
    public static void abroadCollectVipLevelUp(int vipLevel, String serverName, String serverID, String roleName, String roleID, String tag) {
        // Runs synchronously on the caller's thread, unlike order creation.
        SnailAbroadAnySDKUser.getInstance().callAbroadVipLevelUpFunction(mActivity, vipLevel, serverName, serverID, roleName, roleID, tag);
    }

    // 控制海外悬浮窗
    public static void controlOverseaFloatView(int num) {
        reflectInvoke("com.tortetro.anysdk.abroad.SnailAbroadProxy", "controlOverseaFloatView", true, new Class<?>[]{Activity.class, int.class}, new Object[]{mActivity, num});
    }

    // 清除账号
    public static void cleanSnailAccount() {
        reflectInvoke("com.tortetro.anysdk.abroad.SnailAbroadProxy", "cleanSnailAccount", true, new Class<?>[]{Activity.class}, new Object[]{mActivity});
    }

    // 下载OBB
    public static void abroadDownloadObb(Activity activity) {
        // Takes the activity as an argument instead of mActivity, so it works before bindActivity.
        reflectInvoke("com.tortetro.anysdk.abroad.SnailDownloadObb", "downLoadObb", true, new Class<?>[] {Activity.class}, new Object[] {activity});
    }

    public static Object reflectInvoke(String className, String methodName, boolean isStatic, Class<?>[] classParams, Object[] invokeParams) {
        Object obj = null;
        try {
            Class<?> clazz = Class.forName(className);
            // getDeclaredMethod matches exact parameter types and only methods declared on that
            // class, not inherited ones. setAccessible is never called, so a non-public target
            // fails with IllegalAccessException.
            Method method = clazz.getDeclaredMethod(methodName, classParams);

            if(isStatic) {
                // A static call uses a null receiver.
                obj = method.invoke(null, invokeParams);
                return obj;
            }

            // An instance call builds a fresh object through the no-argument constructor each
            // time, so no state carries over between calls.
            obj = method.invoke(clazz.newInstance(), invokeParams);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            // An exception thrown inside the target arrives wrapped here and, like the other
            // checked failures, gives null. Unchecked exceptions other than
            // IllegalArgumentException reach the caller.
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        return obj;
    }
}
