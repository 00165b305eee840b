package com.jalleto.android.core.base.util.stack;

import java.util.List;

/**
 * 比较获得好结果的栈
 *
 * @param <E> 数据
 */
public interface MaxStack<E> {

    /**
     * push
     *
     * @param e 数据
     */
    void push(E e);

    /**
     * 获得最新的数据
     *
     * @return E
     */
    E getLastData();

    /**
     * 获得比较之后的最好数据
     *
     * @param compareListener 比较器
     * @return E
     */
    E getGood(IGoodCompareListener<E> compareListener);

    /**
     * 栈size
     *
     * @return size
     */
    int size();

    /**
     * is empty
     *
     * @return 是否空
     */
    boolean isEmpty();

    /**
     * 清除所有数据
     */
    void clear();

    /**
     * Returns the stored elements so a caller can inspect them directly; the interface alone does
     * not say whether the list is a copy or live.
     */
    List<E> getDataList();

    /**
     * 数据打分器
     *
     * @param <E> 数据
     */
    interface IGoodCompareListener<E> {
        /**
         * 得到好数据
         *
         * @param es 有效数据
         * @return E
         */
        E getGood(List<E> es);
    }

}
