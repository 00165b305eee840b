package com.jalleto.android.core.sqlite.builder;

/**
 * 基本构造器接口
 *
 */
public interface IBaseBuilder {
    /**
     * 获取构造器类型
     *
     * @return
     */
    BuilderType getBuilderType();

    /**
     * 序列化构造器成Json
     *
     * @return
     */
    String toJson();
}
