/*
 * An immutable holder of three values of independent types, made through tuple; without an equals
 * override, tuples compare by identity.
 */
package com.weldezo.is.util.callbacks;

/**
 * Tuple of three values
 */
public final class Tuple3<T1, T2, T3> {
  public final T1 v1;
  public final T2 v2;
  public final T3 v3;

  public static <T1, T2, T3> Tuple3<T1, T2, T3> tuple(T1 v1, T2 v2, T3 v3) {
    return new Tuple3<T1, T2, T3>(v1, v2, v3);
  }

  private Tuple3(T1 v1, T2 v2, T3 v3) {
    this.v1 = v1;
    this.v2 = v2;
    this.v3 = v3;
  }
}
