/*
 * Implements the DAO on top of one ISqliteConn. Every write opens the writable database and closes
 * it in a finally block, and every read does the same with the readable one through closeCursor,
 * so opens and closes stay paired even when the SQL throws. Builder methods take the table, values
 * and where parts from a builder and reuse the plain execute methods. Query methods turn cursor
 * rows into column maps or, by reflection on AField fields, into objects. beginTransaction and
 * endTransaction must be called in pairs, since the open taken by one is released only by the
 * other.
 */
package com.jalleto.android.core.sqlite.core.impl;

import android.content.ContentValues;
import android.text.TextUtils;

import com.jalleto.android.core.base.util.ConvertUtils;
import com.jalleto.android.core.base.util.DateUtils;
import com.jalleto.android.core.sqlite.annotation.AField;
import com.jalleto.android.core.sqlite.annotation.DataType;
import com.jalleto.android.core.sqlite.builder.IBaseBuilder;
import com.jalleto.android.core.sqlite.builder.IBaseSqlBuilder;
import com.jalleto.android.core.sqlite.builder.ICreateOrUpdateBuilder;
import com.jalleto.android.core.sqlite.builder.IDeleteBuilder;
import com.jalleto.android.core.sqlite.builder.IInsertBuilder;
import com.jalleto.android.core.sqlite.builder.ISqlExecuteBuilder;
import com.jalleto.android.core.sqlite.builder.ISqlQueryBuilder;
import com.jalleto.android.core.sqlite.builder.IUpdateBuilder;
import com.jalleto.android.core.sqlite.core.CallTransaction;
import com.jalleto.android.core.sqlite.core.ISqliteConn;
import com.jalleto.android.core.sqlite.core.ISqliteDao;
import com.jalleto.android.core.sqlite.exception.CoreSqliteException;
import com.jalleto.android.core.sqlite.utils.TableConfigUtils;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * 功能：数据库操作实现类，每次操作打开连接、结束后关闭（连接计数归零才真正关闭）
 */
class SqliteDaoImpl implements ISqliteDao {
    private static final String TAG = "SqliteDaoImpl";
    /**
     * Pattern used for text Date cells unless the field is DATE_STRING with its own non-empty
     * form.
     */
    private static final String DEFAULT_DATE_FORM = "yyyy-MM-dd HH:mm:ss";

    /**
     * The single connection every method opens and closes. Statements run between beginTransaction
     * and endTransaction use it while the transaction's own open is still outstanding.
     */
    private ISqliteConn mSqliteConn;

    SqliteDaoImpl(SQLiteOpenHelper openHelper, String pwd) {
        // Wraps the helper and password in the SqliteConnImpl that all methods share.
        mSqliteConn = new SqliteConnImpl(openHelper, pwd);
    }

    /***************************事务***************************************************/

    @Override
    public void beginTransaction() {
        // The connection opened here stays counted until endTransaction, so the statements in
        // between share one open database.
        mSqliteConn.openWriteSQLiteDatabase();
        mSqliteConn.setTransaction(true);
    }

    @Override
    public void endTransaction(boolean successful) {
        // Returns without closing when no transaction is active, so an extra endTransaction call
        // does not release an open it never took.
        if (!mSqliteConn.isInTransaction()) {
            return;
        }
        // On success only the transaction flag is cleared; on failure the connection's
        // endTransaction is called instead. Either path then releases the open taken in
        // beginTransaction.
        if (successful) {
            mSqliteConn.setTransaction(false);
        } else {
            mSqliteConn.endTransaction();
        }
        mSqliteConn.closeWriteSQLiteDatabase();
    }

    @Override
    public <T> T executeTransaction(CallTransaction<T> callTransaction) {
        beginTransaction();
        // Set only after call() returns, so an exception reaches the finally block with false.
        boolean successful = false;
        try {
            T result = callTransaction.call();
            successful = true;
            return result;
        } finally {
            // Any exception from the call rolls the transaction back and goes on to the caller.
            endTransaction(successful);
        }
    }

    @Override
    public int getVersion() {
        SQLiteDatabase database = mSqliteConn.openReadSQLiteDatabase();
        try {
            return database.getVersion();
        } finally {
            mSqliteConn.closeReadSQLiteDatabase();
        }
    }

    /***************************增删改***************************************************/

    @Override
    public void executeSql(String sql, Object... bindArgs) {
        SQLiteDatabase database = mSqliteConn.openWriteSQLiteDatabase();
        try {
            // Null or empty args go to the overload without bind arguments.
            // executeSqlExecuteBuilder relies on this by passing an empty array when its params
            // are null.
            if (bindArgs == null || bindArgs.length == 0) {
                database.execSQL(sql);
            } else {
                database.execSQL(sql, bindArgs);
            }
        } finally {
            mSqliteConn.closeWriteSQLiteDatabase();
        }
    }

    @Override
    public long executeInsert(String table, String nullColumnHack, ContentValues values) {
        SQLiteDatabase database = mSqliteConn.openWriteSQLiteDatabase();
        try {
            // insertOrThrow raises an SQLException on a failed insert instead of returning -1; the
            // finally still closes the connection. On success the new row id is returned.
            return database.insertOrThrow(table, nullColumnHack, values);
        } finally {
            mSqliteConn.closeWriteSQLiteDatabase();
        }
    }

    @Override
    public long executeReplace(String table, String nullColumnHack, ContentValues values) {
        SQLiteDatabase database = mSqliteConn.openWriteSQLiteDatabase();
        try {
            // A row that conflicts on a unique or primary key is deleted and the new one inserted;
            // the result is the new row id.
            return database.replaceOrThrow(table, nullColumnHack, values);
        } finally {
            mSqliteConn.closeWriteSQLiteDatabase();
        }
    }

    @Override
    public int executeUpdate(String table, ContentValues values, String whereClause, String[] whereArgs) {
        SQLiteDatabase database = mSqliteConn.openWriteSQLiteDatabase();
        try {
            // Returns the number of rows changed; a null whereClause updates every row.
            return database.update(table, values, whereClause, whereArgs);
        } finally {
            mSqliteConn.closeWriteSQLiteDatabase();
        }
    }

    @Override
    public int executeDelete(String table, String whereClause, String[] whereArgs) {
        SQLiteDatabase database = mSqliteConn.openWriteSQLiteDatabase();
        try {
            // Returns the number of rows deleted; a null whereClause deletes every row.
            return database.delete(table, whereClause, whereArgs);
        } finally {
            mSqliteConn.closeWriteSQLiteDatabase();
        }
    }

    /***************************查询***************************************************/

    /**
     * The connection is left open for the returned cursor; the caller closes the cursor.
     */
    @Override
    public Cursor query(String sql, String... selectionArgs) {
        return mSqliteConn.openReadSQLiteDatabase().rawQuery(sql, selectionArgs);
    }

    /**
     * The connection is left open for the returned cursor; the caller closes the cursor.
     */
    @Override
    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy, String limit) {
        return mSqliteConn.openReadSQLiteDatabase().query(table, columns, selection, selectionArgs, groupBy,
                having, orderBy, limit);
    }

    @Override
    public List<Map<String, Object>> executeQuery(String sql, String... selectionArgs) {
        return executeQuery(false, sql, selectionArgs);
    }

    @Override
    public List<Map<String, Object>> executeQuery(boolean distinct, String sql, String... selectionArgs) {
        SQLiteDatabase database = mSqliteConn.openReadSQLiteDatabase();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, selectionArgs);
            List<Map<String, Object>> list = cursorToMapList(cursor);
            // Duplicates are dropped through a LinkedHashSet, which keeps first-seen order. Maps
            // are equal when their keys and values are equal, but byte[] values compare by
            // identity, so rows with blob columns are never merged.
            return distinct ? new ArrayList<>(new LinkedHashSet<>(list)) : list;
        } finally {
            closeCursor(cursor);
        }
    }

    @Override
    public List<Map<String, Object>> executeQuery(String table, String[] columns, String selection,
                                                  String[] selectionArgs, String groupBy, String having,
                                                  String orderBy, String limit) {
        return executeQuery(false, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }

    @Override
    public List<Map<String, Object>> executeQuery(boolean distinct, String table, String[] columns,
                                                  String selection, String[] selectionArgs, String groupBy,
                                                  String having, String orderBy, String limit) {
        SQLiteDatabase database = mSqliteConn.openReadSQLiteDatabase();
        Cursor cursor = null;
        try {
            // Here distinct goes into the SQL as SELECT DISTINCT instead of being applied to the
            // maps afterwards.
            cursor = database.query(distinct, table, columns, selection,
                    selectionArgs, groupBy, having, orderBy, limit);
            return cursorToMapList(cursor);
        } finally {
            closeCursor(cursor);
        }
    }

    @Override
    public <T> List<T> executeQuery(Class<T> clazz, String sql, String... selectionArgs) {
        SQLiteDatabase database = mSqliteConn.openReadSQLiteDatabase();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, selectionArgs);
            // Reflection failures from building objects are rethrown unchecked with only their
            // message; the finally still closes cursor and connection.
            return cursorToObject(cursor, clazz);
        } catch (IllegalAccessException | InstantiationException | InvocationTargetException e) {
            throw new CoreSqliteException(e.getMessage());
        } finally {
            closeCursor(cursor);
        }
    }

    @Override
    public <T> List<T> executeQuery(Class<T> clazz, String table, String[] columns, String selection,
                                    String[] selectionArgs, String groupBy, String having, String orderBy,
                                    String limit) {
        SQLiteDatabase database = mSqliteConn.openReadSQLiteDatabase();
        Cursor cursor = null;
        try {
            cursor = database.query(table, columns, selection, selectionArgs,
                    groupBy, having, orderBy, limit);
            return cursorToObject(cursor, clazz);
        } catch (IllegalAccessException | InstantiationException | InvocationTargetException e) {
            throw new CoreSqliteException(e.getMessage());
        } finally {
            closeCursor(cursor);
        }
    }

    @Override
    public List<Object> executeQueryFirstColumn(String sql, String... selectionArgs) {
        SQLiteDatabase database = mSqliteConn.openReadSQLiteDatabase();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, selectionArgs);
            List<Object> list = new ArrayList<>();
            // One entry per row from column 0. NULL cells add null, so the list size always equals
            // the row count.
            while (cursor.moveToNext()) {
                list.add(getColumnValue(cursor, 0));
            }
            return list;
        } finally {
            closeCursor(cursor);
        }
    }

    @Override
    public Object executeQueryFirstValue(String sql, String... selectionArgs) {
        SQLiteDatabase database = mSqliteConn.openReadSQLiteDatabase();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, selectionArgs);
            // Returns null both for an empty result and for a NULL first cell, so callers cannot
            // tell the two apart.
            if (cursor.moveToFirst()) {
                return getColumnValue(cursor, 0);
            }
            return null;
        } finally {
            closeCursor(cursor);
        }
    }

    @Override
    public long executeQueryCount(String sql, String... selectionArgs) {
        // An integer first value arrives as a Long from getColumnValue; a null result (no rows) is
        // passed to ConvertUtils as is.
        return ConvertUtils.objectToLong(executeQueryFirstValue(sql, selectionArgs));
    }

    /**
     * column is the selected expression, e.g. "count(*)"; an empty one counts all matching rows.
     */
    @Override
    public long executeQueryCount(String table, String column, String whereClause, String[] selectionArgs) {
        StringBuilder sql = new StringBuilder("SELECT ");
        // The table is appended without quoting. For table "user", an empty column and where "age
        // > ?", the SQL is "SELECT COUNT(*) FROM user WHERE age > ?".
        sql.append(TextUtils.isEmpty(column) ? "COUNT(*)" : column).append(" FROM ").append(table);
        if (!TextUtils.isEmpty(whereClause)) {
            sql.append(" WHERE ").append(whereClause);
        }
        return executeQueryCount(sql.toString(), selectionArgs);
    }

    /***************************构造器***************************************************/

    @Override
    public long executeDeleteBuilder(IDeleteBuilder deleteBuilder) {
        // The result is the deleted row count, widened from int.
        return executeDelete(deleteBuilder.getTableName(), deleteBuilder.getWhereClause(),
                deleteBuilder.getWhereArgs());
    }

    @Override
    public long executeInsertBuilder(IInsertBuilder insertBuilder) {
        // Returns the new row id; failures throw through insertOrThrow.
        return executeInsert(insertBuilder.getTableName(), insertBuilder.getNullColumnHack(),
                insertBuilder.getValues());
    }

    @Override
    public long executeUpdateBuilder(IUpdateBuilder updateBuilder) {
        return executeUpdate(updateBuilder.getTableName(), updateBuilder.getValues(),
                updateBuilder.getWhereClause(), updateBuilder.getWhereArgs());
    }

    /**
     * Updates the row found by the id fields, and inserts it when no row matched.
     */
    @Override
    public long executeCreateOrUpdateBuilder(ICreateOrUpdateBuilder createOrUpdateBuilder) {
        // Both statements use this one write open, and the insert runs only when the update
        // touched no rows. The return is either the updated row count or the new row id. For
        // example, it is 1 when one row was updated and 42 when a row was inserted with row id 42,
        // and the caller cannot tell which.
        SQLiteDatabase database = mSqliteConn.openWriteSQLiteDatabase();
        try {
            int count = database.update(createOrUpdateBuilder.getTableName(), createOrUpdateBuilder.getValues(),
                    createOrUpdateBuilder.getWhereClause(), createOrUpdateBuilder.getWhereArgs());
            if (count > 0) {
                return count;
            }
            return database.insertOrThrow(createOrUpdateBuilder.getTableName(),
                    createOrUpdateBuilder.getNullColumnHack(), createOrUpdateBuilder.getValues());
        } finally {
            mSqliteConn.closeWriteSQLiteDatabase();
        }
    }

    /**
     * @return 0成功，失败时抛出异常
     */
    @Override
    public long executeSqlExecuteBuilder(ISqlExecuteBuilder sqlExecuteBuilder) {
        Object[] params = sqlExecuteBuilder.getParams();
        // Always returns 0 after execSQL; any failure surfaces as an exception.
        executeSql(sqlExecuteBuilder.getSql(), params == null ? new Object[0] : params);
        return 0;
    }

    @Override
    public long executeSqliteBuilder(IBaseBuilder sqliteBuilder) {
        // The casts assume each builder type comes from a builder that implements the matching
        // interface; otherwise a ClassCastException is thrown.
        switch (sqliteBuilder.getBuilderType()) {
            case DELETE:
                return executeDeleteBuilder((IDeleteBuilder) sqliteBuilder);
            case INSERT:
                return executeInsertBuilder((IInsertBuilder) sqliteBuilder);
            case UPDATE:
                return executeUpdateBuilder((IUpdateBuilder) sqliteBuilder);
            case CREATE_OR_UPDATE:
                return executeCreateOrUpdateBuilder((ICreateOrUpdateBuilder) sqliteBuilder);
            case SQL_EXECUTE:
                return executeSqlExecuteBuilder((ISqlExecuteBuilder) sqliteBuilder);
            default:
                // Query builders return rows, see executeQueryBuilder.
                throw new CoreSqliteException("Builder type [" + sqliteBuilder.getBuilderType().getName()
                        + "] can not be executed!");
        }
    }

    @Override
    public List<Map<String, Object>> executeQueryBuilder(ISqlQueryBuilder sqlQueryBuilder) {
        // getStringParams turns the parameters into strings because rawQuery binds only String
        // arguments.
        return executeQuery(sqlQueryBuilder.getSql(), getStringParams(sqlQueryBuilder));
    }

    @Override
    public <T> List<T> executeQueryBuilder(Class<T> clazz, ISqlQueryBuilder sqlQueryBuilder) {
        return executeQuery(clazz, sqlQueryBuilder.getSql(), getStringParams(sqlQueryBuilder));
    }

    /***************************游标转换***************************************************/

    /**
     * Reads the cursor from its current position to the end; each row becomes one object whose
     * AField fields (declared on the class itself) take the column of the same name, matched
     * without regard to case. Columns the class lacks and fields the row lacks are skipped.
     */
    @Override
    public <T> List<T> cursorToObject(Cursor cursor, Class<T> clazz)
            throws IllegalAccessException, InstantiationException, InvocationTargetException {
        // Column names are upper-cased with Locale.ROOT, so matching ignores case and the device
        // locale. With duplicate column names, the last column's index wins.
        Map<String, Integer> columnMap = new HashMap<>();
        String[] columnNames = cursor.getColumnNames();
        for (int i = 0; i < columnNames.length; i++) {
            columnMap.put(columnNames[i].toUpperCase(Locale.ROOT), i);
        }
        List<Field> fieldList = new ArrayList<>();
        // Annotated fields are collected once, before the row loop, and made accessible so that
        // private fields can be set.
        for (Field field : clazz.getDeclaredFields()) {
            if (field.isAnnotationPresent(AField.class)) {
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }
                fieldList.add(field);
            }
        }

        List<T> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            // Each row gets a new instance from getNewInstance; fields with no matching column
            // keep whatever that constructor set.
            T object = clazz.cast(TableConfigUtils.getNewInstance(clazz));
            for (Field field : fieldList) {
                AField aField = field.getAnnotation(AField.class);
                Integer index = columnMap.get(aField.fieldName().toUpperCase(Locale.ROOT));
                if (index == null) {
                    continue;
                }
                Class<?> fieldType = field.getType();
                if (cursor.isNull(index)) {
                    // Primitive fields keep their value; object fields become null.
                    if (!fieldType.isPrimitive()) {
                        field.set(object, null);
                    }
                    continue;
                }
                field.set(object, getFieldValue(cursor, index, fieldType, aField));
            }
            list.add(object);
        }
        return list;
    }

    /**
     * 按字段类型读取游标中的值，与构造器存入的格式对应
     */
    private Object getFieldValue(Cursor cursor, int index, Class<?> fieldType, AField aField) {
        // The cell's storage type picks the getter where the field type allows more than one form,
        // such as String from a BLOB or Date from an INTEGER.
        int type = cursor.getType(index);
        DataType dataType = aField.dataType();
        if (fieldType == String.class) {
            if (type == Cursor.FIELD_TYPE_BLOB) {
                return bytesToString(cursor.getBlob(index));
            }
            return cursor.getString(index);
        } else if (fieldType == int.class || fieldType == Integer.class) {
            return cursor.getInt(index);
        } else if (fieldType == long.class || fieldType == Long.class) {
            return cursor.getLong(index);
        } else if (fieldType == short.class || fieldType == Short.class) {
            return cursor.getShort(index);
        } else if (fieldType == byte.class || fieldType == Byte.class) {
            // The cast keeps the low 8 bits, so a stored 300 becomes 44.
            return (byte) cursor.getInt(index);
        } else if (fieldType == double.class || fieldType == Double.class) {
            return cursor.getDouble(index);
        } else if (fieldType == float.class || fieldType == Float.class) {
            return cursor.getFloat(index);
        } else if (fieldType == boolean.class || fieldType == Boolean.class) {
            // ContentValues stores booleans as 1/0.
            if (type == Cursor.FIELD_TYPE_INTEGER || type == Cursor.FIELD_TYPE_FLOAT) {
                // Numeric cells are true when nonzero. A REAL 0.5 read through getLong becomes 0,
                // which gives false.
                return cursor.getLong(index) != 0;
            }
            String text = cursor.getString(index);
            // Text is true only for "1" or "true" in any case; "yes" gives false.
            return "1".equals(text) || "true".equalsIgnoreCase(text);
        } else if (fieldType == char.class || fieldType == Character.class) {
            String text = cursor.getString(index);
            // Only the first character is kept; an empty string gives '\0'.
            return text.isEmpty() ? '\0' : text.charAt(0);
        } else if (fieldType == byte[].class) {
            if (type == Cursor.FIELD_TYPE_BLOB) {
                return cursor.getBlob(index);
            }
            // Text cells give their String.getBytes bytes in the default charset.
            return cursor.getString(index).getBytes();
        } else if (fieldType == Date.class) {
            // DATE_LONG is stored as milliseconds, other dates as text in the field's form.
            if (dataType == DataType.DATE_LONG || type == Cursor.FIELD_TYPE_INTEGER) {
                // An INTEGER cell is read as milliseconds even when the field's dataType is
                // DATE_STRING.
                return new Date(cursor.getLong(index));
            }
            String form = aField.form();
            // form is used only with DATE_STRING and a non-empty form; every other text date is
            // parsed with DEFAULT_DATE_FORM.
            return DateUtils.getDateByFormat(cursor.getString(index),
                    dataType == DataType.DATE_STRING && !TextUtils.isEmpty(form) ? form : DEFAULT_DATE_FORM);
        }
        // Reached for any field type not listed above, such as a custom class, and this fails the
        // whole query.
        throw new CoreSqliteException("Unknown field type: " + fieldType);
    }

    /**
     * Decodes BLOB cells read into String fields as UTF-8, matching the UTF-8 bytes that clob and
     * blob strings are stored as.
     */
    private static String bytesToString(byte[] bytes) {
        try {
            return new String(bytes, "utf-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch is not expected
            // to run.
            return new String(bytes);
        }
    }

    /**
     * 游标转换为Map集合（列名为键，按列顺序）
     */
    private List<Map<String, Object>> cursorToMapList(Cursor cursor) {
        List<Map<String, Object>> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            Map<String, Object> map = new LinkedHashMap<>();
            // Keys are the cursor's column names in order. Duplicate names, such as two "id"
            // columns from a join, collapse into one key that holds the later value.
            int cols = cursor.getColumnCount();
            for (int i = 0; i < cols; i++) {
                map.put(cursor.getColumnName(i), getColumnValue(cursor, i));
            }
            list.add(map);
        }
        return list;
    }

    /**
     * 读取当前行某列的值：整数为Long，浮点为Double，二进制为byte[]，文本为String，空为null
     */
    private Object getColumnValue(Cursor cursor, int index) {
        switch (cursor.getType(index)) {
            case Cursor.FIELD_TYPE_INTEGER:
                return cursor.getLong(index);
            case Cursor.FIELD_TYPE_FLOAT:
                return cursor.getDouble(index);
            case Cursor.FIELD_TYPE_BLOB:
                return cursor.getBlob(index);
            case Cursor.FIELD_TYPE_STRING:
                return cursor.getString(index);
            default:
                // FIELD_TYPE_NULL ends here and gives null.
                return null;
        }
    }

    private static String[] getStringParams(IBaseSqlBuilder sqlBuilder) {
        Object[] params = sqlBuilder.getParams();
        if (params == null) {
            return new String[0];
        }
        String[] args = new String[params.length];
        for (int i = 0; i < params.length; i++) {
            // Each value becomes its toString() and null stays null; for example {5, true, null}
            // becomes {"5", "true", null}.
            args[i] = params[i] == null ? null : params[i].toString();
        }
        return args;
    }

    /**
     * Every read method opens the readable database once and calls this once in finally. The read
     * connection is released even when the cursor is null because rawQuery threw, which keeps
     * opens and closes paired.
     */
    private void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
        mSqliteConn.closeReadSQLiteDatabase();
    }
}
