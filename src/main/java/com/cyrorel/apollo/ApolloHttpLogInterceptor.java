/*
 * Only holds the log-detail levels; HostParams starts at NONE.
 */
package com.cyrorel.apollo;

/**
 * How much of the game API's traffic is logged.
 */
public class ApolloHttpLogInterceptor {
  public enum Level {
    NONE,
    BASIC,
    HEADERS,
    BODY
  }
}
