/*
 * Holds the toast's positions as ready-made Gravity combinations and Toast's two lengths, all as
 * plain ints. Any other Gravity or length value can therefore be passed in the same way.
 */
package com.tortetro.anysdk.closevideo;

import android.view.Gravity;
import android.widget.Toast;

/**
 * Gravities of the CG hint toast and its two durations.
 */
public class ToastLocation {
    public static final int RIGHT_TOP = Gravity.TOP | Gravity.RIGHT;
    public static final int CENTER = Gravity.CENTER;
    public static final int RIGHT_BOTTOM = Gravity.BOTTOM | Gravity.RIGHT;
    public static final int LEFT_BOTTOM = Gravity.BOTTOM | Gravity.LEFT;
    public static final int LEFT_TOP = Gravity.TOP | Gravity.LEFT;

    public static final int TOAST_SHORT_DURATION = Toast.LENGTH_SHORT;
    public static final int TOAST_LONG_DURATION = Toast.LENGTH_LONG;
}
