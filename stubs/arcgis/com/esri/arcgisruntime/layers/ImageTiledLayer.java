/*
 * Stands in for ArcGIS Runtime's com.esri.arcgisruntime.layers.ImageTiledLayer, written from its
 * callers: the base of tiled layers whose subclasses hand over each tile's bytes through
 * getTile(TileKey). The stand-in map view does not draw tiles; the layer keeps its tiling scheme
 * and extent, and getTile stays callable.
 */
package com.esri.arcgisruntime.layers;

import com.esri.arcgisruntime.arcgisservices.TileInfo;
import com.esri.arcgisruntime.data.TileKey;
import com.esri.arcgisruntime.geometry.Envelope;

/**
 * A layer of image tiles in a tiling scheme.
 */
public abstract class ImageTiledLayer extends Layer {

    /**
     * What is shown where a tile has no data.
     */
    public enum NoDataTileBehavior {
        UPSAMPLE,
        BLANK,
        SHOW
    }

    private volatile TileInfo mTileInfo;
    private NoDataTileBehavior mNoDataTileBehavior = NoDataTileBehavior.UPSAMPLE;

    protected ImageTiledLayer(TileInfo tileInfo, Envelope fullExtent) {
        setTileInfo(tileInfo);
        mFullExtent = fullExtent;
    }

    /**
     * For the stand-in's service layers, whose tiling scheme comes with the load.
     */
    ImageTiledLayer() {
    }

    final void setTileInfo(TileInfo tileInfo) {
        mTileInfo = tileInfo;
        if (tileInfo != null) {
            mSpatialReference = tileInfo.getSpatialReference();
        }
    }

    public TileInfo getTileInfo() {
        return mTileInfo;
    }

    public void setNoDataTileBehavior(NoDataTileBehavior noDataTileBehavior) {
        // Only stored here, since nothing in this stub reads it; the runtime applies it when it
        // draws tiles that have no data.
        mNoDataTileBehavior = noDataTileBehavior;
    }

    /**
     * The bytes of one tile (an encoded image), or null when there is none.
     */
    protected abstract byte[] getTile(TileKey tileKey);

    /**
     * The layer is ready once it has a tiling scheme.
     */
    @Override
    protected void onLoad() throws Exception {
        if (getTileInfo() == null) {
            throw new IllegalStateException("No tile info");
        }
        if (mSpatialReference == null) {
            mSpatialReference = getTileInfo().getSpatialReference();
        }
    }
}
