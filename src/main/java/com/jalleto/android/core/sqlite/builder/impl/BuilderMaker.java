/*
 * Central factory for the SQL builders: each create method wraps one package-private builder
 * constructor and returns it through its interface, starting from an entity object, from SQL text
 * plus parameters, or from a JSON string. createBuilderFromJson parses the JSON once, reads its
 * builderType name and hands the whole parsed root to the matching class's static fromJson, so a
 * caller need not know the type in advance. The typed FromJson methods instead pass the raw string
 * to that class's string constructor.
 */
package com.jalleto.android.core.sqlite.builder.impl;

import com.jalleto.android.core.sqlite.builder.BuilderType;
import com.jalleto.android.core.sqlite.builder.IBaseBuilder;
import com.jalleto.android.core.sqlite.builder.ICreateOrUpdateBuilder;
import com.jalleto.android.core.sqlite.builder.IDeleteBuilder;
import com.jalleto.android.core.sqlite.builder.IInsertBuilder;
import com.jalleto.android.core.sqlite.builder.ISqlExecuteBuilder;
import com.jalleto.android.core.sqlite.builder.ISqlQueryBuilder;
import com.jalleto.android.core.sqlite.builder.IUpdateBuilder;
import com.jalleto.android.core.sqlite.exception.CoreSqliteException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Description 构建类生成器</p>
 */
public class BuilderMaker {

    /**
     * 根据json字符串生成相应的构建器实例
     *
     * @param json json字符串
     * @return 构建器实例
     */
    public static IBaseBuilder createBuilderFromJson(String json) {
        // Every parse failure below is turned into CoreSqliteException, so callers see a single
        // exception type.
        try {
            JSONObject jsonObject = new JSONObject(json);
            // optString yields an empty string for a missing key, so the name lookup never
            // receives null from here.
            BuilderType builderType = BuilderType.getBuilderTypeByName(jsonObject.optString("builderType"));

            // Each branch passes the parsed root object itself, not its content child, to the
            // static fromJson of that type.
            if (builderType == BuilderType.CREATE_OR_UPDATE) {
                return CreateOrUpdateBuilder.fromJson(jsonObject);
            } else if (builderType == BuilderType.DELETE) {
                return DeleteBuilder.fromJson(jsonObject);
            } else if (builderType == BuilderType.INSERT) {
                return InsertBuilder.fromJson(jsonObject);
            } else if (builderType == BuilderType.UPDATE) {
                return UpdateBuilder.fromJson(jsonObject);
            } else if (builderType == BuilderType.SQL_EXECUTE) {
                return SqlExecuteBuilder.fromJson(jsonObject);
            } else if (builderType == BuilderType.SQL_QUERY) {
                return SqlQueryBuilder.fromJson(jsonObject);
            } else {
                // Reached whenever the looked-up type matches none of the six branches above.
                throw new CoreSqliteException("Unknown builder type!");
            }
        } catch (JSONException e) {
            // Malformed JSON surfaces as CoreSqliteException carrying only the parser's message.
            throw new CoreSqliteException(e.getMessage());
        }
    }

    /**
     * 根据传入的对象创建创建或修改sql构建器
     *
     * @param object 传入的对象
     * @return 构建器实例
     */
    public static ICreateOrUpdateBuilder createCreateOrUpdateBuilder(Object object) {
        // The object is expected to carry the ATable and AField annotations that
        // CreateOrUpdateBuilder reads, including at least one field marked as id.
        return new CreateOrUpdateBuilder(object);
    }

    /**
     * 根据json字符串创建创建或修改sql构建器
     *
     * @param json json字符串
     * @return 构建器实例
     */
    public static ICreateOrUpdateBuilder createCreateOrUpdateBuilderFromJson(String json) {
        // The string goes straight to this builder's constructor rather than through
        // createBuilderFromJson, so the caller fixes the expected type up front.
        return new CreateOrUpdateBuilder(json);
    }

    /**
     * 根据传入的对象创建删除sql构建器
     *
     * @param object 传入的对象
     * @return 构建器实例
     */
    public static IDeleteBuilder createDeleteBuilder(Object object) {
        return new DeleteBuilder(object);
    }

    /**
     * 根据json字符串创建删除sql构建器
     *
     * @param json json字符串
     * @return 构建器实例
     */
    public static IDeleteBuilder createDeleteBuilderFromJson(String json) {
        return new DeleteBuilder(json);
    }

    /**
     * 根据传入的对象创建插入sql构建器
     *
     * @param object 传入的对象
     * @return 构建器实例
     */
    public static IInsertBuilder createInsertBuilder(Object object) {
        // Insert reads the same annotations but does not need any id field.
        return new InsertBuilder(object);
    }

    /**
     * 根据json字符串创建插入sql构建器
     *
     * @param json json字符串
     * @return 构建器实例
     */
    public static IInsertBuilder createInsertBuilderFromJson(String json) {
        return new InsertBuilder(json);
    }

    /**
     * 根据传入的对象创建更新sql构建器
     *
     * @param object 传入的对象
     * @return 构建器实例
     */
    public static IUpdateBuilder createUpdateBuilder(Object object) {
        return new UpdateBuilder(object);
    }

    /**
     * 根据json字符串创建更新sql构建器
     *
     * @param json json字符串
     * @return 构建器实例
     */
    public static IUpdateBuilder createUpdateBuilderFromJson(String json) {
        return new UpdateBuilder(json);
    }

    /**
     * 根据传入的对象创建执行sql构建器
     *
     * @param sql    sql语句
     * @param params 参数列表
     * @return 构建器实例
     */
    public static ISqlExecuteBuilder createSqlExecuteBuilder(String sql, Object... params) {
        // params is the varargs array; with no extra arguments it is an empty array, not null.
        return new SqlExecuteBuilder(sql, params);
    }

    /**
     * 根据json字符串创建执行sql构建器
     *
     * @param json json字符串
     * @return 构建器实例
     */
    public static ISqlExecuteBuilder createSqlExecuteBuilderFromJson(String json) {
        return new SqlExecuteBuilder(json);
    }

    /**
     * 根据传入的对象创建查询sql构建器
     *
     * @param sql    sql语句
     * @param params 参数列表
     * @return 构建器实例
     */
    public static ISqlQueryBuilder createSqlQueryBuilder(String sql, Object... params) {
        // Same inputs as the execute builder; the two differ only in the interface returned and
        // the builder type they report.
        return new SqlQueryBuilder(sql, params);
    }

    /**
     * 根据json字符串创建查询sql构建器
     *
     * @param json json字符串
     * @return 构建器实例
     */
    public static ISqlQueryBuilder createSqlQueryBuilderFromJson(String json) {
        return new SqlQueryBuilder(json);
    }

}
