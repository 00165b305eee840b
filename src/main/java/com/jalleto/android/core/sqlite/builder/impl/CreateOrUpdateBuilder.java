/*
 * Turns an annotated entity into what an insert-or-update needs: the table name from ATable, a
 * ContentValues map of every AField-annotated field, and a where clause with arguments built from
 * the fields marked as id. refresh2Android fills all of these in one pass over the class's
 * declared fields, so the getters return null until it has run. fromJson rebuilds the entity from
 * parsed JSON with the inherited jsonObject2Object and wraps it in a new builder, turning
 * reflective and JSON failures into CoreSqliteException.
 */
package com.jalleto.android.core.sqlite.builder.impl;

import android.content.ContentValues;
import android.text.TextUtils;

import com.jalleto.android.core.sqlite.annotation.AField;
import com.jalleto.android.core.sqlite.annotation.ATable;
import com.jalleto.android.core.sqlite.annotation.DataType;
import com.jalleto.android.core.sqlite.annotation.DefaultType;
import com.jalleto.android.core.sqlite.builder.BuilderType;
import com.jalleto.android.core.sqlite.builder.ICreateOrUpdateBuilder;
import com.jalleto.android.core.sqlite.exception.CoreSqliteException;
import com.jalleto.android.core.sqlite.utils.SqlPIUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Description 创建或修改对象sql构建类</p>
 */
class CreateOrUpdateBuilder extends BaseObjectBuilder implements ICreateOrUpdateBuilder {
    // 表名
    private String mTableName;
    // 空列的默认值
    private String mNullColumnHack;
    // ContentValues对象
    private ContentValues mValues;
    // 根据id字段拼接的where条件
    private String mWhereClause;
    // 根据id字段生成的whereArgs
    private String[] mWhereArgs;

    /**
     * 构建方法
     *
     * @param object 传入的对象
     */
    CreateOrUpdateBuilder(Object object) {
        super(object);
    }

    /**
     * 构建方法
     *
     * @param json json字符串
     */
    CreateOrUpdateBuilder(String json) {
        super(json);
    }

    @Override
    public String getTableName() {
        return mTableName;
    }

    @Override
    public String getNullColumnHack() {
        return mNullColumnHack;
    }

    @Override
    public ContentValues getValues() {
        return mValues;
    }

    @Override
    public String getWhereClause() {
        return mWhereClause;
    }

    @Override
    public String[] getWhereArgs() {
        return mWhereArgs;
    }

    @Override
    public BuilderType getBuilderType() {
        return BuilderType.CREATE_OR_UPDATE;
    }

    @Override
    JSONObject verifyBuilderType(String json) throws JSONException {
        JSONObject root = new JSONObject(json);
        BuilderType builderType = BuilderType.getBuilderTypeByName(root.optString("builderType"));
        // Any type other than CREATE_OR_UPDATE is rejected before the content is read.
        if (builderType != BuilderType.CREATE_OR_UPDATE) {
            throw new CoreSqliteException("Builder type is not create or update!");
        }
        return root;
    }

    @Override
    void refresh2Android(Object object) {
        // 获取class对象
        Class<?> c = object.getClass();

        // 获取ATable注解
        ATable aTable = c.getAnnotation(ATable.class);
        // Without ATable there is no table name, so the build fails before any field is read.
        if (aTable == null) {
            throw new CoreSqliteException("Has no ATable annotation! ");
        }

        // 获取表名
        String tableName = aTable.tableName();
        if (TextUtils.isEmpty(tableName)) {
            throw new CoreSqliteException("TableName is empty! ");
        }

        mTableName = tableName;

        // Always null here, so this builder never names a column for the null-column hack.
        mNullColumnHack = null;
        mValues = new ContentValues();

        // 获取所有的成员变量
        Field[] declaredFields = c.getDeclaredFields();

        // Stays null until the first id field is seen; that null decides whether an AND separator
        // is needed and, after the loop, whether any id field existed at all.
        StringBuilder whereStringBuilder = null;
        List<String> whereArgsList = new ArrayList<>();

        // 遍历所有成员变量，并将相关值放入new ContentValues()对象中
        for (Field field : declaredFields) {
            // getDeclaredFields covers only fields declared on this class, not inherited ones, in
            // no guaranteed order; the clause follows that order, but each placeholder is added
            // together with its argument, so the two stay aligned.
            if (field.isAnnotationPresent(AField.class)) {
                // 设置成员变量为可访问
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }

                // 获取AField注解中的相关注解值
                AField aField = field.getAnnotation(AField.class);

                // 字段名
                String fieldName = aField.fieldName();
                // 默认类型
                DefaultType defaultType = aField.defaultType();
                // 默认值
                String defaultValue = aField.defaultValue();
                // 是否是id字段
                boolean isId = aField.id();
                // 是否可以为空
                boolean canBeNull = aField.canBeNull();
                // 字段长度
                long length = aField.length();
                // 数据类型
                DataType dataType = aField.dataType();
                // 数据样式
                String form = aField.form();

                // 成员变量的类型
                Class<?> fieldClass = field.getType();

                try {
                    // 成员变量的值
                    Object valueObj = field.get(object);

                    // 如果为空，则取默认值
                    if (valueObj == null) {
                        // The default comes from the annotation's default type and value; the null
                        // check below runs afterwards, so a default can satisfy a field that may
                        // not be null.
                        valueObj = getDefaultValue(defaultType, defaultValue, fieldClass);
                    }

                    // 判断结果值是否允许为null
                    if (!canBeNull && valueObj == null) {
                        throw new CoreSqliteException(fieldName + " can not be null! ");
                    }

                    // 获取根据相关数据格式的最终值
                    Object finalValObj = getFormValue(valueObj, dataType, form, length);

                    // 将相关值放入ContentValues中
                    appendValue(mValues, fieldName, finalValObj);

                    // The id condition uses the same formatted value that went into ContentValues,
                    // so the where clause matches the values being written.
                    if (isId) {
                        // The first id field starts the clause and each later one is joined with
                        // AND; for id fields a then b the clause names a, its comparison and a
                        // question mark, then AND, b, its comparison and a question mark.
                        if (whereStringBuilder == null) {
                            whereStringBuilder = new StringBuilder();
                            SqlPIUtils.appendEntityName(whereStringBuilder, fieldName);
                        } else {
                            SqlPIUtils.appendAnd(whereStringBuilder);
                            SqlPIUtils.appendEntityName(whereStringBuilder, fieldName);
                        }

                        // A null id is compared with IS instead of equality, since in SQL an
                        // equality test against NULL is never true; the argument list then holds
                        // null for that placeholder.
                        if (finalValObj == null) {
                            SqlPIUtils.appendIs(whereStringBuilder);
                        } else {
                            SqlPIUtils.appendEqual(whereStringBuilder);
                        }
                        SqlPIUtils.appendQuestion(whereStringBuilder);

                        // Arguments are bound as strings through toString, one per id field, in
                        // the order the clause was built.
                        whereArgsList.add(finalValObj == null ? null : finalValObj.toString());
                    }
                } catch (IllegalAccessException e) {
                    throw new CoreSqliteException(e.getMessage());
                }
            }
        }

        // With no id field there is nothing to locate an existing row by, so the build fails here.
        if (whereStringBuilder == null) {
            throw new CoreSqliteException("Have no id field!");
        }

        mWhereClause = whereStringBuilder.toString();
        mWhereArgs = whereArgsList.toArray(new String[whereArgsList.size()]);
    }

    /**
     * 从JSONObject对象中生成创建或更新构建器实例
     *
     * @param json JSONObject对象
     * @return 创建或更新构建器实例
     */
    static ICreateOrUpdateBuilder fromJson(JSONObject json) {
        try {
            // jsonObject2Object rebuilds the entity reflectively; each of its listed exceptions is
            // rethrown with only its message.
            return new CreateOrUpdateBuilder(jsonObject2Object(json));
        } catch (ClassNotFoundException | IllegalAccessException | InvocationTargetException | JSONException | InstantiationException e) {
            throw new CoreSqliteException(e.getMessage());
        }
    }

}
