package com.weldezo.is.util;

import org.jetbrains.annotations.NotNull;

/**
 * Operating system family, as far as file names and null devices differ.
 */
public enum Platform {
  WINDOWS,
  UNIX;

  private static final Platform PLATFORM =
      System.getProperty("os.name", "").startsWith("Windows") ? WINDOWS : UNIX;

  /**
   * @return WINDOWS when os.name starts with "Windows", UNIX otherwise (Linux, Mac and others)
   */
  @NotNull
  public static Platform platform() {
    return PLATFORM;
  }
}
