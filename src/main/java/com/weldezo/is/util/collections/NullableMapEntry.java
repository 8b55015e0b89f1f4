/*
 * Holds a fixed key and value pair in which only the value may be null, built through the static
 * factory.
 */
package com.weldezo.is.util.collections;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Map entry whose value may be null.
 */
public final class NullableMapEntry<K, V> {
  /**
   * No equals or hashCode is defined, so two entries compare by identity.
   */
  @NotNull
  private final K key;
  @Nullable
  private final V value;

  @NotNull
  public static <K, V> NullableMapEntry<K, V> nullableMapEntry(@NotNull K key, @Nullable V value) {
    return new NullableMapEntry<K, V>(key, value);
  }

  private NullableMapEntry(@NotNull K key, @Nullable V value) {
    this.key = key;
    this.value = value;
  }

  @NotNull
  public K getKey() {
    return key;
  }

  @Nullable
  public V getValue() {
    return value;
  }
}
