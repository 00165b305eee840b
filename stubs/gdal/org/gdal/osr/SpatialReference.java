/*
 * Stand-in for org.gdal.osr.SpatialReference of the GDAL Java bindings (org.gdal:gdal), whose
 * classes need a JNI library Debian does not ship. It keeps a coordinate system as WKT text, which
 * the shapefile writer puts into the .prj file. There is no EPSG database: ImportFromEPSG knows the
 * codes the app's maps use (WGS 84, CGCS2000, Web Mercator) and answers OGRERR_UNSUPPORTED_SRS for
 * others. Only the members this project calls, plus ExportToWkt for the writer.
 */
package org.gdal.osr;

import java.util.HashMap;
import java.util.Map;

public class SpatialReference {
    private static final int OGRERR_NONE = 0;
    private static final int OGRERR_CORRUPT_DATA = 5;
    private static final int OGRERR_UNSUPPORTED_SRS = 7;

    private static final String GEOGCS_WGS84 = "GEOGCS[\"GCS_WGS_1984\",DATUM[\"D_WGS_1984\","
            + "SPHEROID[\"WGS_1984\",6378137.0,298.257223563]],PRIMEM[\"Greenwich\",0.0],"
            + "UNIT[\"Degree\",0.0174532925199433]]";
    private static final Map<Integer, String> KNOWN_WKT = new HashMap<>();

    static {
        KNOWN_WKT.put(4326, GEOGCS_WGS84);
        KNOWN_WKT.put(4490, "GEOGCS[\"GCS_China_Geodetic_Coordinate_System_2000\","
                + "DATUM[\"D_China_2000\",SPHEROID[\"CGCS2000\",6378137.0,298.257222101]],"
                + "PRIMEM[\"Greenwich\",0.0],UNIT[\"Degree\",0.0174532925199433]]");
        KNOWN_WKT.put(3857, "PROJCS[\"WGS_1984_Web_Mercator_Auxiliary_Sphere\"," + GEOGCS_WGS84
                + ",PROJECTION[\"Mercator_Auxiliary_Sphere\"],PARAMETER[\"False_Easting\",0.0],"
                + "PARAMETER[\"False_Northing\",0.0],PARAMETER[\"Central_Meridian\",0.0],"
                + "PARAMETER[\"Standard_Parallel_1\",0.0],PARAMETER[\"Auxiliary_Sphere_Type\",0.0],"
                + "UNIT[\"Meter\",1.0]]");
    }

    private String wkt = "";

    public int ImportFromEPSG(int code) {
        String known = KNOWN_WKT.get(code);
        if (known == null) {
            return OGRERR_UNSUPPORTED_SRS;
        }
        wkt = known;
        return OGRERR_NONE;
    }

    public int ImportFromWkt(String text) {
        // A WKT definition starts with its keyword and an opening bracket, e.g. GEOGCS[ or PROJCS[.
        if (text == null || !text.trim().matches("(?s)[A-Za-z_]+\\s*\\[.*\\]")) {
            return OGRERR_CORRUPT_DATA;
        }
        wkt = text.trim();
        return OGRERR_NONE;
    }

    /**
     * @return the WKT held, or an empty string when none was imported
     */
    public String ExportToWkt() {
        return wkt;
    }
}
