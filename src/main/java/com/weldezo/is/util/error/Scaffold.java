package com.weldezo.is.util.error;

import org.jetbrains.annotations.NotNull;

/**
 * Reports states the code treats as impossible (an internal error rather than a request error),
 * and checks tables indexed by an enum's ordinals.
 */
public final class Scaffold {
  /**
   * @param detail what was met: a value that has no case, or the Throwable that should not occur
   * @return an unchecked error for the caller to throw; a Throwable detail becomes its cause
   */
  @NotNull
  public static AssertionError error(Object detail) {
    return new AssertionError(detail);
  }

  /**
   * Checks that mapping holds one non-null entry for each constant of enumClass, in ordinal order.
   *
   * @throws AssertionError naming the first constant without an entry, or the length mismatch
   */
  public static <E extends Enum<E>> void validateMapping(@NotNull Class<E> enumClass, @NotNull Object[] mapping) {
    final E[] constants = enumClass.getEnumConstants();
    if (constants.length != mapping.length) {
      throw error(enumClass.getName() + " has " + constants.length + " constants but the mapping has " + mapping.length);
    }
    for (E constant : constants) {
      if (mapping[constant.ordinal()] == null) {
        throw error(enumClass.getName() + "." + constant.name() + " is not mapped");
      }
    }
  }

  private Scaffold() {
  }
}
