package com.weldezo.is.util.collections;

import com.weldezo.is.util.serializers.Serializer;
import com.weldezo.is.util.serializers.SerializerUtil;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Array;
import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An implementation of hash sets using linear probing with open addressing using off heap hash buckets.
 * <p>
 *   The saved entries are additionally linked together in insertion order, which is the iteration order.
 * </p>
 */
public class LinearOpenAddressingHashListBuffer<T> implements List<T>, SetWithSettableCapacity<T>, Serializable {

    private static final int NULL = -1;
    private static final byte NULL_BYTE = -1;
    private final Serializer<T> serializer;
    private transient ByteBuffer[] data;  // buffers holding the hash table entries.  Each entry is the serialized object followed by the next and previous indices.

    /**
     * The number of buffers used to store the entries data.
     */
    private int numBuffers;
    /**
     * The size in bytes of each buffer.
     */
    private int bufferSize;
    private int size;   // the number of saved entries in the table

    private int totalCapacity;  // the maximum number of entries allowed in the table (includes empty spaces).
    private boolean autoGrow;       // whether or not the table can automatically grow when it reaches its desired load

    private int headIndex = NULL;   // the index of the first saved entry in the table
    private int tailIndex = NULL;   // the index of the last saved entry in the table

    private final double loadFactor;    // the desired load (number of saved objects divided by the total capacity)
    private final double growthFactor = 1.5;  // the factor to increase the capacity by when growing

    private int numModifications = 0;   // number of modifications to the table.  Used by iterator

    // For selecting the hash method
    private final boolean useGoodHash;  //  if we are using the good hash or the bad hash function
    private final int uniqueBuckets;    // only used when using the bad hash function

    private final boolean selfValidate = false;

    /**
     * Constructor.
     *
     * @param serializer serializer for this
     * @param initialCapacity desired total capacity of this
     * @param numBuffers the number of ByteBuffers used to store the entries data.
     */
    public LinearOpenAddressingHashListBuffer(Serializer<T> serializer, int initialCapacity, int numBuffers) {

        this(serializer, initialCapacity, numBuffers, 0.75);
    }

    /**
     * Constructor.
     *
     * @param serializer serializer for this
     * @param initialCapacity desired total capacity of this
     * @param numBuffers the number of ByteBuffers used to store the entries data.
     * @param loadFactor  The desired percentage of the initial capacity that you want to be used.  For example if you
     * specify a value of 0.75, only 75% of the capacity will be used before the table either resizes itself (if autoGrow
     * is true) or throws an IllegalStateException (if autoGrow is false.)   The load factor must be between 0 and 1.
     * As the load factor approaches 1, searching and insertion operations approach O(N).
     */
    public LinearOpenAddressingHashListBuffer(Serializer<T> serializer, int initialCapacity, int numBuffers,
                                              double loadFactor) {

        this(serializer, initialCapacity, numBuffers, loadFactor, 0);
    }

    /**
     * Constructor.
     *
     * @param serializer serializer for this
     * @param initialCapacity desired total capacity of this
     * @param numBuffers the number of ByteBuffers used to store the entries data.
     * @param loadFactor  The desired percentage of the initial capacity that you want to be used.  For example if you
     * specify a value of 0.75, only 75% of the capacity will be used before the table either resizes itself (if autoGrow
     * is true) or throws an IllegalStateException (if autoGrow is false.)   The load factor must be between 0 and 1.
     * As the load factor approaches 1, searching and insertion operations approach O(N).
     * @param autoGrow whether to automatically grow or not.
     */
    public LinearOpenAddressingHashListBuffer(Serializer<T> serializer, int initialCapacity, int numBuffers,
                                              double loadFactor, boolean autoGrow) {

        this(serializer, initialCapacity, numBuffers, loadFactor, autoGrow, 0);
    }


    /**
     * Constructor.
     *
     * @param serializer serializer for this
     * @param initialCapacity desired total capacity of this
     * @param numBuffers the number of ByteBuffers used to store the entries data.
     * @param loadFactor  The desired percentage of the initial capacity that you want to be used.  For example if you
     * specify a value of 0.75, only 75% of the capacity will be used before the table either resizes itself (if autoGrow
     * is true) or throws an IllegalStateException (if autoGrow is false.)   The load factor must be between 0 and 1.
     * As the load factor approaches 1, searching and insertion operations approach O(N).
     * @param uniqueBuckets specify a non-zero value to cause the set to use a simpler, less efficient hashing function
     * that masks the hash code with uniqueBuckets.  The set will still work with this value as 0, but this is useful
     * for simulating hash collisions. This constructor always makes the set auto-grow.
     */
    public LinearOpenAddressingHashListBuffer(Serializer<T> serializer, int initialCapacity, int numBuffers,
                                              double loadFactor, int uniqueBuckets) {

        this(serializer, initialCapacity, numBuffers, loadFactor, true, uniqueBuckets);
    }


    /**
     * Constructor.
     *
     * @param serializer serializer for this
     * @param initialCapacity desired total capacity of this.
     * @param numBuffers the number of ByteBuffers used to store the entries data.
     * @param loadFactor  The desired percentage of the initial capacity that you want to be used.  For example if you
     * specify a value of 0.75, only 75% of the capacity will be used before the table either resizes itself (if autoGrow
     * is true) or throws an IllegalStateException (if autoGrow is false.)   The load factor must be between 0 and 1.
     * As the load factor approaches 1, searching and insertion operations approach O(N).
     * @param autoGrow whether to automatically grow or not.
     * @param uniqueBuckets specify a non-zero value to cause the set to use a simpler, less efficient hashing function
     * that masks the hash code with uniqueBuckets.  The default value of 0 causes the table to use a better mixing
     * hash function.  Specifying another value is useful for testing how the Set deals with hash collisions.
     */
    public LinearOpenAddressingHashListBuffer(Serializer<T> serializer, int initialCapacity, int numBuffers,
                                              double loadFactor, boolean autoGrow, int uniqueBuckets) {

        if (numBuffers <= 0) {
            throw new IllegalArgumentException("number of buffers must be positive");
        }
        if (loadFactor <= 0 || loadFactor >= 1) {
            throw new IllegalArgumentException("load factor of " + loadFactor + " is illegal since it must be greater than 0 and less than 1");
        }
        if (uniqueBuckets < 0) throw new IllegalArgumentException("unique buckets must not be negative");
        if (initialCapacity < 0) {
            throw new IllegalArgumentException("initial capacity must not be negative");
        }
        // The computation is done in long so that an overflow is detected rather than wrapped. For
        // example, 100 entries at a load factor of 0.75 give 134 slots.
        long tmpCapacity = (long) Math.ceil(initialCapacity / loadFactor);
        if (tmpCapacity > Integer.MAX_VALUE) {
            throw new IllegalArgumentException("Initial capacity combined with load factor results in total capacity exceeding maximum integer");
        }

        this.serializer = serializer;
        this.numBuffers = numBuffers;
        size = 0;
        this.totalCapacity = (int) tmpCapacity;
        this.autoGrow = autoGrow;
        this.loadFactor = loadFactor;
        this.useGoodHash = (uniqueBuckets == 0);
        this.uniqueBuckets = uniqueBuckets;
        // Allocates and fills the buffers. It runs last because it reads numBuffers, totalCapacity
        // and the serializer.
        realloc(totalCapacity);  // to perform initialization of data
    }


    private T loadElement(int arrayIndex) {
        if (arrayIndex < 0 || arrayIndex >= totalCapacity) {
            throw new NoSuchElementException();
        }
        long offset = byteOffset(arrayIndex);
        int bufferNum = (int) (offset / bufferSize);
        int arrayOffset = (int) (offset % bufferSize);
        return SerializerUtil.load(serializer, data[bufferNum], arrayOffset);
    }


    /**
     * Walks the insertion-order list through array indices. A structural change made outside this
     * iterator causes ConcurrentModificationException on the next step.
     */
    class LinearOpenAddressingHashListBufferIterator implements ListIterator<T> {
        private int previousArrayIndex = NULL;
        private int currentArrayIndex = NULL;
        private int nextArrayIndex = headIndex;
        private int nextIndex = 0;
        private int state;

        LinearOpenAddressingHashListBufferIterator() {
            state = numModifications;  // store what state the table is in when this view is created so we can detect if the view is outdated
        }

        private void ensureUnmodified() {   // check that the history has not been modified
            if (state != numModifications) {
                throw new ConcurrentModificationException();
            }
        }

        public boolean hasNext() {

            return nextArrayIndex != NULL;
        }

        public boolean hasPrevious() {

            return previousArrayIndex != NULL;
        }

        @NotNull

        public T next() {

            if (!hasNext()) {
                throw new NoSuchElementException();
            }
            T result = loadElement(nextArrayIndex);
            previousArrayIndex = nextArrayIndex;
            currentArrayIndex = nextArrayIndex;
            nextArrayIndex = getNext(nextArrayIndex);
            nextIndex++;
            // The modification check runs after the element is read, so a concurrent change is
            // reported only after the step has been taken.
            ensureUnmodified();
            return result;
        }

        public T previous() {

            if (!hasPrevious()) {
                throw new NoSuchElementException();
            }
            T result = loadElement(previousArrayIndex);
            nextArrayIndex = previousArrayIndex;
            currentArrayIndex = previousArrayIndex;
            previousArrayIndex = getPrevious(previousArrayIndex);
            nextIndex--;
            ensureUnmodified();
            return result;
        }

        public int nextIndex() {

            return nextIndex;
        }

        public int previousIndex() {

            return nextIndex - 1;
        }

        public void remove() {

            if (currentArrayIndex == NULL) {
                throw new IllegalStateException("Double removal");
            }
            if (currentArrayIndex == previousArrayIndex) {   // removing what next() returned moves the cursor back
                nextIndex--;
            }
            // Removal may move other entries to new slots. The returned neighbour indices already
            // reflect those moves, so the cursor stays valid.
            int[] prevAndNext = removeObjectAtIndex(currentArrayIndex);
            previousArrayIndex = prevAndNext[0];
            nextArrayIndex = prevAndNext[1];
            currentArrayIndex = NULL;
            // The iterator's own removal advanced numModifications, so its snapshot is advanced
            // too. This keeps it from flagging its own change as concurrent.
            state++;
            ensureUnmodified();
        }


        public void add(T e) {

            throw new UnsupportedOperationException("iterator");
        }


        public void set(T e) {

            throw new UnsupportedOperationException("iterator");
        }

        public String toString() {

            StringBuilder builder = new StringBuilder();
            builder.append(previousArrayIndex == NULL ? "?" : loadElement(previousArrayIndex)).append(" <- ");
            builder.append(currentArrayIndex == NULL ? "?" : loadElement(currentArrayIndex)).append(" -> ");
            builder.append(nextArrayIndex == NULL ? "?" : loadElement(nextArrayIndex));
            return builder.toString();
        }


    }

    /**
     * Get the automatically-grow policy.
     *
     * @return true if this automatically grows in size when items are added.
     */
    public boolean getAutoGrow() {

        return autoGrow;
    }

    /**
     * Set the automatically-grow policy.
     *
     * @param autoGrow true if this automatically grows in size when items are added.
     */
    public void setAutoGrow(boolean autoGrow) {

        this.autoGrow = autoGrow;
    }

    /**
     * Get the capacity of this i.e. the maximum number of items that can be added without growing
     */
    public int getCapacity() {

        return (int) (totalCapacity * loadFactor);
    }

    /**
     * Set the capacity of this i.e. the maximum number of items that can be added without growing.  This also sets
     * the underlying table capacity as determined by the load factor supplied at construction.
     */
    public void setCapacity(int capacity) {

        if (capacity == getCapacity()) {
            return;
        }
        // Capacities within a relative difference of one millionth are treated as equal. This
        // avoids reallocating when rounding through the load factor returns a value close to the
        // current one.
        if (capacity > 0 && getCapacity() > 0 && Math.abs(1 - capacity / ((double) getCapacity())) < 0.000001) {
            // treat a capacity that differs only by a tiny relative amount as unchanged
            return;
        }
        if (capacity <= 0) {
            throw new IllegalArgumentException("capacity must be positive");
        }
        if (capacity < size) {
            throw new IllegalArgumentException("capacity of " + capacity + " is less than current size of " + size);
        }
        // The table size is derived from the requested usable capacity. For example, 75 at 0.75
        // gives 100 slots.
        long tmpCapacity = (long) Math.ceil(capacity / loadFactor);
        if (tmpCapacity > Integer.MAX_VALUE) {
            throw new IllegalArgumentException(
                    "capacity combined with load factor results in total capacity exceeding maximum integer"
            );
        }
        realloc((int) tmpCapacity);
    }

    public int size() {

        return size;
    }

    public boolean isEmpty() {

        if (size == 0) {
            assert headIndex == NULL;
            assert tailIndex == NULL;
        } else {
            assert headIndex != NULL;
            assert tailIndex != NULL;
        }
        return size == 0;
    }

    /**
     * Find the stored object that is equal to the supplied object.
     *
     * @param object the supplied Object to compare.
     *
     * @return the stored Object if an equal one is present, otherwise null.
     */
    @Nullable
    public T extract(@NotNull Object object) {

        if (totalCapacity == 0) return null;
        int hash = hashCode(object);
        int arrayIndex = arrayIndexFor(hash);
        int numChecked = 0;

        // In an open-addressing chain without gaps, the first free slot ends the search.
        while (!isEmpty(arrayIndex)) {    // probe until an empty slot is reached
            long offset = byteOffset(arrayIndex);
            int bufferNum = (int) (offset / bufferSize);
            int arrayOffset = (int) (offset % bufferSize);
            T storedObject = SerializerUtil.load(serializer, data[bufferNum], arrayOffset);
            if (areEqual(storedObject, object)) {
                return storedObject;
            }

            numChecked++;
            // Stops after one full cycle, in case no empty slot terminates the probe.
            if (numChecked >= totalCapacity) {
                return null;
            }

            arrayIndex++;
            arrayIndex = arrayIndex % totalCapacity;
        }

        return null;    // the object isn't in the table if it gets here.
    }

    public boolean contains(@NotNull Object object) {

        return extract(object) != null;
    }

    @NotNull
    public Iterator<T> iterator() {

        return new LinearOpenAddressingHashListBufferIterator();
    }

    @NotNull
    public Object[] toArray() {

        Object[] objectArray = new Object[size];
        int arrayIndex = headIndex;
        for (int i = 0; arrayIndex != NULL; i++, arrayIndex = getNext(arrayIndex)) {
            long offset = byteOffset(arrayIndex);
            int bufferNum = (int) (offset / bufferSize);
            int arrayOffset = (int) (offset % bufferSize);
            objectArray[i] = SerializerUtil.load(serializer, data[bufferNum], arrayOffset);
        }
        return objectArray;
    }

    @SuppressWarnings("unchecked")
    @NotNull

    public <T> T[] toArray(@NotNull T[] a) {

        if (a.length < size) {
            a = (T[]) Array.newInstance(a.getClass().getComponentType(), size);
        }

        if (a.length > size) {
            a[size] = null;
        }

        int arrayIndex = headIndex;
        for (int i = 0; arrayIndex != NULL; i++, arrayIndex = getNext(arrayIndex)) {
            long offset = byteOffset(arrayIndex);
            int bufferNum = (int) (offset / bufferSize);
            int arrayOffset = (int) (offset % bufferSize);
            a[i] = SerializerUtil.load(serializer, data[bufferNum], arrayOffset);
        }
        return a;
    }

    @SuppressWarnings("unchecked")
    public boolean add(@NotNull T object) {

        // A table built with zero capacity grows to the smallest size that holds one entry at the
        // load factor. For example, 1/0.75 rounds up to 2 slots.
        if (totalCapacity == 0) {
            realloc((int) Math.ceil(1.0 / loadFactor));
        } else if (autoGrow && (float) (size + 1) / totalCapacity > loadFactor) {
            realloc((int) (growthFactor * totalCapacity));
        }

        int hash = hashCode(object);
        int arrayIndex = arrayIndexFor(hash);
        int numChecked = 0;

        while (!isEmpty(arrayIndex)) {    // probe until an empty slot is reached

            long offset = byteOffset(arrayIndex);
            int bufferNum = (int) (offset / bufferSize);
            int arrayOffset = (int) (offset % bufferSize);
            T storedObject = SerializerUtil.load(serializer, data[bufferNum], arrayOffset);
            if (areEqual(storedObject, object)) {
                return false;   // the object is already in the table. Don't add it.
            }

            numChecked++;
            // Probing every slot without finding a free one means the table is full. This guards
            // against an endless probe loop.
            if (numChecked >= totalCapacity) {
                throw new IllegalStateException("No entry found for additional objects.  Current capacity is " + totalCapacity
                        + " and number of objects is " + size);
            }
            arrayIndex++;
            arrayIndex = arrayIndex % totalCapacity;
        }

        // at this point the object isn't in the table, and the current index of the empty space for it is arrayIndex
        long offset = byteOffset(arrayIndex);
        int bufferNum = (int) (offset / bufferSize);
        int arrayOffset = (int) (offset % bufferSize);
        SerializerUtil.store(serializer, object, data[bufferNum], arrayOffset);

        // link into list
        setPrevious(arrayIndex, tailIndex);
        if (tailIndex != NULL) {
            setNext(tailIndex, arrayIndex);
        }
        setNext(arrayIndex, NULL);
        if (headIndex == NULL) {
            headIndex = arrayIndex;
        }
        tailIndex = arrayIndex;

        numModifications++;
        size++;
        return true;
    }

    public boolean remove(@NotNull Object o) {

        if (totalCapacity == 0) return false;
        int hash = hashCode(o);
        int arrayIndex = arrayIndexFor(hash);
        boolean found;

        found = false;
        int numChecked = 0;
        while (!isEmpty(arrayIndex)) {    // an empty slot ends the probe, so the object wasn't found
            T storedObject;
            long offset = byteOffset(arrayIndex);
            int bufferNum = (int) (offset / bufferSize);
            int arrayOffset = (int) (offset % bufferSize);
            storedObject = SerializerUtil.load(serializer, data[bufferNum], arrayOffset);

            if (areEqual(storedObject, o)) {   // we found the object we want to remove from the table
                found = true;
                break;
            }

            numChecked++;
            if (numChecked >= totalCapacity) {    // we've already checked every slot in the table.  The object must not be in it.
                return false;
            }

            arrayIndex++;
            arrayIndex = arrayIndex % totalCapacity;
        }

        if (!found) return false;   // removing an object that wasn't added to the table


        removeObjectAtIndex(arrayIndex);
        return true;
    }


    private int[] removeObjectAtIndex(int arrayIndex) {

        assert !isEmpty(arrayIndex);
        if (arrayIndex < 0 || arrayIndex >= totalCapacity) {
            throw new NoSuchElementException(String.valueOf(arrayIndex));
        }

        numModifications++;
        // update the linked list
        if (arrayIndex == tailIndex) {
            tailIndex = getPrevious(arrayIndex);
            setNext(tailIndex, NULL);
        }
        if (arrayIndex == headIndex) {
            headIndex = getNext(arrayIndex);
            setPrevious(headIndex, NULL);
        }
        int prevIndex = getPrevious(arrayIndex);
        int nextIndex = getNext(arrayIndex);
        if (prevIndex != NULL) {
            setNext(prevIndex, nextIndex);
        }
        if (nextIndex != NULL) {
            setPrevious(nextIndex, prevIndex);
        }
        setPrevious(arrayIndex, NULL);
        setNext(arrayIndex, NULL);

        // Backward-shift deletion. The entries after the hole, up to the next free slot, are moved
        // back when their home slot does not lie in the gap. Without this, a later probe would
        // stop at the hole and miss those entries.
        int emptyIndex = arrayIndex;  // the next index we'll move an object into
        // The scan starts at the slot after the removed one. The removed slot now counts as empty,
        // because its links were cleared above (unless it is still headIndex).
        int endIndex = (arrayIndex + 1) % totalCapacity;  // the last index to search for more objects to move into the empty one
        while (!isEmpty(endIndex)) {  // keep moving until we hit the another hole
            endIndex++;
            endIndex = endIndex % totalCapacity;
        }
        boolean moreToDo = true;
        while (moreToDo) {  // loop until we don't find anything to move
            int i = (emptyIndex + 1) % totalCapacity;
            for (; i != endIndex; i = (i + 1) % totalCapacity) {
                long offset = byteOffset(i);
                int bufferNum = (int) (offset / bufferSize);
                int arrayOffset = (int) (offset % bufferSize);
                T tmpObject = SerializerUtil.load(serializer, data[bufferNum], arrayOffset);

                int hashIndex = arrayIndexFor(hashCode(tmpObject));
                if (needToMove(emptyIndex, hashIndex, i)) {
                    // move the object from i to emptyIndex
                    if (i == tailIndex) tailIndex = emptyIndex;
                    if (i == headIndex) headIndex = emptyIndex;
                    if (i == nextIndex) nextIndex = emptyIndex;
                    if (i == prevIndex) prevIndex = emptyIndex;
                    offset = byteOffset(emptyIndex);
                    bufferNum = (int) (offset / bufferSize);
                    arrayOffset = (int) (offset % bufferSize);
                    SerializerUtil.store(serializer, tmpObject, data[bufferNum], arrayOffset);
                    // The moved entry copies its links from slot i, and its list neighbours are
                    // then repointed to the new slot. setNext and setPrevious ignore NULL, so
                    // entries at either end of the list need no special handling.
                    setPrevious(emptyIndex, getPrevious(i));
                    setNext(emptyIndex, getNext(i));
                    int j = getNext(i);
                    setPrevious(j, emptyIndex);
                    j = getPrevious(i);
                    setNext(j, emptyIndex);
                    setPrevious(i, NULL);
                    setNext(i, NULL);
                    // Slot i becomes the new hole, and the scan resumes from it toward endIndex.
                    emptyIndex = i;
                    break;
                }
            }
            // Stops only after a full pass finds nothing left to move. A break leaves i short of
            // endIndex, so the loop runs again.
            if (i == endIndex) moreToDo = false;
        }

        size--;
        return new int[]{prevIndex, nextIndex};
    }

    public boolean containsAll(@NotNull Collection<?> c) {

        for (Object element : c) {
            if (!contains(element)) {
                return false;
            }
        }
        return true;
    }

    public boolean addAll(@NotNull Collection<? extends T> c) {

        boolean added = false;
        for (T element : c) {
            added = add(element) || added;
        }
        return added;
    }

    public boolean addAll(int index, Collection<? extends T> c) {

        throw new UnsupportedOperationException("addAll");
    }

    public boolean removeAll(@NotNull Collection<?> c) {

        boolean removed = false;
        for (Object element : c) {
            removed = remove(element) || removed;
        }
        return removed;
    }

    public boolean retainAll(@NotNull Collection<?> c) {

        int oldSize = size;
        // Kept elements are collected before clear, because clear erases the stored data. They are
        // then re-added in the order of c, not in the old order.
        Collection<Object> newCollection = new LinkedList<Object>();
        for (Object object : c) {
            if (contains(object)) {
                newCollection.add(object);
            }
        }
        clear();
        for (Object object : newCollection) {
            add((T) object);
        }

        return size != oldSize;
    }

    /**
     * Writing -1 into every byte resets all link fields to NULL, which marks every slot empty.
     * Capacity is unchanged.
     */
    public void clear() {

        for (int i = 0; i < numBuffers; i++) {
            for (int j = 0; j < bufferSize; j++) {
                data[i].put(j, NULL_BYTE);
            }
        }
        size = 0;
        headIndex = NULL;
        tailIndex = NULL;
        numModifications++;
    }


    public T get(int index) {

        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException("get of index " + index + " is negative or larger than " + (size + 1));
        }

        int num = 0;
        int arrayIndex = headIndex;
        while (num < index) {
            num++;
            arrayIndex = getNext(arrayIndex);
        }

        long offset = byteOffset(arrayIndex);
        int bufferNum = (int) (offset / bufferSize);
        int arrayOffset = (int) (offset % bufferSize);
        return SerializerUtil.load(serializer, data[bufferNum], arrayOffset);
    }


    public T set(int index, T element) {

        throw new UnsupportedOperationException("iterator");
    }


    public void add(int index, T element) {

        throw new UnsupportedOperationException("add");
    }


    /**
     * Removal goes through the element's value. This is correct because the elements are unique.
     */
    public T remove(int index) {

        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException("remove of index " + index + " is negative or larger than " + (size + 1));
        }

        T object = get(index);
        remove(object);

        return object;
    }


    public int indexOf(Object object) {

        int index = 0;
        for (int arrayIndex = headIndex; arrayIndex != NULL; arrayIndex = getNext(arrayIndex)) {
            long offset = byteOffset(arrayIndex);
            int bufferNum = (int) (offset / bufferSize);
            int arrayOffset = (int) (offset % bufferSize);
            T tmpObject = SerializerUtil.load(serializer, data[bufferNum], arrayOffset);
            if (areEqual(tmpObject, object)) return index;
            index++;
        }
        return -1;
    }


    /**
     * Elements are unique, so the first match is also the last one.
     */
    public int lastIndexOf(Object object) {

        return indexOf(object);
    }


    public ListIterator<T> listIterator() {

        return new LinearOpenAddressingHashListBufferIterator();
    }


    public ListIterator<T> listIterator(int index) {

        throw new UnsupportedOperationException("listIterator");
    }


    public List<T> subList(int fromIndex, int toIndex) {

        throw new UnsupportedOperationException("subList");
    }

    /**
     * The off-heap buffers are not serializable, so their bytes are written after the fields.
     */
    private void writeObject(ObjectOutputStream stream) throws IOException {

        stream.defaultWriteObject();
        byte[] bytes = new byte[bufferSize];
        for (ByteBuffer buffer : data) {
            buffer.duplicate().clear().get(bytes);
            stream.write(bytes);
        }
    }

    private void readObject(java.io.ObjectInputStream stream)
            throws IOException, ClassNotFoundException {

        stream.defaultReadObject();
        data = new ByteBuffer[numBuffers];
        for (int i = 0; i < numBuffers; i++) {
            byte[] bytes = new byte[bufferSize];
            stream.readFully(bytes);
            data[i] = ByteBuffer.allocateDirect(bufferSize);
            data[i].duplicate().put(bytes);
        }
        // reject deserialized state whose fields or linked list are inconsistent
        if (totalCapacity < 0 || size < 0 || size > totalCapacity || numBuffers <= 0
                || headIndex < NULL || headIndex >= totalCapacity
                || tailIndex < NULL || tailIndex >= totalCapacity
                || loadFactor < 0 || loadFactor >= 1
                || size != testForwardsSize() || size != testBackwardsSize() || size != testEmptySize()) {
            throw new InvalidObjectException("invalid fields");
        }
    }

//,-----------------------------------------------------------------------------
//| Hash Utility Functions
//`-----------------------------------------------------------------------------


    private static int BadHash(Object x, int numBuckets) {
        int h;

        if (x != null)
            h = x.hashCode();
        else
            h = -1;

        // The hash is ANDed with numBuckets, not reduced modulo it, so only the bits set in
        // numBuckets survive. This deliberately makes many objects collide.
        return h & numBuckets;
    }


    private static int GoodHash(Object x) {
        int h;
        if (x != null)
            h = x.hashCode();
        else
            h = -1;

        // Mixes the high bits into the low bits, so that hash codes which differ only in their
        // upper bits still spread over the table.
        h += ~(h << 9);
        h ^= (h >>> 14);
        h += (h << 4);
        h ^= (h >>> 10);

        return h;
    }

    private int hashCode(Object x) {
        return useGoodHash ? GoodHash(x) : BadHash(x, uniqueBuckets);
    }

//,-----------------------------------------------------------------------------
//| Utilities
//`-----------------------------------------------------------------------------

    /*
    * Find the arrayIndex for this hash code.
    */
    private int arrayIndexFor(int hash) {

        // The hash is multiplied by the entry size before the modulo. The product may overflow
        // int, which the negative correction below handles. The result lies in [0, totalCapacity).
        int value = ((hash * entrySize()) % totalCapacity);    // scale the hash by the entry size before reducing it to a table index
        if (value < 0) value += totalCapacity;
        return value;
    }


    private long byteOffset(int arrayIndex) {
        return (long) arrayIndex * entrySize();
    }


    private int entrySize() {
        // Layout of each slot: the serialized value, then the next index, then the previous index,
        // each link being a 4-byte int.
        return serializer.dataLength() + 4 + 4;  // 4 bytes for next pointer and 4 bytes for previous pointer
    }

    /**
     * Get the index of the next entry after the one with index arrayIndex
     */
    private int getNext(int arrayIndex) {
        assert arrayIndex != NULL;
        int nextPtr = getNext(arrayIndex, this.data);
        assert nextPtr >= NULL && nextPtr < totalCapacity;
        return nextPtr;

    }

    /**
     * Reads the links from a given buffer array, so that realloc can walk the old table while data
     * already points at the new one.
     */
    private int getNext(int arrayIndex, ByteBuffer[] data) { // useful when reallocating where there is an old list stored in data
        long arrayOffset = (long) arrayIndex * entrySize();
        arrayOffset += serializer.dataLength();
        int nextPtr = getInteger(arrayOffset, data);
        assert nextPtr >= NULL && nextPtr < (long) data.length * data[0].capacity() / entrySize();
        return nextPtr;
    }


    private void setNext(int arrayIndex, int nextArrayIndex) {

        if (arrayIndex == NULL) return;
        long arrayOffset = (long) arrayIndex * entrySize();
        arrayOffset += serializer.dataLength();
        putInteger(arrayOffset, nextArrayIndex);
    }

    /**
     * Get the index of the previous entry before the one with index arrayIndex
     */
    private int getPrevious(int arrayIndex) {
        assert arrayIndex != NULL;
        long arrayOffset = (long) arrayIndex * entrySize();
        arrayOffset += serializer.dataLength();
        arrayOffset += 4;
        int previous = getInteger(arrayOffset);
        assert previous >= NULL && previous < totalCapacity;
        return previous;
    }


    private void setPrevious(int arrayIndex, int previousArrayIndex) {
        if (arrayIndex == NULL) return;
        long arrayOffset = (long) arrayIndex * entrySize();
        arrayOffset += serializer.dataLength();
        arrayOffset += 4;
        putInteger(arrayOffset, previousArrayIndex);
    }

    /**
     * Determine if the entry associated with arrayIndex is an empty entry
     */
    private boolean isEmpty(int arrayIndex) {
        // An entry that is both head and tail has both links NULL, just like a free slot. The head
        // check is what tells a single stored entry apart from an empty slot, so the emptiness
        // test depends on headIndex being current.
        if (arrayIndex == headIndex) {   // the head entry may have no links but is occupied
            return false;
        }
        if (getPrevious(arrayIndex) == NULL && getNext(arrayIndex) == NULL) {
            return true;
        }
        return false;
    }

    private void putInteger(long arrayOffset, int value) {
        putInteger(arrayOffset, value, data);
    }

    private void putInteger(long arrayOffset, int value, ByteBuffer[] data) {
        // The buffer index comes from the capacity of the first buffer, which relies on every
        // buffer having the same size, as realloc allocates them.
        int arrayLength = data[0].capacity();
        int bufferNum = (int) (arrayOffset / arrayLength);
        arrayOffset = arrayOffset % arrayLength;
        data[bufferNum].putInt((int) arrayOffset, value);
    }

    private int getInteger(long arrayOffset) {
        return getInteger(arrayOffset, data);
    }

    private int getInteger(long arrayOffset, ByteBuffer[] data) {
        int arrayLength = data[0].capacity();
        int bufferNum = (int) (arrayOffset / arrayLength);
        arrayOffset = arrayOffset % arrayLength;
        return data[bufferNum].getInt((int) arrayOffset);

    }


    /**
     * Decides whether the entry at actualIndex, whose home slot is hashIndex, may fill emptyIndex.
     * It may if the hole lies cyclically within [hashIndex, actualIndex). Indices are lifted by
     * totalCapacity so that the wraparound can be compared linearly. For example, with capacity 8,
     * home 6, actual 1 (lifted to 9) and hole 7, the entry moves.
     */
    private boolean needToMove(int emptyIndex, int hashIndex, int actualIndex) {
        if (hashIndex == actualIndex) {
            return false;
        }
        // An entry that sits before its home slot has wrapped past the end of the table.
        actualIndex = actualIndex < hashIndex ? actualIndex + totalCapacity : actualIndex;   // handle the wraparound
        if (hashIndex <= emptyIndex && emptyIndex < actualIndex) {
            return true;
        } else {
            emptyIndex += totalCapacity;
        }
        if (hashIndex <= emptyIndex && emptyIndex < actualIndex) {
            return true;  // we've wrapped around
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private boolean areEqual(T object1, Object object2) {
        if (object1 == null && object2 == null) return true;
        if (object1 == null || object2 == null) return false;
        return object1.equals(object2);
    }


    /**
     * Reallocate the data array.  Used when resizing the array.
     */
    private void realloc(int initialCapacity) {
        long oldBufferSize = bufferSize;
        long totalBytes = (long) initialCapacity * entrySize();
        // Rounds the per-buffer share up to a whole number of entries, so no entry straddles two
        // buffers. For example, a capacity of 10, an entry of 16 bytes and 3 buffers give 160/3 =
        // 53.3 bytes, which rounds up to 64 bytes, or 4 entries per buffer.
        long tmpBufferSize = (totalBytes + (long) numBuffers * entrySize() - 1) / ((long) numBuffers * entrySize()) * entrySize();  // make the buffer size an integer multiple of the entrySize
        if (tmpBufferSize > Integer.MAX_VALUE) {
            String msg = "Initial capacity of " + initialCapacity + " and number of buffers of " + numBuffers +
                    " results in a buffer size of " + tmpBufferSize + " which exceeds the maximum integer";
            throw new IllegalArgumentException(msg);
        } else {
            bufferSize = (int) tmpBufferSize;
        }
        ByteBuffer[] oldData = data;    // the old saved entries
        int oldArrayIndex = headIndex;
        data = new ByteBuffer[numBuffers];
        for (int i = 0; i < numBuffers; i++) {
            data[i] = ByteBuffer.allocateDirect(bufferSize);  // allocate a new data array for this
            // All bytes are set to -1 so that both link fields of every slot read as NULL, which
            // is how isEmpty recognizes a free slot.
            for (int j = 0; j < bufferSize; j++) {
                data[i].put(j, NULL_BYTE);
            }
        }

        // The list and size are rebuilt by the add calls below, so they start from empty.
        // headIndex was saved into oldArrayIndex first, so the old chain is still reachable.
        headIndex = NULL;
        tailIndex = NULL;
        size = 0;
        // Must be set before the re-adds below, because arrayIndexFor and the probing modulo use
        // totalCapacity.
        totalCapacity = initialCapacity;
        // Walks the old list through oldData and re-adds each element in order, so the insertion
        // order survives a resize. Each add can trigger no further growth, because totalCapacity
        // was already set above.
        for (; oldArrayIndex != NULL; oldArrayIndex = getNext(oldArrayIndex, oldData)) {   // now move over the old saved entries if there are any
            long offset = byteOffset(oldArrayIndex);
            // Divides by the old buffer size, because the old entries were laid out with that
            // buffer size, not the new one. The entry size itself has not changed, so byteOffset
            // still applies.
            int bufferNum = (int) (offset / oldBufferSize);
            int arrayOffset = (int) (offset % oldBufferSize);
            T object = SerializerUtil.load(serializer, oldData[bufferNum], arrayOffset);
            this.add(object);
        }
    }


//,-----------------------------------------------------------------------------
//| Utility methods inherited from java.lang.Object
//`-----------------------------------------------------------------------------


    public boolean equals(Object object) {

        if (object == this) {
            return true;
        }
        // Equality follows the Set contract, comparing size and membership only, and ignores
        // order. Lists are therefore never equal to this.
        if (!(object instanceof Set)) {
            return false;
        }
        @SuppressWarnings("unchecked")
        Collection collection = (Collection) object;
        if (collection.size() != size()) {
            return false;
        }
        try {
            return containsAll(collection);
        } catch (ClassCastException ignored) {
            return false;
        } catch (NullPointerException ignored) {
            return false;
        }
    }

    public int hashCode() {
        int h = 0;
        Iterator<T> i = iterator();
        T obj;
        while (i.hasNext()) {
            obj = i.next();
            // Sum of the element hashes, which matches the Set hashCode contract.
            h += obj.hashCode();
        }
        return h;
    }

// tests

    public void validate() {
        validatePointers();
        assert size == testForwardsSize();
        assert size == testBackwardsSize();
        assert size == testEmptySize();
        validateHasNoDuplicates();
        validateContains();
    }

    private void validatePointers() {
        for (int i = 0; i < totalCapacity; i++) {
            int nextPtr = getNext(i);
            int previousPtr = getPrevious(i);
            assert nextPtr >= NULL && nextPtr < totalCapacity;
            assert previousPtr >= NULL && previousPtr < totalCapacity;
        }
    }

    public int testForwardsSize() {
        int num = 0;
        for (int arrayIndex = headIndex; arrayIndex != NULL; arrayIndex = getNext(arrayIndex)) {    // count forwards
            num++;
        }
        return num;
    }


    public int testBackwardsSize() {
        int num = 0;
        for (int arrayIndex = tailIndex; arrayIndex != NULL; arrayIndex = getPrevious(arrayIndex)) {    // count backwards
            num++;
        }
        return num;
    }


    public int testEmptySize() {
        int num = 0;
        for (int i = 0; i < totalCapacity; i++) {    // count again as a check
            if (!isEmpty(i)) {
                num++;
            }
        }
        return num;
    }


    public boolean validateHasNoDuplicates() {
        for (int arrayIndex = headIndex; arrayIndex != NULL; arrayIndex = getNext(arrayIndex)) {
            long offset = byteOffset(arrayIndex);
            int bufferNum = (int) (offset / bufferSize);
            int arrayOffset = (int) (offset % bufferSize);
            T firstObject = SerializerUtil.load(serializer, data[bufferNum], arrayOffset);
            for (int nextArrayIndex = getNext(arrayIndex); nextArrayIndex != NULL; nextArrayIndex = getNext(nextArrayIndex)) {
                long nextOffset = byteOffset(nextArrayIndex);
                int nextBufferNum = (int) (nextOffset / bufferSize);
                int nextArrayOffset = (int) (nextOffset % bufferSize);
                T secondObject = SerializerUtil.load(serializer, data[nextBufferNum], nextArrayOffset);
                assert !areEqual(firstObject, secondObject);
            }
        }
        return true;
    }

    public void validateContains() {
        for (int arrayIndex = headIndex; arrayIndex != NULL; arrayIndex = getNext(arrayIndex)) {
            long offset = byteOffset(arrayIndex);
            int bufferNum = (int) (offset / bufferSize);
            int arrayOffset = (int) (offset % bufferSize);
            T object = SerializerUtil.load(serializer, data[bufferNum], arrayOffset);
            assert contains(object);
        }
    }

}
