/*
 * Stand-in for the Unity message bridge library (com.snailgames.message): joins a message's
 * arguments with "," and hands it to UnityPlayer.UnitySendMessage for the game object that
 * SnailAnySDKForUnity.initGameMessageObject named.
 */
package com.snailgames.message;

import com.unity3d.player.UnityPlayer;

public class UnityOnMessage {
    private static UnityOnMessage instance;

    public static synchronized UnityOnMessage getInstance() {
        if (instance == null) {
            instance = new UnityOnMessage();
        }
        return instance;
    }

    public void onSendUnityMessage(String method, Object[] args) {
        StringBuilder message = new StringBuilder();
        for (int i = 0; args != null && i < args.length; i++) {
            if (i > 0) {
                message.append(',');
            }
            message.append(args[i]);
        }
        onSendUnityMessage(method, message.toString());
    }

    public void onSendUnityMessage(String method, String message) {
        UnityPlayer.UnitySendMessage(SnailAnySDKForUnity.gameObjectName, method, message == null ? "" : message);
    }
}
