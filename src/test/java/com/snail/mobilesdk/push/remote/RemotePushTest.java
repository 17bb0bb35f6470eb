/*
 * Tests the XMPP push client against a real prosody process. server() writes a config into a
 * temporary folder, picks a free port, registers two users and starts the daemon. Each push test
 * then connects an XmppManager as alice, while a plain Smack connection logged in as bob sends
 * messages to her. Results are read from Robolectric shadows of the notification manager, toasts
 * and the log, and waitFor idles the main looper between polls because delivery happens on other
 * threads. The last three tests start no server, so tearDown must cope with a null manager and a
 * null process.
 */
package com.snail.mobilesdk.push.remote;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.snail.mobilesdk.core.MobileSDK;
import com.snail.mobilesdk.core.util.CommonUtil;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.Callable;

/**
 * Runs the remote push against Debian's prosody, started by the tests that need it from a config of
 * their own on a free port of 127.0.0.1, with the users alice and bob (password "secret").
 */
@RunWith(RobolectricTestRunner.class)
public class RemotePushTest {
    /**
     * TemporaryFolder gives each test a fresh directory that JUnit deletes afterwards, so server
     * data, pid file and logs never carry over between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File dir;
    /**
     * Chosen once by server() and reused by startProsody, bob() and the XmppManager, so a server
     * restarted within a test listens where the client reconnects.
     */
    private int port;
    /**
     * The running daemon, or null when none; stopProsody sets it back to null so tearDown can call
     * it whether or not a server was started or already stopped.
     */
    private Process prosody;
    private Application app;
    /**
     * Kept in a field so tearDown can disconnect it, which also ends its reconnection attempts
     * when an assertion failed midway.
     */
    private XmppManager manager;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Every test initialises the SDK with the Robolectric application before it touches the
        // push classes, including tests that never start a server.
        MobileSDK.init(app);
    }

    private void server() throws Exception {
        // The data and certs directories are created before the config that points at them is
        // written and before prosodyctl or prosody read it.
        dir = tmp.newFolder("prosody");
        new File(dir, "data").mkdir();
        new File(dir, "certs").mkdir();
        // Binding port 0 lets the system pick an unused port; the socket is closed at once so
        // prosody can bind the same number.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        try (FileWriter cfg = new FileWriter(new File(dir, "prosody.cfg.lua"))) {
            cfg.write("run_as_root = true\npidfile = \"" + dir + "/prosody.pid\"\n"
                    + "data_path = \"" + dir + "/data\"\ncertificates = \"" + dir + "/certs\"\n"
                    + "log = { info = \"" + dir + "/prosody.log\" }\ninterfaces = { \"127.0.0.1\" }\n"
                    + "c2s_ports = { " + port + " }\nmodules_disabled = { \"s2s\" }\n"
                    + "modules_enabled = { \"roster\"; \"saslauth\"; \"disco\" }\n"
                    + "c2s_require_encryption = false\nallow_unencrypted_plain_auth = true\n"
                    + "VirtualHost \"localhost\"\n");
        }
        // Each registration is awaited, so both accounts exist before the daemon starts and before
        // any client tries to log in.
        for (String user : new String[]{"alice", "bob"}) {
            run("prosodyctl", "--config", dir + "/prosody.cfg.lua", "register", user, "localhost", "secret")
                    .waitFor();
        }
        startProsody();
    }

    @After
    public void tearDown() throws Exception {
        // Null in tests that never created a manager.
        if (manager != null) {
            manager.disconnect();
        }
        stopProsody();
    }

    private Process run(String... command) throws Exception {
        // Output and errors of every started process go to one file in dir, and each start
        // replaces what the previous process wrote there.
        return new ProcessBuilder(command).redirectErrorStream(true)
                .redirectOutput(new File(dir, "prosody.stdout")).start();
    }

    private void startProsody() throws Exception {
        // -F keeps prosody in the foreground, so the Process handle is the daemon itself and
        // destroy() in stopProsody stops the server.
        prosody = run("prosody", "-F", "--config", dir + "/prosody.cfg.lua");
        // Startup counts as finished once a plain TCP connect to the port succeeds; a refused
        // connection just returns false and waitFor tries again until its time runs out.
        waitFor(() -> {
            try (Socket s = new Socket("127.0.0.1", port)) {
                return true;
            } catch (Exception e) {
                return false;
            }
        });
    }

    private void stopProsody() throws Exception {
        if (prosody != null) {
            prosody.destroy();
            // Waiting for the process to exit frees the port before a test calls startProsody
            // again on the same number.
            prosody.waitFor();
            prosody = null;
        }
    }

    /** Idles the main looper until the condition holds, for at most 20 s. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Each 50 ms round first idles the main looper, so work posted from background threads
        // (notifications, toasts) has run before the condition is checked; after the deadline
        // fail() ends the test.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
        }
        fail("timed out");
    }

    /**
     * True if any message logged under the tag contains the text; ShadowLog keeps every item of
     * the running test, so an earlier matching line also counts.
     */
    private static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    private XMPPConnection bob() throws Exception {
        // Service name "localhost" matches the config's VirtualHost; bob logs in with resource
        // "test" and is used only to send packets.
        XMPPConnection bob = new XMPPConnection(new ConnectionConfiguration("127.0.0.1", port, "localhost"));
        bob.connect();
        bob.login("bob", "secret", "test");
        return bob;
    }

    /**
     * A normal-type message to alice; as the first test checks, the subject becomes the
     * notification title, the body its text and the toast, and the "expand" property the
     * NOTIFICATION_EXPAND extra of the content intent.
     */
    private static Message push(String subject, String body) {
        Message message = new Message("alice@localhost", Message.Type.normal);
        message.setSubject(subject);
        message.setBody(body);
        message.setProperty("expand", "{\"gift\":7}");
        return message;
    }

    @Test
    public void pushedMessagesReachNotifierUnlessDisabled() throws Exception {
        server();
        SharedPreferences prefs = app.getSharedPreferences("client_preferences", Context.MODE_PRIVATE);
        // The toast setting is switched on so the body also shows as a toast, which the test
        // checks after the notification.
        prefs.edit().putBoolean("SETTINGS_TOAST_ENABLED", true).commit();
        manager = new XmppManager(app, "127.0.0.1", port, "localhost", "alice", "secret");
        manager.connect();
        // connect() returns only after login, so the connection can be checked right away without
        // waiting.
        assertTrue(manager.getConnection().isAuthenticated());
        NotificationManager nm = app.getSystemService(NotificationManager.class);

        XMPPConnection bob = bob();
        bob.sendPacket(push("Event", "Double rewards today"));
        waitFor(() -> shadowOf(nm).getAllNotifications().size() == 1);
        Notification posted = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Event", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Double rewards today", posted.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(CommonUtil.getResId("notification", "drawable"), posted.getSmallIcon().getResId());
        assertEquals("default", nm.getNotificationChannel(posted.getChannelId()).getId());
        assertEquals("{\"gift\":7}", shadowOf(posted.contentIntent).getSavedIntent()
                .getStringExtra("NOTIFICATION_EXPAND"));
        assertEquals("Double rewards today", ShadowToast.getTextOfLatestToast());

        // With notifications switched off, the second push leaves no visible trace but Notifier's
        // log line, so the test waits for that line and then checks that the count is still 1.
        prefs.edit().putBoolean("SETTINGS_NOTIFICATION_ENABLED", false).commit();
        bob.sendPacket(push("Event", "Second"));
        waitFor(() -> logged(Notifier.TAG, "Notificaitons disabled."));
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        bob.disconnect();
    }

    @Test
    public void lostConnectionIsRestoredByReconnectionThread() throws Exception {
        server();
        manager = new XmppManager(app, "127.0.0.1", port, "localhost", "alice", "secret");
        manager.connect();
        XMPPConnection first = manager.getConnection();
        // Stopping the server drops alice's connection, which hands control to the reconnection
        // thread; its first log line shows the retry has been scheduled.
        stopProsody();
        waitFor(() -> logged(ReconnectionThread.TAG, "Trying to reconnect in 10 seconds"));
        // The restart uses the same port, so the retry reaches the new server.
        startProsody();
        // The first wait is 10 s.
        waitFor(() -> manager.getConnection() != first && manager.getConnection().isAuthenticated());
    }

    @Test
    public void failedLoginRetriesUntilInterrupted() throws Exception {
        server();
        // With the wrong password the login fails, no connection is kept and the reconnection
        // thread starts retrying.
        manager = new XmppManager(app, "127.0.0.1", port, "localhost", "alice", "wrong");
        manager.connect();
        assertNull(manager.getConnection());
        waitFor(() -> logged(ReconnectionThread.TAG, "Trying to reconnect in 10 seconds"));
        // Disconnecting interrupts the reconnection thread during its 10 s sleep; XmppManager logs
        // that InterruptedException as reconnectionFailed.
        manager.disconnect();
        waitFor(() -> logged(XmppManager.TAG, "reconnectionFailed() java.lang.InterruptedException"));
    }

    @Test
    public void reconnectionWaitsGrow() throws Exception {
        // The thread is never started; only its private counter and its waiting() method are used,
        // through reflection.
        ReconnectionThread thread = new ReconnectionThread(null);
        Field waiting = ReconnectionThread.class.getDeclaredField("waiting");
        Method seconds = ReconnectionThread.class.getDeclaredMethod("waiting");
        waiting.setAccessible(true);
        seconds.setAccessible(true);
        // Each pair is a counter value and the seconds expected; the pairs pin each step's edges:
        // 7 gives 10 and 8 gives 60, 13 gives 60 and 14 gives 300, 20 gives 300 and 21 gives 600.
        int[][] cases = {{0, 10}, {7, 10}, {8, 60}, {13, 60}, {14, 300}, {20, 300}, {21, 600}};
        for (int[] c : cases) {
            waiting.set(thread, c[0]);
            // c[1] is boxed to Integer, so the assertion also needs waiting() to return an int,
            // not a long.
            assertEquals(c[1], seconds.invoke(thread));
        }
    }

    @Test
    public void accountsIQBindsAndRemoves() {
        AccountsIQ iq = new AccountsIQ();
        iq.setAccount("alice");
        iq.setAppPackage("com.tortetro.anysdk");
        assertEquals("<query xmlns=\"jabber:iq:bind\"><account>alice</account>"
                + "<appPackage>com.tortetro.anysdk</appPackage></query>", iq.getChildElementXML());
        // With remove set, an empty remove element comes first inside the query, ahead of account
        // and appPackage.
        iq.setRemove(true);
        assertEquals("<query xmlns=\"jabber:iq:bind\"><remove/><account>alice</account>"
                + "<appPackage>com.tortetro.anysdk</appPackage></query>", iq.getChildElementXML());
    }

    /**
     * Returns the int in the first column of the first row, so for a plain select on a one-row
     * table it gives that row's value, not a count.
     */
    private static int count(SQLiteDatabase db, String sql) {
        try (Cursor c = db.rawQuery(sql, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    /** An old database of the given version with one row, before is_read existed. */
    private void oldDatabase(String name, int version) {
        SQLiteDatabase db = app.openOrCreateDatabase(name, Context.MODE_PRIVATE, null);
        db.execSQL("create table Notification (id integer primary key autoincrement, title text, "
                + "content text, expand_message text, create_date integer)");
        db.execSQL("insert into Notification (title, content) values ('Event', 'Double rewards')");
        // The stored version tells SnailDBHelper which upgrade steps to run when it opens the file
        // at version 4.
        db.setVersion(version);
        db.close();
    }

    @Test
    public void notificationTableIsCreatedAndUpgraded() {
        // A new file is created at version 4 with an is_read column; the insert leaves it out, so
        // the value 1 read back is the column's default.
        SQLiteDatabase fresh = new SnailDBHelper(app, "fresh.db", null, 4).getWritableDatabase();
        fresh.execSQL("insert into Notification (title, content) values ('Event', 'Double rewards')");
        assertEquals(1, count(fresh, "select is_read from Notification"));

        oldDatabase("v3.db", 3);
        // Upgrading from version 3 keeps the existing row and sets its new is_read to 1.
        SQLiteDatabase v3 = new SnailDBHelper(app, "v3.db", null, 4).getWritableDatabase();
        assertEquals(1, count(v3, "select count(*) from Notification where is_read = 1"));

        oldDatabase("v1.db", 1);
        // Upgrading from version 1 leaves no rows; the count(is_read) query only works because the
        // column now exists.
        SQLiteDatabase v1 = new SnailDBHelper(app, "v1.db", null, 4).getWritableDatabase();
        assertEquals(0, count(v1, "select count(*) from Notification"));
        assertEquals(0, count(v1, "select count(is_read) from Notification"));
    }
}
