/*
 * Turns an annotated entity into the pieces an insert needs: the table name from ATable and a
 * ContentValues map of every AField-annotated field, each value defaulted, null-checked and
 * formatted in turn. refresh2Android fills the table name, the null-column hack and the values in
 * one pass over the class's declared fields, so the getters return null until it has run. fromJson
 * rebuilds the entity from parsed JSON with the inherited jsonObject2Object and wraps it in a new
 * builder.
 */
package com.jalleto.android.core.sqlite.builder.impl;

import android.content.ContentValues;
import android.text.TextUtils;

import com.jalleto.android.core.sqlite.annotation.AField;
import com.jalleto.android.core.sqlite.annotation.ATable;
import com.jalleto.android.core.sqlite.annotation.DataType;
import com.jalleto.android.core.sqlite.annotation.DefaultType;
import com.jalleto.android.core.sqlite.builder.BuilderType;
import com.jalleto.android.core.sqlite.builder.IInsertBuilder;
import com.jalleto.android.core.sqlite.exception.CoreSqliteException;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Description 插入对象sql构建类</p>
 */
class InsertBuilder extends BaseObjectBuilder implements IInsertBuilder {
    // 表名
    private String mTableName;
    // 空列的默认值
    private String mNullColumnHack;
    // ContentValues对象
    private ContentValues mValues;

    private Object senObj;

    /**
     * 构建方法
     *
     * @param object 传入的对象
     */
    InsertBuilder(Object object) {
        super(object);
    }

    /**
     * 构建方法
     *
     * @param json json字符串
     */
    InsertBuilder(String json) {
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
    public BuilderType getBuilderType() {
        return BuilderType.INSERT;
    }

    @Override
    JSONObject verifyBuilderType(String json) throws JSONException {
        JSONObject root = new JSONObject(json);
        BuilderType builderType = BuilderType.getBuilderTypeByName(root.optString("builderType"));
        // Rejects any builder type other than INSERT before the content is read.
        if (builderType != BuilderType.INSERT) {
            throw new CoreSqliteException("Builder type is not insert!");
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

        // Always null, so no column is named for inserting a row whose values map is empty.
        mNullColumnHack = null;
        mValues = new ContentValues();

        // 获取所有的成员变量
        Field[] declaredFields = c.getDeclaredFields();

        // 遍历所有成员变量，并将相关值放入new ContentValues()对象中
        for (Field field : declaredFields) {
            // Fields without AField are skipped; only fields declared on the class itself are
            // seen, inherited ones are not.
            if (field.isAnnotationPresent(AField.class)) {
                // 设置成员变量为可访问
                if (!field.isAccessible()) {
                    // Needed so that private fields can be read through reflection.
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
                        // A null value is replaced before the null check below, so a default can
                        // satisfy a field that may not be null.
                        valueObj = getDefaultValue(defaultType, defaultValue, fieldClass);
                    }

                    // 判断结果值是否允许为null
                    if (!canBeNull && valueObj == null) {
                        // Thrown partway through the loop; mValues already holds the fields
                        // handled before this one.
                        throw new CoreSqliteException(fieldName + " can not be null! ");
                    }

                    // 获取根据相关数据格式的最终值
                    Object finalValObj = getFormValue(valueObj, dataType, form, length);

                    // 将相关值放入ContentValues中
                    appendValue(mValues, fieldName, finalValObj);

                } catch (IllegalAccessException e) {
                    // Only the message survives; the reflective exception is not kept as the
                    // cause.
                    throw new CoreSqliteException(e.getMessage());
                }
            }
        }
    }

    /**
     * 从JSONObject对象中生成插入构建器实例
     *
     * @param json JSONObject对象
     * @return 插入构建器实例
     */
    static IInsertBuilder fromJson(JSONObject json) {
        try {
            // Unlike the create-or-update path, no id field is needed; the same reflective and
            // JSON failures are collapsed into CoreSqliteException.
            return new InsertBuilder(jsonObject2Object(json));
        } catch (ClassNotFoundException | IllegalAccessException | InvocationTargetException | JSONException | InstantiationException e) {
            throw new CoreSqliteException(e.getMessage());
        }
    }

}
