/*
 * Abstract base for Spatialite database helpers that hands every constructor argument unchanged to
 * the library's SQLiteOpenHelper; SdSpatialiteOpenHelper extends it to place the database file
 * under a chosen folder.
 */
package com.jalleto.android.core.spatialite;

import android.content.Context;

import org.spatialite.DatabaseErrorHandler;
import org.spatialite.database.SQLiteDatabase;
import org.spatialite.database.SQLiteOpenHelper;

/**
 * 内置空间数据库操作
 */
public abstract class SpatialiteOpenHelper extends SQLiteOpenHelper {

    public SpatialiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public SpatialiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version, errorHandler);
    }
}
