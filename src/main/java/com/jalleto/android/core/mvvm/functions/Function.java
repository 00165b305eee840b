/*
 * A callback that takes no arguments and returns a value of type R.
 */
package com.jalleto.android.core.mvvm.functions;

/**
 * 无参数、有返回值的回调
 *
 * @param <R> 返回值类型
 */
public interface Function<R> {
    R apply();
}
