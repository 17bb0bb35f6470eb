/*
 * Implements tap-twice-to-skip for a CG video. A tap shows a toast prompt, and a second tap inside
 * the configured window asks the SDK bridge to close the video. Static settings from
 * setCloseCGVideo and setToastLocation are shared with the single instance that getInstance
 * creates lazily. setCGStart(true) must run before closeCG reacts; setCGEnd or a successful skip
 * clears that flag. The toast on screen is kept in a static field so that both static and instance
 * calls can cancel it.
 */
package com.tortetro.anysdk.closevideo;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.snailgames.message.SnailAnySDKForUnity;

public class CloseCGVideo {

    private static CloseCGVideo closeCGVideo;
    private static Toast customToast = null;
    /**
     * Milliseconds between taps: a gap below the short interval or above the touch interval counts
     * as a first tap; only gaps between the two skip.
     */
    private static long mTimeShortInterval = 200;
    private static long mTouchTimeInterval = 4000;
    private static boolean mCGStartToEnd = false;
    private static int mTextSize = 20;
    private static String mToastText = "再次点击跳过...";
    /**
     * 0 selects the short toast duration and any other value the long one, through getDuration.
     */
    private static int mDuration = 0;
    private static String mCloseCGVideo = "CG";
    private static int mLocation = 1;
    private static int mOffsetX = 0;
    private static int mOffsetY = 0;

    private long lastTouchTime = 0;
    private long currentTouchTime = 0;

    private CloseCGVideo(){}

    public static CloseCGVideo getInstance(){
        if (closeCGVideo == null){
            closeCGVideo = new CloseCGVideo();
        }
        return closeCGVideo;
    }

    public static void setCloseCGVideo(long timeShortInterval,
                                       long touchTimeInterval,
                                       int textSize,
                                       String toastText,
                                       int toastLength,
                                       String closeCGVideo) {
        mTimeShortInterval = timeShortInterval;
        mTouchTimeInterval = touchTimeInterval;
        // A zero text size or a null or empty text keeps the current value, but the intervals, the
        // video name and the duration are always overwritten.
        if (textSize != 0){
            mTextSize = textSize;
        }
        if (toastText != null && !toastText.isEmpty()) {
            mToastText = toastText;
        }
        mCloseCGVideo = closeCGVideo;
        mDuration = toastLength;
    }

    /**
     * location is a code from 1 to 5 that locationGravity maps to a gravity; x and y go to setGravity
     * as offsets.
     */
    public static void setToastLocation(int location, int x, int y) {
        mLocation = location;
        mOffsetX = x;
        mOffsetY = y;
    }

    public void closeCG(Activity activity,SnailAnySDKForUnity snailAnysdk) {
        if (!mCGStartToEnd){
            return;
        }

        currentTouchTime = System.currentTimeMillis();
        // With the defaults, taps 1500 ms apart skip the video; taps 100 ms apart are under 200
        // and only show the prompt again. On the first tap lastTouchTime is 0, so the gap is the
        // whole epoch time and the prompt is shown.
        if (currentTouchTime - lastTouchTime > mTouchTimeInterval
                    || currentTouchTime - lastTouchTime < mTimeShortInterval) {
            cancelToast();
            Log.d("AnySdk", "========================showToast======================");

            showToast(activity, mToastText, getDuration(mDuration));
        } else {
            Log.d("AnySdk", "=======================cancelToast=======================");

            cancelToast();
            // The flag is cleared before the close call, so further taps return early until
            // setCGStart is called again.
            mCGStartToEnd = false;
            snailAnysdk.closeCGVideo(mCloseCGVideo);
        }
        // Updated on both branches, so each tap is measured from the one just before it.
        lastTouchTime = currentTouchTime;
    }

    /**
     * Codes 1 to 5 map to positions; any other code falls back to RIGHT_TOP, the same as 1.
     */
    private int locationGravity(int location) {
        switch (location) {
            case 1:
                location= ToastLocation.RIGHT_TOP;
                break;
            case 2:
                location= ToastLocation.CENTER;
                break;
            case 3:
                location= ToastLocation.RIGHT_BOTTOM;
                break;
            case 4:
                location= ToastLocation.LEFT_BOTTOM;
                break;
            case 5:
                location= ToastLocation.LEFT_TOP;
                break;
            default:
                location= ToastLocation.RIGHT_TOP;
        }

        return location;
    }

    public static void setCGEnd(boolean cgEnd) {
        mCGStartToEnd = cgEnd;
        // Ending the video also removes any prompt still on screen.
        cancelToast();
    }

    public static void setCGStart(boolean cgStart){
        mCGStartToEnd = cgStart;
    }

    public static boolean getCGStartToEnd(){
        return mCGStartToEnd;
    }

    /**
     * Makes the cached toast's background and text fully transparent and hides the text, then
     * cancels the toast and drops the reference. Calls with no toast do nothing. If the container
     * has no background, the TextView's background is blanked instead.
     */
    private static void cancelToast() {
        if (customToast != null) {
            ViewGroup viewGroup = (ViewGroup) customToast.getView();
            Drawable drawable = viewGroup.getBackground();
            TextView message = (TextView) viewGroup.getChildAt(0);
            if (drawable != null) {
                viewGroup.getBackground().setAlpha(0);
            } else {
                message.getBackground().setAlpha(0);
            }

            message.setTextColor(0);
            message.setShadowLayer(0, 0, 0, 0);
            message.setVisibility(View.INVISIBLE);
            customToast.cancel();
            customToast = null;
        }
    }

    /**
     * Creates a new toast each time and stores it in customToast for cancelToast. Its background
     * is made transparent so only the resized text shows.
     */
    private void showToast(Activity activity, String message, int duration) {
        customToast = Toast.makeText(activity, message, duration);
        ViewGroup viewGroup = (ViewGroup) customToast.getView();
        if (viewGroup == null) {
            // Text toasts have no view from API 30 on: build the same background and text.
            viewGroup = new LinearLayout(activity);
            viewGroup.setBackground(new ColorDrawable(Color.DKGRAY));
            TextView text = new TextView(activity);
            text.setText(message);
            text.setTextColor(Color.WHITE);
            viewGroup.addView(text);
        }
        Drawable drawable = viewGroup.getBackground();
        TextView messageText = (TextView) viewGroup.getChildAt(0);
        if (drawable != null) {
            viewGroup.getBackground().setAlpha(0);
        } else {
            messageText.getBackground().setAlpha(0);
        }
        messageText.setTextSize(mTextSize);

        // Position comes from the code and offsets stored by setToastLocation.
        customToast.setGravity(locationGravity(mLocation), mOffsetX, mOffsetY);
        customToast.setView(viewGroup);
        customToast.show();
    }

    private int getDuration(int duration) {
        int tmpDuration = ToastLocation.TOAST_SHORT_DURATION;
        switch (duration) {
            case 0:
                tmpDuration = ToastLocation.TOAST_SHORT_DURATION;
                break;
            default:
                tmpDuration = ToastLocation.TOAST_LONG_DURATION;
        }

        return tmpDuration;
    }

}
