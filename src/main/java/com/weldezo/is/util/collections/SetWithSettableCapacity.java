package com.weldezo.is.util.collections;

import java.util.Collection;

/**
 * A collection of distinct elements whose capacity can be set. It is not a java.util.Set, so that
 * lists may implement it too.
 */
public interface SetWithSettableCapacity<T> extends Collection<T> {
  /**
   * @param capacity the number of elements the collection can hold without growing
   */
  void setCapacity(int capacity);
}
