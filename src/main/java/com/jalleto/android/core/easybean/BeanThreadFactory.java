/*
 * Declares the callback-based form of the bean lookups. Each method gets the same name-based query
 * as the blocking factory, but delivers the outcome through a Callback instead of a return value.
 */
package com.jalleto.android.core.easybean;

import com.jalleto.android.core.easybean.exception.CoreEasyBeanException;

import java.util.List;

/**
 * describe：可回调的多线程bean工厂
 */

interface BeanThreadFactory {


    /**
     * The Callback here is raw, so implementations hand back the bean as a plain Object with no
     * type check.
     */
    void getBean(String name, Callback callback) throws CoreEasyBeanException;

    <T> void getBean(String name, Class<T> classType, Callback<T> callback) throws CoreEasyBeanException;

    void getList(String name, Callback<List<Object>> callback) throws CoreEasyBeanException;

    <T> void getList(String name, Class<T> classType, Callback<List<T>> callback) throws CoreEasyBeanException;

    void containsBean(String name, Callback<Boolean> callback) throws CoreEasyBeanException;

    void isSingleton(String name, Callback<Boolean> callback) throws CoreEasyBeanException;

    void isPrototype(String name, Callback<Boolean> callback) throws CoreEasyBeanException;
}
