/*
 * A callback that takes one value of type T and returns nothing.
 */
package com.jalleto.android.core.mvvm.functions;

/**
 * 带一个参数、无返回值的回调
 *
 * @param <T> 参数类型
 */
public interface Action1<T> {
    void apply(T t);
}
