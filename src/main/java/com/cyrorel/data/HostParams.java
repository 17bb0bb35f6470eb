/*
 * A plain holder of base addresses, each null until set, plus the log level for the game API's
 * traffic. The level starts at NONE, so nothing is logged unless it is raised.
 */
package com.cyrorel.data;

import com.cyrorel.apollo.ApolloHttpLogInterceptor;

/**
 * The server addresses of the running environment (sandbox or official), set from the shipped
 * host settings.
 */
public class HostParams {
  public String hostRole;
  public String hostHome;
  public String hostAbroad;
  public String hostAbroadWeb;
  public String hostAbroadLog;
  public String hostCashierAbroadWeb;
  public String hostAbroadApollo;
  public ApolloHttpLogInterceptor.Level hostAbroadApolloLogLevel = ApolloHttpLogInterceptor.Level.NONE;
}
