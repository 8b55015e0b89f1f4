package com.weldezo.is.util.error;

/**
 * Base of the checked exceptions the application reports to clients; each carries an error code.
 */
public class ApplicationException extends Exception {
  private static final long serialVersionUID = 1L;

  private final int code;

  public ApplicationException(int code, String message, Throwable cause) {
    super(message, cause);
    this.code = code;
  }

  public int getCode() {
    return code;
  }
}
