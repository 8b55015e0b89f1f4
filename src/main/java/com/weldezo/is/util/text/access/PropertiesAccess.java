/*
 * Loads a properties file into memory once, in the constructor, and answers every lookup from that
 * copy, so later edits to the file are not seen.
 */
package com.weldezo.is.util.text.access;

import com.weldezo.is.util.text.ParamAccess;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Parameter access to the entries of a properties file, read once by the constructor.
 */
public class PropertiesAccess extends ParamAccess {
  @NotNull
  private final Properties properties = new Properties();

  public PropertiesAccess(@NotNull String fileName) throws IOException {
    final InputStream in = new FileInputStream(fileName);
    try {
      properties.load(in);
    } finally {
      // Closing in finally releases the file even when load fails; the exception then reaches the
      // caller.
      in.close();
    }
  }

  @Override
  @Nullable
  protected String getValue(@NotNull String key) {
    // Returns null for an absent key, which ParamAccess reports as a missing parameter.
    return properties.getProperty(key);
  }
}
