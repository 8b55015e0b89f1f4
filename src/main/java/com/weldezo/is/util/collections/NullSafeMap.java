package com.weldezo.is.util.collections;

import java.util.Map;

/**
 * Map that does not accept null values.
 */
public interface NullSafeMap<K, V> extends Map<K, V> {
}
