/*
 * Maps each text response format to the MIME type its responses are labeled with.
 */
package com.weldezo.is.provider;

import com.weldezo.is.util.MimeTypeEnum;

import org.jetbrains.annotations.NotNull;

/**
 * Text formats a property response can be written in (see TextResponseGenerator).
 */
public enum TextResponseTypeEnum {
  TEXT(MimeTypeEnum.TEXT_PLAIN),
  /**
   * Formats may share a MIME type (PROPS with TEXT, JSON with JAVASCRIPT), so the MIME type alone
   * cannot tell which format was written.
   */
  PROPS(MimeTypeEnum.TEXT_PLAIN),
  XML(MimeTypeEnum.TEXT_XML),
  JAVASCRIPT(MimeTypeEnum.TEXT_JAVASCRIPT),
  JSON(MimeTypeEnum.TEXT_JAVASCRIPT);

  private final MimeTypeEnum mimeType;

  TextResponseTypeEnum(@NotNull MimeTypeEnum mimeType) {
    this.mimeType = mimeType;
  }

  @NotNull
  public MimeTypeEnum getMimeType() {
    return mimeType;
  }
}
