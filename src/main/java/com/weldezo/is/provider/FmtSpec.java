/*
 * Pairs a response format with an image encoding, made directly with encoding NONE or through the
 * builder when an encoding is chosen.
 */
package com.weldezo.is.provider;

import com.weldezo.is.sleng.ImageEncodingEnum;
import com.weldezo.is.sleng.ResponseFormatEnum;

import org.jetbrains.annotations.NotNull;

/**
 * The response format a request asks for.
 */
public class FmtSpec {
  @NotNull
  public final ResponseFormatEnum format;

  @NotNull
  public final ImageEncodingEnum encoding;

  public FmtSpec(@NotNull ResponseFormatEnum format) {
    // A spec built from a format alone uses encoding NONE.
    this(format, ImageEncodingEnum.NONE);
  }

  private FmtSpec(@NotNull ResponseFormatEnum format, @NotNull ImageEncodingEnum encoding) {
    this.format = format;
    this.encoding = encoding;
  }

  @NotNull
  public static Builder fmtSpecBuilder() {
    return new Builder();
  }

  public static final class Builder {
    /**
     * Stays null until format() is called, and getProduct does not check it, so format() must come
     * first.
     */
    private ResponseFormatEnum format;
    private ImageEncodingEnum encoding = ImageEncodingEnum.NONE;

    @NotNull
    public Builder format(@NotNull ResponseFormatEnum format) {
      this.format = format;
      return this;
    }

    @NotNull
    public Builder encoding(@NotNull ImageEncodingEnum encoding) {
      this.encoding = encoding;
      return this;
    }

    @NotNull
    public FmtSpec getProduct() {
      // Each call returns a new spec from the builder's current values, so one builder can yield
      // several specs.
      return new FmtSpec(format, encoding);
    }
  }
}
