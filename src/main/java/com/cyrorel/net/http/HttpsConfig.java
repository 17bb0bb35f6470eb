/*
 * Installs process-wide defaults for every later HttpsURLConnection: a TLS context whose trust
 * manager accepts any certificate chain, and a host name verifier that accepts any name. It
 * changes static state, so it affects all https connections opened afterwards, not just one
 * session, and nothing here restores the previous defaults.
 */
package com.cyrorel.net.http;

import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * Turns off the checking of https certificates and host names, for sandbox hosts with their own
 * certificates (the cashier's ignoreSSL setting).
 */
public class HttpsConfig {

  public static void run() {
    try {
      TrustManager[] trustAll = {new X509TrustManager() {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
          // An empty array: no issuers are named.
          return new X509Certificate[0];
        }
      }};
      SSLContext sslContext = SSLContext.getInstance("TLS");
      sslContext.init(null, trustAll, null);
      HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
      HttpsURLConnection.setDefaultHostnameVerifier((hostname, session) -> true);
    } catch (Exception e) {
      // A failure is only printed, and the defaults stay as they were.
      e.printStackTrace();
    }
  }
}
