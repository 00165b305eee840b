/*
 * Stand-in for org.gdal.ogr.ogr of the GDAL Java bindings (org.gdal:gdal), whose classes call a JNI
 * library (gdalalljni) that Debian does not ship. This stand-in has the one driver the project uses,
 * "ESRI Shapefile", written in Java: it really reads and writes .shp/.shx/.dbf (+ .prj, .cpg).
 * Constant values are GDAL's. Only the members this project calls.
 */
package org.gdal.ogr;

import java.io.File;

public class ogr {
    public static final int wkbUnknown = 0;
    public static final int wkbPoint = 1;
    public static final int wkbLineString = 2;
    public static final int wkbPolygon = 3;
    public static final int wkbMultiPoint = 4;
    public static final int wkbMultiLineString = 5;
    public static final int wkbMultiPolygon = 6;
    public static final int wkbGeometryCollection = 7;
    public static final int wkbPoint25D = 0x80000001;
    public static final int wkbLineString25D = 0x80000002;
    public static final int wkbPolygon25D = 0x80000003;
    public static final int wkbMultiPoint25D = 0x80000004;
    public static final int wkbMultiLineString25D = 0x80000005;
    public static final int wkbMultiPolygon25D = 0x80000006;
    public static final int wkbGeometryCollection25D = 0x80000007;

    public static final int OFTInteger = 0;
    public static final int OFTIntegerList = 1;
    public static final int OFTReal = 2;
    public static final int OFTRealList = 3;
    public static final int OFTString = 4;
    public static final int OFTStringList = 5;
    public static final int OFTWideString = 6;
    public static final int OFTWideStringList = 7;
    public static final int OFTBinary = 8;
    public static final int OFTDate = 9;
    public static final int OFTTime = 10;
    public static final int OFTDateTime = 11;
    public static final int OFTInteger64 = 12;

    static final String DRIVER_NAME_SHAPEFILE = "ESRI Shapefile";
    private static volatile boolean sRegistered;

    /**
     * Registers the drivers; until then GetDriverByName finds none, as in GDAL.
     */
    public static void RegisterAll() {
        sRegistered = true;
    }

    public static Driver GetDriverByName(String name) {
        // Only the shapefile driver name is known here, and any other name gives null; GDAL
        // returns a driver for every format it was built with.
        if (sRegistered && DRIVER_NAME_SHAPEFILE.equalsIgnoreCase(name)) {
            return new Driver();
        }
        return null;
    }

    /**
     * Opens a .shp file (one layer) or a folder of them (one layer each).
     *
     * @return the data source, or null when the path is no readable shapefile
     */
    public static DataSource Open(String path, boolean update) {
        File file = new File(path);
        try {
            return DataSource.open(file, update);
        } catch (Exception e) {
            System.err.println("ogr.Open(" + path + ") failed: " + e);
            return null;
        }
    }
}
