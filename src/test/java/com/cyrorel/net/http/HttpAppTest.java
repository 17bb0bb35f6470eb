/*
 * Checks how HttpApp answers failed requests through its result listener: an unknown path on
 * StandInServer gives RESPONSE_ERROR, an unreachable port gives CONNECT_FAILED, and cancelling the
 * progress dialog gives CANCEL. Answers are gathered in the order they arrive, and the indexes
 * into results depend on that order.
 */
package com.cyrorel.net.http;

import static com.cyrorel.cashier.CashierTesting.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HttpAppTest {

    /**
     * Each session has one parameter whose value contains a space.
     */
    private static HttpSession session(String address) {
        HttpSession session = new HttpSession();
        session.setAddress(address);
        session.addParam("a", "1 2");
        return session;
    }

    @Test
    public void failuresAndCancelAnswerTheirError() throws Exception {
        Activity activity = com.cyrorel.cashier.CashierTesting.start();
        List<HttpResult> results = new ArrayList<>();
        HttpApp httpApp = new HttpApp(activity);
        httpApp.setOnHttpResultListener(results::add);

        httpApp.request(session("http://127.0.0.1:" + StandInServer.PORT + "/cashier/no-such-call"));
        waitFor(() -> results.size() == 1);
        assertEquals(HttpResult.HttpError.RESPONSE_ERROR, results.get(0).getHttpError());

        httpApp.request(session("http://127.0.0.1:1/"));
        waitFor(() -> results.size() == 2);
        assertEquals(HttpResult.HttpError.CONNECT_FAILED, results.get(1).getHttpError());

        // Cancelling the progress dialog answers CANCEL at once, and the request's own answer is dropped.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // A ServerSocket that never calls accept leaves the connection open with no reply, so
            // the request is still pending when the dialog is cancelled.
            httpApp.request(session("http://127.0.0.1:" + silent.getLocalPort() + "/"));
            ShadowDialog.getLatestDialog().cancel();
            waitFor(() -> results.size() == 3);
            assertEquals(HttpResult.HttpError.CANCEL, results.get(2).getHttpError());
        }
        // Closing the socket ends the dropped request. The sleep and an extra looper idle give any
        // late answer time to arrive, and the count staying at 3 shows it was discarded.
        Thread.sleep(300);
        waitFor(() -> true);
        assertEquals(3, results.size());
    }
}
