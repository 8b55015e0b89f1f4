package com.weldezo.is.util;

import org.jetbrains.annotations.NotNull;

/**
 * Character encodings a text response can be written in.
 */
public enum TextEncodingTypeEnum {
  UTF_8("UTF-8"),
  ISO_8859_1("ISO-8859-1");

  private final String charsetName;

  TextEncodingTypeEnum(@NotNull String charsetName) {
    this.charsetName = charsetName;
  }

  /**
   * @return the Java charset name, as String.getBytes takes it
   */
  @Override
  public String toString() {
    return charsetName;
  }
}
