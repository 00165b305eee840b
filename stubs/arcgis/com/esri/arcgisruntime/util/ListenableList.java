/*
 * Stands in for ArcGIS Runtime's com.esri.arcgisruntime.util.ListenableList, written from its
 * callers (iterated, added to, removed from, cleared). The stand-in's owners (layer lists, overlay
 * lists, graphic lists) override the hooks to attach what is added and redraw the map view.
 */
package com.esri.arcgisruntime.util;

import java.util.AbstractList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A thread-safe list (iteration works on a snapshot) that tells its owner of each element added
 * or removed.
 */
public class ListenableList<E> extends AbstractList<E> {

    private final List<E> mItems = new CopyOnWriteArrayList<>();

    /**
     * The runtime's ListenableList is an interface that reports changes to registered
     * ListChangedListeners; here a subclass overrides onAdded and onRemoved instead.
     */
    protected ListenableList() {
    }

    /**
     * Called after an element has been added.
     */
    protected void onAdded(E element) {
    }

    /**
     * Called after an element has been removed.
     */
    protected void onRemoved(E element) {
    }

    @Override
    public E get(int index) {
        return mItems.get(index);
    }

    @Override
    public int size() {
        return mItems.size();
    }

    @Override
    public E set(int index, E element) {
        E old = mItems.set(index, element);
        onRemoved(old);
        onAdded(element);
        return old;
    }

    @Override
    public void add(int index, E element) {
        mItems.add(index, element);
        onAdded(element);
    }

    @Override
    public E remove(int index) {
        E old = mItems.remove(index);
        onRemoved(old);
        return old;
    }

    @Override
    public boolean remove(Object o) {
        int index = mItems.indexOf(o);
        if (index < 0) {
            return false;
        }
        remove(index);
        return true;
    }

    @Override
    public void clear() {
        for (E element : mItems) {
            remove(element);
        }
    }

    /**
     * Iterates a snapshot, so the list may change meanwhile; remove() removes from the list.
     */
    @Override
    public Iterator<E> iterator() {
        final Iterator<E> snapshot = mItems.iterator();
        return new Iterator<E>() {
            private E mLast;

            @Override
            public boolean hasNext() {
                return snapshot.hasNext();
            }

            @Override
            public E next() {
                mLast = snapshot.next();
                return mLast;
            }

            @Override
            public void remove() {
                ListenableList.this.remove(mLast);
            }
        };
    }
}
