/*
 * Callback of a permission request: granted or denied, naming the permission.
 */
package com.snail.mobilesdk.core.util;

/**
 * Result of CommonUtil.requestPermission / requestPermissionNew.
 */
public interface PermissionListener {
    void onGranted(String permission);

    void onDenied(String permission);
}
