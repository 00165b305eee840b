/*
 * A callback that maps one T to an R through apply.
 */
package com.jalleto.android.core.mvvm.functions;

/**
 * 带一个参数、有返回值的回调
 *
 * @param <T> 参数类型
 * @param <R> 返回值类型
 */
public interface Function1<T, R> {
    R apply(T t);
}
