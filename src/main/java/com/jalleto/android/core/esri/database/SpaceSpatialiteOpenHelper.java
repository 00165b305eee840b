/*
 * Opens a named spatial database in AppPath's Sqlite folder through SdSpatialiteOpenHelper, which
 * the constructor passes the folder and file name to. No version number is passed.
 */
package com.jalleto.android.core.esri.database;

import android.content.Context;

import com.jalleto.android.core.base.AppPath;
import com.jalleto.android.core.spatialite.SdSpatialiteOpenHelper;

import org.spatialite.database.SQLiteDatabase;

/**
 * Fixes the spatial database folder to AppPath's Sqlite folder; only the file name varies. The
 * tables come with the data package, so nothing is created here.
 */
class SpaceSpatialiteOpenHelper extends SdSpatialiteOpenHelper {

    SpaceSpatialiteOpenHelper(Context context, String dbName) {
        super(context, AppPath.getAppSqliteFolder(context), dbName);
    }

    /**
     * Empty on purpose, because any table the code reads must already be in the file.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
