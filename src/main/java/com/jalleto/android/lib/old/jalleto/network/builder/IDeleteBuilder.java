/*
 * Contract for a builder describing a delete, either as table plus where clause and arguments or
 * as raw SQL with positional parameters, tagged with a BuilderType.
 */
package com.jalleto.android.lib.old.jalleto.network.builder;

import com.jalleto.android.lib.old.jalleto.network.builder.type.BuilderType;

import java.sql.SQLException;

import org.json.JSONException;

/**
 * 构造Delete移动数据库语句接口
 */
public interface IDeleteBuilder extends INetworkBuilder {
    /**
     * 获取builder类型
     */
    BuilderType getBuilderType();

    /**
     * delete需要：
     * 1.表名
     * 2.whereClause
     * 3.whereArgs
     *
     * @throws SQLException
     */
    String getTableName() throws SQLException;

    String getWhereClause() throws SQLException;

    /**
     * Pairs with getWhereClause, not with getSql.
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
     * Pairs with getSql; it is typed Object[] because the execSQL form takes arbitrary parameter
     * values.
     */
    Object[] getParams() throws SQLException;

    @Override
    String toJson() throws JSONException, SQLException;
}
