package com.weldezo.is.agm.server;

import com.weldezo.is.util.error.ApplicationException;

/**
 * An FXG (AGM) rendering server answered with an error.
 */
public class AGMServerResponseException extends ApplicationException {
  private static final long serialVersionUID = 1L;

  public AGMServerResponseException(int code, String message, Throwable cause) {
    super(code, message, cause);
  }
}
