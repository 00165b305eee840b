package com.jalleto.android.core.sqlite.builder;

/**
 * Sql查询语句构造器接口
 *
 */
public interface ISqlQueryBuilder extends IBaseSqlBuilder {

}
