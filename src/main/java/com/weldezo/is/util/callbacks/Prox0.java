package com.weldezo.is.util.callbacks;

/**
 * Procedure of 0 argument(s) without a result, which may throw X.
 */
public interface Prox0<X extends Exception> {
  void call() throws X;
}
