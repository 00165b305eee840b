/*
 * Builds CREATE TABLE and DROP TABLE statements through AntiSqlInjection.Builder, using a class's
 * ATable name and its declared AField fields, and runs them on the given database. Column types
 * come from getSqliteType, which follows the same field-type and DataType rules that
 * SqliteDaoImpl.getFieldValue uses to read values back.
 */
package com.jalleto.android.core.sqlite.utils;

import com.jalleto.android.core.base.util.builder.AntiSqlInjection;
import com.jalleto.android.core.sqlite.annotation.AField;
import com.jalleto.android.core.sqlite.annotation.DataType;
import com.jalleto.android.core.sqlite.exception.CoreSqliteException;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * 功能：根据ATable、AField注解建表、删表
 */
public final class TableUtils {
    // android数据库字段类型：1为INTEGER，2为REAL，3为TEXT，4为BLOB
    private static final int TYPE_INTEGER = 1;
    private static final int TYPE_REAL = 2;
    private static final int TYPE_TEXT = 3;
    private static final int TYPE_BLOB = 4;

    private TableUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 表不存在时按注解创建表：AField字段为列，id字段为主键（单个id时autoincrement生效），canBeNull为false时NOT NULL
     *
     * @param db    数据库
     * @param clazz 带ATable注解的类
     */
    public static void createTableIfNotExists(SQLiteDatabase db, Class<?> clazz) {
        String tableName = TableConfigUtils.getTableName(clazz);
        List<Field> fieldList = new ArrayList<>();
        List<String> idList = new ArrayList<>();
        // Same fields as the builders read: those declared on the class itself.
        for (Field field : clazz.getDeclaredFields()) {
            if (field.isAnnotationPresent(AField.class)) {
                fieldList.add(field);
                // id fields are collected by column name in declaration order, and that order is
                // the column order of a composite key.
                if (field.getAnnotation(AField.class).id()) {
                    idList.add(field.getAnnotation(AField.class).fieldName());
                }
            }
        }
        // A class with no AField field throws before any SQL runs.
        if (fieldList.isEmpty()) {
            throw new CoreSqliteException("Has no AField field! ");
        }

        AntiSqlInjection.Builder builder = new AntiSqlInjection.Builder();
        builder.appendContent("CREATE TABLE IF NOT EXISTS").appendTable(tableName).appendContent("(");
        for (int i = 0; i < fieldList.size(); i++) {
            Field field = fieldList.get(i);
            AField aField = field.getAnnotation(AField.class);
            if (i > 0) {
                builder.appendContent(",");
            }
            // The type code goes to appendSqliteType, which writes the matching type name.
            int type = getSqliteType(field.getType(), aField.dataType());
            builder.appendField(aField.fieldName()).appendSqliteType(type);
            // A lone id gets PRIMARY KEY inline. With two or more ids no column is marked, and the
            // key is added below as one table constraint.
            if (aField.id() && idList.size() == 1) {
                builder.appendPrimaryKey();
                // AUTOINCREMENT is written only for an INTEGER column, the only type SQLite
                // accepts it on; an autoincrement String id gets a plain primary key.
                if (aField.autoincrement() && type == TYPE_INTEGER) {
                    builder.appendAutoincrement();
                }
            }
            // NOT NULL is added whenever canBeNull is false, on id columns too.
            if (!aField.canBeNull()) {
                builder.appendNotNull();
            }
        }
        // For ids a and b, this appends a PRIMARY KEY constraint listing a then b after the last
        // column definition.
        if (idList.size() > 1) {
            builder.appendContent(",").appendPrimaryKey().appendContent("(");
            for (int i = 0; i < idList.size(); i++) {
                if (i > 0) {
                    builder.appendContent(",");
                }
                builder.appendField(idList.get(i));
            }
            builder.appendContent(")");
        }
        builder.appendContent(")");
        // IF NOT EXISTS leaves an existing table unchanged, so AField fields added later get no
        // column from this call.
        db.execSQL(builder.build().getSql());
    }

    /**
     * 删除表（存在时）
     *
     * @param db    数据库
     * @param clazz 带ATable注解的类
     */
    public static void dropTable(SQLiteDatabase db, Class<?> clazz) {
        // Does nothing if the table is absent. The name comes from getTableName, which throws for
        // a class without ATable.
        db.execSQL(new AntiSqlInjection.Builder().appendContent("DROP TABLE IF EXISTS")
                .appendTable(TableConfigUtils.getTableName(clazz)).build().getSql());
    }

    /**
     * 字段对应的sqlite类型，与构造器存入的值一致
     */
    private static int getSqliteType(Class<?> fieldClass, DataType dataType) {
        // dataType is checked first, so DATE_STRING makes any field TEXT and DATE_LONG makes any
        // field INTEGER, whatever its Java type.
        if (dataType == DataType.DATE_STRING) {
            return TYPE_TEXT;
        } else if (dataType == DataType.DATE_LONG) {
            return TYPE_INTEGER;
        } else if (dataType == DataType.CLOB || dataType == DataType.BLOB) {
            // Builders store clob/blob strings as UTF-8 bytes.
            return TYPE_BLOB;
        }
        if (fieldClass == int.class || fieldClass == Integer.class || fieldClass == long.class
                || fieldClass == Long.class || fieldClass == short.class || fieldClass == Short.class
                || fieldClass == byte.class || fieldClass == Byte.class || fieldClass == boolean.class
                || fieldClass == Boolean.class) {
            // boolean maps to INTEGER because it is stored as 1/0, which getFieldValue reads back
            // as nonzero or zero.
            return TYPE_INTEGER;
        } else if (fieldClass == float.class || fieldClass == Float.class || fieldClass == double.class
                || fieldClass == Double.class) {
            return TYPE_REAL;
        } else if (fieldClass == byte[].class || fieldClass == Byte[].class) {
            return TYPE_BLOB;
        }
        // String, Date (stored as formatted text), char and others
        return TYPE_TEXT;
    }
}
