/*
 * Implements Stack on an ArrayList whose last element is the top, so push and pop work at the list
 * end without shifting other elements. pop on an empty stack returns null instead of throwing.
 */
package com.jalleto.android.core.base.util.stack;

import java.util.ArrayList;
import java.util.List;

/**
 * 基于ArrayList的栈
 *
 * @param <E> 数据
 */
public class ArrayListStack<E> implements Stack<E> {

    private final List<E> mList = new ArrayList<>();

    @Override
    public void push(E e) {
        mList.add(e);
    }

    @Override
    public E pop() {
        if (mList.isEmpty()) {
            return null;
        }
        return mList.remove(mList.size() - 1);
    }

    @Override
    public boolean isEmpty() {
        return mList.isEmpty();
    }

    @Override
    public void clear() {
        mList.clear();
    }

    @Override
    public int size() {
        return mList.size();
    }

    @Override
    public boolean remove(E e) {
        // Removes the first equal element counted from the bottom, which is not necessarily the
        // topmost copy.
        return mList.remove(e);
    }
}
