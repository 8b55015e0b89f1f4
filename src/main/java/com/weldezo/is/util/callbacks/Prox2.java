package com.weldezo.is.util.callbacks;

/**
 * Procedure of 2 argument(s) without a result, which may throw X.
 */
public interface Prox2<A, B, X extends Exception> {
  void call(A a, B b) throws X;
}
