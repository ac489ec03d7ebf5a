/*
 * Holds the server endpoints. Both URLs are built once, when the class loads, so later changes to
 * baseUrl do not reach them.
 */
package com.tortatix.dfga.sdk.net;

 public final class ApiUrls
{
  private static boolean sdkInitialized = false;
  protected static String baseUrl = "https://clientlog.example";
  protected static final String getConfigUrl=baseUrl
	      + "/getconfig?";
  protected static final String rcUrl=baseUrl
	      + "/rc";
}
