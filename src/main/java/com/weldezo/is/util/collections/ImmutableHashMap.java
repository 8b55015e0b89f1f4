package com.weldezo.is.util.collections;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Unmodifiable hash maps.
 */
public final class ImmutableHashMap {
  private ImmutableHashMap() {
  }

  /**
   * @return an unmodifiable copy of src; later changes of src do not show through
   */
  @NotNull
  public static <K, V> Map<K, V> immutableHashMap(@NotNull Map<K, V> src) {
    return Collections.unmodifiableMap(new HashMap<K, V>(src));
  }
}
