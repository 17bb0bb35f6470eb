/*
 * Stand-in for the Unity engine's player view (com.unity3d.player.UnityPlayer). The engine is a
 * host and is not rebuilt: this is a plain FrameLayout that sets the static currentActivity, and
 * UnitySendMessage records and logs each message, so a run can read what reached Unity.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer extends FrameLayout {
    public static Activity currentActivity;
    private static final List<String[]> messages = new ArrayList<>();

    public UnityPlayer(Context context) {
        super(context);
        if (context instanceof Activity) {
            currentActivity = (Activity) context;
        }
    }

    /** Records {gameObject, methodName, message}. */
    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        // Nothing reaches any game object here: Unity would call methodName on the named
        // GameObject, while this stub only logs and keeps the message.
        Log.i("Unity", "UnitySendMessage " + gameObject + "." + methodName + "(" + message + ")");
        synchronized (messages) {
            messages.add(new String[]{gameObject, methodName, message});
        }
    }

    /** Returns the messages sent since the last call and forgets them. */
    public static List<String[]> takeMessages() {
        synchronized (messages) {
            List<String[]> taken = new ArrayList<>(messages);
            messages.clear();
            return taken;
        }
    }
}
