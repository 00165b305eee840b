/*
 * Maps one cached map tile to a row of the tiles table through the ATable and AField annotations:
 * the layer id, zoom level, column and row locate the tile, the image bytes go in as a BLOB, and
 * the cache time is stored as fixed-format text.
 */
package com.jalleto.android.core.esri.cache;

import com.jalleto.android.core.sqlite.annotation.AField;
import com.jalleto.android.core.sqlite.annotation.ATable;
import com.jalleto.android.core.sqlite.annotation.DataType;

import java.util.Date;

/**
 * 瓦片缓存表（mbtiles的tiles表，附加图层标识和缓存时间）
 */
@ATable(tableName = "tiles")
public class CacheTiledInfo {
    // 图层标识
    @AField(fieldName = "layer_id")
    private String layerId;
    // 级别
    @AField(fieldName = "zoom_level")
    private int zoomLevel;
    // 列
    @AField(fieldName = "tile_column")
    private int tileColumn;
    // 行
    @AField(fieldName = "tile_row")
    private int tileRow;
    // 缓存时间，按文本比较，格式须固定
    @AField(fieldName = "create_time", dataType = DataType.DATE_STRING, form = "yyyy-MM-dd HH:mm:ss")
    private Date createTime;
    // 瓦片数据
    @AField(fieldName = "tile_data", dataType = DataType.BLOB)
    private byte[] tileData;

    /**
     * All fields are set once here, and the shown code has no setters; the byte array is kept by
     * reference, not copied.
     */
    public CacheTiledInfo(String layerId, int zoomLevel, int tileColumn, int tileRow, Date createTime, byte[] tileData) {
        this.layerId = layerId;
        this.zoomLevel = zoomLevel;
        this.tileColumn = tileColumn;
        this.tileRow = tileRow;
        this.createTime = createTime;
        this.tileData = tileData;
    }

    /**
     * Returns the stored array itself, so changes made by a caller reach this object.
     */
    public byte[] getTileData() {
        return tileData;
    }
}
