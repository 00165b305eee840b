/*
 * Stands in for ArcGIS Runtime's com.esri.arcgisruntime.data.TileCache, written from its callers: a
 * local tile package path; it loads when the file is there.
 */
package com.esri.arcgisruntime.data;

import com.esri.arcgisruntime.loadable.LoadableObject;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * A local tile cache (tile package or compact cache folder).
 */
public final class TileCache extends LoadableObject {

    private final String mPath;

    public TileCache(String path) {
        mPath = path;
    }

    @Override
    protected void onLoad() throws FileNotFoundException {
        // Only existence is checked; ArcGIS Runtime also reads the tiling scheme.
        if (!new File(mPath).exists()) {
            throw new FileNotFoundException(mPath);
        }
    }
}
