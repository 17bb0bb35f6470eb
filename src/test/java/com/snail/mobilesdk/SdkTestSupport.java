package com.snail.mobilesdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.snail.mobilesdk.core.MobileSDK;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import standin.CollectServer;
import standin.StandInServer;

/** Starts the collect stand-in and the SDK; waits for work done on other threads. */
public final class SdkTestSupport {
    public static final String COLLECT = "http://127.0.0.1:" + StandInServer.PORT + "/collect";

    private SdkTestSupport() {
    }

    public static Application start() throws Exception {
        StandInServer.start();
        CollectServer.clear();
        Application app = RuntimeEnvironment.getApplication();
        MobileSDK.init(app);
        return app;
    }

    /** Idles the main looper until the condition holds (at most 20 s). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }
}
