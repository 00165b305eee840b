/*
 * Stand-in for net.sqlcipher.database.SQLiteDatabase of SQLCipher for Android
 * (net.zetetic:android-database-sqlcipher), whose AAR loads only on Android.
 * It hands every call on to android.database.sqlite.SQLiteDatabase (real SQLite). There is no
 * encryption engine: passwords are accepted and ignored, and database files are plain SQLite.
 * Only the members this project calls are here.
 */
package net.sqlcipher.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.CursorWrapper;

import net.sqlcipher.Cursor;

/**
 * 数据库对象，包装android.database.sqlite.SQLiteDatabase
 */
public class SQLiteDatabase {
    private final android.database.sqlite.SQLiteDatabase mDatabase;

    SQLiteDatabase(android.database.sqlite.SQLiteDatabase database) {
        mDatabase = database;
    }

    /**
     * SQLCipher loads its native libraries here; the platform SQLite needs nothing loaded.
     *
     * @param context 上下文
     */
    public static void loadLibs(Context context) {
    }

    android.database.sqlite.SQLiteDatabase getAndroidDatabase() {
        return mDatabase;
    }

    public boolean isOpen() {
        return mDatabase.isOpen();
    }

    public boolean isReadOnly() {
        return mDatabase.isReadOnly();
    }

    public int getVersion() {
        return mDatabase.getVersion();
    }

    public boolean inTransaction() {
        return mDatabase.inTransaction();
    }

    public void beginTransaction() {
        mDatabase.beginTransaction();
    }

    public void setTransactionSuccessful() {
        mDatabase.setTransactionSuccessful();
    }

    public void endTransaction() {
        mDatabase.endTransaction();
    }

    public void execSQL(String sql) {
        mDatabase.execSQL(sql);
    }

    public void execSQL(String sql, Object[] bindArgs) {
        mDatabase.execSQL(sql, bindArgs);
    }

    public long insertOrThrow(String table, String nullColumnHack, ContentValues values) {
        return mDatabase.insertOrThrow(table, nullColumnHack, values);
    }

    public long replaceOrThrow(String table, String nullColumnHack, ContentValues values) {
        return mDatabase.replaceOrThrow(table, nullColumnHack, values);
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return mDatabase.update(table, values, whereClause, whereArgs);
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        return mDatabase.delete(table, whereClause, whereArgs);
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return new CursorImpl(mDatabase.rawQuery(sql, selectionArgs));
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy, String limit) {
        return new CursorImpl(mDatabase.query(table, columns, selection, selectionArgs, groupBy, having,
                orderBy, limit));
    }

    public Cursor query(boolean distinct, String table, String[] columns, String selection,
                        String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        return new CursorImpl(mDatabase.query(distinct, table, columns, selection, selectionArgs, groupBy,
                having, orderBy, limit));
    }

    /**
     * 查询工厂；本替代实现不使用，传入的工厂被忽略
     */
    public interface CursorFactory {
    }

    /**
     * 平台游标作为SQLCipher游标返回
     */
    private static final class CursorImpl extends CursorWrapper implements Cursor {
        CursorImpl(android.database.Cursor cursor) {
            super(cursor);
        }
    }
}
