/*
 * Stands in for ArcGIS Runtime's com.esri.arcgisruntime.raster.Raster, written from its callers: a
 * raster file (e.g. GeoTIFF) path; it loads when the file is there.
 */
package com.esri.arcgisruntime.raster;

import com.esri.arcgisruntime.loadable.LoadableObject;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * A raster dataset on disk.
 */
public class Raster extends LoadableObject {

    private final String mPath;

    public Raster(String path) {
        mPath = path;
    }

    @Override
    protected void onLoad() throws FileNotFoundException {
        if (!new File(mPath).isFile()) {
            throw new FileNotFoundException(mPath);
        }
    }
}
