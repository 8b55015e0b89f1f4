package com.weldezo.is.util.callbacks;

/**
 * Function of one argument.
 */
public interface Func1<A, R> {
  R call(A a);
}
