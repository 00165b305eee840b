/*
 * Stands in for ArcGIS Runtime's com.esri.arcgisruntime.layers.RasterLayer, written from its
 * callers: a layer over a raster; it loads when the raster loads and takes the raster's extent and
 * spatial reference; the map view draws the raster's image over that extent.
 */
package com.esri.arcgisruntime.layers;

import com.esri.arcgisruntime.raster.Raster;

/**
 * A layer showing a raster.
 */
public class RasterLayer extends Layer {

    private final Raster mRaster;

    public RasterLayer(Raster raster) {
        mRaster = raster;
    }

    public Raster getRaster() {
        return mRaster;
    }

    @Override
    protected void onLoad() throws Exception {
        loadAndWait(mRaster);
        mFullExtent = mRaster.getExtent();
        mSpatialReference = mRaster.getSpatialReference();
    }
}
