package com.weldezo.is.ps.provider;

import com.weldezo.is.util.error.ApplicationException;

/**
 * A request names a record its catalog does not hold. Its code is 1.
 */
public class CatalogRecordException extends ApplicationException {
  private static final long serialVersionUID = 1L;

  public CatalogRecordException(String message, Throwable cause) {
    super(1, message, cause);
  }
}
