/*
 * Turns text into a File, resolving relative names against an optional base directory. The
 * no-argument factory shares one instance with no base.
 */
package com.weldezo.is.util.text.parsers;

import com.weldezo.is.util.text.Parser;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Parses file names; relative names are resolved against a base directory if one is given.
 */
public final class FileParser implements Parser<File> {
  private static final Parser<File> INSTANCE = new FileParser(null);

  @Nullable
  private final File baseDir;

  @NotNull
  public static Parser<File> fileParser() {
    return INSTANCE;
  }

  @NotNull
  public static Parser<File> fileParser(@NotNull File baseDir) {
    return new FileParser(baseDir);
  }

  private FileParser(@Nullable File baseDir) {
    this.baseDir = baseDir;
  }

  @Override
  @NotNull
  public File parse(String value) {
    final File file = new File(value);
    // An absolute name is kept even when a base is set. With base /srv on a Unix-like system,
    // "a/b" gives /srv/a/b and "/x" gives /x.
    return baseDir == null || file.isAbsolute() ? file : new File(baseDir, value);
  }
}
