/*
 * Retries the XMPP connection in a background loop until a connection is present and
 * authenticated, waiting longer between attempts as failures pile up; an interrupt ends the loop
 * and reports the failure through the manager's handler.
 */
package com.snail.mobilesdk.push.remote;

import com.snail.mobilesdk.core.log.LogUtil;

/**
 * 断线重连.
 * 
 */
public class ReconnectionThread extends Thread {
    public static final String TAG = "ReconnectionThread";

    private final XmppManager xmppManager;
    private int waiting;

    ReconnectionThread(XmppManager xmppManager) {
        this.xmppManager = xmppManager;
        this.waiting = 0;
    }

    @Override
    public void run() {
        LogUtil.d(TAG, "reconnection thread is running");
        try {
            // The condition is read again after each connect, so the loop ends only once an
            // authenticated connection exists.
            while ( xmppManager.getConnection()==null ||
                    !xmppManager.getConnection().isAuthenticated() ) {
                LogUtil.d(TAG, "Trying to reconnect in " + waiting() + " seconds");
                Thread.sleep(waiting() * 1000L);
                xmppManager.connect();
                waiting++;
            }
        }
        catch(final InterruptedException e) {
            // The listener is called on the handler's thread, not on this one.
            xmppManager.getHandler().post(new Runnable() {
                public void run() {
                    xmppManager.getConnectionListener().reconnectionFailed(e);
                }
            });
        }
        LogUtil.d(TAG, "reconnection thread is end");
    }

    /**
     * The delay grows with the attempt count: counts 0 to 7 wait 10 seconds, 8 to 13 one minute,
     * 14 to 20 five minutes, and after that ten minutes.
     */
    private int waiting() {
        if(waiting > 20){
            return 10 * 60; // 10 分钟
        }
        if(waiting > 13){
            return 5 * 60; // 5 分钟
        }
        if(waiting > 7){
            return 60;
        }
        return 10; //initially 10 seconds
    }

}
