package com.weldezo.is.util.callbacks;

/**
 * Callback with one parameter and a result. The result type comes first.
 */
public interface Function<R, P> {
  R call(P param);
}
