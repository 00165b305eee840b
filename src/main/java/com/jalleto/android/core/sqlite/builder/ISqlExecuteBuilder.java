package com.jalleto.android.core.sqlite.builder;

/**
 * Sql执行语句构造器接口
 *
 */
public interface ISqlExecuteBuilder extends IBaseSqlBuilder {
}
