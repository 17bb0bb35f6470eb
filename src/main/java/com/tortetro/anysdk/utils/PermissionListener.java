/*
 * Each callback names the permission it answers, so one listener can serve several requests.
 */
package com.tortetro.anysdk.utils;

/**
 * The result of a permission request made through PermissionActivity.
 */
public interface PermissionListener {
    void onGranted(String permission);

    void onDenied(String permission);
}
