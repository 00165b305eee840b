/*
 * A callback with no arguments and no result, run through apply().
 */
package com.jalleto.android.core.mvvm.functions;

/**
 * 无参数、无返回值的回调
 */
public interface Action {
    void apply();
}
