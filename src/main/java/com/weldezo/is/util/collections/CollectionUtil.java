package com.weldezo.is.util.collections;

import com.weldezo.is.util.ArrayUtil;
import com.weldezo.is.util.ClassUtil;
import com.weldezo.is.util.Converter;
import com.weldezo.is.util.IOUtil;
import com.weldezo.is.util.OneWayConverter;
import com.weldezo.is.util.callbacks.Function;
import com.weldezo.is.util.callbacks.Option;
import com.weldezo.is.util.callbacks.Predicate;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Collection;
import java.util.Collections;
import java.util.Dictionary;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.apache.commons.beanutils.ConversionException;
import org.apache.commons.io.IOUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import scala.Tuple2;

/**
 * Collection utility class
 */
@SuppressWarnings({"deprecation"})
public final class CollectionUtil {
    /**
     * Converts two-tuple to the pair of Java 2-tuple
     * @param <A> type of the first tuple element
     * @param <B> type of the second tuple element
     * @return two-tuple to the pair of Java 2-tuple
     */
    public static <A,B> OneWayConverter<Tuple2<A,B>,com.weldezo.is.util.callbacks.Tuple2<A,B>> scalaToJavaTupleConverter() {
        // Generic class literals do not exist, so the raw Tuple2 class is cast to the
        // parameterised type for the converter constructor.
        final Class<Tuple2<A,B>> srcClass = ClassUtil.genericCast(Tuple2.class);
        final Class<com.weldezo.is.util.callbacks.Tuple2<A,B>> dstClass = ClassUtil.genericCast(com.weldezo.is.util.callbacks.Tuple2.class);
        return new OneWayConverter<Tuple2<A,B>,com.weldezo.is.util.callbacks.Tuple2<A,B>>(srcClass,dstClass) {
            @SuppressWarnings({"deprecation"})
            @Override
            @NotNull
            public com.weldezo.is.util.callbacks.Tuple2<A,B> convert(@NotNull final Tuple2<A,B> src) throws ConversionException {
                // Both fields are passed through without copying, so the Java tuple shares its
                // element references with the Scala tuple.
                return com.weldezo.is.util.callbacks.Tuple2.tuple2(src._1(),src._2());
            }
        };
    }

    /**
     * Builds a bit set from a string
     * @param characters String containing character set
     * @return BitSet that has bits set for each character in string.
     */
    @NotNull
    public static BitSet bitSet(@NotNull final String characters) {
        final BitSet result = new BitSet();
        // An empty string yields an empty BitSet.
        for (int i = 0; i < characters.length(); ++i) {
            // A char widens to its int code point value, so the set bit index equals the character
            // code, for example 'A' sets bit 65.
            result.set(characters.charAt(i));
        }
        return result;
    }

    /**
     * Builds a bit set from a character array
     * @param characters Characters to set
     * @return BitSet that has bits set for each character of an array.
     */
    @NotNull
    public static BitSet bitSetOf(@NotNull final char... characters) {
        final BitSet result = new BitSet();
        // Duplicate characters set the same bit again and leave the result unchanged.
        for (final char character : characters) {
            result.set(character);
        }
        return result;
    }

    /**
     * Builds empty set
     * @param <T> Element type
     * @return Empty set
     */
    @NotNull
    public static <T> Set<T> set() {
        return hashSet();
    }

    /**
     * Builds empty set
     * @param size expected number of elements
     * @param <T> Element type
     * @return Empty set
     */
    @NotNull
    public static <T> Set<T> set(final int size) {
        return hashSet(size);
    }

    /**
     * Builds set with same elements as source collection
     * @param src Source elements
     * @param <T> Element type
     * @return Set with same elements as source collection
     */
    @NotNull
    public static <T> Set<T> set(@NotNull final Collection<T> src) {
        return hashSet(src);
    }

    /**
     * Converts set
     * @param src Source elements
     * @param converter Converter
     * @param <S> Source key type
     * @param <D> Destination key type
     * @return Converted set
     */
    @NotNull
    public static <S,D> Set<D> set(@NotNull final Set<S> src,@NotNull final Converter<S,D> converter) {
        // The source size is used only as an initial capacity; duplicates produced by the
        // converter collapse, so the result can be smaller than the source.
        final Set<D> result = CollectionUtil.<D>set(src.size());
        for (final S element : src) {
            result.add(converter.convert(element));
        }
        return result;
    }

    /**
     * Converts set to tree set
     * @param src Source set
     * @return Tree set with elements from src
     */
    @NotNull
    public static <T> Set<T> treeSet(@NotNull final Set<T> src) {
        return new TreeSet<T>(src);
    }

    /**
     * Builds empty empty bidirectional map.
     * @param <K> key type
     * @param <V>  value type
     * @return empty bidirectional map
     */
    @NotNull
    public static <K,V> BiDirectionalMap<K,V> biDirectionalMap() {
        return TwoWayHashMap.twoWayHashMap();
    }

    /**
     * Builds a bidirectional map from entries
     * @param entries entries
     * @param <K> key type
     * @param <V> value type
     * @return bidirectional map with entries
     */
    @NotNull
    public static <K,V> BiDirectionalMap<K,V> biDirectionalMapOf(@NotNull final MapEntry<K, V>... entries) {
        // Entries are put in argument order, so the handling of repeated keys or values is up to
        // BiDirectionalMap.put.
        final BiDirectionalMap<K,V> result = biDirectionalMap();
        for (final MapEntry<K, V> entry : entries) {
            result.put(entry.key, entry.value);
        }
        return result;
    }

    /**
     * Builds one time iterable from enumeration
     * @param src Enumeration
     * @param <T> Element type
     * @return One time iterable
     */
    @NotNull
    public static <T> Iterable<T> iterable(final Enumeration<T> src) {
        return iterable(iterator(src));
    }

    /**
     * Builds iterator from enumeration
     * @param src enumeration
     * @param <T> enumeration item type
     * @return iterator
     */
    @NotNull
    public static <T> Iterator<T> iterator(final Enumeration<T> src) {
        // hasNext and next delegate directly, so the iterator lives only as long as the
        // enumeration and can be read through once.
        return new Iterator<T>() {
            public boolean hasNext() {
                return src.hasMoreElements();
            }

            public T next() throws NoSuchElementException {
                return src.nextElement();
            }

            // Enumerations offer no removal, so remove is refused.
            public void remove() {
                throw new UnsupportedOperationException("remove");
            }
        };
    }

    /**
     * Converts an array of object references to one time iterable
     * @param array array
     * @param <T> iterable type
     * @return one time iterable
     */
    @NotNull
    public static <T> Iterable<T> iterable(final Object array) {
        // The result can be iterated only once because it wraps one iterator.
        final Iterator<T> iterator = iterator(array);
        return iterable(iterator);
    }

    /**
     * Converts an array of object references to iterator
     * @param array array
     * @param <T> iterator type
     * @return iterable
     */
    public static <T> Iterator<T> iterator(final Object array) {
        // The array check is only an assert; with assertions off, a non-array fails at
        // Array.getLength with IllegalArgumentException on the first use.
        assert array.getClass().isArray();
        return new Iterator<T>() {
            // The length is read once at creation, so the iterator always walks exactly the
            // elements the array had then.
            private final int count = Array.getLength(array);

            int index;

            public boolean hasNext() {
                return index < count;
            }

            @SuppressWarnings("unchecked")
            public T next() {
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                // Array.get boxes primitive components, so an int[] yields Integer values and a
                // char[] yields Character values; the cast to T is unchecked.
                final T result = (T) Array.get(array,index);
                ++index;
                return result;
            }

            public void remove() {
                throw new UnsupportedOperationException("remove");
            }
        };
    }

    /**
     * Builds an iterable from elements list by wrapping iterator
     * @param elements elements
     * @param <T> iterator element type
     * @return iterable
     */
    @NotNull
    public static <T> Iterable<T> iterableOf(final T... elements) {
        return iterable(CollectionUtil.<T>iteratorOf(elements));
    }

    /**
     * Builds iterator from array of elements
     * @param elements array of elements
     * @param <T> iterator element type
     * @return iterator
     */
    @NotNull
    public static <T> Iterator<T> iteratorOf(final T... elements) {
        return new Iterator<T>() {
            private int i;

            public boolean hasNext() {
                return i < elements.length;
            }

            // The index only advances on success, so after exhaustion the exception message
            // reports equal values, for example "3>3" for a three-element array.
            public T next() {
                if (hasNext()) {
                    return elements[i++];
                }
                // Exhaustion throws NoSuchElementException, as the Iterator contract requires.
                throw new NoSuchElementException(i + ">" + elements.length);
            }

            public void remove() {
                throw new UnsupportedOperationException("remove");
            }
        };
    }

    /**
     * Builds iterator for a list in reverse order
     * @param collection list
     * @param <T> list element type
     * @return iterator
     */
    @NotNull
    public static <T> Iterator<T> reverseIterator(@NotNull final List<T> collection) {
        return new Iterator<T>() {
            // Tracks whether the element last returned by next has already been removed, so a
            // second remove throws instead of removing its neighbour.
            private boolean removed;
            private int index = collection.size();

            public boolean hasNext() {
                return index > 0;
            }

            // The index is decremented before the read, so it always points at the element last
            // returned; remove relies on that position.
            public T next() {
                if (hasNext()) {
                    // Each call to next makes the newly returned element removable again.
                    removed = false;
                    --index;
                    return collection.get(index);
                }
                throw new NoSuchElementException();
            }

            // Calling remove before any call to next is not caught by the flag; it removes at
            // index size(), which the list rejects.
            public void remove() {
                if (removed) {
                    throw new IllegalStateException("Element has been already removed");
                }
                // Removing at the current index shifts only later elements, which were already
                // visited, so the next call to next still lands on the right earlier element.
                collection.remove(index);
                removed = true;
            }
        };
    }

    /**
     * Builds one time iterable in reverse order
     * @param list list
     * @param <T> iterable item type
     * @return one time iterable
     */
    @NotNull
    public static <T> Iterable<T> reverseIterable(@NotNull final List<T> list) {
        return iterable(reverseIterator(list));
    }

    /**
     * Builds a one time iterable from iterator
     * @param iterator iterator
     * @param <T> iterable item type
     * @return one time iterable
     */
    @NotNull
    public static <T> Iterable<T> iterable(@NotNull final Iterator<T> iterator) {
        return new Iterable<T>() {
            // The wrapper hands out the same iterator each time, so a second pass would see
            // nothing; throwing makes that misuse visible instead of silently producing an empty
            // loop.
            private boolean consumed;

            public Iterator<T> iterator() {
                if (consumed) {
                    throw new IllegalStateException("One time iterable: iterator has already been consumed");
                }
                // The flag is set before the return and is not synchronized; concurrent callers on
                // different threads are not guarded against.
                consumed = true;
                return iterator;
            }

        };
    }

    /**
     * Builds unmodifiable set by copying elements from source collection
     * @param src source set
     * @param <T> set element type
     * @return unmodifiable set
     */
    @NotNull
    public static <T> Set<T> immutable(@NotNull final Set<T> src) {
        return unmodifiableCopy(src);
    }

    /**
     * Builds unmodifiable map
     * @param src source map
     * @param <K> key type
     * @param <V> value type
     * @return unmodifiable map containing elements from source collection
     */
    @NotNull
    public static <K,V> Map<K,V> immutable(@NotNull final Map<K,V> src) {
        return ImmutableHashMap.immutableHashMap(src);
    }

    /**
     * Builds unmodifiable list
     * @param src source list
     * @param <T> element type
     * @return unmodifiable list
     */
    @NotNull
    public static <T> List<T> immutable(@NotNull final List<T> src) {
        return unmodifiableCopy(src);
    }

    // Wraps a defined list in an unmodifiable copy and passes an undefined option through
    // unchanged.
    @NotNull
    public static <T> Option<List<T>> immutableList(final Option<List<T>> src) {
        if (src.isDefined()) {
            return Option.some(immutable(src.get()));
        }
        return Option.none();
    }

    // Wraps a defined map through ImmutableHashMap and passes an undefined option through
    // unchanged.
    @NotNull
    public static <K, V> Option<Map<K, V>> immutableMap(final Option<Map<K, V>> src) {
        if (src.isDefined()) {
            return Option.some(immutable(src.get()));
        }
        return Option.none();
    }

    /**
     * Builds an immutable list of elements
     * @param elements list elements
     * @param <T> element type
     * @return immutable list of elements
     */
    @NotNull
    public static <T> List<T> immutableListOf(@NotNull final T... elements) {
        // The elements are copied into a new ArrayList first, so later writes to the varargs array
        // do not show through the list.
        return Collections.unmodifiableList(listOf(elements));
    }

    /**
     * Builds a map entry
     * @param key entry key
     * @param value entry value
     * @param <K> key type
     * @param <V> value type
     * @return map entry
     */
    @NotNull
    public static <K,V> MapEntry<K,V> mapEntry(@NotNull final K key,@NotNull final V value) {
        return MapEntry.mapEntry(key,value);
    }

    /**
     * Builds lookup table out of map entry parameters. Table values can not be null.
     * @param entries entries
     * @param <K> key type
     * @param <V> value type
     * @return lookup table
     */
    @NotNull
    public static <K,V> NullSafeMap<K,V> lookupTableOf(@NotNull final MapEntry<K,V>... entries) {
        // The map is wrapped as unmodifiable before the null-safe decorator, so the lookup table
        // cannot be changed through the result.
        return nullSafe(Collections.unmodifiableMap(mapOf(entries)));
    }

    /**
     * Builds lookup table from enum type
     * @param enumClass enum class
     * @param <V> enum type
     * @return lookup table
     */
    @NotNull
    public static <V extends Enum<V>> Map<String,V> lookupTable(@NotNull final Class<V> enumClass) {
        final Map<String,V> result = map();
        // Keys come from toString, not name; an enum that overrides toString is keyed by that
        // text, and equal strings keep only the last constant.
        for (final V enumConst : enumClass.getEnumConstants()) {
            final String key = enumConst.toString();
            result.put(key,enumConst);
        }
        return result;
    }

    /**
     * Swaps keys and values in a map
     * @param src source map
     * @param <K> source map key (destination map value) type
     * @param <V> source map value (destination map key) type
     * @return map with reversed keys and values.
     */
    @NotNull
    public static <K,V> Map<K,V> reverseMap(final Map<V,K> src) {
        final Map<K,V> result = map(src.size());
        for (final Map.Entry<V,K> entry : src.entrySet()) {
            final K key = entry.getValue();
            final V value = entry.getKey();
            // Two source keys sharing a value would collide here; with assertions off the later
            // entry silently replaces the earlier one.
            assert !result.containsKey(key);
            result.put(key,value);
        }
        return result;
    }

    /**
     * Decorates map to disallow null values
     * @param src map
     * @param <K> key type
     * @param <V> value type
     * @return decorated map
     */
    @NotNull
    public static <K,V> NullSafeMap<K,V> nullSafe(@NotNull final Map<K,V> src) {
        return NullSafeMapDecorator.nullSafeMapDecorator(src);
    }

    /**
     * Decorates list to dissalow null values
     * @param src list
     * @param <T> element type
     * @return decorated list
     */
    @NotNull
    public static <T> NullSafeList<T> nullSafe(@NotNull final List<T> src) {
        return NullSafeListDecorator.nullSafeListDecorator(src);
    }

    /**
     * Builds empty map that disallows null values
     * @return empty null safe map
     */
    @NotNull
    public static <K,V> NullSafeMap<K,V> nullSafeMap() {
        // Starts from a fresh HashMap so the decorator owns an unshared backing map.
        final Map<K,V> map = map();
        return NullSafeMapDecorator.nullSafeMapDecorator(map);
    }

    /**
     * Decorates map to disallow null values
     * @param src source map
     * @return decorated map
     * @deprecated same as nullSafe(Map)
     */
    @Deprecated
    @NotNull
    public static <K,V> NullSafeMap<K,V> nullSafeMap(@NotNull final Map<K,V> src) {
        return nullSafe(src);
    }

    /**
     * Builds empty map
     * @return empty hash map
     */
    @NotNull
    public static <K,V> Map<K,V> map() {
        return hashMap();
    }


    /**
     * Builds empty map
     * @param size expected number of elements
     * @return empty hash map
     */
    @NotNull
    public static <K,V> Map<K,V> map(final int size) {
        return hashMap(size);
    }

    /**
     * Builds map from properties
     * @param src source properties
     * @return Map from properties
     */
    @NotNull
    public static Map<String,String> map(@NotNull final Properties src) {
        final Map<String,String> result = map(src.size());
        for (final Map.Entry<Object,Object> entry : src.entrySet()) {
            // Each key and value is cast to String, so a Properties object holding non-string
            // entries throws ClassCastException. Defaults chained into the Properties are not part
            // of entrySet and are not copied.
            result.put((String) entry.getKey(), (String) entry.getValue());
        }
        return result;
    }

    /**
     * Builds map from dictionary
     * @param src source dictionary
     * @return Map from dictionary
     */
    @SuppressWarnings({"unchecked"})
    public static <K,V> Map<K,V> map(@NotNull final Dictionary<K,V> src) {
        final Map<K,V> result = map(src.size());
        // Each value is read with get after the key, so the Dictionary must not change during the
        // copy.
        for (final Enumeration<K> keys = src.keys(); keys.hasMoreElements(); ) {
            final K key = keys.nextElement();
            final V value = src.get(key);
            result.put(key,value);
        }
        return result;
    }

    /**
     * Builds copy of map
     * @param src source map
     * @return hash map with content of source map
     */
    @NotNull
    public static <K,V> Map<K,V> map(@NotNull final Map<K,V> src) {
        return hashMap(src);
    }

    /**
     * Groups elements by discriminator
     * @param values values to group
     * @param discriminator discriminator
     * @param <K> key type
     * @param <T> value type
     * @return map that maps discriminator value to list of values with same discriminator
     */
    public static <K,T> Map<K,List<T>> groupBy(@NotNull final Iterable<T> values,@NotNull final Function<K,T> discriminator) {
        final Map<K,List<T>> result = map();
        for (final T value : values) {
            final K key = discriminator.call(value);
            // A null from get means the key has no group yet; a HashMap permits a null key, so a
            // discriminator returning null forms its own group.
            List<T> group = result.get(key);
            if (group == null) {
                group = list();
                result.put(key,group);
            }
            // Values keep their iteration order within each group, while the map of groups has no
            // defined order.
            group.add(value);
        }
        return result;
    }

    /**
     * Merges two maps
     * @param src1 first map. It takes precedence over src2 since it may override its values.
     * @param src2 second map
     * @param <K> key type
     * @param <V> value type
     * @return merged map
     */
    @NotNull
    public static <K,V> Map<K,V> merge(@NotNull final Map<K,V> src1,@NotNull final Map<K,V> src2) {
        // src2 is copied first and src1 is put over it, so on a shared key the src1 value wins.
        // For example, {a=1} merged with {a=2, b=3} gives {a=1, b=3}.
        final Map<K,V> result = map(src2);
        result.putAll(src1);
        return result;
    }

    /**
     * Merges two maps
     * @param src1 first map
     * @param src2 second map
     * @param predicate predicate
     * @param <K> key type
     * @param <V> value type
     * @return merged map
     */
    @NotNull
    public static <K,V> Map<K,V> merge(
            @NotNull final Map<K,V> src1,
            @NotNull final Map<K,V> src2,
            @NotNull final Predicate<com.weldezo.is.util.callbacks.Tuple2<V,V>> predicate) {

        final Map<K,V> result = map(src2);
        for (final Map.Entry<K,V> entry : src1.entrySet()) {
            final K key = entry.getKey();
            final V v1 = entry.getValue();
            // For keys found only in src1, v2 is null, so the predicate must accept a null second
            // element.
            final V v2 = result.get(key);
            // The src1 value is written only when the predicate accepts the pair (src1 value,
            // current value); otherwise the src2 value stays, or the key stays absent.
            if (predicate.evaluate(com.weldezo.is.util.callbacks.Tuple2.tuple2(v1, v2))) {
                result.put(key, v1);
            }
        }
        return result;
    }

    /**
     * Converts map
     * @param src source map
     * @param keyConverter key converter
     * @param valueConverter value converter
     * @param <Ks> source key type
     * @param <Vs> source value type
     * @param <Kd> destination key type
     * @param <Vd> destination value type
     * @return converted map
     */
    @NotNull
    public static <Ks,Vs,Kd,Vd> Map<Kd,Vd> map(
            @NotNull final Map<Ks,Vs> src,
            @NotNull final OneWayConverter<Ks,Kd> keyConverter,
            @NotNull final OneWayConverter<Vs,Vd> valueConverter) {

        // Distinct source keys that convert to the same destination key collapse, and the last one
        // in the source iteration order wins.
        final Map<Kd,Vd> result = CollectionUtil.<Kd, Vd>map();
        for (final Map.Entry<Ks, Vs> entry : src.entrySet()) {
            final Kd key = keyConverter.convert(entry.getKey());
            final Vd value = valueConverter.convert(entry.getValue());
            result.put(key,value);
        }
        return result;
    }

    /**
     * Builds map from list
     * @param values list
     * @param converter converter
     * @param <K> key type
     * @param <V> value type
     * @param <T> source element type
     * @return map
     */
    @NotNull
    public static <K,V,T> Map<K,V> map(final @NotNull List<T> values,
                                @NotNull final OneWayConverter<T,com.weldezo.is.util.callbacks.Tuple2<K,V>> converter) {
                                
        final Map<K,V> result = CollectionUtil.<K, V>map(values.size());
        for (final T value : values) {
            final com.weldezo.is.util.callbacks.Tuple2<K,V> converted = converter.convert(value);
            // Repeated keys keep only the value from the later element in the list.
            result.put(converted.v1,converted.v2);
        }
        return result;
    }

    /**
     * Builds map from elements
     * @param converter converter
     * @param values values
     * @param <K> key type
     * @param <V> value type
     * @param <T> source element type
     * @return map
     */
    @NotNull
    public static <K,V,T> Map<K,V> map(final OneWayConverter<T,com.weldezo.is.util.callbacks.Tuple2<K, V>> converter,
                                       final T... values) {
        final Map<K,V> result = CollectionUtil.<K,V>map(values.length);
        for (final T value : values) {
            final com.weldezo.is.util.callbacks.Tuple2<K,V> converted = converter.convert(value);
            result.put(converted.v1,converted.v2);
        }
        return result;
    }


    /**
     * Converts an even list of strings to properties
     * @param keyValuePairs even list of strings
     * @return Map
     */
    @NotNull
    public static Properties propsOf(@NotNull final String... keyValuePairs) {
        // The pairing check is only an assert; with assertions off, an odd count fails at
        // keyValuePairs[i + 1] with ArrayIndexOutOfBoundsException.
        assert keyValuePairs.length % 2 == 0 :
                "There must be even number of parameter values supplied: " + Arrays.toString(keyValuePairs);
        final Properties result = new Properties();
        for (int i = 0; i < keyValuePairs.length;i += 2) {
            final String key = keyValuePairs[i];
            final String value = keyValuePairs[i + 1];
            // setProperty rejects null keys and values, as Properties does; repeated keys keep the
            // last value.
            result.setProperty(key, value);
        }
        return result;
    }

     /**
      * Loads properties from file
      * @param src source file
      * @return properties loaded from file
      * @throws IOException if I/O error occurs
      */
     @NotNull
     public static Properties props(@NotNull final File src) throws IOException {
         // The file is read through a Reader, so the file's character encoding is handled by
         // IOUtil.reader rather than by the ISO-8859-1 stream form of load.
         final Reader in = IOUtil.reader(src);
         try {
             final Properties result = new Properties();
             result.load(in);
             return result;
         }
         finally {
             // The reader is closed quietly in finally, so a failure while closing never hides the
             // loaded result or an earlier load exception.
             IOUtils.closeQuietly(in);
         }
     }

     /**
      * Builds new hashmap
      * @param <K> key type
      * @param <V> value type
      * @return HashMap instance
      */
     @NotNull
     public static <K,V> HashMap<K, V> hashMap() {
         return new HashMap<K, V>();
     }

     /**
      * Builds empty hashmap of specified initial capacity
      * @param size initial capacity
      * @param <K> key type
      * @param <V> value type
      * @return hashmap
      */
     @NotNull
     public static <K,V> HashMap<K, V> hashMap(final int size) {
         return new HashMap<K, V>(size);
     }

    /**
     * Builds hashmap from map
     * @param src source map
     * @param <K> key type
     * @param <V> value type
     * @return hash map
     */
    @NotNull
    public static <K,V> HashMap<K, V> hashMap(@NotNull final Map<K,V> src) {
        return new HashMap<K, V>(src);
    }

    /**
     * Converts map to hashmap
     * @param src source map
     * @param <K> key type
     * @param <V> value type
     * @return hash map with content of source map
     */
    @NotNull
    public static <K,V> HashMap<K, V> toHashMap(@NotNull final Map<K,V> src) {
        // A HashMap argument is returned as is, not copied, so later changes through either
        // reference affect both; only other map types are copied.
        if (src instanceof HashMap) {
            return (HashMap<K, V>) src;
        }
        return new HashMap<K, V>(src);
    }

    /**
     * Builds empty tree map
     * @param <K> key type
     * @param <V> value type
     * @return tree map
     */
    @NotNull
    public static <K,V> TreeMap<K,V> treeMap() {
        return new TreeMap<K, V>();
    }

    /**
     * Builds tree map from array
     * @param converter converter
     * @param src source array
     * @param <K> key type
     * @param <V> value type
     * @param <U> source object type
     * @return tree map
      */
    @NotNull
    public static <K,V,U> TreeMap<K,V> treeMap(@NotNull final OneWayConverter<U,com.weldezo.is.util.callbacks.Tuple2<K,V>> converter,
                                               @NotNull final U[] src) {
        final TreeMap<K,V> result = treeMap();
        for (final U v : src) {
            final com.weldezo.is.util.callbacks.Tuple2<K, V> kv = converter.convert(v);
            result.put(kv.v1,kv.v2);
        }
        return result;
    }

    /**
     * Builds tree map from any map
     * @param src map
     * @param <K> key type
     * @param <V> value type
     * @return tree map
     */
    @NotNull
    public static <K,V> TreeMap<K, V> treeMap(@NotNull final Map<K,V> src) {
        return new TreeMap<K, V>(src);
    }

    /**
     * Builds TreeMap from properties
     * @param src properties
     * @return TreeMap instance
     */
    @NotNull
    @SuppressWarnings({"unchecked"})
    public static TreeMap<String,String> treeMap(@NotNull final Properties src) {
        // The raw Map cast lets Properties pass as Map<String,String>; a non-string key or value
        // fails later when the TreeMap compares keys or a caller reads values.
        return new TreeMap<String,String>((Map) src);
    }

    /**
     * Converts map to tree map.
     * @param src source map
     * @param <K> key type
     * @param <V> value type
     * @return tree map
     */
    @NotNull
    public static <K,V> TreeMap<K, V> toTreeMap(@NotNull final Map<K,V> src) {
        // An existing TreeMap is returned as is and keeps its comparator; other maps are copied
        // into natural key order.
        return src instanceof TreeMap ? (TreeMap<K,V>) src : CollectionUtil.<K, V>treeMap(src);
    }

    /**
     * Builds map from arguments
     * @param entry first entry
     * @param entries all map entries
     * @param <K> key type
     * @param <V> value type
     * @return map
     */
    @SuppressWarnings({"deprecation"})
    public static <K, V> Map<K,V> mapOf(final Tuple2<K, V> entry, final Tuple2<K, V>... entries) {
        // The capacity leaves out the first entry, so it is one below the entry count; this
        // affects only resizing, not the content.
        final Map<K, V> result = hashMap(entries.length);
        // The first entry is put before the varargs entries, so a later entry with the same key
        // overrides it.
        result.put(entry._1(), entry._2());
        for (final Tuple2<K,V> ent : entries) {
            result.put(ent._1(), ent._2());
        }
        return result;
    }
    
    /**
     * Builds map from arguments
     * @param entries entries
     * @param <K> key type
     * @param <V> value type
     * @return map
     */
    @NotNull
    public static <K,V> Map<K,V> mapOf(final MapEntry<K, V>... entries) {
        final Map<K,V> result = hashMap(entries.length);
        for (final MapEntry<K,V> entry : entries) {
            result.put(entry.getKey(), entry.getValue());
        }
        return result;
    }

    /**
     * Builds map from arguments skipping NULL values
     * @param entries entries
     * @param <K> key type
     * @param <V> value type
     * @return map
     */
    @NotNull
    public static <K,V> Map<K,V> mapOfNotNull(final NullableMapEntry<K,V>... entries) {
        final Map<K,V> result = hashMap(entries.length);
        for (final NullableMapEntry<K,V> entry : entries) {
            // An entry whose value is null is skipped, so its key is absent from the result rather
            // than mapped to null.
            if (entry.getValue() != null) {
                result.put(entry.getKey(), entry.getValue());
            }
        }
        return result;
    }

    /**
     * Filters map by predicate
     * @param src source map
     * @param predicate predicate
     * @param <K> key type
     * @param <V> value type
     * @return filtered map
     */
    @NotNull
    public static <K,V> Map<K, V> filter(@NotNull final Map<K,V> src, @NotNull final Predicate<com.weldezo.is.util.callbacks.Tuple2<K,V>> predicate) {
        final Map<K, V> result = CollectionUtil.<K, V>map();
        for (final Map.Entry<K, V> entry : src.entrySet()) {
            final K key = entry.getKey();
            final V value = entry.getValue();
            if (predicate.evaluate(com.weldezo.is.util.callbacks.Tuple2.tuple2(key, value))) {
                result.put(key,value);
            }
        }
        return result;
    }
    
    /**
     * Builds map of strings from arguments
     * @param keyValuePairs even list of strings (key values pairs)
     * @return map
     */
    @NotNull
    public static Map<String,String> stringMapOf(@NotNull final String... keyValuePairs) {
        // Unlike propsOf, an odd count is always rejected with IllegalArgumentException, whether
        // or not assertions are enabled.
        if (keyValuePairs.length % 2 != 0) {
            throw new IllegalArgumentException("Even number of parameters must be specified");
        }
        // The capacity is the number of pairs, for example six strings give an initial capacity of
        // three.
        final Map<String,String> result = new HashMap<String,String>(keyValuePairs.length / 2);
        int index = 0;
        while (index < keyValuePairs.length) {
            final String key = keyValuePairs[index++];
            final String value = keyValuePairs[index++];
            result.put(key, value);
        }
        return result;
    }

    /**
     * Builds empty enum map
     * @param enumClass enum class
     * @param <K> enum type
     * @param <V> value type
     * @return empty enum map
     */
    @NotNull
    public static <K extends Enum<K>,V> EnumMap<K,V> enumMap(@NotNull final Class<K> enumClass) {
        return new EnumMap<K, V>(enumClass);
    }

    /**
     * Copy contructor for creating enum map.
     * @param src source enum map
     * @param <K> enum type
     * @param <V> value type
     * @return copied map
     */
    @NotNull
    public static <K extends Enum<K>,V> EnumMap<K,V> enumMap(@NotNull final EnumMap<K,V> src) {
        return new EnumMap<K, V>(src);
    }

    /**
     * Creates new EnumMap instance even for empty maps to avoid class cast exceptions
     * @param enumClass enum class
     * @param src source map
     * @param <K> enum type
     * @param <V> value type
     * @return enum map
     */
    @NotNull
    public static <K extends Enum<K>,V> EnumMap<K,V> enumMap(@NotNull final Class<K> enumClass,
                                                             @NotNull final Map<K,V> src) {
        // The EnumMap copy constructor cannot find the key type from an empty non-EnumMap map, so
        // the empty case builds the map from the enum class instead.
        if (src.isEmpty()) {
            return enumMap(enumClass);
        }
        return new EnumMap<K, V>(src);
    }

    /**
     * Builds enum map from entries
     * @param enumClass enum class
     * @param entries entries
     * @param <K> enum type
     * @param <V> value type
     * @return enum map
     */
    @NotNull
    public static <K extends Enum<K>,V> EnumMap<K,V> enumMapOf(@NotNull final Class<K> enumClass,
                                                               @NotNull final MapEntry<K,V>... entries) {
        final EnumMap<K, V> result = enumMap(enumClass);
        for (final MapEntry<K,V> entry : entries) {
            result.put(entry.getKey(), entry.getValue());
        }
        return result;
    }

    /**
     * Builds list
     * @param <T> element type
     * @return list
     */
    @NotNull
    public static <T> List<T> list() {
        return arrayList();
    }

    /**
     * Builds list of specified size
     * @param size initial capacity
     * @param <T> element type
     * @return list
     */
    @NotNull
    public static <T> List<T> list(final int size) {
        return arrayList(size);
    }

    /**
     * Builds list from collection
     * @param src source elements
     * @param converter element converter
     * @param <S> source element type
     * @param <D> destination element type
     * @return list containing all elements of source collection
     */
    public static <S,D> List<D> list(@NotNull final Collection<S> src,@NotNull final Function<D, S> converter) {
        final List<D> result = CollectionUtil.<D>list(src.size());
        copy(src, result, converter);
        return result;
    }

    /**
     * Builds list from collection
     * @param src source elements
     * @param converter element converter
     * @param <S> source element type
     * @param <D> destination element type
     * @return list containing all elements of source collection
     */
    @NotNull
    public static <S,D> List<D> list(final @NotNull Collection<S> src, final @NotNull OneWayConverter<S,D> converter) {
        final List<D> result = CollectionUtil.<D>list(src.size());
        copy(src, result, converter);
        return result;
    }

    /**
     * Builds list from iterable
     * @param src source elements
     * @param converter element converter
     * @param <S> source element type
     * @param <D> destination element type
     * @return list containing all elements of iterable
     */
    @NotNull
    public static <S,D> List<D> list(@NotNull final Iterable<S> src,@NotNull final OneWayConverter<S,D> converter) {
        final List<D> result = list();
        copy(src,result,converter);
        return result;
    }

    /**
     * Filters list by mask
     * @param src source list
     * @param mask boolean mask
     * @param <T> list element type
     * @return filtered list
     */
    @NotNull
    public static <T> List<T> filter(@NotNull final List<T> src,@NotNull final boolean[] mask) {
        // The length match is only an assert; with assertions off, a mask longer than the list
        // fails at get and a shorter one ignores the tail of the list.
        assert src.size() == mask.length : src.size() + " != " + mask.length;
        // The capacity is the number of true flags in the mask, which is exactly the result size.
        final List<T> result = CollectionUtil.<T>list(ArrayUtil.count(mask,true));
        for (int i = 0; i < mask.length; ++i) {
            if (mask[i]) {
                final T element = src.get(i);
                result.add(element);
            }
        }
        return result;
    }

    /**
     * Builds a list from list and array of indices
     * @param src source list
     * @param indices array of indices
     * @param <T> list element type
     * @return list built from src list by removing all indices not in indices array
     */
    @NotNull
    public static <T> List<T> filter(@NotNull List<T> src, @NotNull int[] indices) {
        final List<T> result = CollectionUtil.<T>list(indices.length);
        for (int i = 0; i < indices.length; ++i) {
            // Indices may repeat or come in any order, and the result follows the index array; an
            // index out of range fails at get.
            final T element = src.get(indices[i]);
            result.add(element);
        }
        return result;
    }

    /**
     * Copies data from source collection to destination collection
     * @param src source collection
     * @param dst destination collection
     * @param converter element converter
     * @param <S> source element type
     * @param <D> destination element type
     */
    public static <S,D> void copy(@NotNull final Iterable<S> src,
                           @NotNull final Collection<D> dst,
                           @NotNull final Function<D,S> converter) {
        for (final S element : src) {
            dst.add(converter.call(element));
        }
    }

    /**
     * Copies data from source collection to destination collection
     * @param src source collection
     * @param dst destination collection
     * @param converter element converter
     * @param <S> source element type
     * @param <D> destination element type
     */
    public static <S,D> void copy(@NotNull final Iterable<S> src,
                           @NotNull final Collection<D> dst,
                           @NotNull final OneWayConverter<S,D> converter) {
        for (final S element : src) {
            final D converted = converter.convert(element);
            dst.add(converted);
        }
    }

    /**
     * Builds list from map
     * @param src source map
     * @param converter element converter
     * @param <K> key type
     * @param <V> value type
     * @param <T> element type
     * @return list
     */
    @NotNull
    public static <T,K,V> List<T> list(@NotNull final Map<K,V> src,
                                       @NotNull final OneWayConverter<com.weldezo.is.util.callbacks.Tuple2<K,V>,T> converter) {
        final List<T> result = CollectionUtil.<T>list(src.size());
        for (final Map.Entry<K,V> entry : src.entrySet()) {
            result.add(converter.convert(com.weldezo.is.util.callbacks.Tuple2.tuple2(entry.getKey(), entry.getValue())));
        }
        return result;
    }

    /**
     * Builds list from elements of collection
     * @param src collection
     * @param <T> element type
     * @return list
     */
    @NotNull
    public static <T> List<T> list(@NotNull final Collection<T> src) {
        final List<T> result = CollectionUtil.<T>list(src.size());
        result.addAll(src);
        return result;
    }

    @NotNull
    public static <T> List<T> list(@NotNull final Iterable<T> src,@NotNull final Predicate<T> predicate) {
        final List<T> result = list();
        for (final T el : src) {
            if (predicate.evaluate(el)) {
                result.add(el);
            }
        }
        return result;
    }

    /**
     * Builds list from array
     * @param src source array
     * @param beginIndex source array index of first element
     * @param <T> element type
     * @return list of array elements
     */
    @NotNull
    public static <T> List<T> list(@NotNull final T[] src,final int beginIndex) {
        // The list runs from beginIndex to the end of the array.
        return list(src, beginIndex, src.length);
    }

    /**
     * Builds list from array
     * @param src source array
     * @param beginIndex source array index of first element
     * @param endIndex end of source array index
     * @param <T> element type
     * @return list of array elements
     */
    @NotNull
    public static <T> List<T> list(@NotNull final T[] src,final int beginIndex,final int endIndex) {
        // endIndex is exclusive, so beginIndex 1 and endIndex 4 copy three elements; endIndex
        // below beginIndex makes the capacity negative and ArrayList throws.
        final List<T> result = list(endIndex - beginIndex);
        for (int i = beginIndex; i < endIndex; ++i) {
            result.add(src[i]);
        }
        return result;
    }

    /**
     * Build new liked list
     * @param <T> element type
     * @return liked list
     */
    @NotNull
    public static <T> LinkedList<T> linkedList() {
        return new LinkedList<T>();
    }

    /**
     * Builds new ArrayList
     * @param <T> element type
     * @return new array list
     */
    @NotNull
    public static <T> ArrayList<T> arrayList() {
        return new ArrayList<T>();
    }

    /**
     * Builds ArrayList from collection
     * @param src source collection
     * @param <T> element type
     * @return ArrayList containing all elements from source collection
     */
    @NotNull
    public static <T> ArrayList<T> arrayList(@NotNull final Collection<T> src) {
        return new ArrayList<T>(src);
    }

    /**
     * Builds ArrayList of specified initial capacity
     * @param size initial capacity
     * @param <T> element type
     * @return ArrayList
     */
    @NotNull
    public static <T> List<T> arrayList(final int size) {
        return new ArrayList<T>(size);
    }

    /**
     * Builds ArrayList from collection or coopies if from different kind of collection
     * @param src source collection
     * @param <T> element type
     * @return ArrayList
     */
    @NotNull
    public static <T> ArrayList<T> toArrayList(@NotNull final Collection<T> src) {
        // An ArrayList argument is returned as is, not copied, so the caller shares it; other
        // collections are copied.
        return src instanceof ArrayList ? (ArrayList<T>) src : CollectionUtil.<T>arrayList(src);
    }

    /**
     * Builds list from array and converts each array element
     * @param src source array
     * @param converter element converter
     * @param <D> destination element type
     * @param <S> source element type
     * @return new list
     */
    @NotNull
    public static <S,D> List<D> list(@NotNull final S[] src,@NotNull final OneWayConverter<S,D> converter) {
        final List<D> result = CollectionUtil.<D>list(src.length);
        for (final S el : src) {
            result.add(converter.convert(el));
        }
        return result;
    }

    /**
     * Builds list from elements
     * @param elements elements
     * @param <T> element type
     * @return list
     */
    @NotNull
    public static <T> List<T> listOf(@NotNull final T... elements) {
        // Arrays.asList gives a fixed-size view over the array, so it is copied into an ArrayList
        // to make the result independent and resizable.
        return arrayList(Arrays.asList(elements));
    }

    /**
     * Builds list from int elements
     * @param elements elements
     * @return list
     */
    @NotNull
    public static List<Integer> listOfInt(@NotNull final int... elements) {
        final List<Integer> result = list(elements.length);
        for (final int element : elements) {
            result.add(element);
        }
        return result;
    }


    /**
     * Builds list from double elements
     * @param elements elements
     * @return list
     */
    @NotNull
    public static List<Double> listOfDouble(@NotNull final double... elements) {
        final List<Double> result = list(elements.length);
        for (final double element : elements) {
            result.add(element);
        }
        return result;
    }

    /**
     * Builds ArrayList from elements
     * @param elements elements
     * @param <T> element type
     * @return list
     */
    @NotNull
    public static <T> ArrayList<T> arrayListOf(@NotNull T... elements) {
        final ArrayList<T> result = new ArrayList<T>(elements.length);
        for (final T element : elements) {
            result.add(element);
        }
        return result;
    }

    // Sources are applied in argument order, so on a shared key the later map's value wins.
    public static <K,V> Map<K,V> unionMapOf(@NotNull Map<K,V>... sources) {
        final Map<K,V> result = map();
        for (Map<K,V> source : sources) {
            result.putAll(source);
        }
        return result;
    }

    @NotNull
    public static <T> Set<T> unionSetOf(@NotNull Set<T>... sets) {
        final Set<T> result = set();
        for (Set<T> set : sets) {
            result.addAll(set);
        }
        return result;
    }
    
    /**
     * Removes elements from left hand side collection that are on the right hand side collection.
     * @param src1 Left hand side collection
     * @param src2  Right hand side collection
     * @param <T> Element type
     * @return A new list
     */
    @NotNull
    public static <T> List<T> subtract(@NotNull final Collection<T> src1,@NotNull final Collection<T> src2) {
        final List<T> result = list();
        subtract(src1, src2, result);
        return result;
    }

    /**
     * Removes elements from left hand side collection that are on the right hand side collection.
     *
     * @param src1   Left hand side collection
     * @param src2   Right hand side collection
     * @param dst    Destination collection
     */
    public static <T> void subtract(@NotNull final Collection<T> src1,
                             @NotNull final Collection<T> src2, @NotNull final Collection<T> dst) {
        for (final T el : src1) {
            // Membership uses src2.contains, so the cost depends on src2's type; duplicates in
            // src1 that are not in src2 are all kept, in src1's order.
            if (!src2.contains(el)) {
                dst.add(el);
            }
        }
    }

    /**
     * Builds new hash set
     * @param <T> element type
     * @return hash set
     */
    @NotNull
    public static <T> Set<T> hashSet() {
        return new HashSet<T>();
    }

    /**
     * Builds new hash set of specified initial capacity
     * @param <T> element type
     * @param size initial capacity
     * @return hash set
     */
    @NotNull
    public static <T> Set<T> hashSet(int size) {
        return new HashSet<T>(size);
    }

    /**
     * Builds new hash set from collection
     * @param src source elements
     * @param <T> element type
     * @return hash set with all elements from source list
     */
    @NotNull
    public static <T> HashSet<T> hashSet(@NotNull final Collection<T> src) {
        return new HashSet<T>(src);
    }

    /**
     * Builds set with specified elements
     * @param elements elements
     * @param <T> element type
     * @return hash set
     */
    @NotNull
    public static <T> Set<T> setOf(T... elements) {
        return hashSetOf(elements);
    }

    /**
     * Builds set with specified elements
     * @param elements elements
     * @param <T> element type
     * @return hash set
     */
    @NotNull
    public static <T> Set<T> hashSetOf(final T... elements) {
        final Set<T> result = new HashSet<T>();
        for (final T element : elements) {
            result.add(element);
        }
        return result;
    }

    @NotNull
    public static <K extends Enum<K>> Set<K> enumSetOf(@NotNull Class<K> enumClass, @NotNull K... entries) {
        // EnumSet.noneOf needs the class because an empty varargs array gives no element to read
        // the enum type from.
        final Set<K> result = EnumSet.noneOf(enumClass);
        result.addAll(Arrays.asList(entries));
        return result;
    }

    /**
     * Builds unmodifiable copy of map
     * @param src source map
     * @param <K> key type
     * @param <V> value type
     * @return unmodifiable copy of source map
     */
    @NotNull
    public static <K,V> Map<K,V> unmodifiableCopy(@NotNull final Map<K,V> src) {
        // The map is copied before wrapping, so later changes to src do not show through the
        // unmodifiable view.
        final Map<K, V> copy = copy(src);
        return Collections.unmodifiableMap(copy);
    }

    /**
     * Builds unmodifiable copy of list
     * @param src source list
     * @param <T> element type
     * @return unmodifiable copy of source list
     */
    @NotNull
    public static <T> List<T> unmodifiableCopy(@NotNull final List<T> src) {
        final List<T> copy = copy(src);
        return Collections.unmodifiableList(copy);
    }

    /**
     * Builds unmodifiable copy of set
     * @param src source set
     * @param <T> element type
     * @return unmodifiable copy of source set
     */
    @NotNull
    public static <T> Set<T> unmodifiableCopy(@NotNull final Set<T> src) {
        // The copy is a HashSet, so any sort order or comparator of a sorted source is not kept.
        final Set<T> copy = copy(src);
        return Collections.unmodifiableSet(copy);
    }

    /**
     * Builds unmodifiable copy of array
     * @param src source array
     * @param <T> element type
     * @return unmodifiable copy of source array
     */
    @NotNull
    public static <T> List<T> unmodifiableCopy(@NotNull final T[] src) {
        List<T> copy = listOf(src);
        return Collections.unmodifiableList(copy);
    }

    /**
     * Builds mutable shallow copy of source map
     * @param src source map
     * @param <K> key type
     * @param <V> value type
     * @return mutable copy
     */
    @NotNull
    public static <K,V> Map<K,V> copy(@NotNull final Map<K,V> src) {
        return new HashMap<K,V>(src);
    }

    /** 
     * Builds mutable shallow copy of source list
     * @param src source list
     * @param <T> element type
     * @return mutable copy
     */
    @NotNull
    public static <T> List<T> copy(@NotNull final List<T> src) {
        return new ArrayList<T>(src);
    }

    /**
     * Builds shallow copy of source set
     * @param src source set
     * @param <T> element type
     * @return mutable copy
     */
    @NotNull
    public static <T> Set<T> copy(@NotNull final Set<T> src) {
        return new HashSet<T>(src);
    }

    /**
     * Converts source map keys to lower case
     * @param src source map where all keys are in lower case
     * @param <T> value type
     * @return map with lowercase keys 
     */
    @NotNull
    public static <T> Map<String,T> toLowerCase(final @NotNull Map<String,T> src) {
        // Keys that differ only in case collapse to one key, and the entry that comes later in
        // src's iteration order wins.
        final Map<String, T> result = new HashMap<String, T>(src.size());
        for (final Map.Entry<String, T> entry : src.entrySet()) {
            // toLowerCase and toUpperCase without an argument use the default locale, so the
            // resulting keys can differ between locales.
            final String key = entry.getKey().toLowerCase();
            final T value = entry.getValue();
            result.put(key,value);
        }
        return result;
    }

    /**
     * Converts source map keys to upper case
     * @param src source map
     * @param <T> value type
     * @return map with uppercase keys
     */
    @NotNull
    public static <T> Map<String,T> toUpperCase(final @NotNull Map<String,T> src) {
        final Map<String, T> result = new HashMap<String, T>(src.size());
        for (final Map.Entry<String, T> entry : src.entrySet()) {
            final String key = entry.getKey().toUpperCase();
            final T value = entry.getValue();
            result.put(key,value);
        }
        return result;
    }

    /**
     * Compares two lists for equality
     * @param list1 list one
     * @param list2 list 2
     * @param <T> element type
     * @return whether lists are equal or not
     */
    public static <T> boolean equals(@Nullable final List<T> list1, @Nullable final List<T> list2) {
        // The same reference, including two nulls, counts as equal before any element is compared.
        if (list1 == list2) {
            return true;
        }
        if (list1 == null || list2 == null) {
            return false;
        }
        if (list1.size() != list2.size()) {
            return false;
        }
        for (int i = 0; i < list1.size(); ++i) {
            final T v1 = list1.get(i);
            final T v2 = list2.get(i);
            // A null element equals only a null element at the same index; other elements are
            // compared with equals.
            if (v1 != null) {
                if (!v1.equals(v2)) {
                    return false;
                }
            }
            //noinspection NumberEquality
            else if (v1 != v2) {
                return false;
            }
        }
        return true;
    }

    /**
     * Builds hash code for list.
     * @param list list
     * @param <T> element type
     * @return hash code
     */
    public static <T> int hashCode(@NotNull final List<T> list) {
        // Unlike List.hashCode, the seed is the list size, not 1, so the values differ from the
        // standard list hash; for example, the list [7] gives 31 * 1 + 7 = 38.
        int result = list.size();
        for (final T el : list) {
            if (el != null) {
                result = 31 * result + el.hashCode();
            }
            else {
                // A null element contributes zero, as in the standard list hash.
                result = 31 * result;
            }
        }
        return result;
    }

    /**
     * Concatenates collections
     * @param sources source collections
     * @param <T> element type
     * @return concatenated list
     */
    @NotNull
    public static <T> List<T> concat(@NotNull final Collection<T>... sources) {
        // The sizes are summed first so the result is allocated once; the sum can overflow int
        // only for combined sizes beyond Integer.MAX_VALUE.
        int totalSize = 0;
        for (final Collection<T> source : sources) {
            totalSize += source.size();
        }
        final List<T> result = list(totalSize);
        for (final Collection<T> source : sources) {
            result.addAll(source);
        }
        return result;
    }

    /**
     * Builds immutable list from list that may be null
     * @param src source list
     * @param <T> element type
     * @return unmodifiable list that delegates to source list
     */
    @Nullable
    public static <T> List<T> nullableUnmodifiableList(@Nullable final List<T> src) {
        // Returns a live read-only view, not a copy, so later changes to src show through it.
        return src == null ? null : Collections.unmodifiableList(src);
    }

    /**
     * Removes keys from map
     * @param map source map
     * @param keys keys to be removed
     * @param <K> key type
     * @param <V> value type
     * @return removed keys
     */
    @NotNull
    @SuppressWarnings({"unchecked"})
    public static <K,V> Map<K,V> removeAll(@NotNull final Map<K,V> map, @NotNull K... keys) {
        final Map<K,V> result = map(keys.length);
        for (final K key : keys) {
            final V value = map.remove(key);
            // Keys with no entry are left out, and so are keys whose value was null, because
            // remove returns null in both cases.
            if (value != null) {
                result.put(key,value);
            }
        }
        return result;
    }

    /**
     * Removes keys from map
     * @param map source map
     * @param keys keys to be removed
     * @param <K> key type
     * @param <V> value type
     * @return removed keys
     */
    @NotNull
    public static <K,V> Map<K,V> removeAll(@NotNull final Map<K,V> map, @NotNull Iterable<K> keys) {
        final Map<K,V> result = map();
        for (final K key : keys) {
            final V value = map.remove(key);
            if (value != null) {
                result.put(key,value);
            }
        }
        return result;
    }

    /**
     * Similar to String join
     * @param src collection
     * @param prefix line prefix
     * @param sep separator
     * @param suffix line suffix
     * @return concatenated string
     */
    public static String mkString(Iterator<?> src,String prefix,String sep,String suffix) {
        final StringBuilder builder = new StringBuilder();
        mkString(src,prefix,sep,suffix,builder);
        return builder.toString();
    }
   
    // An exhausted iterator yields the empty string without allocating a builder.
    public static String mkString(Iterator<?> src,String sep) {
        if (src.hasNext()) {
            final StringBuilder builder = new StringBuilder();
            mkString(src,sep,builder);
            return builder.toString();
        }
        return "";
    }

    /**
     * Similar to String join
     * @param src collection
     * @param prefix line prefix
     * @param sep separator
     * @param suffix line suffix
     * @param dst destination string builder
     */
    public static void mkString(Iterator<?> src, String prefix, String sep, String suffix, StringBuilder dst) {
        dst.append(prefix);
        mkString(src, sep, dst);
        dst.append(suffix);
    }        

    // The separator goes only between elements, so the result has one fewer separator than
    // elements and none at all for an empty iterator.
    public static void mkString(Iterator<?> src,String sep,StringBuilder dst) {
        if (src.hasNext()) {
            // Elements are appended through StringBuilder.append(Object), so a null element
            // appears as the text "null".
            dst.append(src.next());
        
            while (src.hasNext()) {
                dst.append(sep);
                dst.append(src.next());
            }
        }
    }

    public static String mkString(Iterable<?> src, String prefix, String sep, String suffix) {
        return mkString(src.iterator(), prefix, sep, suffix);
    }

    public static String mkString(Iterable<?> src, String sep) {
        return mkString(src.iterator(), sep);
    }

    public static void mkString(Iterable<?> src, String prefix, String sep, String suffix,
                                StringBuilder dst) {
        mkString(src.iterator(), prefix, sep, suffix, dst);
    }

    public static void mkString(Iterable<?> src, String sep, StringBuilder dst) {
        mkString(src.iterator(), sep, dst);
    }

    public static void mkString(Object[] src, String prefix, String sep, String suffix,
                                StringBuilder dst) {
        // Primitive arrays cannot bind to Object[] or T..., so they resolve to iterator(Object)
        // and each element comes back boxed through java.lang.reflect.Array.
        mkString(iterator(src), prefix, sep, suffix, dst);
    }

    public static void mkString(Object[] src, String sep, StringBuilder dst) {
        mkString(iterator(src), sep, dst);
    }

    public static String mkString(Object[] src, String prefix, String sep, String suffix) {
        return mkString(iterator(src), prefix, sep, suffix);
    }

    public static String mkString(Object[] src, String sep) {
        return mkString(iterator(src), sep);
    }

    public static void mkString(boolean[] src, String prefix, String sep, String suffix,
                                StringBuilder dst) {
        mkString(iterator(src), prefix, sep, suffix, dst);
    }

    public static void mkString(boolean[] src, String sep, StringBuilder dst) {
        mkString(iterator(src), sep, dst);
    }

    public static String mkString(boolean[] src, String prefix, String sep, String suffix) {
        return mkString(iterator(src), prefix, sep, suffix);
    }

    public static String mkString(boolean[] src, String sep) {
        return mkString(iterator(src), sep);
    }

    public static void mkString(byte[] src, String prefix, String sep, String suffix,
                                StringBuilder dst) {
        mkString(iterator(src), prefix, sep, suffix, dst);
    }

    public static void mkString(byte[] src, String sep, StringBuilder dst) {
        mkString(iterator(src), sep, dst);
    }

    public static String mkString(byte[] src, String prefix, String sep, String suffix) {
        return mkString(iterator(src), prefix, sep, suffix);
    }

    public static String mkString(byte[] src, String sep) {
        return mkString(iterator(src), sep);
    }

    public static void mkString(short[] src, String prefix, String sep, String suffix,
                                StringBuilder dst) {
        mkString(iterator(src), prefix, sep, suffix, dst);
    }

    public static void mkString(short[] src, String sep, StringBuilder dst) {
        mkString(iterator(src), sep, dst);
    }

    public static String mkString(short[] src, String prefix, String sep, String suffix) {
        return mkString(iterator(src), prefix, sep, suffix);
    }

    public static String mkString(short[] src, String sep) {
        return mkString(iterator(src), sep);
    }

    public static void mkString(char[] src, String prefix, String sep, String suffix,
                                StringBuilder dst) {
        mkString(iterator(src), prefix, sep, suffix, dst);
    }

    public static void mkString(char[] src, String sep, StringBuilder dst) {
        mkString(iterator(src), sep, dst);
    }

    public static String mkString(char[] src, String prefix, String sep, String suffix) {
        return mkString(iterator(src), prefix, sep, suffix);
    }

    public static String mkString(char[] src, String sep) {
        return mkString(iterator(src), sep);
    }

    public static void mkString(int[] src, String prefix, String sep, String suffix,
                                StringBuilder dst) {
        mkString(iterator(src), prefix, sep, suffix, dst);
    }

    public static void mkString(int[] src, String sep, StringBuilder dst) {
        mkString(iterator(src), sep, dst);
    }

    public static String mkString(int[] src, String prefix, String sep, String suffix) {
        return mkString(iterator(src), prefix, sep, suffix);
    }

    public static String mkString(int[] src, String sep) {
        return mkString(iterator(src), sep);
    }

    public static void mkString(long[] src, String prefix, String sep, String suffix,
                                StringBuilder dst) {
        mkString(iterator(src), prefix, sep, suffix, dst);
    }

    public static void mkString(long[] src, String sep, StringBuilder dst) {
        mkString(iterator(src), sep, dst);
    }

    public static String mkString(long[] src, String prefix, String sep, String suffix) {
        return mkString(iterator(src), prefix, sep, suffix);
    }

    public static String mkString(long[] src, String sep) {
        return mkString(iterator(src), sep);
    }

    public static void mkString(float[] src, String prefix, String sep, String suffix,
                                StringBuilder dst) {
        mkString(iterator(src), prefix, sep, suffix, dst);
    }

    public static void mkString(float[] src, String sep, StringBuilder dst) {
        mkString(iterator(src), sep, dst);
    }

    public static String mkString(float[] src, String prefix, String sep, String suffix) {
        return mkString(iterator(src), prefix, sep, suffix);
    }

    public static String mkString(float[] src, String sep) {
        return mkString(iterator(src), sep);
    }

    public static void mkString(double[] src, String prefix, String sep, String suffix,
                                StringBuilder dst) {
        mkString(iterator(src), prefix, sep, suffix, dst);
    }

    public static void mkString(double[] src, String sep, StringBuilder dst) {
        mkString(iterator(src), sep, dst);
    }

    public static String mkString(double[] src, String prefix, String sep, String suffix) {
        return mkString(iterator(src), prefix, sep, suffix);
    }

    public static String mkString(double[] src, String sep) {
        return mkString(iterator(src), sep);
    }

    private CollectionUtil() {
	}
}
