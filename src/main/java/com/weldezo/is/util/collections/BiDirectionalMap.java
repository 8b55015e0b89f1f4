package com.weldezo.is.util.collections;

import java.util.Map;

import org.jetbrains.annotations.Nullable;

/**
 * Map whose values are unique, so keys can also be looked up by value.
 */
public interface BiDirectionalMap<K, V> extends Map<K, V> {
  /**
   * @return the key mapped to value, or null if there is none
   */
  @Nullable
  K getKey(Object value);
}
