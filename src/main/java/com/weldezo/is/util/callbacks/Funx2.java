package com.weldezo.is.util.callbacks;

/**
 * Function of 2 argument(s) with a result, which may throw X.
 */
public interface Funx2<A, B, R, X extends Exception> {
  R call(A a, B b) throws X;
}
