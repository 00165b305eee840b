package com.jalleto.android.core.sqlite.builder;

import android.content.ContentValues;

/**
 * 插入构造器接口
 *
 */
public interface IInsertBuilder extends IBaseObjectBuilder {
    /**
     * 获取插入对象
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
}
