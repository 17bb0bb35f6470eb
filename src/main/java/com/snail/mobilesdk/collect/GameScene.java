package com.snail.mobilesdk.collect;

/**
 * The game's current scene, sent with crash and upgrade reports.
 */
public class GameScene {

    private static String sceneId = "";

    public static String getSceneId() {
        return sceneId;
    }

    public static void setSceneId(String id) {
        sceneId = id;
    }
}
