/*
 * Stand-in for org.gdal.ogr.Driver of the GDAL Java bindings (org.gdal:gdal); see ogr.java. Only the
 * "ESRI Shapefile" driver exists. Only the members this project calls.
 */
package org.gdal.ogr;

import java.io.File;
import java.util.Vector;

public class Driver {
    Driver() {
    }

    /**
     * Creates an empty data source: a path ending in .shp holds a single layer, any other path is a
     * folder (created here) in which each layer is a shapefile of its own. The files of a layer are
     * written when the layer is created.
     *
     * @return the data source, or null when the folder cannot be made
     */
    public DataSource CreateDataSource(String name, Vector options) {
        // The options are ignored here, unlike GDAL, which passes them to the driver as creation
        // options.
        File file = new File(name);
        if (file.getName().toLowerCase().endsWith(".shp")) {
            File parent = file.getAbsoluteFile().getParentFile();
            if (!parent.isDirectory()) {
                return null;
            }
            return new DataSource(file, null, true);
        }
        if (!file.isDirectory() && !file.mkdirs()) {
            return null;
        }
        return new DataSource(null, file, true);
    }
}
