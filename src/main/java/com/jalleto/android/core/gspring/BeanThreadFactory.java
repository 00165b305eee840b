/*
 * Declares callback-based counterparts of the BeanFactory queries: each takes the same lookup
 * arguments plus a Callback that receives the answer or the error instead of a return value. The
 * interface is package-private, so outside the package it is reachable only through public
 * implementers such as ApplicationContext.
 */
package com.jalleto.android.core.gspring;

import com.jalleto.android.core.gspring.exception.CoreGSpringException;

interface BeanThreadFactory {

    /**
     * Raw Callback, so implementations can only hand the bean over as an untyped Object.
     */
    void getBean(final String name, final Callback callback) throws CoreGSpringException;

    <T> void getBean(final String name, final Class<T> requiredType, final Callback<T> callback) throws CoreGSpringException;

    <T> void getBean(final Class<T> requiredType, final Callback<T> callback) throws CoreGSpringException;

    void containsBean(final String name, final Callback<Boolean> callback) throws CoreGSpringException;

    void isSingleton(final String name, final Callback<Boolean> callback) throws CoreGSpringException;

    void isPrototype(final String name, final Callback<Boolean> callback) throws CoreGSpringException;

    void getType(final String name, final Callback<Class<?>> callback) throws CoreGSpringException;

}
