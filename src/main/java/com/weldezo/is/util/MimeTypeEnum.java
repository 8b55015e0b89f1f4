package com.weldezo.is.util;

import org.jetbrains.annotations.NotNull;

/**
 * Content types of the responses the servers give.
 */
public enum MimeTypeEnum {
  IMAGE_GIF("image/gif"),
  IMAGE_JPEG("image/jpeg"),
  IMAGE_PNG("image/png"),
  IMAGE_TIFF("image/tiff"),
  IMAGE_EPS("image/eps"),
  IMAGE_X_PCX("image/x-pcx"),
  IMAGE_WEBP("image/webp"),
  APPLICATION_X_SHOCKWAVE_FLASH("application/x-shockwave-flash"),
  APPLICATION_OCTET_STREAM("application/octet-stream"),
  APPLICATION_PDF("application/pdf"),
  APPLICATION_PHOTOSHOP("application/photoshop"),
  TEXT_XML("text/xml"),
  TEXT_PLAIN("text/plain"),
  TEXT_HTML("text/html"),
  TEXT_JAVASCRIPT("text/javascript");

  private final String mimeType;

  MimeTypeEnum(@NotNull String mimeType) {
    this.mimeType = mimeType;
  }

  /**
   * @return the MIME type as an HTTP Content-Type gives it, e.g. "image/png"
   */
  @Override
  public String toString() {
    return mimeType;
  }
}
