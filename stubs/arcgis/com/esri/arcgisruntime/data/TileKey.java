/*
 * Stands in for ArcGIS Runtime's com.esri.arcgisruntime.data.TileKey, written from its callers.
 */
package com.esri.arcgisruntime.data;

/**
 * Address of one tile: level, column and row.
 */
public final class TileKey {

    private final int mLevel;
    private final int mColumn;
    private final int mRow;

    public TileKey(int level, int column, int row) {
        mLevel = level;
        mColumn = column;
        mRow = row;
    }

    public int getLevel() {
        return mLevel;
    }

    public int getColumn() {
        return mColumn;
    }

    public int getRow() {
        return mRow;
    }
}
