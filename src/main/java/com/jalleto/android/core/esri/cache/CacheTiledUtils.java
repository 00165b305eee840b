/*
 * Static entry point for the tile cache. Every read, write and clear first calls initDao, which
 * lazily creates one shared DAO from the application context, then delegates to it. initCacheFile
 * separately seeds the app cache folder with a bundled asset copy of the mbtiles file when that
 * file is missing.
 */
package com.jalleto.android.core.esri.cache;

import android.content.Context;

import com.jalleto.android.core.base.AppData;
import com.jalleto.android.core.base.AppPath;
import com.jalleto.android.core.base.util.AssetsUtils;

import java.io.File;
import java.util.Date;

public final class CacheTiledUtils {

    private static CacheTiledDao cacheDao;

    public static final String SDCARD_FILE = "cache_tiled.mbtiles";
    public static final String ASSETS_PATH = "gmap/" + SDCARD_FILE;

    public static void initCacheFile(Context context) {
        //判断cache_tiled.mbtiles是否存在
        File file = new File(AppPath.getAppCacheFolder(context), SDCARD_FILE);
        // An existing file is never overwritten by the asset copy.
        if (!file.exists()) {
            AssetsUtils.copyAssetsFile(context, ASSETS_PATH, file);
        }
    }

    /**
     * Synchronized so that two threads making their first call at the same moment cannot each
     * create a DAO.
     */
    private synchronized static void initDao() {

        if (cacheDao == null) cacheDao = new CacheTiledDaoImpl(AppData.getContext());
    }

    public static void writeTiled(String layer_id, int level, int col, int row, byte[] bytes) {

        initDao();
        cacheDao.insertTiled(layer_id, level, col, row, bytes);
    }

    /**
     * 读取缓存
     *
     * @param layer_id
     * @param level
     * @param col
     * @param row
     * @return 缓存数据的byte[];取不到时返回null
     */
    public static byte[] readTiled(String layer_id, int level, int col, int row) {

        initDao();
        CacheTiledInfo cti = cacheDao.queryTiled(layer_id, level, col, row);
        // A missing row yields null rather than an empty array.
        return cti == null ? null : cti.getTileData();
    }

    /**
     * 清除指定时间之前的数据
     */
    public static void clearTiledBeforeDate(Date date) {

        initDao();
        cacheDao.clearTiledBeforeDate(date);
    }

    public static void clearTiledBeforeDate(String layer_id,Date date){

        initDao();
        cacheDao.clearTiledBeforeDate(layer_id,date);
    }
}
