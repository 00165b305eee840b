/*
 * Row read from T_TILE_IMAGE_INFO that names one changed tile by its bundle, level, row and
 * column. The tile's image inside the update package is named from its row and column, so row 3
 * and column 7 give 3x7.png. Instances are only read through getters.
 */
package com.jalleto.android.lib.esri.update.sqlite;

import com.jalleto.android.core.sqlite.annotation.AField;
import com.jalleto.android.core.sqlite.annotation.ATable;

/**
 * 更新包摘要库中变更的切片：所在分片包、级别、行列；图片为包中的 行x列.png
 */
@ATable(tableName = "T_TILE_IMAGE_INFO")
public class TiledImageInfo {

    // 分片包名称（不带后缀）
    @AField(fieldName = "BUNDLE")
    private String bundle;
    // 切片级别
    @AField(fieldName = "LEVEL")
    private int level;
    // 行号
    @AField(fieldName = "ROW")
    private int row;
    // 列号
    @AField(fieldName = "COLUMN")
    private int column;

    public String getBundle() {
        return bundle;
    }

    public int getLevel() {
        return level;
    }

    public int getRow() {
        return row;
    }

    public int getColumn() {
        return column;
    }
}
