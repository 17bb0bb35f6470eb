/*
 * Device, app, network and localization helpers for the SDK, all static and mostly reading from
 * the application Context that MobileSDK supplies. Identifiers such as the device ID, UUID and
 * chosen language persist through ShareUtil, so later calls and later launches return the same
 * values. Localized text comes from the public translationJson array when a language is selected,
 * and from the built-in Language tables otherwise. Permission requests go through
 * PermissionActivity; its result comes back through the notify methods to the single listener
 * stored here. Most lookups catch exceptions and return a fixed default instead of throwing.
 */
package com.snail.mobilesdk.core.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.snail.mobilesdk.core.MobileSDK;
import com.snail.mobilesdk.core.activity.PermissionActivity;
import com.snail.mobilesdk.core.log.LogUtil;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtil {

    /**
     * Per-process session ID, created lazily by getLifeCycleId; setting this public field to null
     * or empty makes the next call create a new one.
     */
    public static String lifeCycleId;

    public static final String TAG = "CommonUtil";

    /**
     * Resource type names to pass as resType to getResId, matching the type folders that
     * Resources.getIdentifier expects.
     */
    public static final String TYPE_DRAWABLE = "drawable";
    public static final String TYPE_COLOR = "color";
    public static final String TYPE_STRING = "string";
    public static final String TYPE_ID = "id";
    public static final String TYPE_LAYOUT = "layout";

    /**
     * ShareUtil keys under which the generated UUID, the device ID and the user's chosen language
     * are kept across launches.
     */
    public static final String SHARE_UUID_ID = "u_u_d_s";
    public static final String SHARE_DEVICE_ID = "u_d_s";
    public static final String SELECTED_LANGUAGE = "select_language_key";

    /**
     * JSON array of per-language string tables, set from outside this class; getString uses it
     * only while a selected language is also stored.
     */
    public static String translationJson;
    /**
     * Only one listener is held at a time: a new request replaces it, and it is not cleared after
     * a result is delivered.
     */
    private static PermissionListener permissionListener;

    public static String getAppPackage() {
        Context context = MobileSDK.getContext();
        return context.getPackageName();
    }

    public static String getAppVersion() {
        try {
            // Returns null when the package lookup fails; callers must handle a missing version
            // name.
            return MobileSDK.getContext().getPackageManager().getPackageInfo(getAppPackage(), 0).versionName;
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }
        return null;
    }

    public static int getAppVersionCode() {
        try {
            // Returns 0 on failure, so 0 cannot be told apart from a real version code of 0.
            return MobileSDK.getContext().getPackageManager().getPackageInfo(getAppPackage(), 0).versionCode;
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }
        return 0;
    }

    public static int getResId(String name, String resType) {
        // getIdentifier returns 0 when no resource has that name and type, so check for 0 before
        // using the ID.
        return MobileSDK.getContext().getResources().getIdentifier(name, resType, MobileSDK.getContext().getPackageName());
    }

    public static int getResId(Context context, String name, String resType) {
        // Resources come from the given context, but the package name always comes from the SDK
        // context.
        return context.getResources().getIdentifier(name, resType, MobileSDK.getContext().getPackageName());
    }

    public static String getString(String resName, String find_id) {
        try {
            String selectedLanguage = getSelectedLanguage();
            // Both a selected language and a translation table are needed; if either is empty, the
            // built-in tables are used.
            if (TextUtils.isEmpty(selectedLanguage) || TextUtils.isEmpty(translationJson)) {
                return getDefaultString(resName, find_id);
            } else {
                return getStringFromJson(resName, find_id);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }
        // Reached only if a lookup throws, so callers get an empty string rather than an
        // exception.
        return "";
    }

    public static String getDefaultString(String resName, String find_id) {
        String systemLanguage = getSystemLanguage();
        // The check ignores case, so "ZH" also picks Chinese; any other language falls back to
        // English.
        if ("zh".equalsIgnoreCase(systemLanguage)) {
            return Language.Chinese.get(resName, find_id);
        }
        return Language.English.get(resName, find_id);
    }

    public static String getStringFromJson(String resName, String find_id) {
        String temp = getSelectedLanguage();
        try {
            // Expected shape is an array of objects, each with a "lang" key plus one object per
            // resName mapping find_id to text. With [{"lang":"en","login":{"title":"Sign in"}}]
            // and "en" selected, getString("login","title") returns "Sign in".
            JSONArray jsonArray = new JSONArray(translationJson);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String language = jsonObject.getString("lang");
                // The scan stops at the first entry whose lang matches. If that entry lacks
                // resName or find_id, the JSONException ends the search and the built-in default
                // is used; later entries are not tried.
                if (temp.equals(language)) {
                    JSONObject jsonObject1 = jsonObject.getJSONObject(resName);
                    return jsonObject1.getString(find_id);
                }
            }
        } catch (JSONException e) {
            LogUtil.w(TAG, e.getMessage());
        }

        return getDefaultString(resName, find_id);
    }

    public static boolean isNetworkAvailable() {
        boolean available = false;
        try {
            ConnectivityManager connectivity = (ConnectivityManager) MobileSDK.getContext().getSystemService(
                    Activity.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            // Both available and connected are needed; a network that exists but is still
            // connecting counts as unavailable.
            if (info != null && info.isAvailable() && info.isConnected())
                available = true;
        } catch (Exception e) {

            e.printStackTrace();
        }

        return available;
    }

    public static long getAvailableMemorySize() {
        // availMem is in bytes, as reported by ActivityManager for the whole device.
        long availmem = getMemoryInfo().availMem;
        LogUtil.d(TAG, "FreeMemory Size is " + availmem + " bytes");
        return availmem;
    }

    public static String getIPAddress() {
        String localip = "0.0.0.0";
        try {
            // Walks every interface and every address on it, and returns the first one that is not
            // loopback and looks like dotted IPv4.
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    // 如果不是回环地址
                    if (!inetAddress.isLoopbackAddress()) {
                        // 直接返回本地IP地址
                        if (inetAddress.getHostAddress().matches("^\\d+\\.\\d+\\.\\d+\\.\\d+$")) {
                            localip = inetAddress.getHostAddress();
                            if (TextUtils.isEmpty(localip)) {
                                localip = "0.0.0.0";
                            }
                            return localip;
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }
        return localip;
    }

    public static String getMacAddress() {
        return "";
    }

    public static String getSerial() {
        return Build.SERIAL;
    }

    public static String getProviderName() {
        // The result stays "0" when the subscriber ID cannot be read, for example when
        // getSubscriberId throws without phone-state permission, or when no prefix below matches.
        String IMSI = "";
        String ProvidersName = "0";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) MobileSDK.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            IMSI = telephonyManager.getSubscriberId();
        } catch (Exception e) {
            LogUtil.w(TAG, e.getMessage());
        }

        if (!TextUtils.isEmpty(IMSI)) {
            // Mapping by IMSI prefix: 46000 or 46002 gives "2", 46001 gives "1", 46003 gives "3".
            // For example, an IMSI starting "46001" yields "1".
            if (IMSI.startsWith("46000") || IMSI.startsWith("46002")) {
                // 中国移动
                ProvidersName = "2";
            } else if (IMSI.startsWith("46001")) {
                // 中国联通
                ProvidersName = "1";
            } else if (IMSI.startsWith("46003")) {
                // 中国电信
                ProvidersName = "3";
            }
        }
        return ProvidersName;
    }

    public static String getUUID() {
        // The random UUID is made once and stored, so every later call and every later launch
        // returns the same value until app data is cleared.
        String uuid = ShareUtil.read(SHARE_UUID_ID, "");
        if (!TextUtils.isEmpty(uuid)) {
            return uuid;
        } else {
            String uid = UUID.randomUUID().toString();
            ShareUtil.save(SHARE_UUID_ID, uid);
            return uid;
        }
    }

    public static String getDeviceID() {
        // A stored ID always wins, so the source chosen on the first call stays fixed from then
        // on.
        String device_id = ShareUtil.read(SHARE_DEVICE_ID, "");
        if (!TextUtils.isEmpty(device_id)) {
            return device_id;
        }

        if (!MobileSDK.isOversea) {
            device_id = Settings.Secure.getString(MobileSDK.getContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            // ANDROID_ID is rejected if it is empty, four characters or fewer (for example
            // "abcd"), or equal to "android" in any case; then a random UUID is used.
            if (!TextUtils.isEmpty(device_id) && device_id.length() > 4
                    && !"android".equalsIgnoreCase(device_id)) {
                ShareUtil.save(SHARE_DEVICE_ID, device_id);
                return device_id;
            }
        }

        // Reached in oversea mode, or when ANDROID_ID was rejected; the random value is saved so
        // it stays stable.
        device_id = UUID.randomUUID().toString();
        ShareUtil.save(SHARE_DEVICE_ID, device_id);
        return device_id;
    }

    public static String getAdId() {
        try {
            String adid = "unknown";
            // Oversea mode returns the fixed text "oversea unknown" and never reads ANDROID_ID.
            if (MobileSDK.isOversea) {
                adid = "oversea unknown";
            } else {
                adid = Settings.Secure.getString(MobileSDK.getContext().getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            }
            if (!TextUtils.isEmpty(adid)) {
                return adid;
            }

        } catch (Exception e) {
            LogUtil.w(TAG, e);
        }

        // Used when ANDROID_ID is null or empty, or when reading it throws.
        return "unknown";
    }

    public static String getDeviceName() {
        return Build.BRAND + " " + Build.MODEL;
    }

    public static int getScreenWidth() {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) MobileSDK.getContext().getSystemService(Context.WINDOW_SERVICE);
        // On API 17 and above the real metrics include the system bars; older devices report only
        // the usable app area.
        if (AndroidVersion.hasJellyBeanMR1()) {
            wm.getDefaultDisplay().getRealMetrics(metrics);
        } else {
            wm.getDefaultDisplay().getMetrics(metrics);
        }


        return metrics.widthPixels;
    }

    public static int getScreenHeight() {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) MobileSDK.getContext().getSystemService(Context.WINDOW_SERVICE);
        if (AndroidVersion.hasJellyBeanMR1()) {
            wm.getDefaultDisplay().getRealMetrics(dm);
        } else {
            wm.getDefaultDisplay().getMetrics(dm);
        }

        return dm.heightPixels;
    }

    public static int getScreenDpi() {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) MobileSDK.getContext().getSystemService(Context.WINDOW_SERVICE);
        // Uses getMetrics only; densityDpi is the same with or without system bars.
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.densityDpi;
    }

    public static String getLifeCycleId() {
        if (TextUtils.isEmpty(lifeCycleId)) {
            // 32 hex characters: a random UUID with its four dashes removed. It lives only in the
            // static field, so each new process gets a new ID.
            lifeCycleId = UUID.randomUUID().toString().replace("-", "");
        }

        LogUtil.d(TAG, "lifeCycleId is " + lifeCycleId);
        return lifeCycleId;
    }

    public static String getDirPath(String type) {
        String Path;
        // Without mounted external storage, falls back to internal files/mobilesdk/<type>. The
        // result of mkdirs is not checked, so the directory may still be missing.
        if (!CommonUtil.isMountedSDCard()) {
            // SDCard does not exist
            Path = MobileSDK.getContext().getFilesDir().getPath() + "/mobilesdk/" + type;
            File dirfile = new File(Path);
            if (!dirfile.exists()) {
                dirfile.mkdirs();
            }
        } else {
            File externalDir = MobileSDK.getContext().getExternalFilesDir("mobilesdk/" + type);
            if (externalDir != null) {
                if (!externalDir.exists()) {
                    externalDir.mkdirs();
                }

                Path = externalDir.getPath();

            } else {
                // getExternalFilesDir can return null even when storage is mounted, so callers of
                // getDirPath must handle a null path.
                Path = null;
            }
        }

        return Path;
    }

    public static String getAbsolutePath() {
        String Path = "";

        try {
            // Root of the app's external files directory. If it is null, the NullPointerException
            // is caught and "" is returned.
            File externalDir = MobileSDK.getContext().getExternalFilesDir("");
            if (!externalDir.exists()) {
                externalDir.mkdirs();
            }
            Path = externalDir.getPath();

        } catch (Exception e) {

        }

        return Path;
    }

    public static boolean isRoot() {
        boolean bool = false;

        try {
            // True if either of the two su binary paths exists; no other sign of root is checked.
            if ((!new File("/system/bin/su").exists())
                    && (!new File("/system/xbin/su").exists())) {
                bool = false;
            } else {
                bool = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bool;
    }

    public static boolean isFirstLaunch() {
        // Defaults to false when the "is_first_launch" flag has never been written; nothing in
        // this class writes it.
        return ShareUtil.read("is_first_launch", false);
    }

    public static boolean isMountedSDCard() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return true;
        }
        return false;
    }

    public static String getNetworkType() {
        ConnectivityManager connMgr = (ConnectivityManager) MobileSDK.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Connected Wi-Fi takes priority and gives "1", even if mobile data is also up.
        NetworkInfo networkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
            // Wifi Network
            return "1";
        } else {
            networkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (networkInfo != null) {
                // Network type codes returned: "0" unknown, "2" for 2G types, "3" for 3G types,
                // "4" for LTE. Any subtype not listed also gives "3"; for example LTE gives "4"
                // and HSPAP gives "3".
                int subType = networkInfo.getSubtype();
                LogUtil.d(TAG, "network type is " + subType);
                if (subType == TelephonyManager.NETWORK_TYPE_UNKNOWN) {
                    // unknown Network
                    return "0";
                } else if (subType == TelephonyManager.NETWORK_TYPE_GPRS
                        || subType == TelephonyManager.NETWORK_TYPE_CDMA
                        || subType == TelephonyManager.NETWORK_TYPE_EDGE
                        || subType == TelephonyManager.NETWORK_TYPE_1xRTT
                        || subType == TelephonyManager.NETWORK_TYPE_IDEN) {
                    // 2g Network
                    return "2";
                } else if (subType == TelephonyManager.NETWORK_TYPE_EVDO_0
                        || subType == TelephonyManager.NETWORK_TYPE_EVDO_A
                        || subType == TelephonyManager.NETWORK_TYPE_EVDO_B
                        || subType == TelephonyManager.NETWORK_TYPE_HSDPA
                        || subType == TelephonyManager.NETWORK_TYPE_HSPA
                        || subType == TelephonyManager.NETWORK_TYPE_UMTS
                        || subType == TelephonyManager.NETWORK_TYPE_HSUPA
                        || subType == TelephonyManager.NETWORK_TYPE_HSPAP) {
                    // 3g Network
                    return "3";
                } else if (subType == TelephonyManager.NETWORK_TYPE_LTE) {
                    // 4g Network
                    return "4";
                } else {
                    // other network
                    return "3";
                }

            }
        }

        // Also returned when no mobile NetworkInfo exists, for example on a Wi-Fi-only device with
        // Wi-Fi off.
        return "0";
    }

    /**
     * Treats the permission as granted when ContextCompat.checkSelfPermission is not available.
     */
    public static boolean checkPermissionGranted(String permission) {
        // The reflection check lets this run without the androidx ContextCompat class;
        // isMethodExist returns false when the class is not found.
        if (!isMethodExist("androidx.core.content.ContextCompat", "checkSelfPermission")) {
            return true;
        } else {
            int result = ContextCompat.checkSelfPermission(MobileSDK.getContext(), permission);
            return result == PackageManager.PERMISSION_GRANTED;

        }
    }

    public static boolean isMethodExist(String className, String methodName) {
        Class cls;
        try {
            // getMethods lists only public methods, inherited ones included. Matching is by name
            // alone, so any overload counts.
            cls = Class.forName(className);

            Method[] ms = cls.getMethods();
            for (Method mm : ms) {
                if (methodName.equals(mm.getName())) {
                    LogUtil.d(TAG, "find " + methodName + " method in " + className);
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        LogUtil.d(TAG, "Not find " + methodName + "  method in " + className);
        return false;
    }

    public static void requestPermission(Activity activity, String permission, PermissionListener listener) {
        // Stores the listener before starting the request, so it is already in place when the
        // activity reports back through the notify methods below.
        permissionListener = listener;
        PermissionActivity.requestPermission(activity, permission);
    }

    public static void requestPermissionNew(Activity activity, String permission, PermissionListener listener) {
        permissionListener = listener;
        PermissionActivity.requestPermissionNew(activity, permission);
    }

    /**
     * Delivers to whichever listener was stored last; if none was set, the result is silently
     * dropped.
     */
    public static void notifyRequestPermissionGranted(String permission) {
        if (permissionListener != null) {
            permissionListener.onGranted(permission);
        }
    }

    public static void notifyRequestPermissionDenied(String permission) {
        if (permissionListener != null) {
            permissionListener.onDenied(permission);
        }
    }

    public static String getAppName() {
        // The name comes from the manifest label resource, looked up through the SDK context's
        // resources.
        return MobileSDK.getContext().getResources().getString(MobileSDK.getContext().getApplicationInfo().
                labelRes);
    }

    public static int getScreenOrientation() {
        // Returns Configuration.ORIENTATION_PORTRAIT (1) or ORIENTATION_LANDSCAPE (2), or
        // ORIENTATION_UNDEFINED (0).
        return MobileSDK.getContext().getResources().getConfiguration().orientation;
    }

    public static String getSelectedLanguage() {
        // An empty result means no language is chosen, which makes getString use the built-in
        // tables.
        return ShareUtil.read(SELECTED_LANGUAGE, "");
    }

    public static void setSelectedLanguage(String language) {
        ShareUtil.save(SELECTED_LANGUAGE, language);
    }

    public static String getSystemLanguage() {
        // Language codes are lower-case ISO codes from the default Locale, such as "zh" or "en".
        return Locale.getDefault().getLanguage();
    }

    public static String getDefaulLanguage(String data1, String data2) {
        String systemLanguage = getSystemLanguage();
        // This comparison is case-sensitive, unlike getDefaultString; data1 is returned for
        // Chinese and data2 for every other language.
        if (systemLanguage.equals("zh")) {
            return data1;
        } else {
            return data2;
        }
    }

    public static void checkForPatches() {
        new Thread(new Runnable() {
            public void run() {
            }
        }).start();
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    private static long getTotalMemoryPercent() {
        try {
            Process process = Runtime.getRuntime().exec("cat proc/meminfo");
            InputStream is = process.getInputStream();
            StringBuilder sb = new StringBuilder();
            byte[] bytes = new byte[1024];
            while (is.read(bytes) != -1) {
                sb.append(new String(bytes));
            }

            String result = sb.toString();
            // Takes the first line of the output and returns its second space-separated field as a
            // number; if any step throws, 40000 is returned instead.
            String percent = result.split("[\n]+")[0];
            return Long.parseLong(percent.trim().split("[ ]+")[1]);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 40000;
    }

    public static int getCostMemorySize() {

        try {
            ActivityManager activityManager = (ActivityManager) MobileSDK.getContext().getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> procList = activityManager.getRunningAppProcesses();
            // Queries memory for each running process in turn, but returns only the total PSS (in
            // kilobytes) of the process named after this package.
            for (ActivityManager.RunningAppProcessInfo appProcessInfo : procList) {

                int pid = appProcessInfo.pid;
                String processName = appProcessInfo.processName;
                int[] myMempid = new int[]{pid};
                Debug.MemoryInfo[] memoryInfo = activityManager.getProcessMemoryInfo(myMempid);
                int pss = memoryInfo[0].getTotalPss();

                if (getAppPackage().equals(processName)) { // match
                    return pss;
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }
        // 0 means no process named after the package was found, or the query threw.
        return 0;
    }

    public static long getTotalMemory() {
        return getMemoryInfo().totalMem;
    }

    private static ActivityManager.MemoryInfo getMemoryInfo() {
        ActivityManager am = (ActivityManager) MobileSDK.getContext().getSystemService(
                Context.ACTIVITY_SERVICE);

        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        // Fills the device-wide figures (availMem, totalMem) in bytes; both getTotalMemory and
        // getAvailableMemorySize go through here.
        am.getMemoryInfo(mi);
        return mi;
    }

    public static String getCpu() {
        String cpu = "";
        try {
            String[] cpuInfos = {"/system/bin/cat", "/proc/cpuinfo"};
            ProcessBuilder pb = new ProcessBuilder(cpuInfos);
            Process process = pb.start();
            InputStream is = process.getInputStream();
            byte[] data = new byte[1024];
            // A single read of at most 1024 bytes, so only the start of /proc/cpuinfo is returned;
            // an empty string means nothing was read or the read failed.
            int length = is.read(data);
            if (length != -1) {
                cpu = new String(data, 0, length);
            }
            is.close();
            process.destroy();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return cpu;
    }

    public static String getCpuFramework() {
        // Build.CPU_ABI gives the primary ABI string, such as "arm64-v8a".
        return android.os.Build.CPU_ABI;
    }

    public static int getCpuCores() {
        try {
            // 获取CPU核数
            // 过滤规则
            class CpuFilter implements FileFilter {
                @Override
                public boolean accept(File pathname) {
                    // Pattern.matches must match the whole name, so cpufreq and cpuidle are
                    // skipped and only cpu followed by one digit counts.
                    if (Pattern.matches("cpu[0-9]", pathname.getName())) {
                        return true;
                    }
                    return false;
                }

            }

            // 实际计算CPU个数
            File dir = new File("/sys/devices/system/cpu/");
            File[] files = dir.listFiles(new CpuFilter());
            LogUtil.d("TAG", "CPU　is " + files.length + "核");
            // listFiles returns null if the directory cannot be read; the NullPointerException is
            // caught and 1 is returned.
            return files.length;
        } catch (Exception e) {
            return 1;
        }
    }

    public static double getScreenSizeOfDevice() {
        try {
            Point point = new Point();
            WindowManager windowManager = (WindowManager) MobileSDK.getContext().getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getRealSize(point);
            DisplayMetrics dm = MobileSDK.getContext().getResources().getDisplayMetrics();
            // Diagonal in inches from the real pixel size and physical DPI. For 1080x2340 px at
            // 400 dpi on both axes: 2.7² + 5.85² = 41.51, whose square root is about 6.44.
            double x = Math.pow(point.x / dm.xdpi, 2);
            double y = Math.pow(point.y / dm.ydpi, 2);
            double screenInches = Math.sqrt(x + y);
            return screenInches;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // -1 marks a failed measurement, so callers should treat any negative result as unknown.
        return -1;
    }

    public static boolean haveBlueTooth() {
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            // A null default adapter means the device has no Bluetooth hardware.
            if (adapter == null) {
                LogUtil.d("TAG", "blueTooth　is  null");
                return false;
            }

            String name = adapter.getName();
            // An empty adapter name is also treated as no Bluetooth, as is any exception while
            // reading it.
            if (TextUtils.isEmpty(name)) {
                LogUtil.d("TAG", "blueTooth name is empty");
                return false;
            }

            LogUtil.d("TAG", "blueTooth name is " + name);
            return true;
        } catch (Exception e) {
            LogUtil.d("TAG", "function haveBlueTooth error " + e.getMessage());
        }

        return false;
    }

    public static void sendRefreshPhotoBroadcast(String path, String name) {
        try {
            // Asks the media scanner to index path/name so the file appears in gallery apps.
            // Failures are only logged.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(new File(path, name));
            intent.setData(uri);
            MobileSDK.getContext().sendBroadcast(intent);
        } catch (Exception e) {
            LogUtil.d("TAG", "function sendRefreshPhotoBroadcast error " + e.getMessage());
        }
    }
}
