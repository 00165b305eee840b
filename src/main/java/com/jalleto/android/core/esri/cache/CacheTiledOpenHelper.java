/*
 * Opens the tile cache database file CacheTiledUtils.SDCARD_FILE in the app cache folder through
 * SQLCipher's SD-card helper. It creates the tiles table from CacheTiledInfo's annotations when
 * the file is first set up.
 */
package com.jalleto.android.core.esri.cache;

import android.content.Context;
import android.database.SQLException;

import com.jalleto.android.core.base.AppPath;
import com.jalleto.android.core.base.util.LogUtils;
import com.jalleto.android.core.sqlite.utils.TableUtils;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SdSQLiteOpenHelper;

/**
 * 瓦片缓存数据库：AppPath缓存目录下的cache_tiled.mbtiles（可由CacheTiledUtils从assets复制而来）
 */
class CacheTiledOpenHelper extends SdSQLiteOpenHelper {

    private static final String TAG = CacheTiledOpenHelper.class.getSimpleName();

    private static final int VERSION = 1;

    CacheTiledOpenHelper(Context context) {
        super(context, AppPath.getAppCacheFolder(context), CacheTiledUtils.SDCARD_FILE, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // IF NOT EXISTS keeps any rows already in a copied file; an SQLException is only
            // logged, so opening continues without the table.
            TableUtils.createTableIfNotExists(db, CacheTiledInfo.class);
        } catch (SQLException e) {
            LogUtils.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Left empty because VERSION is 1; raising VERSION without filling this in leaves the schema
     * unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
