package com.jalleto.android.core.sqlite.core;

/**
 * Work run by executeTransaction; its return value is passed back to the caller.
 */
public interface CallTransaction<T> {
    /**
     * 请执行事务
     *
     * @return call result
     */
    T call();
}
