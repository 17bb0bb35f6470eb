/*
 * Each request runs send on a shared cached thread pool, then posts the outcome to the main
 * looper. There, a one-element array flag makes sure only one of the outcome and a dialog cancel
 * is delivered, whichever comes first. The listener and the toast setting are read at delivery
 * time, so they only need to be set before the request ends. send builds the URL, headers and body
 * from the HttpSession, stores the response text on the session, and maps each failure to an
 * HttpResult.HttpError.
 */
package com.cyrorel.net.http;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.cyrorel.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends a HttpSession off the main thread and hands its HttpResult to the listener on the main
 * thread. While a request runs it shows a cancelable progress dialog (setDialogUseful); cancelling
 * it answers HttpError.CANCEL. setShowErrorToast shows failures as a toast.
 */
public class HttpApp {
  private static final String TAG = "@CyroRel.HttpApp";
  /**
   * Applies to connecting and to each read separately, not to the request as a whole.
   */
  private static final int TIMEOUT = 15 * 1000;
  /**
   * Idle threads are reused and new ones are created as needed, so several requests run in
   * parallel.
   */
  private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

  private final Context context;
  private final Handler handler = new Handler(Looper.getMainLooper());
  private OnHttpResultListener onHttpResultListener;
  private boolean showErrorToast = false;
  private boolean dialogUseful = true;
  private ProgressDialog dialog;

  public HttpApp(Context context) {
    this.context = context;
  }

  public void setOnHttpResultListener(OnHttpResultListener onHttpResultListener) {
    this.onHttpResultListener = onHttpResultListener;
  }

  public void setShowErrorToast(boolean showErrorToast) {
    this.showErrorToast = showErrorToast;
  }

  public void setDialogUseful(boolean dialogUseful) {
    this.dialogUseful = dialogUseful;
  }

  public void request(final HttpSession session) {
    // The first of the cancel and the request's own answer is the one delivered.
    final boolean[] answered = {false};
    // The dialog is shown only for an Activity context that isn't finishing. With any other
    // context, or after setDialogUseful(false), the request runs with no dialog and can't be
    // cancelled.
    if (dialogUseful && context instanceof Activity && !((Activity) context).isFinishing()) {
      dialog = new ProgressDialog(context);
      dialog.setCancelable(true);
      // Cancelling only stops the answer: the worker keeps running, and the flag drops its later
      // result.
      dialog.setOnCancelListener(d -> {
        if (!answered[0]) {
          answered[0] = true;
          deliver(new HttpResult(session, HttpResult.HttpError.CANCEL));
        }
      });
      dialog.show();
    }
    EXECUTOR.execute(() -> {
      // Runs on a pool thread; the session gets the response text there, before the main-thread
      // post reads it.
      final HttpResult.HttpError error = send(session);
      handler.post(() -> {
        // The cancel listener and this post both run on the main thread, so their checks of the
        // flag can't interleave.
        if (answered[0]) {
          return;
        }
        answered[0] = true;
        // Dismissed only if still showing, since a cancelled dialog has already closed.
        if (dialog != null && dialog.isShowing()) {
          dialog.dismiss();
        }
        deliver(new HttpResult(session, error));
      });
    });
  }

  private void deliver(HttpResult result) {
    // Any error, CANCEL included, shows a toast when enabled; the text is "HTTP " plus the error's
    // string form.
    if (!result.isSuccess() && showErrorToast && context != null) {
      Toast.makeText(context, "HTTP " + result.getHttpError(), Toast.LENGTH_SHORT).show();
    }
    if (onHttpResultListener != null) {
      onHttpResultListener.onHttpResult(result);
    }
  }

  /** Runs off the main thread: sends the request and keeps the answer's text. */
  private static HttpResult.HttpError send(HttpSession session) {
    HttpURLConnection connection = null;
    try {
      boolean post = session.getHttpMethod() == HttpSession.HttpMethod.POST;
      String address = session.getAddress();
      String body = session.getBody();
      // For GET the body becomes the query: address "h/p" with body "a=1" gives "h/p?a=1", and
      // "h/p?x=2" gives "h/p?x=2&a=1". An empty body leaves the address as it is.
      if (!post && !body.isEmpty()) {
        address += (address.contains("?") ? "&" : "?") + body;
      }
      LogUtil.d(TAG, session.getHttpMethod() + " " + address + (post ? " " + body : ""));
      connection = (HttpURLConnection) new URL(address).openConnection();
      connection.setConnectTimeout(TIMEOUT);
      connection.setReadTimeout(TIMEOUT);
      connection.setRequestMethod(session.getHttpMethod().name());
      // Only FORM sets a content type here; the header map is applied after it, so an entry there
      // can replace it.
      if (session.getContentType() == HttpSession.ContentType.FORM) {
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
      }
      for (Map.Entry<String, String> header : session.getHeaderMap().entrySet()) {
        connection.setRequestProperty(header.getKey(), header.getValue());
      }
      if (post) {
        // Turns the connection into one that sends a body; try-with-resources closes the stream
        // before the status is read.
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
          out.write(body.getBytes(StandardCharsets.UTF_8));
        }
      }
      // Reading the status sends the request and waits for the answer.
      int status = connection.getResponseCode();
      // Any status outside 200 to 299, e.g. 404 or 500, gives RESPONSE_ERROR, and its body is not
      // read.
      if (status < 200 || status >= 300) {
        LogUtil.w(TAG, "HTTP " + status + " from " + address);
        return HttpResult.HttpError.RESPONSE_ERROR;
      }
      try (InputStream in = connection.getInputStream()) {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // The loop ends when read reports the end of the stream.
        for (int n; (n = in.read(buffer)) > 0; ) {
          data.write(buffer, 0, n);
        }
        // The whole body is decoded as UTF-8, whatever charset the response declares.
        String text = new String(data.toByteArray(), StandardCharsets.UTF_8);
        LogUtil.d(TAG, "response: " + text);
        session.setResponseData(text);
      }
      return HttpResult.HttpError.NONE;
    } catch (SocketTimeoutException e) {
      return HttpResult.HttpError.CONNECT_TIME_OUT;
    } catch (IOException e) {
      LogUtil.w(TAG, "request failed: " + e);
      return HttpResult.HttpError.CONNECT_FAILED;
    } catch (OutOfMemoryError e) {
      return HttpResult.HttpError.OUT_OF_MEMORY;
    } catch (Exception e) {
      LogUtil.e(TAG, "request failed", e);
      return HttpResult.HttpError.ERROR;
    } finally {
      // Released on every path, success or failure.
      if (connection != null) {
        connection.disconnect();
      }
    }
  }
}
