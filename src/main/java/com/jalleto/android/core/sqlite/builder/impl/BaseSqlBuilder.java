/*
 * Stores a raw SQL statement with its positional parameters and converts it to and from a JSON
 * string shaped as a builderType name plus a content object holding sql and params. toJson takes
 * the type name from the subclass's getBuilderType. fromJson lets the subclass's verifyBuilderType
 * parse the string and reject another type, then fills sql and params from the content object. The
 * static readers are shared with subclasses that rebuild an instance from an already parsed
 * object.
 */
package com.jalleto.android.core.sqlite.builder.impl;

import com.jalleto.android.core.sqlite.builder.IBaseSqlBuilder;
import com.jalleto.android.core.sqlite.exception.CoreSqliteException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

abstract class BaseSqlBuilder extends BaseBuilder implements IBaseSqlBuilder {
    // sql语句
    protected String sql;
    // 参数列表
    protected Object[] params;

    /**
     * 构建方法
     *
     * @param sql    sql语句
     * @param params 参数列表
     */
    BaseSqlBuilder(String sql, Object... params) {
        this.sql = sql;
        // The varargs array is kept as passed, without copying, so later changes by the caller
        // show through getParams; calling with no extra arguments gives an empty array.
        this.params = params;
    }

    /**
     * 构建方法
     *
     * @param json json字符串
     */
    BaseSqlBuilder(String json) {
        // This path sets neither field itself; sql and params stay null unless fromJson fills
        // them.
        super(json);
    }

    @Override
    public String getSql() {
        return sql;
    }

    @Override
    public Object[] getParams() {
        return params;
    }

    @Override
    public String toJson() {
        JSONObject root = new JSONObject();
        try {
            // 添加类型标识
            root.put("builderType", getBuilderType().getName());

            // 添加内容
            JSONObject content = new JSONObject();

            // 添加sql语句
            content.put("sql", sql);

            // 添加参数列表
            if (params == null || params.length == 0) {
                // Putting a null value makes org.json drop the key, so a null or empty list leaves
                // no params entry; getParamsFromJsonObject then reads that back as an empty array,
                // not null.
                content.put("params", null);
            } else {
                content.put("params", objectArr2JsonArray(params));
            }
            root.put("content", content);
        } catch (JSONException e) {
            // Only the message is carried over; the JSONException is not attached as the cause.
            throw new CoreSqliteException(e.getMessage());
        }

        return root.toString();
    }

    @Override
    void fromJson(String json) {
        try {
            JSONObject root = verifyBuilderType(json);
            // optJSONObject gives null when content is missing or not an object, and both readers
            // below expect a non-null object.
            JSONObject content = root.optJSONObject("content");

            this.sql = getSqlFromJsonObject(content);
            this.params = getParamsFromJsonObject(content);
        } catch (JSONException e) {
            throw new CoreSqliteException(e.getMessage());
        }
    }

    /**
     * 校验当前类型
     *
     * @param json json字符串
     * @return JSONObject
     */
    abstract JSONObject verifyBuilderType(String json) throws JSONException;

    /**
     * 从JSONObject对象中获取sql语句
     *
     * @param jsonObject JSONObject对象
     * @return sql语句
     */
    static String getSqlFromJsonObject(JSONObject jsonObject) {
        // optString returns an empty string rather than null when the sql key is absent.
        return jsonObject.optString("sql");
    }

    /**
     * 从JSONObject对象中获取参数列表
     *
     * @param jsonObject JSONObject对象
     * @return 参数列表
     */
    static Object[] getParamsFromJsonObject(JSONObject jsonObject) {
        Object[] params;
        // A missing key and a non-array value both yield null here, and both are treated like an
        // empty list.
        JSONArray paramsJsonArr = jsonObject.optJSONArray("params");

        if (paramsJsonArr == null || paramsJsonArr.length() == 0) {
            params = new Object[0];
        } else {
            params = jsonArray2ObjectArr(paramsJsonArr);
        }

        return params;
    }

    /**
     * 将Object数组转换为JSONArray
     *
     * @param objArr Object数组
     * @return JSONArray
     */
    private static JSONArray objectArr2JsonArray(Object[] objArr) {
        JSONArray jsonArr = new JSONArray();
        for (Object obj : objArr) {
            // Elements are stored in order without conversion; how a non-JSON object is written
            // out is left to JSONArray.
            jsonArr.put(obj);
        }
        return jsonArr;
    }

    /**
     * 将JSONArray转换为Object数组
     *
     * @param jsonArr JSONArray
     * @return Object数组
     */
    private static Object[] jsonArray2ObjectArr(JSONArray jsonArr) {
        Object[] objArr = new Object[jsonArr.length()];
        for (int i = 0; i < jsonArr.length(); i++) {
            // opt returns the parsed JSON value, so numbers come back as whatever numeric type the
            // parser chose, not necessarily the type first passed in.
            objArr[i] = jsonArr.opt(i);
        }
        return objArr;
    }

}
