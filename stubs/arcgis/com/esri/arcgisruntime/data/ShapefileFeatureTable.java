/*
 * Stands in for ArcGIS Runtime's com.esri.arcgisruntime.data.ShapefileFeatureTable, written from its
 * callers (built on a .shp path and loaded for a feature layer). Loading reads the bounding box in
 * the .shp header and the spatial reference from the .prj beside it; features are not read.
 */
package com.esri.arcgisruntime.data;

import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.geometry.SpatialReference;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * A feature table over a shapefile.
 */
public final class ShapefileFeatureTable extends FeatureTable {

    private static final int SHP_FILE_CODE = 9994;

    private final String mPath;

    public ShapefileFeatureTable(String path) {
        mPath = path;
    }

    @Override
    protected void onLoad() throws IOException {
        File shp = new File(mPath);
        if (!shp.isFile()) {
            throw new FileNotFoundException(mPath);
        }
        byte[] header = new byte[100];
        try (RandomAccessFile raf = new RandomAccessFile(shp, "r")) {
            raf.readFully(header);
        }
        // Only the file code is checked and the bounding box taken, while ArcGIS Runtime's table
        // also exposes geometry type and fields once loaded.
        ByteBuffer big = ByteBuffer.wrap(header).order(ByteOrder.BIG_ENDIAN);
        if (big.getInt(0) != SHP_FILE_CODE) {
            throw new IOException("Not a shapefile: " + mPath);
        }
        File prj = new File(mPath.replaceAll("\\.[^.\\\\/]*$", "") + ".prj");
        if (prj.isFile()) {
            mSpatialReference = SpatialReference.create(new String(Files.readAllBytes(prj.toPath()), StandardCharsets.UTF_8).trim());
        }
        ByteBuffer little = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
        mExtent = new Envelope(little.getDouble(36), little.getDouble(44), little.getDouble(52), little.getDouble(60), mSpatialReference);
    }
}
