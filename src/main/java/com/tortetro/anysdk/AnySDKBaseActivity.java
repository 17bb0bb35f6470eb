/*
 * Subclasses can use the player through mUnityPlayer once onCreate has run.
 */
package com.tortetro.anysdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;

import com.snailgames.message.SnailAnySDKForUnity;
import com.tortetro.anysdk.closevideo.CloseCGVideo;
import com.unity3d.player.UnityPlayer;

/**
 * The game's activity base: creates the Unity player view and shows it, which makes this activity
 * UnityPlayer.currentActivity. A touch on the game's screen goes to CloseCGVideo, which skips a
 * playing CG video on a second touch.
 */
public class AnySDKBaseActivity extends Activity {
    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        // Focus is requested so that key input reaches the player view.
        mUnityPlayer.requestFocus();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN counts, so each tap reaches closeCG once, not again for every move or
        // up event. The event is still passed on to the views afterward.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            CloseCGVideo.getInstance().closeCG(this, SnailAnySDKForUnity.getInstance());
        }
        return super.dispatchTouchEvent(event);
    }
}
