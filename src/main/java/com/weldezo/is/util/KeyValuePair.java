package com.weldezo.is.util;

import java.io.Serializable;

/**
 * An immutable pair of a key and a value; serializable when both are.
 */
public final class KeyValuePair<K, V> implements Serializable {
  private static final long serialVersionUID = 1L;

  private final K key;
  private final V value;

  private KeyValuePair(K key, V value) {
    this.key = key;
    this.value = value;
  }

  public static <K, V> KeyValuePair<K, V> keyValuePair(K key, V value) {
    return new KeyValuePair<K, V>(key, value);
  }

  public K getKey() {
    return key;
  }

  public V getValue() {
    return value;
  }
}
