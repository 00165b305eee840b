// Stand-in for Perst (org.garret.perst, not on Maven Central): sorted in-memory index, stored with the root graph.
package org.garret.perst;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

class BtreeIndex<T> extends Persistent implements Index<T> {
    private static final long serialVersionUID = 1L;

    private final Class keyType;
    private final Class objectType;
    private final String fieldName;
    private final boolean unique;
    private final TreeMap<Object, ArrayList<T>> entries = new TreeMap<>(new KeyComparator());
    private int count;
    private transient Field field;

    /** Field index: the key is the value of objectType's field fieldName. */
    BtreeIndex(Class objectType, String fieldName, boolean unique) {
        this.objectType = objectType;
        this.fieldName = fieldName;
        this.unique = unique;
        this.keyType = lookupField().getType();
    }

    /** Key index: keys are given with each put. */
    BtreeIndex(Class keyType, boolean unique) {
        this.objectType = null;
        this.fieldName = null;
        this.unique = unique;
        this.keyType = keyType;
    }

    private Field lookupField() {
        if (field == null) {
            for (Class c = objectType; c != null; c = c.getSuperclass()) {
                try {
                    field = c.getDeclaredField(fieldName);
                    field.setAccessible(true);
                    break;
                } catch (NoSuchFieldException ignored) {
                    // look in the superclass
                }
            }
            if (field == null) {
                throw new IllegalArgumentException("No field " + fieldName + " in " + objectType);
            }
        }
        return field;
    }

    @Override
    public boolean put(T obj) {
        if (fieldName == null) {
            throw new UnsupportedOperationException("This index needs an explicit key");
        }
        try {
            return put(lookupField().get(obj), obj);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public boolean put(Object key, T value) {
        key = toKey(key);
        ArrayList<T> list = entries.get(key);
        if (list == null) {
            list = new ArrayList<>();
            entries.put(key, list);
        } else if (unique) {
            return false;
        }
        list.add(value);
        count++;
        return true;
    }

    @Override
    public T get(Object key) {
        ArrayList<T> list = entries.get(toKey(key));
        if (list == null) {
            return null;
        }
        // Several objects under one key throw IllegalStateException in this stub; Perst throws
        // StorageError with KEY_NOT_UNIQUE.
        if (list.size() > 1) {
            throw new IllegalStateException("Key is not unique: " + key);
        }
        return list.get(0);
    }

    @Override
    public T getAt(int i) {
        if (i < 0 || i >= count) {
            throw new IndexOutOfBoundsException("Index: " + i + ", size: " + count);
        }
        for (ArrayList<T> list : entries.values()) {
            if (i < list.size()) {
                return list.get(i);
            }
            i -= list.size();
        }
        throw new IllegalStateException();
    }

    @Override
    public ArrayList<T> getList(Key from, Key till) {
        return getList((Object) from, (Object) till);
    }

    @Override
    public ArrayList<T> getList(Object from, Object till) {
        Object low = toKey(from);
        Object high = toKey(till);
        NavigableMap<Object, ArrayList<T>> range = entries;
        ArrayList<T> result = new ArrayList<>();
        if (low != null && high != null && entries.comparator().compare(low, high) > 0) {
            return result;
        }
        if (low != null) {
            range = range.tailMap(low, true);
        }
        if (high != null) {
            range = range.headMap(high, true);
        }
        for (List<T> list : range.values()) {
            result.addAll(list);
        }
        return result;
    }

    @Override
    public int size() {
        return count;
    }

    @Override
    public boolean isEmpty() {
        return count == 0;
    }

    @Override
    public Iterator<T> iterator() {
        ArrayList<T> all = new ArrayList<>(count);
        for (Map.Entry<Object, ArrayList<T>> e : entries.entrySet()) {
            all.addAll(e.getValue());
        }
        return all.iterator();
    }

    /** Unwraps a Key and converts the value to the index's key class. */
    private Object toKey(Object key) {
        // This stub converts a key of another class to the index's key class; Perst rejects a key
        // whose type does not match the index with a StorageError.
        if (key instanceof Key) {
            key = ((Key) key).value;
        }
        if (key == null || keyType.isInstance(key)) {
            return key;
        }
        if (keyType == String.class) {
            return key.toString();
        }
        if (key instanceof Number || key instanceof String) {
            String text = key.toString().trim();
            if (keyType == Integer.class || keyType == int.class) {
                return key instanceof Number ? ((Number) key).intValue() : Integer.valueOf(text);
            }
            if (keyType == Long.class || keyType == long.class) {
                return key instanceof Number ? ((Number) key).longValue() : Long.valueOf(text);
            }
            if (keyType == Double.class || keyType == double.class) {
                return key instanceof Number ? ((Number) key).doubleValue() : Double.valueOf(text);
            }
            if (keyType == Float.class || keyType == float.class) {
                return key instanceof Number ? ((Number) key).floatValue() : Float.valueOf(text);
            }
        }
        throw new IllegalArgumentException("Key " + key + " does not fit an index of " + keyType.getName());
    }

    /** Natural order, null keys first. */
    private static class KeyComparator implements Comparator<Object>, Serializable {
        private static final long serialVersionUID = 1L;

        @SuppressWarnings("unchecked")
        @Override
        public int compare(Object a, Object b) {
            if (a == null) {
                return b == null ? 0 : -1;
            }
            if (b == null) {
                return 1;
            }
            return ((Comparable<Object>) a).compareTo(b);
        }
    }
}
