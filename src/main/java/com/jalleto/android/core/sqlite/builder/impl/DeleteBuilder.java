/*
 * Builds the table name, WHERE clause and bind arguments for deleting one row by its id fields.
 * refresh2Android derives all three from an annotated object: the ATable annotation gives the
 * table, and each declared field marked as an AField id becomes one placeholder condition joined
 * with AND. verifyBuilderType accepts JSON input only when it is tagged as a delete builder. The
 * getters just return what refresh2Android stored and are null until it has run.
 */
package com.jalleto.android.core.sqlite.builder.impl;

import android.text.TextUtils;

import com.jalleto.android.core.base.util.LogUtils;
import com.jalleto.android.core.sqlite.annotation.AField;
import com.jalleto.android.core.sqlite.annotation.ATable;
import com.jalleto.android.core.sqlite.builder.BuilderType;
import com.jalleto.android.core.sqlite.builder.IDeleteBuilder;
import com.jalleto.android.core.sqlite.exception.CoreSqliteException;
import com.jalleto.android.core.sqlite.utils.SqlPIUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：删除语句构造类，按对象的id字段删除
 */
class DeleteBuilder extends BaseObjectBuilder implements IDeleteBuilder {
    private String mTableName;
    private String mWhereClause;
    private String[] mWhereArgs;

    DeleteBuilder(Object senObj) {
        super(senObj);
    }

    DeleteBuilder(String jsonStr) {
        super(jsonStr);
    }

    @Override
    public String getTableName() {
        return mTableName;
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
        return BuilderType.DELETE;
    }

    @Override
    JSONObject verifyBuilderType(String jsonStr) throws JSONException {
        JSONObject jsonObject = new JSONObject(jsonStr);
        // optString yields an empty string instead of throwing when the key is missing, so such
        // input still reaches the type check below.
        BuilderType builderType = BuilderType.getBuilderTypeByName(jsonObject.optString("builderType"));
        if (builderType != BuilderType.DELETE) {
            // This is thrown from a method that declares only JSONException, so
            // CoreSqliteException is unchecked.
            throw new CoreSqliteException("Builder type is not delete!");
        }
        return jsonObject;
    }

    @Override
    void refresh2Android(Object senObj) {
        Class<?> senClass = senObj.getClass();
        ATable aTable = senClass.getAnnotation(ATable.class);
        if (aTable == null) {
            throw new CoreSqliteException("Has no ATable annotation! ");
        }
        String tableName = aTable.tableName();
        if (TextUtils.isEmpty(tableName)) {
            throw new CoreSqliteException("TableName is empty! ");
        }
        mTableName = tableName;
        StringBuilder stringBuilder = null;
        List<String> idValueList = new ArrayList<>();
        // getDeclaredFields lists only this class's own fields, so ids declared in a superclass
        // are not used; its order is not guaranteed, which can change the order of conditions but
        // not their meaning.
        for (Field field : senClass.getDeclaredFields()) {
            if (!field.isAnnotationPresent(AField.class)) {
                continue;
            }
            AField aField = field.getAnnotation(AField.class);
            // Only the id fields make up the where clause.
            if (!aField.id()) {
                continue;
            }
            if (!field.isAccessible()) {
                // Making the field accessible lets private id fields be read by reflection.
                field.setAccessible(true);
            }
            String fieldName = aField.fieldName();
            try {
                Object value = field.get(senObj);
                if (value == null) {
                    // A null id falls back to the annotation's default value, which may itself be
                    // null; the IS branch below handles that.
                    value = getDefaultValue(aField.defaultType(), aField.defaultValue(), field.getType());
                }
                // The converted value is what both the byte-array check and the bound argument
                // use, so this conversion decides the final string.
                value = getFormValue(value, aField.dataType(), aField.form(), aField.length());
                // Both boxed and primitive byte arrays are skipped with only a log entry, so an
                // entity whose only id is a blob ends in the "Have no id field" exception.
                if (value instanceof Byte[] || value instanceof byte[]) {
                    LogUtils.e("Field type [" + value.getClass() + "] cannot be id!");
                    continue;
                }
                // The builder is created lazily on the first usable id; while it is null there is
                // no condition yet, so AND goes only between conditions.
                if (stringBuilder == null) {
                    stringBuilder = new StringBuilder();
                } else {
                    SqlPIUtils.appendAnd(stringBuilder);
                }
                SqlPIUtils.appendEntityName(stringBuilder, fieldName);
                // A null id matches with "IS ?" and a null argument.
                if (value == null) {
                    SqlPIUtils.appendIs(stringBuilder);
                } else {
                    SqlPIUtils.appendEqual(stringBuilder);
                }
                SqlPIUtils.appendQuestion(stringBuilder);
                // For example, ids userId=7 and code=null give a clause of the form userId = ? AND
                // code IS ? with args ["7", null]; exact spacing and quoting come from SqlPIUtils.
                idValueList.add(value == null ? null : value.toString());
            } catch (IllegalAccessException e) {
                // IllegalAccessException is wrapped so callers see a single unchecked exception
                // type.
                throw new CoreSqliteException(e.getMessage());
            }
        }
        // A delete without any id condition would remove every row, so it is refused.
        if (stringBuilder == null) {
            throw new CoreSqliteException("Have no id field!");
        }
        mWhereClause = stringBuilder.toString();
        // The arguments line up one to one with the ? placeholders, in clause order.
        mWhereArgs = idValueList.toArray(new String[idValueList.size()]);
    }

    /**
     * 从JSONObject对象中生成删除构建器实例
     *
     * @param jsonObject JSONObject对象
     * @return 删除构建器实例
     */
    static IDeleteBuilder fromJson(JSONObject jsonObject) {
        try {
            // The JSON is first turned into an object and then passed through the object
            // constructor; every reflection or JSON failure is rethrown as CoreSqliteException
            // carrying only the message.
            return new DeleteBuilder(jsonObject2Object(jsonObject));
        } catch (ClassNotFoundException | IllegalAccessException | InvocationTargetException | JSONException |
                InstantiationException e) {
            throw new CoreSqliteException(e.getMessage());
        }
    }
}
