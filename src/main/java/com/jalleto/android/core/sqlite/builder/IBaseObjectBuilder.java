package com.jalleto.android.core.sqlite.builder;

/**
 * 基本对象构造器接口
 *
 */

public interface IBaseObjectBuilder extends IBaseBuilder {
    /**
     * 获取操作对象
     *
     * @return
     */
    Object getObject();
}
