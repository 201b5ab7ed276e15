/*
 * Supplies the fixed user-agent string that identifies this HTTP client.
 */
package com.jalralio.thirdsdk.okhttp3.internal;

/**
 * 版本工具类
 */

public final class Version {
  public static String userAgent() {
    return "okhttp/3.10.x";
  }

  private Version() {
  }
}
