/*
 * Opens an existing SpatiaLite database file by splitting its path into the parent directory and
 * the file name that the base helper expects.
 */
package com.jalleto.android.lib.esri.update.sqlite;

import android.content.Context;

import com.jalleto.android.core.spatialite.SdSpatialiteOpenHelper;

import org.spatialite.database.SQLiteDatabase;

import java.io.File;

/**
 * 更新用空间数据库：打开给定的数据库文件（更新包摘要库或本地属性数据库），表由文件带入，这里不建表
 */
class UpdateDataOpenHelper extends SdSpatialiteOpenHelper {

    UpdateDataOpenHelper(Context context, File sqliteFile) {
        super(context, sqliteFile.getParentFile(), sqliteFile.getName());
    }

    /**
     * Left empty because the tables already exist in the opened file.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    /**
     * No migration is done, because the file's schema is used as it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
