package com.weldezo.is.util.collections;

import com.weldezo.is.util.serializers.Serializer;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.AbstractCollection;
import java.util.Iterator;
import java.util.LinkedHashSet;

import org.jetbrains.annotations.NotNull;

/**
 * The on-heap counterpart of LinearOpenAddressingHashListBuffer: a set iterated in insertion order,
 * holding at most capacity / loadFactor elements unless it grows automatically. It is serialized
 * with its elements, each written by the serializer.
 */
public class LinearOpenAddressingHashListBig<T> extends AbstractCollection<T> implements SetWithSettableCapacity<T>, Serializable {
  private static final long serialVersionUID = 1L;
  private static final double GROWTH_FACTOR = 1.5;

  private final Serializer<T> serializer;
  private final double loadFactor;
  private int totalCapacity;
  private boolean autoGrow = true;
  private transient LinkedHashSet<T> elements;

  /**
   * @param numBuffers accepted for the signature of the off-heap list; the heap needs no buffers
   */
  public LinearOpenAddressingHashListBig(@NotNull Serializer<T> serializer, int initialCapacity, int numBuffers, double loadFactor) {
    if (loadFactor <= 0 || loadFactor >= 1) {
      throw new IllegalArgumentException("load factor of " + loadFactor + " is illegal since it must be greater than 0 and less than 1");
    }
    this.serializer = serializer;
    this.loadFactor = loadFactor;
    this.totalCapacity = (int) Math.ceil(initialCapacity / loadFactor);
    this.elements = new LinkedHashSet<T>(totalCapacity);
  }

  public void setAutoGrow(boolean autoGrow) {
    this.autoGrow = autoGrow;
  }

  public void setCapacity(int capacity) {
    if (capacity < size()) {
      throw new IllegalArgumentException("capacity of " + capacity + " is less than current size of " + size());
    }
    totalCapacity = (int) Math.ceil(capacity / loadFactor);
  }

  /**
   * @throws IllegalStateException if the element is new, the set is full and does not grow
   */
  @Override
  public boolean add(@NotNull T element) {
    if (elements.contains(element)) {
      return false;
    }
    if (elements.size() >= totalCapacity) {
      if (!autoGrow) {
        throw new IllegalStateException("No more room for additional objects.  Current capacity is " + totalCapacity);
      }
      totalCapacity = (int) (GROWTH_FACTOR * totalCapacity) + 1;
    }
    return elements.add(element);
  }

  @Override
  public boolean remove(Object o) {
    return elements.remove(o);
  }

  @Override
  public boolean contains(Object o) {
    return elements.contains(o);
  }

  @Override
  @NotNull
  public Iterator<T> iterator() {
    return elements.iterator();
  }

  @Override
  public int size() {
    return elements.size();
  }

  private void writeObject(ObjectOutputStream out) throws IOException {
    out.defaultWriteObject();
    out.writeInt(elements.size());
    for (T element : elements) {
      serializer.store(element, out);
    }
  }

  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    in.defaultReadObject();
    final int size = in.readInt();
    elements = new LinkedHashSet<T>(Math.max(size, 16));
    for (int i = 0; i < size; i++) {
      elements.add(serializer.load(in));
    }
  }
}
