/*
 * Stand-in for the QR code scanner library (com.tortetro.qrcode). The camera is a device and is
 * not rebuilt: scan decodes, with zxing, the picture that the string setting qrcode_scan_picture
 * names (a path, relative ones in the device's Pictures folder) as the camera's frame, and calls
 * onSuccess with its text, or onCanceled when there is no picture or no code in it.
 */
package com.tortetro.qrcode;

import android.app.Activity;
import android.os.Environment;
import android.util.Log;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

public class QRCodeScanner {

    public interface ScanListener {
        void onSuccess(String content);

        void onCanceled();
    }

    public static void scan(Activity activity, ScanListener listener) {
        String text = null;
        try {
            int id = activity.getResources().getIdentifier("qrcode_scan_picture", "string", activity.getPackageName());
            File picture = new File(activity.getString(id));
            if (!picture.isAbsolute()) {
                picture = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), picture.getPath());
            }
            BufferedImage image = ImageIO.read(picture);
            int width = image.getWidth();
            int height = image.getHeight();
            int[] pixels = image.getRGB(0, 0, width, height, null, 0, width);
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
            text = new QRCodeReader().decode(bitmap).getText();
        } catch (Exception e) {
            Log.w("QRCodeScanner", "no code scanned: " + e);
        }
        if (text != null) {
            listener.onSuccess(text);
        } else {
            listener.onCanceled();
        }
    }
}
