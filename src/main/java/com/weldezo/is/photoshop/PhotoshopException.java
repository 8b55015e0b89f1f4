package com.weldezo.is.photoshop;

import com.weldezo.is.util.error.ApplicationException;

import org.jetbrains.annotations.Nullable;

/**
 * A layered-document request that cannot be served.
 */
public class PhotoshopException extends ApplicationException {
  /**
   * No defined font fits the family, weight and style asked for; the parameter names them.
   */
  public static final int UNABLE_TO_FIND_FONT = 1;
  /**
   * The Pablo server refused the rendering request or could not be reached; the parameter says why.
   */
  public static final int RENDERING_FAILED = 2;

  public PhotoshopException(int code, String param) {
    this(code, param, null);
  }

  public PhotoshopException(int code, String param, @Nullable Throwable cause) {
    super(code, param, cause);
  }
}
