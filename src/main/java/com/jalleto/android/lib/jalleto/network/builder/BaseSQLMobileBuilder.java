/*
 * Builds the JSON request for a raw SQL statement: "type" holds the subclass's builder type name,
 * "data" the SQL text and "params" its parameters as a string array. When isDefense is true, the
 * SQL and parameters first go through DefenseSqlInjection.defense, and the returned values replace
 * the stored ones.
 */
package com.jalleto.android.lib.jalleto.network.builder;

import com.jalleto.android.lib.jalleto.network.DefenseSqlData;
import com.jalleto.android.lib.jalleto.network.DefenseSqlInjection;
import com.jalleto.android.lib.jalleto.network.IMobileBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

abstract class BaseSQLMobileBuilder implements IMobileBuilder {

    private String sql;
    private String[] params;

    private static final String BUILDER_TYPE = "type";
    private static final String DATA = "data";
    private static final String PARAMS = "params";

    /**
     * 构造方法
     *
     * @param sql
     * @param params
     */
    BaseSQLMobileBuilder(String sql, String... params) {
        this.sql = sql;
        this.params = params;
    }

    @Override
    public JSONObject toJsonObject(boolean isDefense) throws JSONException {
        JSONObject object = new JSONObject();
        object.put(BUILDER_TYPE, getBuilderType().getName());
        if (isDefense) {
            DefenseSqlData data = DefenseSqlInjection.defense(new DefenseSqlData(sql, params));
            // The fields are overwritten, so a later call with isDefense true processes
            // already-processed values again.
            sql = data.getSql();
            params = data.getParams();
        }
        object.put(DATA, sql);
        object.put(PARAMS, params2JsonArray());
        return object;
    }

    private JSONArray params2JsonArray() {
        JSONArray array = new JSONArray();
        // Null params give an empty array.
        if (params == null) {
            return array;
        }
        for (String str : params) {
            array.put(str);
        }
        return array;
    }

}
