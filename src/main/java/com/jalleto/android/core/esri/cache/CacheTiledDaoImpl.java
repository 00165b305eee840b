/*
 * SQLite tile store over the tiles table, built on the query, insert and SQL helpers inherited
 * from BaseSqliteDao.
 */
package com.jalleto.android.core.esri.cache;

import android.content.Context;

import com.jalleto.android.core.base.util.DateUtils;
import com.jalleto.android.core.sqlite.builder.impl.BuilderMaker;
import com.jalleto.android.core.sqlite.core.impl.BaseSqliteDao;

import java.util.Date;
import java.util.List;

class CacheTiledDaoImpl extends BaseSqliteDao implements CacheTiledDao {

    CacheTiledDaoImpl(Context context) {
        super(new CacheTiledOpenHelper(context));
    }

    @Override
    public CacheTiledInfo queryTiled(String layer_id, int level, int col, int row) {
        // Numeric keys are passed as strings because selection arguments are strings; if several
        // rows share a key, ordering by create_time desc makes the newest one the result.
        List<CacheTiledInfo> cacheTiledInfoList = executeQuery(CacheTiledInfo.class
                , "select * from tiles where layer_id = ? and zoom_level = ? and tile_column = ? and tile_row = ? order by create_time desc"
                , new String[]{layer_id, "" + level, "" + col, "" + row});
        return cacheTiledInfoList.isEmpty() ? null : cacheTiledInfoList.get(0);
    }

    @Override
    public synchronized void insertTiled(String layer_id, int level, int col, int row, byte[] tileData) {

        // Stamps the row with the current time, which the clear methods later compare against.
        CacheTiledInfo cacheTiledInfo = new CacheTiledInfo(layer_id, level, col, row, new Date(), tileData);
        executeInsertBuilder(BuilderMaker.createInsertBuilder(cacheTiledInfo));
    }

    @Override
    public void clearTiledBeforeDate(Date date) {

        // The cut-off is sent as yyyy-MM-dd HH:mm:ss text, so the comparison follows time order
        // only if create_time is stored in that same zero-padded format.
        executeSql("delete from tiles where create_time < ?"
                , DateUtils.getStringByFormat(date, "yyyy-MM-dd HH:mm:ss"));
    }

    @Override
    public void clearTiledBeforeDate(String layer_id,Date date) {

        executeSql("delete from tiles where layer_id = ? and create_time < ?"
                , layer_id,DateUtils.getStringByFormat(date, "yyyy-MM-dd HH:mm:ss"));
    }
}
