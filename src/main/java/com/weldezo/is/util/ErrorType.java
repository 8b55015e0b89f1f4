package com.weldezo.is.util;

/**
 * Kinds of error responses, as monitoring reports them.
 */
public enum ErrorType {
  FOURXX_ERROR,
  FIVEXX_ERROR,
  DEFAULT_IMAGE_ERROR
}
