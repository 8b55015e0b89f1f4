package com.weldezo.is.util.callbacks;

/**
 * Callback that tells whether a value is accepted.
 */
public interface Predicate<T> {
  boolean evaluate(T value);
}
