package com.weldezo.is.remoting;

/**
 * A remote server the request needed could not be reached.
 */
public class RemoteConnectionError extends RuntimeException {
  private static final long serialVersionUID = 1L;

  public RemoteConnectionError(String message, Throwable cause) {
    super(message, cause);
  }
}
