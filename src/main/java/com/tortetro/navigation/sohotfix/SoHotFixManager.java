/*
 * Copies native libraries, given as absolute paths or as paths relative to external storage, into
 * the app's private libs folder and loads them with System.load, in the order given. The first
 * failure ends the loop, so the second library is never tried after the first fails, and the
 * callback gets exactly one result code. The callback is found by reflection, so the named class
 * must have a static method with a single int parameter.
 */
package com.tortetro.navigation.sohotfix;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Loads native libraries shipped on external storage: copies each named library into the app's own
 * folder, loads it from there and reports the result through the named static callback.
 */
public class SoHotFixManager {
    private static final String TAG = "SoHotFixManager";
    public static final int RESULT_OK = 0;
    public static final int RESULT_NOT_FOUND = 1;
    public static final int RESULT_COPY_FAILED = 2;
    /**
     * Codes 1 to 3 show which step failed first; RESULT_OK is reported only when both libraries
     * load.
     */
    public static final int RESULT_LOAD_FAILED = 3;

    /** The static method className.methodName(int) that receives the result. */
    public static class SnailHotFix {
        private final String className;
        private final String methodName;

        public SnailHotFix(String className, String methodName) {
            this.className = className;
            this.methodName = methodName;
        }

        void onResult(int result) {
            try {
                // invoke with a null target works only for a static method. Any failure to find or
                // call the method is logged and swallowed, so the caller of loadSoFromSdCard never
                // sees it.
                Class.forName(className).getMethod(methodName, int.class).invoke(null, result);
            } catch (Exception e) {
                Log.e(TAG, "callback " + className + "." + methodName + " failed", e);
            }
        }
    }

    public static void loadSoFromSdCard(Context context, String so1, String so2, SnailHotFix caller) {
        File dir = context.getDir("libs", Context.MODE_PRIVATE);
        int result = RESULT_OK;
        // Both names go through the same steps; a null name throws from new File before any result
        // is reported.
        for (String name : new String[]{so1, so2}) {
            File src = new File(name);
            if (!src.isAbsolute()) {
                src = new File(Environment.getExternalStorageDirectory(), name);
            }
            if (!src.isFile()) {
                Log.e(TAG, "not found: " + src);
                result = RESULT_NOT_FOUND;
                break;
            }
            // The copy keeps the source's file name, so an earlier copy with the same name is
            // overwritten.
            File dest = new File(dir, src.getName());
            try {
                copy(src, dest);
            } catch (IOException e) {
                Log.e(TAG, "copy failed: " + src, e);
                result = RESULT_COPY_FAILED;
                break;
            }
            try {
                System.load(dest.getAbsolutePath());
            } catch (Throwable e) {
                Log.e(TAG, "load failed: " + dest, e);
                result = RESULT_LOAD_FAILED;
                break;
            }
        }
        caller.onResult(result);
    }

    private static void copy(File src, File dest) throws IOException {
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read returns -1 at the end of the file.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
    }
}
