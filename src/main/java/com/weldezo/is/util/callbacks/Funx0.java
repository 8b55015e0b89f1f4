package com.weldezo.is.util.callbacks;

/**
 * Function of 0 argument(s) with a result, which may throw X.
 */
public interface Funx0<R, X extends Exception> {
  R call() throws X;
}
