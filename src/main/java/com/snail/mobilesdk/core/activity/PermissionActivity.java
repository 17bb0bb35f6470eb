package com.snail.mobilesdk.core.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import com.snail.mobilesdk.core.util.CommonUtil;

/**
 * An empty screen that asks for one permission and hands the answer to CommonUtil's listener.
 */
public class PermissionActivity extends Activity {

    private static final String EXTRA_PERMISSION = "permission";
    private static final int REQUEST_CODE = 1001;

    public static void requestPermission(Activity activity, String permission) {
        Intent intent = new Intent(activity, PermissionActivity.class);
        intent.putExtra(EXTRA_PERMISSION, permission);
        activity.startActivity(intent);
    }

    /**
     * Answers at once when the permission is already granted, else asks like requestPermission.
     */
    public static void requestPermissionNew(Activity activity, String permission) {
        if (CommonUtil.checkPermissionGranted(permission)) {
            CommonUtil.notifyRequestPermissionGranted(permission);
            return;
        }
        requestPermission(activity, permission);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String permission = getIntent().getStringExtra(EXTRA_PERMISSION);
        if (permission == null) {
            finish();
            return;
        }
        ActivityCompat.requestPermissions(this, new String[]{permission}, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE) {
            for (int i = 0; i < permissions.length; i++) {
                if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    CommonUtil.notifyRequestPermissionGranted(permissions[i]);
                } else {
                    CommonUtil.notifyRequestPermissionDenied(permissions[i]);
                }
            }
        }
        finish();
    }
}
