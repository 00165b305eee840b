package com.jalleto.android.core.base.util.stack;

/**
 * 栈（后进先出）
 *
 * @param <E> 数据
 */
public interface Stack<E> {

    /**
     * 入栈
     *
     * @param e 数据
     */
    void push(E e);

    /**
     * 出栈
     *
     * @return 栈顶数据，栈为空时为null
     */
    E pop();

    /**
     * @return 是否空
     */
    boolean isEmpty();

    /**
     * 清除所有数据
     */
    void clear();

    /**
     * @return 栈内数据个数
     */
    int size();

    /**
     * 移除指定数据
     *
     * @param e 数据
     * @return 是否移除
     */
    boolean remove(E e);
}
