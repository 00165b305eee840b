/*
 * Opens a named attribute database in the app's Sqlite folder through SQLCipher's SD-card helper.
 * The data package supplies its tables, so both callbacks are empty.
 */
package com.jalleto.android.core.esri.database;

import android.content.Context;

import com.jalleto.android.core.base.AppPath;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SdSQLiteOpenHelper;

/**
 * 属性数据库：位于AppPath的Sqlite文件夹，表由数据包带入，这里不建表
 */
class AttrSQLiteOpenHelper extends SdSQLiteOpenHelper {

    private static final int VERSION = 1;

    AttrSQLiteOpenHelper(Context context, String dbName) {
        // Only the file name varies; the folder and version 1 are fixed.
        super(context, AppPath.getAppSqliteFolder(context), dbName, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
