/*
 * Callback that receives each matched piece of text and returns an accumulated result.
 */
package com.jalleto.android.core.base.util.matcher;

/**
 * Description：解析处理接口
 */
public interface IMatcherHandler<T> {
    void characters(String ch);
    T getResult();
}
