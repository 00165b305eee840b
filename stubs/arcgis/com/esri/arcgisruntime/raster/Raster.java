/*
 * Stands in for ArcGIS Runtime's com.esri.arcgisruntime.raster.Raster, written from its callers: a
 * raster file (e.g. GeoTIFF) path; it loads when the file is there. As the runtime georeferences an
 * image, a world file beside it (x.pgw / x.pngw / x.wld for x.png: pixel size and upper-left pixel
 * centre, no rotation) with the image's size gives its extent, and a .prj beside it its spatial
 * reference.
 */
package com.esri.arcgisruntime.raster;

import android.graphics.BitmapFactory;

import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.geometry.SpatialReference;
import com.esri.arcgisruntime.loadable.LoadableObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * A raster dataset on disk.
 */
public class Raster extends LoadableObject {

    private final String mPath;
    private volatile Envelope mExtent;
    private volatile SpatialReference mSpatialReference;

    public Raster(String path) {
        mPath = path;
    }

    public String getPath() {
        return mPath;
    }

    /**
     * The extent its world file gives (stand-in's own); null without one.
     */
    public Envelope getExtent() {
        return mExtent;
    }

    /**
     * The spatial reference its .prj gives (stand-in's own); null without one.
     */
    public SpatialReference getSpatialReference() {
        return mSpatialReference;
    }

    @Override
    protected void onLoad() throws IOException {
        if (!new File(mPath).isFile()) {
            throw new FileNotFoundException(mPath);
        }
        String base = mPath.replaceAll("\\.[^.\\\\/]*$", "");
        String ext = mPath.substring(base.length());
        File prj = new File(base + ".prj");
        if (prj.isFile()) {
            mSpatialReference = SpatialReference.create(new String(Files.readAllBytes(prj.toPath()), StandardCharsets.UTF_8).trim());
        }
        File world = null;
        if (ext.length() > 2) {
            for (String name : new String[]{base + ext.charAt(0) + ext.charAt(1) + ext.charAt(ext.length() - 1) + "w", mPath + "w", base + ".wld"}) {
                if (new File(name).isFile()) {
                    world = new File(name);
                    break;
                }
            }
        }
        // A GeoTIFF without a world file loads here with a null extent, whereas the runtime reads
        // the georeferencing stored in the file.
        if (world == null) {
            return;
        }
        List<String> lines = Files.readAllLines(world.toPath(), StandardCharsets.UTF_8);
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        // Android's BitmapFactory cannot decode TIFF, so a GeoTIFF with a world file gets no size
        // here and fails to load, unlike in the runtime.
        BitmapFactory.decodeFile(mPath, size);
        if (lines.size() < 6 || size.outWidth <= 0 || size.outHeight <= 0) {
            throw new IOException("Invalid world file or image: " + world);
        }
        double pixelX = Double.parseDouble(lines.get(0).trim());
        double pixelY = Double.parseDouble(lines.get(3).trim());
        double xMin = Double.parseDouble(lines.get(4).trim()) - pixelX / 2;
        double yMax = Double.parseDouble(lines.get(5).trim()) - pixelY / 2;
        mExtent = new Envelope(xMin, yMax + pixelY * size.outHeight, xMin + pixelX * size.outWidth, yMax, mSpatialReference);
    }
}
