/*
 * Keeps forward (key to value) and backward (value to key) hash maps in step, so getKey and
 * containsValue are hash lookups, not scans. put first drops the key's old pair, then evicts any
 * key already holding the value, then records the pair in both maps. remove and entry-set iterator
 * removal delete from both, and AbstractMap builds keySet, values and equality on the entry set.
 */
package com.weldezo.is.util.collections;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Bidirectional map kept in two hash maps. Putting a value that is already mapped from another key
 * removes that other key, so values stay unique. Entries can not be changed through setValue.
 */
public final class TwoWayHashMap<K, V> extends AbstractMap<K, V> implements BiDirectionalMap<K, V> {
  private final Map<K, V> forward = new HashMap<K, V>();
  private final Map<V, K> backward = new HashMap<V, K>();

  @NotNull
  public static <K, V> TwoWayHashMap<K, V> twoWayHashMap() {
    return new TwoWayHashMap<K, V>();
  }

  private TwoWayHashMap() {
  }

  @Override
  public V put(K key, V value) {
    // Example: with {a=1, b=2}, put(a, 2) removes a=1 from both maps, finds 2 mapped from b and
    // drops b, leaving {a=2} with backward {2=a}, and returns 1.
    final V old = remove(key);
    if (backward.containsKey(value)) {
      // The backward entry of value is left here because the put below overwrites it with the new
      // key.
      forward.remove(backward.get(value));
    }
    forward.put(key, value);
    backward.put(value, key);
    return old;
  }

  @Override
  public V get(Object key) {
    return forward.get(key);
  }

  @Override
  @Nullable
  public K getKey(Object value) {
    return backward.get(value);
  }

  @Override
  public boolean containsKey(Object key) {
    return forward.containsKey(key);
  }

  @Override
  public boolean containsValue(Object value) {
    return backward.containsKey(value);
  }

  @Override
  public V remove(Object key) {
    // Without this check, removing an absent key would call backward.remove(null) and drop the
    // backward entry of whatever key maps to null.
    if (!forward.containsKey(key)) {
      return null;
    }
    final V old = forward.remove(key);
    backward.remove(old);
    return old;
  }

  @Override
  public void clear() {
    forward.clear();
    backward.clear();
  }

  @NotNull
  @Override
  public Set<Entry<K, V>> entrySet() {
    return new AbstractSet<Entry<K, V>>() {
      @Override
      public Iterator<Entry<K, V>> iterator() {
        final Iterator<Entry<K, V>> it = forward.entrySet().iterator();
        return new Iterator<Entry<K, V>>() {
          private Entry<K, V> last;

          @Override
          public boolean hasNext() {
            return it.hasNext();
          }

          @Override
          public Entry<K, V> next() {
            final Entry<K, V> e = it.next();
            last = e;
            // Copies into an immutable entry, so setValue throws UnsupportedOperationException
            // instead of changing forward without backward.
            return new SimpleImmutableEntry<K, V>(e.getKey(), e.getValue());
          }

          @Override
          public void remove() {
            // Runs first so that a remove without a preceding next throws before backward is
            // touched; last then names the value whose backward entry goes.
            it.remove();
            backward.remove(last.getValue());
          }
        };
      }

      @Override
      public int size() {
        return forward.size();
      }
    };
  }
}
