/*
 * Carries a SQL query statement with its parameters and reports SQL_QUERY, which sets its JSON
 * apart from the execute builder's. Storage and JSON conversion come from BaseSqlBuilder; this
 * class adds the type check and a static rebuild from a parsed object.
 */
package com.jalleto.android.core.sqlite.builder.impl;

import com.jalleto.android.core.sqlite.builder.BuilderType;
import com.jalleto.android.core.sqlite.builder.ISqlQueryBuilder;
import com.jalleto.android.core.sqlite.exception.CoreSqliteException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Description 查询sql构建类</p>
 */
class SqlQueryBuilder extends BaseSqlBuilder implements ISqlQueryBuilder {

    /**
     * 构建方法
     *
     * @param sql    sql语句
     * @param params 参数列表
     */
    SqlQueryBuilder(String sql, Object... params) {
        super(sql, params);
    }

    /**
     * 构建方法
     *
     * @param json json字符串
     */
    SqlQueryBuilder(String json) {
        super(json);
    }

    @Override
    public BuilderType getBuilderType() {
        return BuilderType.SQL_QUERY;
    }

    @Override
    JSONObject verifyBuilderType(String json) throws JSONException {
        JSONObject root = new JSONObject(json);
        BuilderType builderType = BuilderType.getBuilderTypeByName(root.optString("builderType"));
        // Rejects JSON whose builderType is anything but SQL_QUERY.
        if (builderType != BuilderType.SQL_QUERY) {
            throw new CoreSqliteException("Builder type is not sql query!");
        }
        return root;
    }

    /**
     * 从JSONObject对象中生成查询sql构建器实例
     *
     * @param json JSONObject对象
     * @return 查询sql构建器实例
     */
    static ISqlQueryBuilder fromJson(JSONObject json) {
        // Takes sql and params from the top-level keys of the given object and uses the sql
        // constructor, so verifyBuilderType is not involved here; missing params yield an empty
        // array.
        String sql = getSqlFromJsonObject(json);
        Object[] params = getParamsFromJsonObject(json);

        return new SqlQueryBuilder(sql, params);
    }

}
