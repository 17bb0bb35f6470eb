/*
 * Stand-in for the Unity message bridge library (com.snailgames.message). It keeps the game object
 * that receives the messages and sends the bridge's own messages through UnityOnMessage.
 */
package com.snailgames.message;

public class SnailAnySDKForUnity {
    private static SnailAnySDKForUnity instance;
    static String gameObjectName = "";

    public static synchronized SnailAnySDKForUnity getInstance() {
        if (instance == null) {
            instance = new SnailAnySDKForUnity();
        }
        return instance;
    }

    public static void initGameMessageObject(String name) {
        gameObjectName = name;
    }

    public void onQrCodeCallback(String content) {
        UnityOnMessage.getInstance().onSendUnityMessage("onQrCodeCallback", content);
    }

    public void onSoHotFix(String result) {
        UnityOnMessage.getInstance().onSendUnityMessage("onSoHotFix", result);
    }

    public void closeCGVideo(String message) {
        UnityOnMessage.getInstance().onSendUnityMessage("closeCGVideo", message);
    }
}
