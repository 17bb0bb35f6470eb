/*
 * Pairs a session with an error kind, so a listener can read both the answer stored on the session
 * and whether the request succeeded.
 */
package com.cyrorel.net.http;

/**
 * The outcome of one HttpSession: success, or the kind of failure.
 */
public class HttpResult {

  public enum HttpError {
    NONE, CONNECT_FAILED, CONNECT_TIME_OUT, RESPONSE_ERROR, OUT_OF_MEMORY, CANCEL, ERROR
  }

  private final HttpSession httpSession;
  private final HttpError httpError;

  public HttpResult(HttpSession httpSession, HttpError httpError) {
    this.httpSession = httpSession;
    this.httpError = httpError;
  }

  /**
   * Only NONE counts as success; every other kind, CANCEL included, is a failure.
   */
  public boolean isSuccess() {
    return httpError == HttpError.NONE;
  }

  public HttpSession getHttpSession() {
    return httpSession;
  }

  public HttpError getHttpError() {
    return httpError;
  }
}
