/*
 * A builder that exposes its statement only as raw SQL text with positional parameters, for the
 * execSQL form.
 */
package com.jalleto.android.lib.old.jalleto.network.builder;

import java.sql.SQLException;

/**
 * 移动数据库语句接口
 */
public interface INetworkSqlBuilder extends INetworkBuilder {
    /**
     * execSQL需要：
     * 1.sql
     * 2.params
     *
     * @throws SQLException
     */
    String getSql() throws SQLException;

    Object[] getParams() throws SQLException;
}
