/*
 * Opens UPDATE_RECORD.db in the app's SQLite folder through SQLCipher's SdSQLiteOpenHelper, and
 * creates its check status and data download tables when the database is first created.
 */
package com.jalleto.android.lib.esri.update.sqlite;

import android.content.Context;
import android.database.SQLException;

import com.jalleto.android.core.base.AppPath;
import com.jalleto.android.core.base.util.LogUtils;
import com.jalleto.android.core.sqlite.utils.TableUtils;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SdSQLiteOpenHelper;

/**
 * 更新本地记录
 */
public class UpdateLocalRecordOpenHelper extends SdSQLiteOpenHelper {

    private static final String TAG = UpdateLocalRecordOpenHelper.class.getSimpleName();

    private static final String NAME = "UPDATE_RECORD.db";
    private static final int VERSION = 1;

    UpdateLocalRecordOpenHelper(Context context) {
        super(context, AppPath.getAppSqliteFolder(context), NAME, null, VERSION);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // Both tables are created only if absent; an SQLException is logged and swallowed, so
            // a failure on the first table also skips the second.
            TableUtils.createTableIfNotExists(db, CheckStatusInfo.class);
            TableUtils.createTableIfNotExists(db, DataDownloadInfo.class);
        } catch (SQLException e) {
            LogUtils.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
