package com.weldezo.is.util.error;

import org.jetbrains.annotations.NotNull;

/**
 * Carries an ApplicationException through code that may not throw it; the handler unwraps it.
 */
public final class Unchecked extends RuntimeException {
  private static final long serialVersionUID = 1L;

  @NotNull
  public static Unchecked unchecked(@NotNull ApplicationException cause) {
    return new Unchecked(cause);
  }

  private Unchecked(@NotNull ApplicationException cause) {
    super(cause);
  }

  @NotNull
  public ApplicationException unwrap() {
    return (ApplicationException) getCause();
  }
}
