package com.weldezo.is.sleng;

import org.jetbrains.annotations.NotNull;

/**
 * Where a defined font's file is found.
 */
public class FontSpec {
  @NotNull
  public final String fontPath;

  public FontSpec(@NotNull String fontPath) {
    this.fontPath = fontPath;
  }
}
