package com.jalleto.android.core.sqlite.builder;

/**
 * 基本Sql构造器接口
 *
 */
public interface IBaseSqlBuilder extends IBaseBuilder {
    /**
     * 获取Sql，若是查询则为查询语句，若是执行则为执行语句
     *
     * @return
     */
    String getSql();

    /**
     * 获取参数列表
     *
     * @return
     */
    Object[] getParams();
}
