package com.jalleto.android.core.sqlite.builder;

import android.content.ContentValues;

/**
 * 创建或更新构造器
 *
 */
public interface ICreateOrUpdateBuilder extends IBaseObjectBuilder {
    /**
     * 获取表名
     *
     * @return
     */
    String getTableName();

    /**
     * 获取nullColumnHack
     *
     * @return
     */
    String getNullColumnHack();

    /**
     * 获取值的集合
     *
     * @return
     */
    ContentValues getValues();

    /**
     * 获取where条件
     *
     * @return
     */
    String getWhereClause();

    /**
     * 获取where参数
     *
     * @return
     */
    String[] getWhereArgs();
}
