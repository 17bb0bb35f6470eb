/*
 * Connects a Unity game to a channel SDK layer: onCreate initialises AnySDK, builds a shared
 * PlatformHandler on the main looper of UnityPlayer.currentActivity, and copies the channel name,
 * address id, channel type, abroad flag and media id from manifest meta-data into static fields.
 * The static methods are the entry points the game calls; most of them return at once while
 * channelAnySDK equals NONE_CHANNEL_ANYSDK, and otherwise post a Runnable to the handler. That
 * Runnable either fills a Message with a request code and a Bundle and passes it straight to
 * handleMessage, or calls AnySDK directly. Results go back to the game through UnityOnMessage and
 * SnailAnySDKForUnity. Methods that post to handler rely on onCreate having assigned it first.
 */
package com.tortetro.anysdk;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.tortetro.abroad.SnailAbroadUpdater;
import com.tortetro.anysdk.closevideo.CloseCGVideo;
import com.tortetro.anysdk.utils.BrightnessUtils;
import com.tortetro.anysdklib.base.AnySDK;
import com.tortetro.anysdklib.callback.InitCallback;
import com.tortetro.anysdklib.params.AnySDKCallbackParam;
import com.tortetro.anysdklib.params.CreateRoleParam;
import com.tortetro.anysdklib.params.InitCallbackParam;
import com.tortetro.anysdklib.params.RoleLevelUpParam;
import com.tortetro.anysdklib.params.SubmitLoginInfoParam;
import com.tortetro.qrcode.QRCodeScanner;
import com.snailgames.message.SnailAnySDKForUnity;
import com.snailgames.message.UnityOnMessage;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * All game-facing entry points are static and share the static fields below, so they act on
 * whatever the last run of onCreate stored; static methods here that need an Activity use
 * UnityPlayer.currentActivity rather than this instance.
 */
public class MainActivity extends AnySDKBaseActivity {
    private static final String TAG = "AnySdk";
    /**
     * Returned unchanged by getSDKVersion.
     */
    private static final String version = "v1.0.9";
    /**
     * Sentinel channel value: while channelAnySDK equals it, the guarded entry points return
     * without touching handler or AnySDK and hasSwitchAccount returns false. Because it is also
     * the starting value, every guarded call made before onCreate reads the manifest is a no-op
     * instead of dereferencing a null handler.
     */
    private static final String NONE_CHANNEL_ANYSDK = "NONE_CHANNEL_ANYSDK";
    /**
     * Set from SNAIL_CHANNEL_NAME in onCreate; a manifest without that key leaves it null rather
     * than empty.
     */
    private static String channelUniqueName = "";
    private static String channelAddressId = "";
    private static String channelAnySDK = NONE_CHANNEL_ANYSDK;
    private static String media_id = "267";
    /**
     * Created in onCreate on the main looper of UnityPlayer.currentActivity, so every Runnable
     * posted to it runs on that activity's main thread in posting order.
     */
    public static PlatformHandler handler;
    /**
     * Cached in onCreate; showNotice hands it to WebManager and hotFixCopySoCallBack reports
     * through it.
     */
    private static SnailAnySDKForUnity snailAnySDKForUnity;
    /**
     * Read from OPEN_SNAIL_ABROAD; when true, onCreate skips the fullscreen window setup and the
     * REQ_REGISTER_HUAWEICALLBACK request.
     */
    public static boolean mSnailAbroad = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // AnySDK.init runs before super.onCreate. Its callback forwards a channel-side account
        // logout to the game as an onSwitchAccountSuccess message carrying param.msg().
        AnySDK.init(this, new InitCallback() {
            @Override
            public void onChannelAccountLogout(InitCallbackParam param) {
                Log.d(TAG, "======================================   onSwitchAccountSuccess  =========================================");
                // The game receives this logout under the same event name as a completed account
                // switch, so a listener for switches also sees these logouts.
                UnityOnMessage.getInstance().onSendUnityMessage("onSwitchAccountSuccess", param.msg());
            }
        });

        Log.d(TAG, "======================================  AnySDK init  ============================");
        super.onCreate(savedInstanceState);
        Log.d(TAG, "======================================   before onCreate  =========================================");
        // The two null checks only write log lines; the handler is built in the lines that follow
        // whether or not they fire.
        try {
            if (UnityPlayer.currentActivity == null) {
                Log.d(TAG, "currentActivity is null");
            } else if (UnityPlayer.currentActivity.getMainLooper() == null) {
                Log.d(TAG, "currentActivity MainLooper is null");
            }
            handler = new PlatformHandler(UnityPlayer.currentActivity, UnityPlayer.currentActivity.getMainLooper());
        } catch (Exception e) {
            Log.e(TAG, "onCreate error ", e);
            handler = new PlatformHandler(UnityPlayer.currentActivity, UnityPlayer.currentActivity.getMainLooper());
            
        }
        // Must be set here before showNotice or hotFixCopySoCallBack use snailAnySDKForUnity.
        snailAnySDKForUnity = SnailAnySDKForUnity.getInstance();
        // 获取构建时渠道

        try {
            // If the application has no meta-data at all, info.metaData is null and the first
            // getString throws. The catch below then leaves every channel field at its starting
            // value and skips the window setup. A single missing key only makes its getString
            // return null.
            Context cxt= this.getApplicationContext();
            PackageManager pm=cxt.getPackageManager();
            //后面的PackageManager.GET_META_DATA要有，否则获取渠道名称时会返回为null
            ApplicationInfo info= pm.getApplicationInfo(cxt.getPackageName(), PackageManager.GET_META_DATA);
            //获取渠道名称
            channelUniqueName = info.metaData.getString("SNAIL_CHANNEL_NAME");

            //获取通道id
            channelAddressId = info.metaData.getString("SNAIL_ADDRESS_ID");

            //获取渠道
            channelAnySDK = info.metaData.getString("CHANNEL_ANYSDK");

            // Bundle.getBoolean returns the false default both when the key is absent and when it
            // holds a non-boolean value.
            mSnailAbroad = info.metaData.getBoolean("OPEN_SNAIL_ABROAD", false);

            // A manifest without an int media_id entry keeps the current value, "267" by default.
            media_id = String.valueOf(info.metaData.getInt("media_id", Integer.parseInt(media_id)));

            // Only non-abroad builds switch to the fullscreen theme and hide the status and
            // navigation bars; with IMMERSIVE_STICKY a swipe shows the bars briefly, and they hide
            // again on their own.
            if (!mSnailAbroad) {
                // 全屏显示
                setTheme(android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        
                // 通知系统，应用的UI会隐藏导航栏目
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
        
            // Hands the base class's mUnityPlayer to the splash SDK. FLAG_KEEP_SCREEN_ON then
            // keeps the display awake while this window is visible.
            UnitySplashSDK.getInstance().onCreate(mUnityPlayer);
            // 让App 不锁屏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
      
            // A null channelAnySDK from a missing CHANNEL_ANYSDK key also passes this test, since
            // equals(null) is false, so the updater binding and later guarded calls go ahead in
            // that case.
            if(!NONE_CHANNEL_ANYSDK.equals(channelAnySDK)) {
                SnailAbroadUpdater.bindActivity(UnityPlayer.currentActivity, handler);
                if (!mSnailAbroad) {
                    
                    // Posting defers the registration request until after onCreate has returned,
                    // and runs it on the handler's looper thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            //			REQ_REGISTER_HUAWEICALLBACK
                            try {
                                Message message = Message.obtain();
                                message.what = PlatformHandler.REQ_REGISTER_HUAWEICALLBACK;
                                // Calling handleMessage directly runs the handler's dispatch for
                                // this Message at once, inside the posted Runnable, instead of
                                // queueing it; every REQ_ request below uses the same pattern.
                                handler.handleMessage(message);
                            } catch (Exception e) {
                                Log.e(TAG, "REQ_REGISTER_HUAWEICALLBACK error ", e);
                            }
                        }
                    });
                }
            }
        } catch(Exception e){
            // A failure at any step here stops the remaining steps, so fields and window settings
            // after the failing line keep their earlier values.
            Log.e(TAG, "onCreate error ", e);
        }
        Log.d(TAG, "======================================   end onCreate  =========================================");

    }

    public static void onDestorySplash() {
        UnitySplashSDK.getInstance().onDestory();
    }

    public int deltaSplashTime() {
        return UnitySplashSDK.getInstance().deltaSplashPlayTime();
    }

    /**
     * 初始化SDK游戏的Gameobject
     * 
     * @param gameObjectName
     */
    public static void initGameObject(String gameObjectName) {
        SnailAnySDKForUnity.initGameMessageObject(gameObjectName);
    }

    /**
     * Returns an empty string before onCreate has read the manifest, and null when the manifest
     * lacks SNAIL_CHANNEL_NAME.
     */
    public static String getChannelUniqueName() {
        Log.v(TAG, "getChannelUniqueName:" + channelUniqueName);
        return channelUniqueName;
    }

    /**
     * Same as above for SNAIL_ADDRESS_ID: empty before onCreate, null when the key is absent.
     */
    public static String getChannelAdressId() {
        Log.v(TAG, "getChannelAdressId:" + channelAddressId);
        return channelAddressId;
    }

    /**
     * Returns NONE_CHANNEL_ANYSDK until onCreate reads CHANNEL_ANYSDK, then the manifest value,
     * which is null when that key is missing.
     */
    public static String getChannelAnySDK() {
        Log.v(TAG, "getChannelAnySDK:" + channelAnySDK);
        return channelAnySDK;
    }

    /**
     * Returns "267" unless the manifest gives another int as its media_id entry.
     */
    public static String getMediaID(){
        return media_id;
    }

    public static void setDebugModel(final boolean debugModel) {
        Log.d(TAG, "======================================   before setDebugModel  =========================================");
        // Like every guarded entry point, this returns before touching handler when no channel is
        // configured.
        if (NONE_CHANNEL_ANYSDK.equals(channelAnySDK))
            return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Any exception from AnySDK is caught and dropped without a log line.
                try {
                    AnySDK.setDebugMode(debugModel);
                }catch (Exception e){
                }
            }
        });
        Log.d(TAG, "======================================   before setDebugModel  =========================================");
    }

    public static void setLanguage(final int language) {
        Log.d(TAG, "======================================   before setLanguage  =========================================");
        
        if (NONE_CHANNEL_ANYSDK.equals(channelAnySDK))
            return;
        
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The int is passed as given under the key language in an onChangeLanguage
                    // call; no range check is made here.
                    AnySDKCallbackParam callbackParam = new AnySDKCallbackParam();
                    callbackParam.param("language", language);
                    AnySDK.call("onChangeLanguage", callbackParam);
                }catch (Exception e){
                }

            }
        });
        Log.d(TAG, "======================================   end setLanguage  =========================================");
    }

    /**
     * 登录函数
     */
    public static void login() {
        Log.d(TAG, "======================================   before login  =========================================");

        if (NONE_CHANNEL_ANYSDK.equals(channelAnySDK))
            return;

        // The work is only posted, so both the before and after log lines print before the login
        // request runs. The Runnable then builds a REQ_LOGIN Message with no data and dispatches
        // it synchronously.
        handler.post(new Runnable() {

            @Override
            public void run() {
                try {
                    Message message = Message.obtain();
                    // 登录请求
                    message.what = PlatformHandler.REQ_LOGIN;
                    handler.handleMessage(message);
                } catch (Exception e) {
                    Log.e(TAG, "login error ", e);
                }

            }
        });

        Log.d(TAG, "======================================   after login  =========================================");
    }

    /**
     * 登出函数
     */
    public static void logout() {
        Log.d(TAG, "======================================   before logout  =========================================");

        if (NONE_CHANNEL_ANYSDK.equals(channelAnySDK))
            return;

        // Posts a REQ_LOGOUT Message with no Bundle, so the logout runs after this method has
        // returned.
        handler.post(new Runnable() {

            @Override
            public void run() {
                try {
                    Message message = Message.obtain();
                    // 登出请求
                    message.what = PlatformHandler.REQ_LOGOUT;
                    handler.handleMessage(message);
                } catch (Exception e) {
                    Log.e(TAG, "logout error ", e);
                }
            }
        });

        Log.d(TAG, "======================================   after logout  =========================================");
    }

    /**
     * 充值函数
     */
    public static void doPay(final String serial, final String productId, final int amount, final float price,
            final String productName, final String desc, final String userId, final String fontURL,
            final String backURL, final String token, final String channelOrder, final String signature,
            final String extra, final String jsonStr) {
        // All fourteen arguments go into one Bundle, each under a key spelled like its parameter:
        // amount as an int, price as a float, and the rest as strings. Anything that reads this
        // Bundle must use the same keys and types, because Bundle getters return defaults on a
        // missing key or a type mismatch.
        Log.d(TAG, "======================================   before pay  =========================================");
        if (NONE_CHANNEL_ANYSDK.equals(channelAnySDK))
            return;

        handler.post(new Runnable() {

            @Override
            public void run() {
                try {
                    Message message = Message.obtain();
                    // 支付请求
                    message.what = PlatformHandler.REQ_PAYPRODUCT;
                    Bundle bundle = new Bundle();
                    bundle.putString("serial", serial);
                    bundle.putString("productId", productId);
                    bundle.putInt("amount", amount);
                    bundle.putFloat("price", price);
                    bundle.putString("productName", productName);
                    bundle.putString("desc", desc);
                    bundle.putString("userId", userId);
                    bundle.putString("fontURL", fontURL);
                    bundle.putString("backURL", backURL);
                    bundle.putString("token", token);
                    bundle.putString("channelOrder", channelOrder);
                    bundle.putString("signature", signature);
                    bundle.putString("extra", extra);
                    bundle.putString("jsonStr", jsonStr);
                    message.setData(bundle);
                    handler.handleMessage(message);
                } catch (Exception e) {
                    Log.e(TAG, "pay error ", e);
                }

            }
        });

        Log.d(TAG, "======================================   after pay  =========================================");
    }

    /**
     * 华为点券消耗
     * @param purchaseToken
     */
    public static void ConsumeHuaWeiPoint(final String purchaseToken){
        Log.d(TAG, "======================================   before ConsumeHuaWeiPoint  =========================================");
        if (NONE_CHANNEL_ANYSDK.equals(channelAnySDK))
            return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Message message = Message.obtain();
                    // The token is the only value in the Bundle, stored under purchaseToken.
                    message.what = PlatformHandler.REQ_CONSUME_HUAWEI_POINT;
                    Bundle bundle = new Bundle();
                    bundle.putString("purchaseToken", purchaseToken);
                    message.setData(bundle);
                    handler.handleMessage(message);
                } catch (Exception e) {
                    Log.e(TAG, "ConsumeHuaWeiPoint error ", e);
                }
            }
        });
        Log.d(TAG, "======================================   after ConsumeHuaWeiPoint  =========================================");
    }

    public static void GetProductPrice(final String ids,final String types){
        Log.d(TAG, "======================================   before GetProductPrice  =========================================");
        if (NONE_CHANNEL_ANYSDK.equals(channelAnySDK))
            return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Message message = Message.obtain();
                    // ids and types are forwarded as two plain strings under keys of the same
                    // name; they are not split or checked here.
                    message.what = PlatformHandler.REQ_GET_PRODUCTPRICE;
                    Bundle bundle = new Bundle();
                    bundle.putString("ids", ids);
                    bundle.putString("types", types);
                    message.setData(bundle);
                    handler.handleMessage(message);
                } catch (Exception e) {
                    Log.e(TAG, "ConsumeHuaWeiPoint error ", e);
                }
            }
        });
        Log.d(TAG, "======================================   after GetProductPrice  =========================================");
    }


    public static void GetContentResolverQuery() {
        Log.d(TAG, "======================================   before GetContentResolverQuery  =========================================");
        if (NONE_CHANNEL_ANYSDK.equals(channelAnySDK))
            return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Message message = Message.obtain();
                    // This request carries no Bundle, only the request code.
                    message.what = PlatformHandler.REQ_GET_CONTENTRESOLVERQUERY;
                    handler.handleMessage(message);
                } catch (Exception e) {
                    Log.e(TAG, "GetContentResolverQuery error ", e);
                }
            }
        });
        Log.d(TAG, "======================================   after GetContentResolverQuery  =========================================");
    }


    /**
     * 退出游戏函数
     */
    public static void callExitGame() {
        Log.d(TAG, "======================================   before callExitGame  =========================================");

        if (NONE_CHANNEL_ANYSDK.equals(channelAnySDK))
            return;

        handler.post(new Runnable() {

            @Override
            public void run() {
                try {
                // exitGame is called directly on the handler thread rather than through a
                // PlatformHandler Message.
                AnySDK.exitGame();
                } catch (Exception e) {
                    Log.e(TAG, "createOrder error ", e);
                }
            }
        });
        Log.d(TAG, "======================================   after callExitGame  =========================================");
    }


    public static void createOrder(final String strServerID, final String strAccountID,final String extra){
        Log.d(TAG, "======================================   before createOrder  =========================================");
        if (NONE_CHANNEL_ANYSDK.equals(channelAnySDK))
            return;
        handler.post(new Runnable() {

            @Override
            public void run() {
                try {
                    Message message = Message.obtain();
                    // The four order methods share the serverID, accountID and extra keys.
                    // createOrderNew adds price; createOrderOffical adds price and name;
                    // createOrderOverseaOffical also adds accountUid and productid. Each uses its
                    // own REQ_ORDER code.
                    message.what = PlatformHandler.REQ_ORDER;
                    Bundle bundle = new Bundle();
                    bundle.putString("serverID", strServerID);
                    bundle.putString("accountID", strAccountID);
                    bundle.putString("extra", extra);
                    message.setData(bundle);
                    handler.handleMessage(message);
                } catch (Exception e) {
                    Log.e(TAG, "createOrder error ", e);
                }
            }
        });
        Log.d(TAG, "======================================   after createOrder  =========================================");
    }

    public static void createOrderNew(final String strServerID, final String strAccountID, final float price, final String extra){
        Log.d(TAG, "======================================   before createOrderNew  =========================================");
        
        if (NONE_CHANNEL_ANYSDK.equals(channelAnySDK))
            return;
        
        handler.post(new Runnable() {

            @Override
            public void run() {
                try {
                    Message message = Message.obtain();
                    // Same Bundle as createOrder plus price as a float, sent under REQ_ORDER_NEW.
                    message.what = PlatformHandler.REQ_ORDER_NEW;
                    Bundle bundle = new Bundle();
                    bundle.putString("serverID", strServerID);
                    bundle.putString("accountID", strAccountID);
                    bundle.putFloat("price", price);
                    bundle.putString("extra", extra);
                    message.setData(bundle);
                    handler.handleMessage(message);
                    
                } catch (Exception e) {
                    Log.e(TAG, "createOrderNew error ", e);
                }

            }
            
        });

        Log.d(TAG, "======================================   after createOrderNew  =========================================");
    }

    public static void createOrderOffical(final String strServerID, final String strAccountID, final float price,final  String name,final  String extra){
        Log.d(TAG, "======================================   before createOrderOffical  =========================================");
        if (NONE_CHANNEL_ANYSDK.equals(channelAnySDK))
            return;
        handler.post(new Runnable() {

            @Override
            public void run() {
                try {
                    Message message = Message.obtain();
                    // Adds price as a float and name as a string to the createOrder keys, under
                    // REQ_ORDER_OFFICAL.
                    message.what = PlatformHandler.REQ_ORDER_OFFICAL;
                    Bundle bundle = new Bundle();
                    bundle.putString("serverID", strServerID);
                    bundle.putString("accountID", strAccountID);
                    bundle.putFloat("price", price);
                    bundle.putString("name", name);
                    bundle.putString("extra", extra);
                    message.setData(bundle);
                    handler.handleMessage(message);
                } catch (Exception e) {
                    Log.e(TAG, "createOrderOffical error ", e);
                }

            }
        });
        Log.d(TAG, "======================================   after createOrderOffical  =========================================");
    }

    public static void createOrderOverseaOffical(final String strServerID, final String strAccountID, final String strAccountUid, final String strProductID, final float price,final  String name,final  String extra){
        Log.d(TAG, "======================================   before createOrderOffical  =========================================");
        if (NONE_CHANNEL_ANYSDK.equals(channelAnySDK))
            return;
        handler.post(new Runnable() {

            @Override
            public void run() {
                try {
                    Message message = Message.obtain();
                    message.what = PlatformHandler.REQ_ORDER_OVERSEA_OFFICAL;
                    Bundle bundle = new Bundle();
                    bundle.putString("serverID", strServerID);
                    bundle.putString("accountID", strAccountID);
                    bundle.putString("accountUid", strAccountUid);
                    // The key is spelled productid in lower case here, unlike productId in doPay,
                    // so a reader must use this exact spelling.
                    bundle.putString("productid", strProductID);
                    bundle.putFloat("price", price);
                    bundle.putString("name", name);
                    bundle.putString("extra", extra);
                    message.setData(bundle);
                    handler.handleMessage(message);
                } catch (Exception e) {
                    Log.e(TAG, "createOrderOffical error ", e);
                }

            }
        });
        Log.d(TAG, "======================================   after createOrderOffical  =========================================");
    }

    /**
     * 有渠道时直接调用切换账号并返回true，无渠道时返回false
     */

    public static boolean hasSwitchAccount() {
        Log.d(TAG, "======================================   before hasSwitchAccount  =========================================");

        if (NONE_CHANNEL_ANYSDK.equals(channelAnySDK))
            return false;

        // Unlike switchAccount, this calls AnySDK.switchAccount at once on the calling thread
        // instead of posting it. The true result only means the call was made, not that the switch
        // succeeded.
        AnySDK.switchAccount();

        Log.d(TAG, "======================================   after hasSwitchAccount  =========================================");
        return true;
    }

    /**
     * 切换账号函数
     */
    public static void switchAccount() {
        Log.d(TAG, "======================================   before switchAccount  =========================================");

        //无渠道时不切换账号
        if (NONE_CHANNEL_ANYSDK.equals(channelAnySDK))
            return;

        //通过handler发送切换账号请求
        handler.post(new Runnable() {

            @Override
            public void run() {
                try {
                    Message switchMessage = Message.obtain();
                    // Goes through PlatformHandler with REQ_SWITCHACCOUNT and no Bundle, so any
                    // handling PlatformHandler adds around the switch happens here but not in
                    // hasSwitchAccount.
                    switchMessage.what = PlatformHandler.REQ_SWITCHACCOUNT;
                    handler.handleMessage(switchMessage);
                } catch (Exception e) {
                    Log.e(TAG, "switchAccount error ", e);
                }
            }
        });

        Log.d(TAG, "======================================   after switchAccount  =========================================");
    }

    public static void callectSubmitLogin(final int roleLevel, final String roleName,final  String roleID,final int vipLevel, final String serverID, final String serverName,final  String accountID,final  String extra){
        Log.d(TAG, "======================================   before collectSubmitLogin  =========================================");
        if (NONE_CHANNEL_ANYSDK.equals(channelAnySDK))
            return;
        handler.post(new Runnable() {

            @Override
            public void run() {
                try {
                    SubmitLoginInfoParam info = new SubmitLoginInfoParam();
                    // Both levels become decimal strings for the param object; for example
                    // roleLevel 35 and vipLevel 2 are sent as "35" and "2". The other arguments
                    // are passed unchanged.
                    info.roleLevel(String.valueOf(roleLevel)).roleName(roleName).roleId(roleID).vipLevel(String.valueOf(vipLevel)).serverId(serverID).serverName(serverName).accountId(accountID).extra(extra);
                    AnySDK.submitLoginInfo(info);

                } catch (Exception e) {
                    Log.e("TAG", "collectSubmitLogin Exception " + e.getMessage());
                }
            }
        });
        Log.d(TAG, "======================================   after collectSubmitLogin  =========================================");
    }

    public static boolean isObox() {
        String model = Build.MODEL;
        if (!TextUtils.isEmpty(model)) {
            // Case-insensitive substring test on Build.MODEL: "OBOX-X1" lowercases to "obox-x1"
            // and matches. A null or empty model returns false.
            return model.toLowerCase().contains("obox");
        }

        return false;
    }

    public static boolean isMuchPhone() {
        String model = Build.MODEL;
        if (!TextUtils.isEmpty(model)) {
           model = model.toLowerCase();
            // Any one of three lowercase substrings is enough: a model "MUCH W2M" becomes "much
            // w2m" and matches on the first test. A null or empty model returns false.
            if(model.contains("much") ||
                    model.contains("w3d") ||
                    model.contains("w2m")){
                return true;
            }
        }
        return false;
    }

    public static void showAntiAddicion(String message){
    }

    /**
     * 创建角色
     */

    public static void callCreateRoleFunction(final String roleName, final String roleID, final String serverID,final String serverName,final String extra) {
        Log.d(TAG, "======================================   before callCreateRoleFunction  =========================================");
        if (NONE_CHANNEL_ANYSDK.equals(channelAnySDK))
            return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    CreateRoleParam createRoleParam = new CreateRoleParam();
                    // Creating a role sends name, ids, server name and extra, but no level.
                    createRoleParam.roleName(roleName).roleId(roleID).serverId(serverID).serverName(serverName).extra(extra);
                    AnySDK.createRole(createRoleParam);
                } catch (Exception e) {
                    Log.e(TAG, "callCreateRoleFunction Exception " + e.getMessage());
                }
            }
        });
        Log.d(TAG, "======================================   after callCreateRoleFunction  =========================================");
    }

    /**
     * 角色升级接口
     */

    public static void callRoleLevelUpFunction(final int roleLevel, final String roleName, final String roleID, final String serverID,final String serverName,final String extra) {
        Log.d(TAG, "======================================   before callRoleLevelUpFunction  =========================================");
        if (NONE_CHANNEL_ANYSDK.equals(channelAnySDK))
            return;
        handler.post(new Runnable() {
            @Override
            public void run() {

                try {
                    RoleLevelUpParam info = new RoleLevelUpParam();
                    // As in callectSubmitLogin, the int level is sent as its decimal string.
                    info.roleLevel(String.valueOf(roleLevel)).roleName(roleName).roleId(roleID).serverId(serverID).serverName(serverName).extra(extra);
                    AnySDK.roleLevelUp(info);
                    
                } catch (Exception e) {
                    Log.e(TAG, "callRoleLevelUpFunction Exception " + e.getMessage());
                    
                }
            }
        });
        Log.d(TAG,
                "======================================   after callRoleLevelUpFunction  =========================================");
    }

    /**
     * 进入用户中心
     */

    public static void enterUserCenterFunction(){
        if (NONE_CHANNEL_ANYSDK.equals(channelAnySDK))
            return;
        handler.post(new Runnable() {
            @Override
            public void run() {

                try {
                     // Exceptions are caught and dropped without logging.
                     AnySDK.enterUserCenter();

                } catch (Exception e) {
                }
            }
        });

    }

    /**
     * 角色相关统计
     */

    public static void roleSubmitTaskFunction(final int taskType, final String roleId, final String serverId, final String taskName){
        if (NONE_CHANNEL_ANYSDK.equals(channelAnySDK))
            return;
        handler.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    //角色花费统计
    public static void roleCostFunction(final int costType, final String roleId, final String serverId){
        if (NONE_CHANNEL_ANYSDK.equals(channelAnySDK))
            return;
        handler.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    //角色排行
    public static void roleRankFunction(final int rankType, final String roleId, final String serverId){
        if (NONE_CHANNEL_ANYSDK.equals(channelAnySDK))
            return;
        handler.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    //好友数量
    public static void friendNumFunction(final int friendNum, final String roleId, final String serverId){
        if (NONE_CHANNEL_ANYSDK.equals(channelAnySDK))
            return;
        handler.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    //游戏启动
    public static void launchSuccessFunction(final String logMessage){
        if (NONE_CHANNEL_ANYSDK.equals(channelAnySDK))
            return;
        handler.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public static void launchFailFunction(){
        if (NONE_CHANNEL_ANYSDK.equals(channelAnySDK))
            return;
        handler.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }




    public static void setCloseCGVideo(long timeShortInterval, long touchTimeInterval, int textSize, String toastText, int toastLength, String closeCGVideo){
        Log.d(TAG, "======================================   before setCloseCGVideo  =========================================");
        // Runs on the caller's thread with no channel check; the six values are forwarded
        // unchanged.
        CloseCGVideo.setCloseCGVideo(timeShortInterval, touchTimeInterval, textSize, toastText, toastLength, closeCGVideo);
        Log.d(TAG, "======================================   after setCloseCGVideo  =========================================");

    }

    public static void setToastLocation(int location, int xOffset, int yOffset){
        Log.d(TAG, "======================================   before setToastLocation  =========================================");
        // Forwards the position and offsets as given, on the caller's thread.
        CloseCGVideo.setToastLocation(location, xOffset, yOffset);
        Log.d(TAG, "======================================   after setToastLocation  =========================================");

    }

    public static void setCGStart(){
        Log.d(TAG, "======================================   before setCGStart  =========================================");
        // setCGStart always passes true and setCGEnd always passes false to CloseCGVideo.
        CloseCGVideo.setCGStart(true);
        Log.d(TAG, "======================================   after setCGStart  =========================================");
    }

    public static void setCGEnd(){
        CloseCGVideo.setCGEnd(false);
    }

    public static String getSDKVersion(){
        return version;
    }

    //SnailBrightnessManager
    public static void setWindowBrightness(int brightness){
        // Each of the four brightness methods looks up BrightnessUtils for the current Unity
        // activity on every call and runs on the caller's thread.
        BrightnessUtils.getInstance(UnityPlayer.currentActivity).setWindowBrightness(brightness);
    }

    public static int getWindowBrightness(){
        return BrightnessUtils.getInstance(UnityPlayer.currentActivity).getWindowBrightness();
    }

    public static void setScreenBrightness(int brightness){
        BrightnessUtils.getInstance(UnityPlayer.currentActivity).setScreenBrightness(brightness);
    }

    public static int getScreenBrightness(){
        return BrightnessUtils.getInstance(UnityPlayer.currentActivity).getScreenBrightness();
    }

    public static void startQrCode() {
        Log.d(TAG, "======================================   before startQrCode  =========================================");
        // Not guarded by the channel check. A successful scan passes the decoded text to the game
        // through onQrCodeCallback; a cancel is only logged, so the game receives nothing in that
        // case.
        QRCodeScanner.scan(UnityPlayer.currentActivity, new QRCodeScanner.ScanListener() {
            @Override
            public void onSuccess(String content) {
                SnailAnySDKForUnity.getInstance().onQrCodeCallback(content);
                Log.d(TAG, "二维码扫描成功结果返回到游戏");
            }

            @Override
            public void onCanceled() {
               Log.d(TAG,"二维码扫描失败");
            }
        });
        Log.d(TAG, "======================================   after startQrCode  =========================================");
    }



    public static void moveFileTo(String dir, String fileName, String destFileDir, String newName){
        // Joins directory and name with the platform separator, for example "/sdcard/a" and
        // "b.png" give "/sdcard/a/b.png", then uses the three-argument overload.
        moveFileTo(dir + File.separator + fileName, destFileDir, newName);
    }

    // destFileDir为空时，依次尝试Pictures/ScreenShots、DCIM/ScreenShots、DCIM/Camera，都不存在时放入Pictures目录
    // destFileDir不为空时，放入指定目录（不存在则创建），文件名为newFileName
    public static void moveFileTo(final String srcFileName, final String destFileDir, final String newFileName) {
        // The file is copied and the source is left in place. The copy runs later on the handler
        // thread, and this method has no channel check.
        Log.d(TAG, "======================================   before moveFileTo  =========================================");

        handler.post(new Runnable() {
            @Override
            public void run() {

                File srcFile = new File(srcFileName);
                
                // A missing source or a directory at that path ends the Runnable silently, with no
                // toast and no log.
                if (!srcFile.exists() || !srcFile.isFile())
                    return;
                
                String dirPath = null;
                
                if (destFileDir == null || destFileDir.isEmpty()) {
                    
                    dirPath = null;
                    String saveFileDir = null;
                    
                    // When external storage is not mounted both paths stay null. String
                    // concatenation then turns the candidates below into paths that begin with
                    // "null".
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        dirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                                .getAbsolutePath();
                        saveFileDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                                .getAbsolutePath();
                    }
                    
                    // This local shadows the destFileDir parameter inside this branch. It takes
                    // the first existing candidate in turn: Pictures/ScreenShots,
                    // DCIM/ScreenShots, DCIM/Camera.
                    String destFileDir = saveFileDir + File.separator + "ScreenShots";
                    
                    if (!isExistFileDir(destFileDir)) {
                        
                        destFileDir = dirPath + File.separator + "ScreenShots";
                        
                        if (!isExistFileDir(destFileDir)) {
                            destFileDir = dirPath + File.separator + "Camera";
                            
                            // When none of the three candidates exists, the file goes straight
                            // into the Pictures directory.
                            if (isExistFileDir(destFileDir))
                                dirPath = destFileDir;
                            else
                                dirPath = saveFileDir;
                        }
                        else
                            dirPath = destFileDir;
                        
                    }
                    else
                        dirPath = destFileDir;
                    
                }
                else {
                    dirPath = destFileDir;
                    
                    File file = new File(dirPath);
                    // The mkdirs result is not checked; if the directory still cannot be created,
                    // opening the output stream throws and the catch below logs it.
                    if (!file.exists())
                        file.mkdirs();
                }
                
                try {
                    
                    // Same path as the one the output stream opens, kept for the media scan below.
                    String newFile = dirPath + File.separator + newFileName;
                    // Both streams are closed when the copy ends, also when it fails.
                    try (InputStream inputStream = new FileInputStream(srcFileName);
                         OutputStream outputStream = new FileOutputStream(dirPath + File.separator + newFileName)) {

                        byte[] buffer = new byte[1024];
                        int length;

                        // read returns -1 at end of file, which ends the loop; each pass writes
                        // only the bytes actually read, at most 1024.
                        while ((length = inputStream.read(buffer)) > 0) {
                            outputStream.write(buffer, 0, length);
                        }
                    }

                    // Reached only when the copy finished without an exception; any failure skips
                    // both the toast and the scan.
                    Toast.makeText(UnityPlayer.currentActivity, "保存成功", Toast.LENGTH_SHORT).show();

                    // Asks the media scanner to index the new file, so it appears in gallery apps
                    // without waiting for a rescan.
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(new File(newFile));
                    intent.setData(uri);
                    UnityPlayer.currentActivity.sendBroadcast(intent);
                }
                catch (Exception e) {
                    Log.v(TAG, "moveFileTo Exception==" + e);
                }

            }

        });

        Log.d(TAG, "======================================   after moveFileTo  =========================================");
    }

    private static boolean isExistFileDir(String fileDir){
        // Only tests existence, so a plain file at that path also counts as present.
        return new File(fileDir).exists();
    }

    public static void showNotice(final String url, final int offsetX, final int offsetY, final float widthPercent, final float heightPercent){
        Log.v(TAG, "showNotice");
        // Not guarded by the channel check. The page opens on the handler thread, centred with the
        // given offsets and with width and height as fractions.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.v(TAG, "showNotice|showWebPage");
                // The bridge is handed to WebManager before every page, so the most recent value
                // from onCreate is used.
                WebManager.setSnailAnySDKForUnity(snailAnySDKForUnity);
                WebManager.showWebPage(UnityPlayer.currentActivity, url, Gravity.CENTER, offsetX, offsetY, widthPercent, heightPercent);
            }
        });
    }

    public static void closeWebViewDialog(){
        // Called on the caller's thread, not posted to handler.
        WebManager.closeWebDialog();
    }


    public static void callJavaScriptSignMethod(String jsonParams){

        // Forwards the JSON string with the current Unity activity, directly on the caller's
        // thread.
        WebManager.callJavaScriptSignMethod(UnityPlayer.currentActivity, jsonParams);
    }

    public static void callFullJavaScriptSignMethod(String fullJsonParams, String jsonParams, String s1, String s2){

        // Passes all four strings with the current Unity activity to
        // WebManager.accountInfoMD5Encode on the caller's thread.
        WebManager.accountInfoMD5Encode(UnityPlayer.currentActivity, fullJsonParams, jsonParams, s1, s2);
    }

    public static void torteTroToastText(final String text){

        // Posting makes the toast appear on the main thread even when the game calls from another
        // thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.v(TAG, "=======================================text==============================================");
                Toast.makeText(UnityPlayer.currentActivity, text, Toast.LENGTH_LONG).show();
            }
        });
    }

    public static void snailLoadSoFromSDCard(final String so1,final String so2){

        try {

            // Both classes are looked up by name at run time, so this compiles and runs without a
            // direct dependency on them. If either is absent, ClassNotFoundException lands in the
            // catch below.
            Class classFix = Class.forName("com.tortetro.navigation.sohotfix.SoHotFixManager");
            Class classCaller = Class.forName("com.tortetro.navigation.sohotfix.SoHotFixManager$SnailHotFix");
            Class[] args = new Class[2];// SnailHotFix构造方法参数类型
            args[0] = String.class;
            args[1] = String.class;
            Constructor constructor = classCaller.getDeclaredConstructor(args);// 获取到构造器对象
            // loadSoFromSdCard方法参数类型
            Class[] methodCls = new Class[4];
            methodCls[0] = Context.class;
            methodCls[1] = String.class;
            methodCls[2] = String.class;
            methodCls[3] = classCaller;
            Object[] objCls = new Object[2];// 构造器参数：回调类名和回调方法名
            // These plain strings name this class and its hotFixCopySoCallBack method, so renaming
            // either member does not update them.
            objCls[0] = "com.tortetro.anysdk.MainActivity";
            objCls[1] = "hotFixCopySoCallBack";
            Object caller = constructor.newInstance(objCls);
            Method method = classFix.getMethod("loadSoFromSdCard", methodCls);// 获取静态方法loadSoFromSdCard
            // The null receiver works because loadSoFromSdCard is looked up as a static method;
            // the arguments follow the order in methodCls.
            method.invoke(null, UnityPlayer.currentActivity, so1, so2, caller);

        }catch (Exception e){
            // Any reflection failure is only printed, and the game gets no callback in that case.
            e.printStackTrace();

        }

    }

    public static void openBrowser(final String url){
        Log.d(TAG, "======================================   before openBrowser  =========================================");

        handler.post(new Runnable() {

            @Override
            public void run() {
                try {
                    // ACTION_VIEW with the parsed URI lets the system choose the app. If no app
                    // can handle it, startActivity throws and the error is logged.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    UnityPlayer.currentActivity.startActivity(intent);
                } catch (Exception e) {
                    Log.e(TAG, "openBrowser Exception " + e.getMessage());
                }
            }
        });
        Log.d(TAG, "======================================   after openBrowser  =========================================");

    }



    //SoHotFixManager回调
    public static void hotFixCopySoCallBack(int result){

        // Sends the int result to the game as its decimal string, for example 0 becomes "0".
        snailAnySDKForUnity.onSoHotFix(String.valueOf(result));
    }

    public static void doRestartApp() {
        // Restarts by scheduling the app's launch intent and then ending this process. When the
        // activity, package manager or launch intent is null it only logs and the app keeps
        // running.
        Activity context = UnityPlayer.currentActivity;
        try {
            if (context != null) {
                PackageManager pm = context.getPackageManager();
                if (pm != null) {
                    Intent mStartActivity = pm.getLaunchIntentForPackage(context.getPackageName());
                    if (mStartActivity != null) {
                        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        int mPendingIntentId = 131415;
                        // FLAG_CANCEL_CURRENT cancels any pending intent that has the same request
                        // code, so repeated restarts keep only the newest one.
                        PendingIntent mPendingIntent = PendingIntent.getActivity(context, mPendingIntentId, mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT);
                        AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                        // The alarm fires 100 ms of wall-clock time later and is what relaunches
                        // the app after the process dies.
                        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
                        context.finish();
                        // Finishing the activity and killing the process both happen right after
                        // the alarm is set, so this method does not return on this path.
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(0);
                    }
                    else {
                        Log.e(TAG, "Was not able to restart application, mStartActivity null");
                    }
                }
                else {
                    Log.e(TAG, "Was not able to restart application, PM null");
                }
            }
            else {
                Log.e(TAG, "Was not able to restart application, Context null");
            }
        }
        catch (Exception ex) {
            Log.e(TAG, "Was not able to restart application");
        }
    }
}
