/*
 * An immutable key-value pair that follows the Map.Entry contract for equals and hashCode, so it
 * equals any map's entry with an equal key and value.
 */
package com.weldezo.is.util.collections;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Immutable map entry with a key and a value that are not null.
 */
public final class MapEntry<K, V> implements Map.Entry<K, V> {
  @NotNull
  public final K key;
  @NotNull
  public final V value;

  @NotNull
  public static <K, V> MapEntry<K, V> mapEntry(@NotNull K key, @NotNull V value) {
    return new MapEntry<K, V>(key, value);
  }

  /**
   * Callers must pass a non-null key and value, because equals, hashCode and toString use both
   * without checking.
   */
  private MapEntry(@NotNull K key, @NotNull V value) {
    this.key = key;
    this.value = value;
  }

  @Override
  @NotNull
  public K getKey() {
    return key;
  }

  @Override
  @NotNull
  public V getValue() {
    return value;
  }

  /**
   * @throws UnsupportedOperationException always, the entry is immutable
   */
  @Override
  public V setValue(V value) {
    throw new UnsupportedOperationException();
  }

  @Override
  public boolean equals(Object obj) {
    // Null or a non-entry gives false, while any Map.Entry implementation may match.
    if (!(obj instanceof Map.Entry)) return false;
    Map.Entry<?, ?> other = (Map.Entry<?, ?>) obj;
    return key.equals(other.getKey()) && value.equals(other.getValue());
  }

  @Override
  public int hashCode() {
    // This is the XOR that Map.Entry specifies, so a key and value with equal hash codes give 0.
    return key.hashCode() ^ value.hashCode();
  }

  @Override
  public String toString() {
    return key + "=" + value;
  }
}
