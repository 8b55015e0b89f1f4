package com.weldezo.is.util.callbacks;

/**
 * Procedure of 3 argument(s) without a result, which may throw X.
 */
public interface Prox3<A, B, C, X extends Exception> {
  void call(A a, B b, C c) throws X;
}
