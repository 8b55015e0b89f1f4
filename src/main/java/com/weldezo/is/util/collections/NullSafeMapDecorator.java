/*
 * Wraps a map so that put refuses null values before the wrapped map is touched, while lookups,
 * removal, clearing, size and the entry set go straight through. AbstractMap's putAll calls put
 * for each entry, so bulk puts are checked too.
 */
package com.weldezo.is.util.collections;

import java.util.AbstractMap;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Live view of a map that refuses null values with a NullPointerException.
 */
public final class NullSafeMapDecorator<K, V> extends AbstractMap<K, V> implements NullSafeMap<K, V> {
  @NotNull
  private final Map<K, V> delegate;

  @NotNull
  public static <K, V> NullSafeMap<K, V> nullSafeMapDecorator(@NotNull Map<K, V> delegate) {
    return new NullSafeMapDecorator<K, V>(delegate);
  }

  private NullSafeMapDecorator(@NotNull Map<K, V> delegate) {
    this.delegate = delegate;
  }

  @Override
  public V put(K key, V value) {
    // Checked here, whatever the wrapped map itself allows; the message names the key so the
    // offending entry can be traced.
    if (value == null) {
      throw new NullPointerException("Null value for key " + key);
    }
    return delegate.put(key, value);
  }

  @Override
  public V get(Object key) {
    return delegate.get(key);
  }

  @Override
  public boolean containsKey(Object key) {
    return delegate.containsKey(key);
  }

  @Override
  public V remove(Object key) {
    return delegate.remove(key);
  }

  @Override
  public void clear() {
    delegate.clear();
  }

  @Override
  public int size() {
    return delegate.size();
  }

  @NotNull
  @Override
  public Set<Entry<K, V>> entrySet() {
    return delegate.entrySet();
  }
}
