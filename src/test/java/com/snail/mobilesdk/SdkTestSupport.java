/*
 * start() brings up StandInServer, empties CollectServer's recorded posts and only then
 * initialises MobileSDK on the Robolectric application, so SDK work at init can already reach the
 * server.
 */
package com.snail.mobilesdk;

import android.app.Application;

import com.snail.mobilesdk.core.MobileSDK;

import org.robolectric.RuntimeEnvironment;


import standin.CollectServer;
import standin.StandInServer;

/** Starts the collect stand-in and the SDK; waits for work done on other threads. */
public final class SdkTestSupport {
    /**
     * Loopback address on the server's fixed port; tests append paths such as /crash/java and look
     * the posts up again by that path.
     */
    public static final String COLLECT = "http://127.0.0.1:" + StandInServer.PORT + "/collect";

    private SdkTestSupport() {
    }

    public static Application start() throws Exception {
        StandInServer.start();
        // Emptying the posts on every start keeps earlier tests out of counts such as
        // posts().size().
        CollectServer.clear();
        Application app = RuntimeEnvironment.getApplication();
        MobileSDK.init(app);
        return app;
    }
}
