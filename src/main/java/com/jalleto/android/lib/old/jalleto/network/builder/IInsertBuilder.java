/*
 * Contract for a builder describing an insert, either as table, null-column hack and values, or as
 * raw SQL with positional parameters, tagged with a BuilderType.
 */
package com.jalleto.android.lib.old.jalleto.network.builder;

import android.content.ContentValues;

import com.jalleto.android.lib.old.jalleto.network.builder.type.BuilderType;

import java.sql.SQLException;

import org.json.JSONException;

/**
 * 构造Insert移动数据库语句接口
 */
public interface IInsertBuilder extends INetworkBuilder {
    /**
     * 获取builder类型
     */
    BuilderType getBuilderType();

    /**
     * insert(replace)方法需要：
     * 1.表名
     * 2.nullColumnHack
     * 3.值对
     *
     * @throws SQLException
     */
    String getTableName() throws SQLException;

    /**
     * Used only with the table-and-values form.
     */
    String getNullColumnHack() throws SQLException;

    ContentValues getValues() throws SQLException;

    /**
     * execSQL需要：
     * 1.sql
     * 2.params
     *
     * @throws SQLException
     */
    String getSql() throws SQLException;

    /**
     * Arguments for getSql, kept apart from the ContentValues of the table form.
     */
    Object[] getParams() throws SQLException;

    @Override
    String toJson() throws JSONException, SQLException;
}
