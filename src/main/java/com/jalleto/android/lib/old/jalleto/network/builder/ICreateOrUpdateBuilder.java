/*
 * Contract for a builder that can describe either an insert or replace (table, null-column hack,
 * values) or an update (table, values, where clause and arguments), along with its BuilderType.
 * Unlike the other statement builder interfaces, it has no raw SQL getters.
 */
package com.jalleto.android.lib.old.jalleto.network.builder;

import android.content.ContentValues;

import com.jalleto.android.lib.old.jalleto.network.builder.type.BuilderType;

import java.sql.SQLException;

import org.json.JSONException;

/**
 * 移动构造数据库语句接口
 */
public interface ICreateOrUpdateBuilder extends INetworkBuilder {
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

    String getNullColumnHack() throws SQLException;

    /**
     * Serves both the insert or replace form and the update form.
     */
    ContentValues getValues() throws SQLException;

    /**
     * update需要：
     * 1.表名
     * 2.值对
     * 3.whereClause
     * 4.whereArgs
     *
     * @throws SQLException
     */
    String getWhereClause() throws SQLException;

    /**
     * Paired with getWhereClause for the update form.
     */
    String[] getWhereArgs() throws SQLException;

    @Override
    String toJson() throws JSONException, SQLException;
}
