package com.snail.mobilesdk.collect.crash;

/**
 * What the game tells the crash catcher: its ids, the upload addresses, its log file and the
 * player, sent with each crash report. One instance, filled by the game before
 * CrashLog.initExceptionCatcher.
 */
public class CatcherInfo {

    private static final CatcherInfo INSTANCE = new CatcherInfo();

    private String gameId = "";
    private String channelID = "";
    private String channelName = "";
    private String errorUrl = "";
    private String nativeErrorUrl = "";
    private String gameFilePath = "";
    private String roleName = "";
    private String account = "";
    private long gameTime;

    public static CatcherInfo getInstance() {
        return INSTANCE;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getChannelID() {
        return channelID;
    }

    public void setChannelID(String channelID) {
        this.channelID = channelID;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getErrorUrl() {
        return errorUrl;
    }

    public void setErrorUrl(String errorUrl) {
        this.errorUrl = errorUrl;
    }

    public String getNativeErrorUrl() {
        return nativeErrorUrl;
    }

    public void setNativeErrorUrl(String nativeErrorUrl) {
        this.nativeErrorUrl = nativeErrorUrl;
    }

    public String getGameFilePath() {
        return gameFilePath;
    }

    public void setGameFilePath(String gameFilePath) {
        this.gameFilePath = gameFilePath;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public long getGameTime() {
        return gameTime;
    }

    public void setGameTime(long gameTime) {
        this.gameTime = gameTime;
    }
}
