/*
 * Turns an object whose class carries ATable and AField annotations into the parts of an SQL
 * UPDATE: the table name, a ContentValues of non-id columns, and a WHERE clause with bind
 * arguments built from the id fields. The source arrives either as an object or as JSON text. JSON
 * text is checked to be of UPDATE type, decoded into an object and then handed to refresh2Android.
 * refresh2Android fills all four fields in one pass, and the getters return them as last set, so
 * they are null until it has run.
 */
package com.jalleto.android.core.sqlite.builder.impl;

import android.content.ContentValues;
import android.text.TextUtils;

import com.jalleto.android.core.base.util.LogUtils;
import com.jalleto.android.core.sqlite.annotation.AField;
import com.jalleto.android.core.sqlite.annotation.ATable;
import com.jalleto.android.core.sqlite.annotation.DataType;
import com.jalleto.android.core.sqlite.annotation.DefaultType;
import com.jalleto.android.core.sqlite.builder.BuilderType;
import com.jalleto.android.core.sqlite.builder.IUpdateBuilder;
import com.jalleto.android.core.sqlite.exception.CoreSqliteException;
import com.jalleto.android.core.sqlite.utils.SqlPIUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：更新语句构造类
 */
class UpdateBuilder extends BaseObjectBuilder implements IUpdateBuilder {
    /**
     * Set only by refresh2Android. mWhereClause and mWhereArgs are assigned together at its end,
     * after every field has been read.
     */
    private String mTableName;
    private ContentValues mValues;
    private String mWhereClause;
    private String[] mWhereArgs;

    UpdateBuilder(Object senObj) {
        super(senObj);
    }

    UpdateBuilder(String jsonStr) {
        super(jsonStr);
    }

    @Override
    public String getTableName() {
        return mTableName;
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
        return BuilderType.UPDATE;
    }

    @Override
    void fromJson(String jsonStr) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // The "builderType" key must resolve to UPDATE; any other value is rejected before the
            // object is decoded.
            BuilderType builderType = BuilderType.getBuilderTypeByName(jsonObject.optString("builderType"));
            if (builderType != BuilderType.UPDATE) {
                throw new CoreSqliteException("Builder type is not create or update!");
            }
            senObj = jsonObject2Object(jsonObject);
            refresh2Android(senObj);
        } catch (JSONException | ClassNotFoundException | IllegalAccessException | InstantiationException | InvocationTargetException e) {
            // Checked JSON and reflection failures are rethrown as CoreSqliteException carrying
            // only the message, without the original exception as cause.
            throw new CoreSqliteException(e.getMessage());
        }
    }

    @Override
    JSONObject verifyBuilderType(String jsonStr) throws JSONException {
        // Applies the same type check as fromJson, but returns the parsed JSONObject so the caller
        // can go on using it.
        JSONObject jsonObject = new JSONObject(jsonStr);
        BuilderType builderType = BuilderType.getBuilderTypeByName(jsonObject.optString("builderType"));
        if (builderType != BuilderType.UPDATE) {
            throw new CoreSqliteException("Builder type is not update!");
        }
        return jsonObject;
    }

    @Override
    @SuppressWarnings({"rawtypes", "unchecked"})
    void refresh2Android(Object senObj) {
        Class senClass = senObj.getClass();
        ATable aTable = (ATable) senClass.getAnnotation(ATable.class);
        if (aTable == null) {
            throw new CoreSqliteException("Has no ATable annotation! ");
        }
        String tableName = aTable.tableName();
        if (TextUtils.isEmpty(tableName)) {
            throw new CoreSqliteException("TableName is empty! ");
        }
        mTableName = tableName;
        mValues = new ContentValues();
        // getDeclaredFields gives only the class's own fields, not inherited ones, and in no
        // guaranteed order. Conditions and args are built in the same pass, so they stay matched
        // position by position.
        Field[] fields = senClass.getDeclaredFields();
        StringBuilder stringBuilder = null;
        List<String> idValueList = new ArrayList<>();
        for (Field field : fields) {
            if (!field.isAnnotationPresent(AField.class)) {
                continue;
            }
            if (!field.isAccessible()) {
                field.setAccessible(true);
            }
            AField aField = field.getAnnotation(AField.class);
            String fieldName = aField.fieldName();
            DefaultType defaultType = aField.defaultType();
            String defaultValue = aField.defaultValue();
            boolean idField = aField.id();
            boolean canBeNull = aField.canBeNull();
            long length = aField.length();
            DataType dataType = aField.dataType();
            String form = aField.form();
            Class type = field.getType();
            try {
                Object value = field.get(senObj);
                // A null field value is replaced by the annotation's default before the null
                // check, so canBeNull only fails when no default applies either.
                if (value == null) {
                    value = getDefaultValue(defaultType, defaultValue, type);
                }
                if (!canBeNull && value == null) {
                    throw new CoreSqliteException(fieldName + " can not be null! ");
                }
                // Both id arguments and column values use the converted value from getFormValue,
                // not the raw field.
                value = getFormValue(value, dataType, form, length);
                if (idField) {
                    // Byte-array ids are logged and skipped, which leaves that field out of both
                    // the clause and the values.
                    if (value instanceof Byte[] || value instanceof byte[]) {
                        LogUtils.e("Field type [" + value.getClass() + "] cannot be id!");
                        continue;
                    }
                    // The first id writes just its name, and each later one is joined with AND.
                    // Two ids give a clause of the shape userId = ? AND type = ?, with spacing and
                    // quoting coming from SqlPIUtils.
                    if (stringBuilder == null) {
                        stringBuilder = new StringBuilder();
                        SqlPIUtils.appendEntityName(stringBuilder, fieldName);
                    } else {
                        SqlPIUtils.appendAnd(stringBuilder);
                        SqlPIUtils.appendEntityName(stringBuilder, fieldName);
                    }
                    // A null id is matched with IS ?, since = never matches NULL in SQL; its
                    // argument stays null.
                    if (value == null) {
                        SqlPIUtils.appendIs(stringBuilder);
                        SqlPIUtils.appendQuestion(stringBuilder);
                    } else {
                        SqlPIUtils.appendEqual(stringBuilder);
                        SqlPIUtils.appendQuestion(stringBuilder);
                    }
                    // Arguments are strings, so an id of 7 binds as "7". With the ids userId 7 and
                    // type "a", the args are {"7", "a"}.
                    idValueList.add(value == null ? null : value.toString());
                } else {
                    // Non-id fields become columns named by fieldName in mValues; these are the
                    // values the UPDATE writes.
                    appendValue(mValues, fieldName, value);
                }
            } catch (IllegalAccessException e) {
                throw new CoreSqliteException(e.getMessage());
            }
        }
        // An object with no usable id field is rejected, so no update is built without a WHERE
        // clause. Ids that were all skipped as byte arrays count as none.
        if (stringBuilder == null) {
            throw new CoreSqliteException("Have no id field!");
        } else {
            mWhereClause = stringBuilder.toString();
            mWhereArgs = idValueList.toArray(new String[idValueList.size()]);
        }
    }

    /**
     * Returns an UpdateBuilder for the decoded object.
     */
    static IUpdateBuilder fromJson(JSONObject jsonObject) {
        // Unlike the instance fromJson, this does not check builderType; it decodes the object and
        // builds a new UpdateBuilder from it.
        try {
            Object object = jsonObject2Object(jsonObject);
            return new UpdateBuilder(object);
        } catch (ClassNotFoundException | IllegalAccessException | InvocationTargetException | JSONException |
                InstantiationException e) {
            throw new CoreSqliteException(e.getMessage());
        }
    }
}
