/*
 * Tests CommonUtil lookups: localized strings taken from bundled text or from an optional
 * translation JSON, device, UUID and lifecycle ids, the network type read from
 * ConnectivityManager, permission requests routed through PermissionActivity, and the media-scan
 * broadcast. translationJson and MobileSDK.isOversea are static, so setUp resets them to keep one
 * test from leaking into the next. getString follows the default locale, which tearDown restores.
 */
package com.snail.mobilesdk.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.snail.mobilesdk.SdkTestSupport;
import com.snail.mobilesdk.core.MobileSDK;
import com.snail.mobilesdk.core.activity.PermissionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilTest {
    private Application app;
    /**
     * Read once per test object, before any test changes the locale.
     */
    private final Locale locale = Locale.getDefault();

    @Before
    public void setUp() throws Exception {
        app = SdkTestSupport.start();
        CommonUtil.translationJson = null;
        MobileSDK.isOversea = false;
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
    }

    @Test
    public void getStringTakesBundledTextThenTheSelectedTranslation() {
        Locale.setDefault(Locale.ENGLISH);
        // Bundled text follows the default locale: English gives "Update", and simplified Chinese
        // gives the Chinese text.
        assertEquals("Update", CommonUtil.getString("upgrade", "confirm"));
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        assertEquals("立即更新", CommonUtil.getString("upgrade", "confirm"));

        // An array of objects keyed by lang, then by section and key; setting it alone changes
        // nothing until a language is selected.
        CommonUtil.translationJson = "[{\"lang\":\"fr\",\"upgrade\":{\"confirm\":\"Mettre à jour\"}}]";
        assertEquals("立即更新", CommonUtil.getString("upgrade", "confirm"));
        // Once fr is selected, the French entry wins for the keys it holds.
        CommonUtil.setSelectedLanguage("fr");
        assertEquals("Mettre à jour", CommonUtil.getString("upgrade", "confirm"));
        // missing from the translation, or another language: the bundled text
        assertEquals("暂不更新", CommonUtil.getString("upgrade", "ignore"));
        // A language without an entry falls back to bundled text; an unknown section yields an
        // empty string.
        CommonUtil.setSelectedLanguage("de");
        assertEquals("立即更新", CommonUtil.getString("upgrade", "confirm"));
        assertEquals("", CommonUtil.getString("nothing", "confirm"));
    }

    @Test
    public void idsAreKeptAndNetworkTypeFollowsTheConnection() {
        // The first ANDROID_ID read is kept, so changing the setting later leaves getDeviceID
        // unchanged.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5");
        assertEquals("a1b2c3d4e5", CommonUtil.getDeviceID());
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "ffff0000");
        assertEquals("a1b2c3d4e5", CommonUtil.getDeviceID());
        String uuid = CommonUtil.getUUID();
        assertEquals(uuid, CommonUtil.getUUID());
        // The lifecycle id is 32 lowercase hex characters.
        assertTrue(CommonUtil.getLifeCycleId().matches("[0-9a-f]{32}"));
        assertEquals("1.0", CommonUtil.getAppVersion());
        assertTrue(CommonUtil.getScreenWidth() > 0);

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Connected Wi-Fi maps to "1".
        assertEquals("1", CommonUtil.getNetworkType());
        // Wi-Fi is marked disconnected first, so connected LTE mobile is the only live network and
        // maps to "4".
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE,
                true, NetworkInfo.State.CONNECTED));
        assertEquals("4", CommonUtil.getNetworkType());
    }

    @Test
    public void overseaDeviceIdIsARandomIdThatIsKept() {
        // With isOversea set, getDeviceID ignores ANDROID_ID and returns a random id that later
        // calls repeat, and getAdId gives a fixed text.
        MobileSDK.isOversea = true;
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5");
        String id = CommonUtil.getDeviceID();
        assertNotEquals("a1b2c3d4e5", id);
        assertEquals(id, CommonUtil.getDeviceID());
        assertEquals("oversea unknown", CommonUtil.getAdId());
    }

    @Test
    public void permissionRequestsAnswerThroughPermissionActivity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> answers = new ArrayList<>();
        PermissionListener listener = new PermissionListener() {
            @Override
            public void onGranted(String permission) {
                answers.add("granted " + permission);
            }

            @Override
            public void onDenied(String permission) {
                answers.add("denied " + permission);
            }
        };
        String camera = Manifest.permission.CAMERA;
        assertTrue(!CommonUtil.checkPermissionGranted(camera));

        // requestPermission starts PermissionActivity from an intent; Robolectric does not launch
        // it, so the test builds that activity from the recorded intent.
        CommonUtil.requestPermission(activity, camera, listener);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ActivityController<PermissionActivity> controller = Robolectric.buildActivity(PermissionActivity.class, intent).setup();
        PermissionActivity screen = controller.get();
        assertEquals(camera, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        // A result of -1 is PERMISSION_DENIED; the screen reports denied to the listener and
        // finishes.
        screen.onRequestPermissionsResult(shadowOf(screen).getLastRequestedPermission().requestCode,
                new String[]{camera}, new int[]{-1});
        assertTrue(screen.isFinishing());

        // Once the permission is granted, requestPermissionNew answers granted straight away,
        // which gives the denied-then-granted order below.
        shadowOf(app).grantPermissions(camera);
        assertTrue(CommonUtil.checkPermissionGranted(camera));
        CommonUtil.requestPermissionNew(activity, camera, listener);
        assertEquals("[denied " + camera + ", granted " + camera + "]", answers.toString());
    }

    @Test
    public void refreshPhotoBroadcastNamesTheFile() {
        // The directory and file name are joined with a slash and sent as a file URI in a
        // media-scanner broadcast.
        CommonUtil.sendRefreshPhotoBroadcast("/sdcard/Pictures", "shot.png");
        Intent sent = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, sent.getAction());
        assertEquals("file:///sdcard/Pictures/shot.png", sent.getDataString());
    }
}
