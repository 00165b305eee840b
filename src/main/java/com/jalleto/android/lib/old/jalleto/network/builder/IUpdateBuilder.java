/*
 * Contract for a builder describing an update, either as table, values, where clause and where
 * arguments, or as raw SQL with positional parameters, tagged with a BuilderType.
 */
package com.jalleto.android.lib.old.jalleto.network.builder;

import android.content.ContentValues;

import com.jalleto.android.lib.old.jalleto.network.builder.type.BuilderType;

import java.sql.SQLException;

import org.json.JSONException;

/**
 * 构造Update移动数据库语句接口
 */
public interface IUpdateBuilder extends INetworkBuilder {
    /**
     * 获取builder类型
     */
    BuilderType getBuilderType();

    /**
     * update需要：
     * 1. 表名
     * 2. 值对
     * 3. whereClause
     * 4. whereArgs
     *
     * @throws SQLException
     */
    String getTableName() throws SQLException;

    ContentValues getValues() throws SQLException;

    String getWhereClause() throws SQLException;

    /**
     * Pairs with getWhereClause for the table form.
     */
    String[] getWhereArgs() throws SQLException;

    /**
     * execSQL需要：
     * 1.sql
     * 2.params
     *
     * @throws SQLException
     */
    String getSql() throws SQLException;

    /**
     * Arguments for getSql, kept apart from the where arguments.
     */
    Object[] getParams() throws SQLException;

    @Override
    String toJson() throws JSONException, SQLException;
}
