/*
 * Receives the outcome of an asynchronous query: the value through result, or the exception
 * through error.
 */
package com.jalleto.android.core.gspring;

public interface Callback<T> {

    void result(T result);

    void error(Exception e);

}
