/*
 * Reads and changes screen brightness in two ways: system-wide through Settings.System, which
 * needs the settings-write permission, or for the current window only through its layout
 * attributes. getInstance stores the activity in a static field that every method uses, so it must
 * be called first. Before a system-wide write, the brightness mode is switched from automatic to
 * manual. Without the permission, PermissionUtils opens the grant screen, and the switch happens
 * in its granted callback.
 */
package com.tortetro.anysdk.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

public class BrightnessUtils {
    private static BrightnessUtils mBrightnessUtils = null;
    private static Activity mActivity;
    private static String permission =  Manifest.permission.WRITE_SETTINGS;

    private BrightnessUtils(){}

    public static BrightnessUtils getInstance(Activity activity){
        // The activity is replaced on every call, even though the instance is created only once.
        mActivity = activity;
        if (mBrightnessUtils == null) {
            mBrightnessUtils = new BrightnessUtils();
        }
        return mBrightnessUtils;
    }

    /**
     * 设置手动调节屏幕亮度
     */
    public void setScreenManualMode() {
        if (PermissionUtils.checkPermissionGranted(mActivity, permission)) {
            ContentResolver resolver = mActivity.getContentResolver();
            try {
                int mode = Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE);
                // Only automatic mode is changed; a mode that is already manual is left as it is.
                if (mode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                    Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                }
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
        }else {
            // The listener is held statically by PermissionUtils until PermissionActivity reports
            // the outcome; a denial only shows a toast.
            PermissionUtils.requestPermission(mActivity, permission, new PermissionListener() {
                @Override
                public void onGranted(String permission) {
                    ContentResolver resolver = mActivity.getContentResolver();
                    try {
                        int mode = Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE);
                        if (mode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                            Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                        }
                    } catch (Settings.SettingNotFoundException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onDenied(String permission) {
                    Toast.makeText(mActivity,"您拒绝了访问系统设置权限，将无法设置屏幕亮度！", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * 获取屏幕的亮度
     * @return  int
     */
    public int getScreenBrightness() {
        // Returns 125 when the setting is absent.
        return Settings.System.getInt(mActivity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 125);
    }

    /**
     * 设置屏幕亮度
     * @param  brightness 亮度 0-255
     */
    public void setScreenBrightness(int brightness){
        // Without the settings-write permission only the mode switch's request goes out; the
        // brightness is written only while the permission is held.
        setScreenManualMode();
        if (PermissionUtils.checkPermissionGranted(mActivity, permission)) {
            Settings.System.putInt(mActivity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, selectBrightness(brightness));
        }
    }

    /**
     * 设置窗口的亮度
     * @param brightness 亮度 0-255
     */
    public void setWindowBrightness(int brightness) {
        Window mWindow = mActivity.getWindow();
        WindowManager.LayoutParams mLayoutParams = mWindow.getAttributes();
        // Converts the 0–255 scale to the window's 0.0–1.0 fraction; 255 gives 1.0.
        mLayoutParams.screenBrightness = selectBrightness(brightness) / 255.0f;
        mWindow.setAttributes(mLayoutParams);
    }

    /**
     * Window的亮度
     * @return int
     */
    public int getWindowBrightness() {
        Window mWindow = mActivity.getWindow();
        WindowManager.LayoutParams mLayoutParams = mWindow.getAttributes();
        // -1 means the window has no override. Exactly 0 also falls back to the system setting.
        if (mLayoutParams.screenBrightness == WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
                || mLayoutParams.screenBrightness == WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_OFF) {
            return getScreenBrightness();
        }
        return (int) (mLayoutParams.screenBrightness * 255);
    }

    private int selectBrightness(int brightness) {
        int selectBrightness = brightness;
        // Only negative values are raised to 0; there is no upper limit here.
        if (selectBrightness < 0) selectBrightness = 0;
        return selectBrightness;
    }
}
