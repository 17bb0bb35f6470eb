/*
 * Checks and requests permissions for other classes through one static listener. requestPermission
 * stores the listener and then starts PermissionActivity, which reports back through the notify
 * methods. A later request replaces the stored listener, so only the latest caller hears a result.
 */
package com.tortetro.anysdk.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.util.Log;

import androidx.core.content.ContextCompat;

import java.lang.reflect.Method;

public class PermissionUtils {

    private static PermissionListener permissionListener;

    /**
     * 方法是否存在
     */
    public static boolean isMethodExist(String className, String method) {

        try {
            // Any failure, such as a class that cannot be found, is printed and ends in false.
            Class<?> aClass = Class.forName(className);
            Method[] declaredMethods = aClass.getDeclaredMethods();
            // Matches by name only, among the class's own declared methods; parameter types and
            // inherited methods are not considered.
            for (Method declaredMethod : declaredMethods) {
                String name = declaredMethod.getName();
                if (method.equals(name)) {
                    Log.d("BrightnessUtils", "find " + method + " method in " + className);
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.d("BrightnessUtils", "Not find " + method + "  method in " + className);

        return false;

    }

    /**
     * 检查权限
     */
    public static boolean checkPermissionGranted(Activity activity, String permission) {
        // Writing system settings is a special permission that no runtime check reports.
        if (Manifest.permission.WRITE_SETTINGS.equals(permission)) {
            return Settings.System.canWrite(activity);
        }
        // If ContextCompat has no checkSelfPermission method, the permission is treated as
        // granted.
        if (isMethodExist("androidx.core.content.ContextCompat", "checkSelfPermission")) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
            return true;
        }
        return true;
    }

    /**
     * 请求权限
     */
    public static void requestPermission(
            Activity activity, final String permission, PermissionListener permissionListener) {

        PermissionUtils.permissionListener = permissionListener;

        PermissionActivity.requestPermission(activity, permission);
    }

    public static void notifyRequestPermissionGranted(final String permission) {
        // With no stored listener, the result is dropped.
        if (permissionListener != null) {
            permissionListener.onGranted(permission);
        }
    }

    public static void notifyRequestPermissionDenied(final String permission) {
        if (permissionListener != null) {
            permissionListener.onDenied(permission);
        }
    }
}
