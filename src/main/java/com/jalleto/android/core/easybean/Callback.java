/*
 * Receives the outcome of a deferred bean lookup: a value or an exception.
 */
package com.jalleto.android.core.easybean;

public interface Callback<T> {

    void result(T t);

    void error(Exception t);
}
