package com.weldezo.is.util.callbacks;

/**
 * Function of 1 argument(s) with a result, which may throw X.
 */
public interface Funx1<A, R, X extends Exception> {
  R call(A a) throws X;
}
