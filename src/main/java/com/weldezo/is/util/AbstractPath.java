/*
 * Wraps a path string; the factory maps the empty string to the shared CURRENT_DIR.
 */
package com.weldezo.is.util;

import org.jetbrains.annotations.NotNull;

/**
 * A relative path with '/' separators, independent of the file system.
 */
public final class AbstractPath {
  public static final AbstractPath CURRENT_DIR = new AbstractPath(".");

  @NotNull
  private final String path;

  @NotNull
  public static AbstractPath abstractPath(@NotNull String path) {
    // abstractPath("") returns CURRENT_DIR, whose toString is "."; any other string is kept
    // verbatim.
    return path.isEmpty() ? CURRENT_DIR : new AbstractPath(path);
  }

  private AbstractPath(@NotNull String path) {
    this.path = path;
  }

  @Override
  public String toString() {
    return path;
  }
}
