/*
 * Root contract for statement builders; MobileNetwork calls toJsonObject on each one, passing its
 * isSqlDefense flag, and posts the results as one JSON array.
 */
package com.jalleto.android.lib.old.jalleto.network.builder;

import java.sql.SQLException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 移动数据库语句接口
 */
public interface INetworkBuilder {
    JSONObject toJsonObject(boolean isSqlDefense) throws JSONException, SQLException;

    String toJson() throws JSONException, SQLException;
}
