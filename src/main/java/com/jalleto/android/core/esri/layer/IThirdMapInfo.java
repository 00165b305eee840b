/*
 * Describes one tiled map source for ThirdMapLayer: the tile grid and extent from IImageTiledInfo,
 * plus per-tile URLs, cache files and whether caching is used.
 */
package com.jalleto.android.core.esri.layer;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;

/**
 * <pre>
 *     desc   : 第三方地图信息
 * </pre>
 */
public interface IThirdMapInfo extends IImageTiledInfo {

    boolean isCacheMap();

    @Nullable
    String getUrl(int level, int row, int col);

    @Nullable
    File getCacheFile(int level, int row, int col);

    @NonNull
    SpatialReferenceType getSpatialReferenceType();
}
