/*
 * Carries a SQL statement to be executed rather than queried, and reports SQL_EXECUTE so JSON
 * written by toJson can be told apart from a query. Storage and JSON handling live in
 * BaseSqlBuilder; this class adds the type check and a static rebuild from a parsed object.
 */
package com.jalleto.android.core.sqlite.builder.impl;

import com.jalleto.android.core.sqlite.builder.BuilderType;
import com.jalleto.android.core.sqlite.builder.ISqlExecuteBuilder;
import com.jalleto.android.core.sqlite.exception.CoreSqliteException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Description 直接执行sql构建类</p>
 */
class SqlExecuteBuilder extends BaseSqlBuilder implements ISqlExecuteBuilder {

    /**
     * 构建方法
     *
     * @param sql    sql语句
     * @param params 参数列表
     */
    SqlExecuteBuilder(String sql, Object... params) {
        super(sql, params);
    }

    /**
     * 构建方法
     *
     * @param json json字符串
     */
    SqlExecuteBuilder(String json) {
        super(json);
    }

    @Override
    public BuilderType getBuilderType() {
        return BuilderType.SQL_EXECUTE;
    }

    @Override
    JSONObject verifyBuilderType(String json) throws JSONException {
        JSONObject root = new JSONObject(json);
        BuilderType builderType = BuilderType.getBuilderTypeByName(root.optString("builderType"));
        // Rejects JSON whose builderType is anything but SQL_EXECUTE.
        if (builderType != BuilderType.SQL_EXECUTE) {
            throw new CoreSqliteException("Builder type is not sql execute!");
        }
        return root;
    }

    /**
     * 从JSONObject对象中生成直接执行sql构建器实例
     *
     * @param json JSONObject对象
     * @return 直接执行sql构建器实例
     */
    static ISqlExecuteBuilder fromJson(JSONObject json) {
        // Reads sql and params directly from the keys of the object given and builds through the
        // sql constructor, so no type check runs on this path; a missing params key becomes an
        // empty array.
        String sql = getSqlFromJsonObject(json);
        Object[] params = getParamsFromJsonObject(json);

        return new SqlExecuteBuilder(sql, params);
    }

}
