package com.weldezo.is.util;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * I/O utility methods
 */
public final class IOUtil {
  private IOUtil() {
  }

  /**
   * @return a reader of the file's text, decoded as UTF-8
   */
  @NotNull
  public static Reader reader(@NotNull File file) throws IOException {
    return new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8);
  }

  /**
   * Closes the stream, ignoring null and any IOException.
   */
  public static void closeQuietly(@Nullable Closeable closeable) {
    if (closeable != null) {
      try {
        closeable.close();
      } catch (IOException e) {
        // ignored on purpose
      }
    }
  }
}
