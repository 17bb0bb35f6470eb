/*
 * A title-less, full-screen helper activity that requestPermission starts with a permission name
 * in an extra. It asks for that one permission, passes the outcome to PermissionUtils, and
 * finishes. Runtime permissions go through the system dialog. The settings-write permission goes
 * through the system settings screen, whose result is turned into the same grant-results call.
 * Both paths use request code 1, the only code the result handler acts on.
 */
package com.tortetro.anysdk.utils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

public class PermissionActivity extends FragmentActivity  {
    private String mPermission;
    public static final String PERMISSION = "permission";

    public static void requestPermission(Context context, String permission) {
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra(PERMISSION, permission);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this comes before
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Intent intent = getIntent();
        mPermission = intent.getStringExtra(PERMISSION);
        // With no permission extra, the activity neither asks nor notifies the listener.
        if (TextUtils.isEmpty(mPermission)) {
            return;
        }
        // Writing system settings is granted on the system's settings screen, not in the runtime
        // dialog: that screen is opened, and its result is read back in onActivityResult.
        if (Manifest.permission.WRITE_SETTINGS.equals(mPermission)) {
            startActivityForResult(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getPackageName())), 1);
            return;
        }
        ActivityCompat.requestPermissions(this, new String[]{mPermission}, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is ignored; canWrite is queried instead, because the settings screen
        // does not report the user's choice.
        onRequestPermissionsResult(requestCode, new String[]{mPermission}, new int[]{Settings.System.canWrite(this)
                ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    PermissionUtils.notifyRequestPermissionGranted(mPermission);
                } else {
                    PermissionUtils.notifyRequestPermissionDenied(mPermission);
                }
                // The activity finishes after either outcome, which returns the user to the
                // caller.
                finish();
                break;
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
