package com.weldezo.is.util.collections;

import java.util.List;

/**
 * List that does not accept null elements.
 */
public interface NullSafeList<T> extends List<T> {
}
