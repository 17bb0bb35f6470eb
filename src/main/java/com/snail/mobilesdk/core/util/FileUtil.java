package com.snail.mobilesdk.core.util;

import android.text.TextUtils;

import com.snail.mobilesdk.core.log.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Small files of the SDK under CommonUtil.getDirPath(type), and zipping of log files for upload.
 */
public class FileUtil {

    private static final String TAG = "FileUtil";

    /**
     * Replaces the file's content; failures are only logged.
     */
    public static void writeTo(String type, String fileName, String content) {
        try (OutputStream out = new FileOutputStream(new File(CommonUtil.getDirPath(type), fileName))) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * "" when the file is missing or unreadable.
     */
    public static String readFrom(String type, String fileName) {
        File file = new File(CommonUtil.getDirPath(type), fileName);
        if (!file.isFile()) {
            return "";
        }
        try (InputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            for (int n; read < data.length && (n = in.read(data, read, data.length - read)) > 0; ) {
                read += n;
            }
            return new String(data, 0, read, StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage(), e);
            return "";
        }
    }

    /**
     * Zips the file, or each file of the folder, at path into the SDK's "zip" folder, keeping the
     * last limit KB of each file. Returns the zip's path, "" when there is nothing at path, or
     * null when writing the zip fails.
     */
    public static String zipFile(String path, int limit) {
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return "";
        }
        File source = new File(path);
        File zip = new File(CommonUtil.getDirPath("zip"), source.getName() + ".zip");
        File temp;
        try {
            // Written aside and renamed, so an upload still reading an earlier zip keeps it whole.
            temp = File.createTempFile(source.getName(), ".part", zip.getParentFile());
        } catch (IOException e) {
            LogUtil.e(TAG, e.getMessage(), e);
            return null;
        }
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(temp))) {
            File[] files = source.isDirectory() ? source.listFiles() : new File[]{source};
            if (files != null) {
                for (File file : files) {
                    if (file.isFile()) {
                        addEntry(out, file, (long) limit * 1024);
                    }
                }
            }
        } catch (IOException e) {
            LogUtil.e(TAG, e.getMessage(), e);
            temp.delete();
            return null;
        }
        return temp.renameTo(zip) ? zip.getPath() : null;
    }

    private static void addEntry(ZipOutputStream out, File file, long limitBytes) throws IOException {
        out.putNextEntry(new ZipEntry(file.getName()));
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            in.seek(Math.max(0, in.length() - limitBytes));
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        out.closeEntry();
    }
}
