/*
 * Holds an immutable pair of values, created only through tuple2, with equality and hashing based
 * on both values, and offers shared functions that pull either value out of a pair.
 */
package com.weldezo.is.util.callbacks;

import org.jetbrains.annotations.NotNull;

/**
 * Tuple of two values
 *
 */
public final class Tuple2<T1,T2> {
  @NotNull
  public final T1 v1;
  @NotNull
  public final T2 v2;

  @NotNull
  public static <T1, T2> Tuple2<T1, T2> tuple2(@NotNull T1 v1, @NotNull T2 v2) {
    return new Tuple2<T1,T2>(v1, v2);
  }

  private Tuple2(@NotNull T1 v1, @NotNull T2 v2) {
    this.v1 = v1;
    this.v2 = v2;
  }

  @SuppressWarnings({"unchecked"})
  public static <T1, T2> Function<T1, Tuple2<T1, T2>> v1() {
    // One shared getter instance is cast to whatever types the caller asks for; this works because
    // the getter only returns the field and never depends on its type.
    return (Function<T1, Tuple2<T1, T2>>) V1_GETTER;
  }

  @SuppressWarnings({"unchecked"})
  public static <T1, T2> Function<T2, Tuple2<T1, T2>> v2() {
    return (Function<T2, Tuple2<T1, T2>>) V2_GETTER;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (obj == null || getClass() != obj.getClass()) return false;

    Tuple2<?, ?> tuple2 = (Tuple2<?, ?>) obj;

    // Calls equals on the fields directly, which relies on both values being non-null.
    if (!v1.equals(tuple2.v1)) return false;
    if (!v2.equals(tuple2.v2)) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = v1.hashCode();
    // Combines the two hashes with a factor of 31, so order matters: hashes 1 and 2 give 33, while
    // 2 and 1 give 63.
    result = 31 * result + v2.hashCode();
    return result;
  }

  @Override
  public String toString() {
    return "(" + v1 + ',' + v2 + ')';
  }

  private static final Function<?,?> V1_GETTER = new Function<Object, Tuple2<Object, Object>>() {
    @Override
    @NotNull
    public Object call(@NotNull Tuple2<Object, Object> param) {
      return param.v1;
    }
  };

  private static final Function<?,?> V2_GETTER = new Function<Object, Tuple2<Object, Object>>() {
    @Override
    @NotNull
    public Object call(@NotNull Tuple2<Object, Object> param) {
      return param.v2;
    }
  };
}
