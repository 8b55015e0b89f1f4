package com.weldezo.is.util;

import org.jetbrains.annotations.NotNull;

/**
 * Class utility methods
 */
public final class ClassUtil {
  private ClassUtil() {
  }

  /**
   * Unchecked cast of a class object to a parameterised class type, for which there are no class
   * literals.
   */
  @SuppressWarnings({"unchecked"})
  @NotNull
  public static <T> Class<T> genericCast(@NotNull Class<?> c) {
    return (Class<T>) c;
  }
}
