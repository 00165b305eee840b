/*
 * Opens the map configuration database in the app's SQLite folder through SdSQLiteOpenHelper. The
 * database name is given by the caller, and the schema version is fixed at 1. On creation it makes
 * sure every GMAP entity class in TABLES has a table, creating only the ones that are missing.
 */
package com.jalleto.android.lib.esri.sqlite;

import android.content.Context;
import android.database.SQLException;

import com.jalleto.android.core.base.AppPath;
import com.jalleto.android.core.base.util.LogUtils;
import com.jalleto.android.core.sqlite.utils.TableUtils;
import com.jalleto.android.lib.esri.bean.GMapBaseMapInfo;
import com.jalleto.android.lib.esri.bean.GMapControlInfo;
import com.jalleto.android.lib.esri.bean.GMapDict;
import com.jalleto.android.lib.esri.bean.GMapFieldControl;
import com.jalleto.android.lib.esri.bean.GMapLayerTableRelation;
import com.jalleto.android.lib.esri.bean.GMapLayerTree;
import com.jalleto.android.lib.esri.bean.GMapLayerTreeBusinessRel;
import com.jalleto.android.lib.esri.bean.GMapLayerTreeRelate;
import com.jalleto.android.lib.esri.bean.GMapMarkInfo;
import com.jalleto.android.lib.esri.bean.GMapMoudles;
import com.jalleto.android.lib.esri.bean.GMapOfflineMap;
import com.jalleto.android.lib.esri.bean.GMapOnlineService;
import com.jalleto.android.lib.esri.bean.GMapQuickLocate;
import com.jalleto.android.lib.esri.bean.GMapScene;
import com.jalleto.android.lib.esri.bean.GMapSetting;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SdSQLiteOpenHelper;

/**
 * 地图配置数据库：位于AppPath的Sqlite文件夹（由资产复制而来），缺少的GMAP_*表按实体类补建
 */
public class GMobileSqliteOpenHelper extends SdSQLiteOpenHelper {

    private static final String TAG = GMobileSqliteOpenHelper.class.getSimpleName();

    /**
     * Passed to the parent helper as the schema version.
     */
    private static final int VERSION = 1;

    /**
     * Each entity class here gets a table in onCreate through TableUtils, in this order. A new
     * entity must be added here for its table to be created.
     */
    private static final Class<?>[] TABLES = {
            GMapBaseMapInfo.class, GMapControlInfo.class, GMapDict.class, GMapFieldControl.class,
            GMapLayerTableRelation.class, GMapLayerTree.class, GMapLayerTreeBusinessRel.class,
            GMapLayerTreeRelate.class, GMapMarkInfo.class, GMapMoudles.class, GMapOfflineMap.class,
            GMapOnlineService.class, GMapQuickLocate.class, GMapScene.class, GMapSetting.class
    };

    public GMobileSqliteOpenHelper(Context context, String dbName) {
        // The folder comes from AppPath, so the file lives in the app's SQLite folder rather than
        // the default database directory. The null argument is the cursor factory.
        super(context, AppPath.getAppSqliteFolder(context), dbName, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // 复制来的配置库已有表，这里只补建缺少的表
        for (Class<?> table : TABLES) {
            try {
                // Each table is handled on its own: an SQLException is logged and the loop moves
                // on, so the database can open with some tables missing.
                TableUtils.createTableIfNotExists(db, table);
            } catch (SQLException e) {
                LogUtils.e(TAG, e.getMessage(), e);
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
