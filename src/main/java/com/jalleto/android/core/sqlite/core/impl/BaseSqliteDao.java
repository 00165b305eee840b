/*
 * Exposes the full ISqliteDao API by forwarding each call unchanged to one SqliteDaoImpl chosen
 * when the object is constructed. With reuse on, that impl comes from a static map keyed by
 * database name and is shared by every BaseSqliteDao created with reuse for that name. With reuse
 * off, each instance gets its own impl. The password comes from the constructor argument or, where
 * none is given, from getPassword, which subclasses may override.
 */
package com.jalleto.android.core.sqlite.core.impl;

import android.content.ContentValues;

import com.jalleto.android.core.sqlite.builder.IBaseBuilder;
import com.jalleto.android.core.sqlite.builder.ICreateOrUpdateBuilder;
import com.jalleto.android.core.sqlite.builder.IDeleteBuilder;
import com.jalleto.android.core.sqlite.builder.IInsertBuilder;
import com.jalleto.android.core.sqlite.builder.ISqlExecuteBuilder;
import com.jalleto.android.core.sqlite.builder.ISqlQueryBuilder;
import com.jalleto.android.core.sqlite.builder.IUpdateBuilder;
import com.jalleto.android.core.sqlite.core.CallTransaction;
import com.jalleto.android.core.sqlite.core.ISqliteDao;

import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * 功能：指定某一个数据库Dao
 */
public class BaseSqliteDao implements ISqliteDao {
    /**
     * The delegate that every method forwards to; it is assigned only in the constructors.
     */
    private ISqliteDao mSqliteDao;
    /**
     * Static and shared across all instances. Nothing in this class removes entries, so a cached
     * impl stays for the life of the class.
     */
    private static Map<String, ISqliteDao> sSqliteDaoMap = new ConcurrentHashMap<>();

    /**
     * 内部方法：获取Sqlite连接
     *
     * @param openHelper SQLiteOpenHelper
     * @param pwd        数据库密码
     * @param reuse      是否复用同一数据库已缓存的连接
     * @return Sqlite连接
     */
    private ISqliteDao getSqliteFromOpenHelper(SQLiteOpenHelper openHelper, String pwd,
                                               boolean reuse) {
        // Reuse is keyed only by getDatabaseName, so the first helper and password seen for a name
        // win. A later DAO for the same name with a different password still gets the impl built
        // with the first one. ConcurrentHashMap rejects null keys, so reuse needs a helper that
        // has a database name.
        if (reuse) {
            String dbName = openHelper.getDatabaseName();
            ISqliteDao sqliteDao = sSqliteDaoMap.get(dbName);
            if (sqliteDao == null) {
                sqliteDao = new SqliteDaoImpl(openHelper, pwd);
                sSqliteDaoMap.put(dbName, sqliteDao);
            }
            return sqliteDao;
        } else {
            // Without reuse the impl is neither looked up nor stored, so it shares nothing with
            // the cached one.
            return new SqliteDaoImpl(openHelper, pwd);
        }
    }

    /**
     * 构造函数
     *
     * @param openHelper SQLiteOpenHelper
     */
    public BaseSqliteDao(SQLiteOpenHelper openHelper) {
        // getPassword is called here, before any subclass constructor body runs, so an override
        // should not depend on fields that the subclass constructor sets.
        mSqliteDao = getSqliteFromOpenHelper(openHelper, getPassword(), true);
    }

    /**
     * 构造函数
     *
     * @param openHelper SQLiteOpenHelper
     * @param pwd        数据库密码
     */
    public BaseSqliteDao(SQLiteOpenHelper openHelper, String pwd) {
        // Takes an explicit password with reuse on; the password goes unused when an impl for this
        // database name is already cached.
        mSqliteDao = getSqliteFromOpenHelper(openHelper, pwd, true);
    }

    /**
     * 构造函数
     *
     * @param openHelper SQLiteOpenHelper
     * @param reuse      是否复用同一数据库已缓存的连接
     */
    public BaseSqliteDao(SQLiteOpenHelper openHelper, boolean reuse) {
        // The same getPassword timing applies here. With reuse false, a fresh impl is made on
        // every construction.
        mSqliteDao = getSqliteFromOpenHelper(openHelper, getPassword(), reuse);
    }

    /**
     * 构造函数
     *
     * @param openHelper SQLiteOpenHelper
     * @param pwd        数据库密码
     * @param reuse      是否复用同一数据库已缓存的连接
     */
    public BaseSqliteDao(SQLiteOpenHelper openHelper, String pwd, boolean reuse) {
        mSqliteDao = getSqliteFromOpenHelper(openHelper, pwd, reuse);
    }

    /**
     * 子类可重写此函数 获取数据库密码
     *
     * @return 数据库密码
     */
    public String getPassword() {
        // Returning null passes null on as the password; subclasses override this to supply one.
        return null;
    }

    @Override
    public void beginTransaction() {
        // Begin and end reach the delegate directly. With reuse, begin and end issued through
        // different BaseSqliteDao objects for one database arrive at the same impl.
        mSqliteDao.beginTransaction();
    }

    @Override
    public void endTransaction(boolean successful) {
        mSqliteDao.endTransaction(successful);
    }

    @Override
    public int getVersion() {
        return mSqliteDao.getVersion();
    }

    @Override
    public void executeSql(String sql, Object... bindArgs) {
        mSqliteDao.executeSql(sql, bindArgs);
    }

    @Override
    public long executeInsert(String table, String nullColumnHack, ContentValues values) {
        return mSqliteDao.executeInsert(table, nullColumnHack, values);
    }

    @Override
    public long executeReplace(String table, String nullColumnHack, ContentValues values) {
        return mSqliteDao.executeReplace(table, nullColumnHack, values);
    }

    @Override
    public int executeUpdate(String table, ContentValues values, String whereClause,
                             String[] whereArgs) {
        return mSqliteDao.executeUpdate(table, values, whereClause, whereArgs);
    }

    @Override
    public int executeDelete(String table, String whereClause, String[] whereArgs) {
        return mSqliteDao.executeDelete(table, whereClause, whereArgs);
    }

    @Override
    public <T> T executeTransaction(CallTransaction<T> callTransaction) {
        // The callback is passed through as is; nothing here begins, commits or rolls back around
        // it.
        return mSqliteDao.executeTransaction(callTransaction);
    }

    @Override
    public <T> List<T> cursorToObject(Cursor cursor, Class<T> clazz)
            throws IllegalAccessException, InstantiationException, InvocationTargetException {
        // The reflection exceptions declared by the impl reach the caller unchanged.
        return mSqliteDao.cursorToObject(cursor, clazz);
    }

    @Override
    public Cursor query(String sql, String... selectionArgs) {
        // The Cursor is returned exactly as the impl gives it; nothing here reads or closes it.
        return mSqliteDao.query(sql, selectionArgs);
    }

    @Override
    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy, String limit) {
        return mSqliteDao.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }

    @Override
    public List<Map<String, Object>> executeQuery(String sql, String... selectionArgs) {
        return mSqliteDao.executeQuery(sql, selectionArgs);
    }

    @Override
    public List<Map<String, Object>> executeQuery(boolean distinct, String sql, String... selectionArgs) {
        return mSqliteDao.executeQuery(distinct, sql, selectionArgs);
    }

    @Override
    public List<Map<String, Object>> executeQuery(String table, String[] columns, String selection,
                                                  String[] selectionArgs, String groupBy, String having,
                                                  String orderBy, String limit) {
        return mSqliteDao.executeQuery(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }

    @Override
    public List<Map<String, Object>> executeQuery(boolean distinct, String table, String[] columns,
                                                  String selection, String[] selectionArgs, String groupBy,
                                                  String having, String orderBy, String limit) {
        return mSqliteDao.executeQuery(distinct, table, columns, selection, selectionArgs, groupBy,
                having, orderBy, limit);
    }

    @Override
    public <T> List<T> executeQuery(Class<T> clazz, String sql, String... selectionArgs) {
        // The class-typed overloads pass clazz through, so the impl does the mapping of rows into
        // objects.
        return mSqliteDao.executeQuery(clazz, sql, selectionArgs);
    }

    @Override
    public <T> List<T> executeQuery(Class<T> clazz, String table, String[] columns,
                                    String selection, String[] selectionArgs, String groupBy,
                                    String having, String orderBy, String limit) {
        return mSqliteDao.executeQuery(clazz, table, columns, selection, selectionArgs, groupBy,
                having, orderBy, limit);
    }

    @Override
    public List<Object> executeQueryFirstColumn(String sql, String... selectionArgs) {
        return mSqliteDao.executeQueryFirstColumn(sql, selectionArgs);
    }

    @Override
    public Object executeQueryFirstValue(String sql, String... selectionArgs) {
        return mSqliteDao.executeQueryFirstValue(sql, selectionArgs);
    }

    @Override
    public long executeQueryCount(String sql, String... selectionArgs) {
        return mSqliteDao.executeQueryCount(sql, selectionArgs);
    }

    @Override
    public long executeQueryCount(String table, String column, String whereClause, String[] selectionArgs) {
        return mSqliteDao.executeQueryCount(table, column, whereClause, selectionArgs);
    }

    @Override
    public long executeDeleteBuilder(IDeleteBuilder deleteBuilder) {
        // Builders are forwarded whole; nothing here reads their table, values or where parts.
        return mSqliteDao.executeDeleteBuilder(deleteBuilder);
    }

    @Override
    public long executeInsertBuilder(IInsertBuilder insertBuilder) {
        return mSqliteDao.executeInsertBuilder(insertBuilder);
    }

    @Override
    public long executeUpdateBuilder(IUpdateBuilder updateBuilder) {
        return mSqliteDao.executeUpdateBuilder(updateBuilder);
    }

    @Override
    public long executeCreateOrUpdateBuilder(ICreateOrUpdateBuilder createOrUpdateBuilder) {
        return mSqliteDao.executeCreateOrUpdateBuilder(createOrUpdateBuilder);
    }

    @Override
    public long executeSqlExecuteBuilder(ISqlExecuteBuilder sqlExecuteBuilder) {
        return mSqliteDao.executeSqlExecuteBuilder(sqlExecuteBuilder);
    }

    @Override
    public long executeSqliteBuilder(IBaseBuilder sqliteBuilder) {
        return mSqliteDao.executeSqliteBuilder(sqliteBuilder);
    }

    @Override
    public List<Map<String, Object>> executeQueryBuilder(ISqlQueryBuilder sqlQueryBuilder) {
        return mSqliteDao.executeQueryBuilder(sqlQueryBuilder);
    }

    @Override
    public <T> List<T> executeQueryBuilder(Class<T> clazz, ISqlQueryBuilder sqlQueryBuilder) {
        return mSqliteDao.executeQueryBuilder(clazz, sqlQueryBuilder);
    }
}
