/*
 * Shows a fixed splash image over the Unity player view and removes it later. onCreate adds an
 * ImageView and records the start time, onDestory posts its removal to the UI thread, and
 * deltaSplashPlayTime reports how long the splash has been up. One shared instance from
 * getInstance holds this state between calls.
 */
package com.tortetro.anysdk;

import android.content.res.Resources;
import android.util.Log;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.unity3d.player.UnityPlayer;

public class UnitySplashSDK {

    public static final String TAG = "UnitySplashSDK";

    // 单例
    private static UnitySplashSDK mInstance = null;
    /**
     * Creates the instance lazily; the second null check inside the lock stops two threads that
     * both passed the first check from each creating one.
     */
    public static UnitySplashSDK getInstance() {
        if (mInstance == null) {
            synchronized (UnitySplashSDK.class) {
                if (mInstance == null) {
                    mInstance = new UnitySplashSDK();
                }
            }
        }
        return mInstance;
    }

    // Unity Player SDK
    private UnityPlayer unityPlayer;


    // 闪屏
    private ImageView mSplashImageView = null;
    /**
     * 0 means no splash is showing; set when the view is added and reset when it is removed.
     */
    private long mSplashStartTime = 0;


    /**
     * Must be called before onDestory, because hiding needs the stored player.
     */
    public void onCreate(UnityPlayer player) {
        unityPlayer = player;
        onShowSplash(player);
    }

    public void onDestory() {
        onHideSplash();
    }

    /**
     * Elapsed time in milliseconds while the splash is shown; otherwise 0.
     */
    public int deltaSplashPlayTime(){
        long now = System.currentTimeMillis();
        if(mSplashImageView != null && mSplashStartTime != 0){
            // A start at 1000 ms and a current time of 3500 ms return 2500.
            return (int)(now - mSplashStartTime);
        }
        return 0;
    }

    private void onShowSplash(final UnityPlayer player) {
        mSplashImageView = new ImageView(UnityPlayer.currentActivity);
        try {
            Resources resources = UnityPlayer.currentActivity.getResources();
            int id_bg = resources.getIdentifier("snail_splash_navigation", "drawable", UnityPlayer.currentActivity
                    .getPackageName());
            // getIdentifier returns 0 when no such drawable exists; the splash is then skipped and
            // the start time stays 0, so the elapsed time reads 0.
            if (id_bg == 0) {
                return;
            }
            mSplashImageView.setBackgroundResource(id_bg);

            mSplashImageView.setScaleType(ImageView.ScaleType.CENTER);

            // Opacity goes from 1 to 1, so the image stays fully opaque for the 2000 ms with no
            // visible fade.
            AlphaAnimation splashAnim = new AlphaAnimation(1f, 1f);
            splashAnim.setDuration(2000);
            splashAnim.setFillAfter(true);
            mSplashImageView.setAnimation(splashAnim);

            player.addView(mSplashImageView);
            mSplashStartTime = System.currentTimeMillis();
        } catch (Exception e) {
            Log.e(TAG, "Failed to Show Splash!");
        }
        return;
    }

    private void onHideSplash() {
        try {
            if (unityPlayer == null || mSplashImageView == null) {
                return;
            }
            // Removal runs later on the UI thread, and the fields are cleared there, so the
            // elapsed time keeps counting until that runnable runs.
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    unityPlayer.removeView(mSplashImageView);
                    mSplashImageView = null;
                    mSplashStartTime = 0;
                    unityPlayer = null;
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "Failed to Hide Splash!");
        }
        return;
    }

}
