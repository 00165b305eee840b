// Stand-in for Perst (org.garret.perst, not on Maven Central): index whose entries carry an explicit key.
package org.garret.perst;

/**
 * The callers read an Index through the FieldIndex type, so here it extends FieldIndex and adds
 * put with an explicit key.
 */
public interface Index<T> extends FieldIndex<T> {

    /** Adds value under key; false if unique and the key is taken. */
    boolean put(Object key, T value);
}
