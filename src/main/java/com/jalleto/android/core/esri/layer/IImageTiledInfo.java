package com.jalleto.android.core.esri.layer;

import androidx.annotation.Nullable;

import com.esri.arcgisruntime.arcgisservices.TileInfo;
import com.esri.arcgisruntime.geometry.Envelope;

/**
 * <pre>
 *     desc   : Map Info
 * </pre>
 */
public interface IImageTiledInfo {
    /**
     * Number of cols per tile, in pixels
     */
    int COLS = 256;
    /**
     * Number of rows per tile, in pixels
     */
    int ROWS = 256;
    /**
     * The dots-per-inch value for the map
     */
    int DPI = 96;

    /**
     * May return null; the layer passes it straight to the ImageTiledLayer constructor.
     */
    @Nullable
    TileInfo getTileInfo();

    @Nullable
    Envelope getFullExtent();

    /**
     * Scale getters are read by the layer on every call rather than stored once.
     */
    double getMaxScale();

    double getMinScale();
}
