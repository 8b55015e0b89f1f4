package com.weldezo.is.provider;

import com.weldezo.is.sleng.ResponseFormatEnum;

import org.jetbrains.annotations.NotNull;

/**
 * The response format a request asks for.
 */
public class FmtSpec {
  @NotNull
  public final ResponseFormatEnum format;

  public FmtSpec(@NotNull ResponseFormatEnum format) {
    this.format = format;
  }
}
