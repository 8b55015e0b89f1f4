/*
 * Holds one static helper that returns the empty string; it is never instantiated.
 */
package com.weldezo.is.util;

import org.jetbrains.annotations.NotNull;

/**
 * String utility methods
 */
public final class StringUtil {
  private StringUtil() {
  }

  @NotNull
  public static String emptyString() {
    return "";
  }
}
