package com.weldezo.is.monitor.util;

import org.jetbrains.annotations.NotNull;

/**
 * Helpers of the request monitoring.
 */
public final class Util {
  private Util() {
  }

  /**
   * @return the entry a request URI was sent to, its first two segments: "/is/image" for
   *         "/is/image/acme/shoe"
   */
  @NotNull
  public static String parseRequestPath(@NotNull String requestURI) {
    int end = requestURI.indexOf('/', 1);
    if (end >= 0) {
      end = requestURI.indexOf('/', end + 1);
    }
    return end < 0 ? requestURI : requestURI.substring(0, end);
  }
}
