/*
 * Builds a SQL query request: the base SQL JSON plus a "result" entry holding the caller-given
 * key.
 */
package com.jalleto.android.lib.jalleto.network.builder;

import com.jalleto.android.lib.jalleto.network.BuilderType;
import com.jalleto.android.lib.jalleto.network.IMobileBuilder;

import org.json.JSONException;
import org.json.JSONObject;

class QuerySQLMobileBuilder extends BaseSQLMobileBuilder implements IMobileBuilder {

    private String resultKey;

    private static final String RESULT = "result";

    /**
     * 构造方法
     *
     * @param resultKey
     * @param sql
     * @param params
     */
    QuerySQLMobileBuilder(String resultKey, String sql, String... params) {
        super(sql, params);
        this.resultKey = resultKey;
    }

    @Override
    public BuilderType getBuilderType() {
        return BuilderType.SQL_QUERY;
    }

    @Override
    public JSONObject toJsonObject(boolean isDefense) throws JSONException {
        // The base call sets type, data and params, and applies the SQL defense when isDefense is
        // true. The result key is added afterwards.
        JSONObject object = super.toJsonObject(isDefense);
        object.put(RESULT, resultKey);
        return object;
    }

}
