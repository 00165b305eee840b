package com.jalleto.android.core.easybean.beans;

import com.jalleto.android.core.easybean.exception.CoreEasyBeanException;

import java.util.List;

/**
 * describe：bean工厂对外接口
 */

public interface BeanFactory {

    /**
     * 根据id（或class类名）获取bean，读取xml失败时返回null
     */
    Object getBean(String name) throws CoreEasyBeanException;

    /**
     * 根据id（或class类名）获取bean，xml中未写class时使用传入的类型
     */
    <T> T getBean(String name, Class<T> classType) throws CoreEasyBeanException;

    /**
     * 根据id（或class类名）获取list标签定义的集合，读取xml失败时返回null
     */
    List<Object> getList(String name) throws CoreEasyBeanException;

    /**
     * 根据id（或class类名）获取list标签定义的集合，xml中未写class时使用传入的类型作为元素类型
     */
    <T> List<T> getList(String name, Class<T> classType) throws CoreEasyBeanException;

    /**
     * 是否存在对应的bean
     */
    boolean containsBean(String name) throws CoreEasyBeanException;

    /**
     * bean是否为单例
     */
    boolean isSingleton(String name) throws CoreEasyBeanException;

    /**
     * bean是否为原型
     */
    boolean isPrototype(String name) throws CoreEasyBeanException;
}
