/*
 * Stand-in for net.sqlcipher.database.SQLiteOpenHelper of SQLCipher for Android
 * (net.zetetic:android-database-sqlcipher), whose AAR loads only on Android.
 * It hands on to android.database.sqlite.SQLiteOpenHelper (real SQLite): creation, version check,
 * onCreate/onUpgrade in a transaction. There is no encryption engine: the password given to
 * getReadableDatabase/getWritableDatabase is accepted and ignored. Only the members this project
 * calls are here.
 */
package net.sqlcipher.database;

import android.content.Context;

/**
 * 数据库打开帮助类，回调中传入SQLCipher的SQLiteDatabase
 */
public abstract class SQLiteOpenHelper {
    private final String mName;
    private final android.database.sqlite.SQLiteOpenHelper mHelper;
    private SQLiteDatabase mDatabase;

    /**
     * @param context 上下文
     * @param name    数据库名称（绝对路径时数据库位于该路径）
     * @param factory 查询工厂，忽略
     * @param version 版本
     */
    public SQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        mName = name;
        mHelper = new android.database.sqlite.SQLiteOpenHelper(context, name, null, version) {
            @Override
            public void onCreate(android.database.sqlite.SQLiteDatabase db) {
                SQLiteOpenHelper.this.onCreate(wrap(db));
            }

            @Override
            public void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
                SQLiteOpenHelper.this.onUpgrade(wrap(db), oldVersion, newVersion);
            }
        };
    }

    public String getDatabaseName() {
        return mName;
    }

    public synchronized SQLiteDatabase getWritableDatabase(String password) {
        return wrap(mHelper.getWritableDatabase());
    }

    public synchronized SQLiteDatabase getReadableDatabase(String password) {
        return wrap(mHelper.getReadableDatabase());
    }

    public synchronized void close() {
        mHelper.close();
        mDatabase = null;
    }

    private synchronized SQLiteDatabase wrap(android.database.sqlite.SQLiteDatabase db) {
        // The same platform database keeps the same wrapper.
        if (mDatabase == null || mDatabase.getAndroidDatabase() != db) {
            mDatabase = new SQLiteDatabase(db);
        }
        return mDatabase;
    }

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
