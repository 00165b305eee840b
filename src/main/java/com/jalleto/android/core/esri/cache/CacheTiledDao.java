/*
 * Contract for storing tile bytes keyed by layer id, zoom level, column and row, with deletion by
 * age.
 */
package com.jalleto.android.core.esri.cache;

import java.util.Date;

interface CacheTiledDao {

    CacheTiledInfo queryTiled(String layer_id, int level, int col, int row);

    void insertTiled(String layer_id, int level, int col, int row, byte[] tileData);

    /**
     * 清除指定时间之前的数据
     */
    void clearTiledBeforeDate(Date date);

    void clearTiledBeforeDate(String layer_id,Date date);
}
