package com.jalleto.android.core.sqlite.builder;

import android.content.ContentValues;

/**
 * 更新构造器接口
 *
 */
public interface IUpdateBuilder extends IBaseObjectBuilder {
    /**
     * 获取更新的对象
     *
     * @return
     */
    Object getObject();

    /**
     * 获取表名
     *
     * @return
     */
    String getTableName();

    /**
     * 获取值的集合
     *
     * @return
     */
    ContentValues getValues();

    /**
     * 获取where的条件
     *
     * @return
     */
    String getWhereClause();

    /**
     * 获取where的参数
     *
     * @return
     */
    String[] getWhereArgs();
}
