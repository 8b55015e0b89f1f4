package com.weldezo.is.util.text;

import com.weldezo.is.util.error.ApplicationException;

/**
 * A parameter is missing or has an invalid value.
 */
public class ParameterException extends ApplicationException {
  private static final long serialVersionUID = 1L;

  public ParameterException(int code, String message, Throwable cause) {
    super(code, message, cause);
  }
}
