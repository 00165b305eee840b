/*
 * Opens a spatial database file of one geometry kind on demand and closes it again. getMapDataSet
 * is the entry point: under the instance lock it calls getDatabaseLocked, which opens the file
 * once and caches it in mGeoDatabase, then wraps it in a new MapDataSet2. close drops the cached
 * handle, so the next getMapDataSet reopens the file. mIsInitializing is the shared flag that
 * rejects a close or a nested open while an open is in progress.
 */
package com.jalleto.android.core.perst;

import android.content.Context;
import android.database.sqlite.SQLiteException;

import com.jalleto.android.core.base.coord.geometry.Geometry;
import com.jalleto.android.core.perst.exception.CorePerstException;
import com.jalleto.android.data.MapDataSet2;
import com.jalleto.android.geoDatabase.GeoDatabase2;
import com.jalleto.android.geoDatabase.PointGeoDatabase;
import com.jalleto.android.geoDatabase.PolygonGeoDatabase;
import com.jalleto.android.geoDatabase.PolylineGeoDatabase;

import java.io.File;

/**
 * 底层Perst数据库辅助类：负责数据库的打开与关闭
 */
public class SdPerstOpenHelper {
    private final Context mContext;// 上下文对象
    private final String mName; // 数据库名称
    private File parentFolder; // 父文件夹
    private Type mType; // 数据库类型
    // 页面缓冲池大小：4MB
    private static final int PAGE_POOL_SIZE = 4 * 1024
            * 1024;
    private GeoDatabase2 mGeoDatabase;
    private boolean mIsInitializing; // 是否初始化

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param name    Perst数据库名称
     */
    public SdPerstOpenHelper(Context context, File parentFolder, String name, Type type) {
        mContext = context;
        this.parentFolder = parentFolder;
        mName = name;
        mType = type;
    }

    /** 返回Perst数据库文件路径 */
    public String getDatabaseName() throws CorePerstException {
        return getDatabasePath();
    }

    /**
     * 判断Perst数据库是否打开
     *
     * @return 已打开则为true，否则false
     */
    public boolean isOpen() {
        return mGeoDatabase != null;
    }

    /**
     * 关闭数据库，释放资源
     */
    public synchronized void close() {
        // A close reached from inside an open in progress would discard the handle mid-setup, so
        // it throws instead.
        if (mIsInitializing) {
            throw new IllegalStateException("Closed during initialization");
        }
        if (mGeoDatabase != null) {
            // Errors from closing are only printed; the handle is cleared regardless, so isOpen
            // reports false afterward.
            try {
                mGeoDatabase.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mGeoDatabase = null;
        }
    }

    /**
     * Each call builds a fresh MapDataSet2 connected to the one cached database, so callers share
     * the underlying handle but not the data set object.
     */
    public MapDataSet2<Geometry> getMapDataSet() throws CorePerstException {
        synchronized (this) {
            final GeoDatabase2 geoDatabase2 = getDatabaseLocked();
            final MapDataSet2<Geometry> dataSet = new MapDataSet2<>();
            dataSet.connectGDB(geoDatabase2);
            return dataSet;
        }
    }

    /**
     * Only called from getMapDataSet while the instance lock is held.
     */
    private GeoDatabase2 getDatabaseLocked() throws CorePerstException {
        GeoDatabase2 db = mGeoDatabase;
        if (db != null) {
            // The database is already open for business.
            return db;
        }

        if (mIsInitializing) {
            throw new IllegalStateException("getDatabase called recursively");
        }
        try {
            // If path lookup, construction or open throws, the finally block resets the flag and
            // mGeoDatabase stays null, so the next call tries again from scratch.
            mIsInitializing = true;
            String path = getDatabasePath();

            if (mType == Type.POINT) {
                db = new PointGeoDatabase(path, PAGE_POOL_SIZE);
            } else if (mType == Type.POLYLINE) {
                db = new PolylineGeoDatabase(path, PAGE_POOL_SIZE);
            } else if (mType == Type.POLYGON) {
                db = new PolygonGeoDatabase(path, PAGE_POOL_SIZE);
            } else {
                // Reached only when mType is null, since the three branches cover every enum
                // constant.
                throw new SQLiteException("Open database error!");
            }
            db.open();

            mGeoDatabase = db;
            return db;
        } finally {
            mIsInitializing = false;
        }
    }

    /**
     * 获得Perst数据库路径
     *
     * @return String 数据库路径
     * @throws CorePerstException 自定义异常：如果Perst数据库名为null或者不存在，抛出异常
     */
    private String getDatabasePath() throws CorePerstException {
        if (mName == null) {
            throw new CorePerstException("Database name is null!");
        }
        // The file must already exist; the path is returned only after both checks pass.
        File file = new File(parentFolder, mName);
        if (!file.exists()) {
            throw new CorePerstException("File (" + file.getPath() + ") is not exists!");
        }
        return new File(parentFolder, mName).getPath();
    }


    public enum Type {
        POINT("point"), POLYLINE("polyline"), POLYGON("polygon");

        private String name;

        Type(String str) {
            this.name = str;
        }

        /**
         * Exact, case-sensitive match on the lowercase names: "polygon" gives POLYGON, while
         * "Polygon" or null gives null.
         */
        public static Type getTypeByName(String str) {
            for (Type type : Type.values()) {
                if (str == null) {
                    continue;
                }
                if (str.equals(type.name)) {
                    return type;
                }
            }
            return null;
        }
    }
}
