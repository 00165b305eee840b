// Stand-in for Perst (org.garret.perst, not on Maven Central): index of objects by one of their fields.
package org.garret.perst;

import java.util.ArrayList;

/**
 * Sorted index. Lookup keys may be given as {@link Key} or as plain values; a key of another class
 * than the index's key class is converted to it (to its text for a String index, numerically for a
 * number index). Bounds of range lookups are inclusive; a null bound is open.
 */
public interface FieldIndex<T> extends Iterable<T> {

    /** Adds the object under the value of its indexed field; false if unique and the key is taken. */
    boolean put(T obj);

    /** The one object stored under key, or null. */
    T get(Object key);

    /** The i-th object in key order. */
    T getAt(int i);

    ArrayList<T> getList(Key from, Key till);

    ArrayList<T> getList(Object from, Object till);

    int size();

    boolean isEmpty();
}
