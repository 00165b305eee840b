/*
 * Stands in for ArcGIS Runtime's com.esri.arcgisruntime.arcgisservices.TileInfo, written from its
 * callers: the tiling scheme a tiled layer is built with.
 */
package com.esri.arcgisruntime.arcgisservices;

import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReference;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Tiling scheme: dpi, image format, levels, origin, spatial reference and tile size.
 */
public final class TileInfo {

    /**
     * Image format of the tiles.
     */
    public enum ImageFormat {
        PNG,
        PNG8,
        PNG24,
        PNG32,
        JPG,
        MIXED,
        LERC,
        UNKNOWN
    }

    private final int mDpi;
    private final ImageFormat mFormat;
    private final List<LevelOfDetail> mLevelsOfDetail;
    private final Point mOrigin;
    private final SpatialReference mSpatialReference;
    private final int mTileHeight;
    private final int mTileWidth;

    public TileInfo(int dpi, ImageFormat format, List<LevelOfDetail> levelsOfDetail, Point origin,
                    SpatialReference spatialReference, int tileHeight, int tileWidth) {
        mDpi = dpi;
        mFormat = format;
        mLevelsOfDetail = Collections.unmodifiableList(new ArrayList<>(levelsOfDetail));
        mOrigin = origin;
        mSpatialReference = spatialReference;
        mTileHeight = tileHeight;
        mTileWidth = tileWidth;
    }

    /**
     * Only the spatial reference can be read back here, while ArcGIS Runtime's TileInfo also has
     * getters for dpi, format, levels, origin and tile size.
     */
    public SpatialReference getSpatialReference() {
        return mSpatialReference;
    }
}
