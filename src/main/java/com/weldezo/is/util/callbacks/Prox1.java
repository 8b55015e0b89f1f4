package com.weldezo.is.util.callbacks;

/**
 * Procedure of 1 argument(s) without a result, which may throw X.
 */
public interface Prox1<A, X extends Exception> {
  void call(A a) throws X;
}
