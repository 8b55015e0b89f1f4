/*
 * Wraps a list so that elements entering through set or add are checked by notNull, while reads,
 * size and removal go straight to the wrapped list. AbstractList builds iteration and the bulk
 * adds on these overrides, so addAll is checked too.
 */
package com.weldezo.is.util.collections;

import java.util.AbstractList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Live view of a list that refuses null elements with a NullPointerException.
 */
public final class NullSafeListDecorator<T> extends AbstractList<T> implements NullSafeList<T> {
  @NotNull
  private final List<T> delegate;

  @NotNull
  public static <T> NullSafeList<T> nullSafeListDecorator(@NotNull List<T> delegate) {
    return new NullSafeListDecorator<T>(delegate);
  }

  private NullSafeListDecorator(@NotNull List<T> delegate) {
    this.delegate = delegate;
  }

  @Override
  public T get(int index) {
    return delegate.get(index);
  }

  @Override
  public int size() {
    return delegate.size();
  }

  @Override
  public T set(int index, T element) {
    return delegate.set(index, notNull(element));
  }

  @Override
  public void add(int index, T element) {
    delegate.add(index, notNull(element));
    // modCount counts structural changes, so AbstractList's iterators fail fast after an add or
    // remove through this view; set keeps the size and leaves it alone.
    modCount++;
  }

  @Override
  public T remove(int index) {
    modCount++;
    return delegate.remove(index);
  }

  /**
   * Returns element unchanged so calls can wrap the argument inline; a null is refused before the
   * delegate is touched.
   */
  private static <T> T notNull(T element) {
    if (element == null) {
      throw new NullPointerException("Null element");
    }
    return element;
  }
}
