/*
 * Checks PermissionRequest against Robolectric's shadow of the `game` activity, which is inherited
 * from AccountTestBase. A permission that is already granted answers true at once. A refused one
 * shows a dialog, and its positive button answers false and opens the app's settings screen. Both
 * requests share one answers list, so the order of its entries is the order of the callbacks.
 */
package com.cyrorel.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.TextView;

import com.cyrorel.AccountTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

public class PermissionRequestTest extends AccountTestBase {

  @Test
  public void grantedCallsBackAndRefusedShowsTheSettingsDialog() {
    List<Boolean> answers = new ArrayList<>();
    shadowOf(game).grantPermissions(Manifest.permission.RECORD_AUDIO);
    // The permission was granted beforehand, so startRequest answers without a system request and
    // the list already reads [true] on the next line.
    new PermissionRequest(game).startRequest(Manifest.permission.RECORD_AUDIO, 1, answers::add);
    assertEquals("[true]", answers.toString());

    PermissionRequest request = new PermissionRequest(game);
    request.startRequest(Manifest.permission.WRITE_EXTERNAL_STORAGE, 2, answers::add);
    // Robolectric records the request with code 2, and onResponse must echo that same code to be
    // matched.
    assertEquals(2, shadowOf(game).getLastRequestedPermission().requestCode);
    // Robolectric does not answer permission requests by itself, so the denial is fed straight
    // into onResponse.
    request.onResponse(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals("Please allow the storage permission for AnySDK in the settings.",
        ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idle();
    // The false from the positive button comes after the true from the first request, and the
    // button also starts the settings activity checked below.
    assertEquals("[true, false]", answers.toString());
    Intent settings = shadowOf(game).getNextStartedActivity();
    assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
  }
}
