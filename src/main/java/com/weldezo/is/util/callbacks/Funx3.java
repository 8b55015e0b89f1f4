package com.weldezo.is.util.callbacks;

/**
 * Function of 3 argument(s) with a result, which may throw X.
 */
public interface Funx3<A, B, C, R, X extends Exception> {
  R call(A a, B b, C c) throws X;
}
