/*
 * Holds one XMPPConnection at a time, replaced only by connect and cleared only by disconnect.
 * Both methods and startReconnectionThread lock the same object, so at most one reconnection
 * thread runs. Connect logs in, registers the message and connection listeners, then binds the
 * account with an AccountsIQ; disconnect undoes these steps in the opposite order. Incoming
 * messages pass from Smack to the SDK handler before Notifier sees them.
 */
package com.snail.mobilesdk.push.remote;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.snail.mobilesdk.core.MobileSDK;
import com.snail.mobilesdk.core.log.LogUtil;
import com.snail.mobilesdk.core.util.CommonUtil;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

/**
 * 推送连接管理.
 * Keeps the XMPP connection to the push server: connects and logs in with the settings it is
 * given, binds the account to the app package, hands each incoming message to Notifier on the
 * main thread, and runs ReconnectionThread while the connection is lost.
 */
public class XmppManager {
    public static final String TAG = "XmppManager";

    private final Context context;
    private final String host;
    private final int port;
    private final String serviceName;
    private final String username;
    private final String password;

    private final Notifier notifier;
    /**
     * Volatile so that getConnection, which is not synchronized, sees the connection that the
     * latest connect set.
     */
    private volatile XMPPConnection connection;
    /**
     * Replaced once the previous thread has died, because a finished Thread cannot be started
     * again; guarded by this object's lock.
     */
    private ReconnectionThread reconnection;

    private final ConnectionListener connectionListener = new ConnectionListener() {
        public void connectionClosed() {
            LogUtil.d(TAG, "connectionClosed()");
        }

        // Only an error close starts a reconnection; a normal close, such as the one after
        // disconnect, does not.
        public void connectionClosedOnError(Exception e) {
            LogUtil.w(TAG, "connectionClosedOnError() " + e);
            startReconnectionThread();
        }

        public void reconnectingIn(int seconds) {
            LogUtil.d(TAG, "reconnectingIn() " + seconds);
        }

        public void reconnectionSuccessful() {
            LogUtil.d(TAG, "reconnectionSuccessful()");
        }

        public void reconnectionFailed(Exception e) {
            LogUtil.w(TAG, "reconnectionFailed() " + e);
        }
    };

    /** The subject is the title and the body the message; "apiKey" and "expand" are properties. */
    private final PacketListener notificationListener = new PacketListener() {
        public void processPacket(Packet packet) {
            // The cast holds because this listener is registered with a PacketTypeFilter for
            // Message only.
            final Message message = (Message) packet;
            // Notifier runs on the handler's thread rather than on the thread that delivers
            // packets.
            getHandler().post(new Runnable() {
                public void run() {
                    notifier.notify(message.getPacketID(), (String) message.getProperty("apiKey"),
                            message.getSubject(), message.getBody(), (String) message.getProperty("expand"));
                }
            });
        }
    };

    public XmppManager(Context context, String host, int port, String serviceName,
            String username, String password) {
        this.context = context;
        this.host = host;
        this.port = port;
        this.serviceName = serviceName;
        this.username = username;
        this.password = password;
        // Notifier reads its small icon from these preferences: the app's notification icon
        // unless one is stored.
        SharedPreferences prefs = context.getSharedPreferences("client_preferences", Context.MODE_PRIVATE);
        // An icon already stored is kept; apply writes the new value without blocking the
        // constructor.
        if (!prefs.contains("NOTIFICATION_ICON")) {
            prefs.edit().putInt("NOTIFICATION_ICON", CommonUtil.getResId(context, "notification", "drawable")).apply();
        }
        this.notifier = new Notifier(context);
    }

    /**
     * One attempt with a fresh connection. A failed attempt counts as a lost connection: it starts
     * ReconnectionThread, unless that thread is already the one trying.
     */
    public synchronized void connect() {
        // Already logged in: nothing to do, and no second connection is opened.
        if (connection != null && connection.isAuthenticated()) {
            return;
        }
        ConnectionConfiguration config = new ConnectionConfiguration(host, port, serviceName);
        // ReconnectionThread reconnects; Smack's own reconnection stays off.
        config.setReconnectionAllowed(false);
        XMPPConnection conn = new XMPPConnection(config);
        try {
            conn.connect();
            conn.login(username, password, context.getPackageName());
            // Listeners are added only after login succeeds, so a failed attempt leaves none on
            // the discarded connection.
            conn.addPacketListener(notificationListener, new PacketTypeFilter(Message.class));
            conn.addConnectionListener(connectionListener);
            // Must be assigned before sendAccountsIQ, which sends through this field.
            connection = conn;
            sendAccountsIQ(false);
            LogUtil.d(TAG, "logged in as " + conn.getUser());
        } catch (XMPPException e) {
            LogUtil.e(TAG, "connect failed: " + e.getMessage(), e);
            // Drops a connection that opened but failed at login, so no half-open socket is left
            // behind.
            if (conn.isConnected()) {
                conn.disconnect();
            }
            startReconnectionThread();
        }
    }

    /** Unbinds the account, closes the connection and stops ReconnectionThread. */
    public synchronized void disconnect() {
        // Stopped first so the thread cannot reconnect after the connection below is closed.
        if (reconnection != null) {
            reconnection.interrupt();
            reconnection = null;
        }
        if (connection != null) {
            // Removed before closing, so no callback from this connection reaches
            // startReconnectionThread.
            connection.removeConnectionListener(connectionListener);
            // The account is bound only after login, so only an authenticated connection unbinds
            // it.
            if (connection.isAuthenticated()) {
                sendAccountsIQ(true);
            }
            connection.disconnect();
            connection = null;
        }
    }

    public synchronized void startReconnectionThread() {
        // Called from connect, from the error listener and from the reconnection thread itself;
        // the lock and the isAlive test keep it to one thread.
        if (reconnection == null || !reconnection.isAlive()) {
            reconnection = new ReconnectionThread(this);
            reconnection.start();
        }
    }

    /**
     * With remove false it binds username to this app's package, and with true it unbinds it.
     * Needs connection to be set, which connect and disconnect ensure.
     */
    private void sendAccountsIQ(boolean remove) {
        AccountsIQ iq = new AccountsIQ();
        iq.setType(IQ.Type.SET);
        iq.setRemove(remove);
        iq.setAccount(username);
        iq.setAppPackage(context.getPackageName());
        connection.sendPacket(iq);
    }

    public XMPPConnection getConnection() {
        return connection;
    }

    public Handler getHandler() {
        return MobileSDK.handler;
    }

    public ConnectionListener getConnectionListener() {
        return connectionListener;
    }
}
