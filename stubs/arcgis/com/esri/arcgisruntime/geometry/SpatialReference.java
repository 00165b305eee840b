// Stands in for ArcGIS Runtime's geometry API (com.esri.arcgisruntime.geometry), written from the callers in this tree.
package com.esri.arcgisruntime.geometry;

import org.locationtech.proj4j.CRSFactory;
import org.locationtech.proj4j.CoordinateReferenceSystem;
import org.locationtech.proj4j.Proj4jException;
import org.locationtech.proj4j.proj.LongLatProjection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A coordinate system, made from an EPSG/Esri well-known id or from well-known text. The
 * coordinate system itself is proj4j's (EPSG table from proj4j-epsg); Esri's ids for Web Mercator
 * (102100, 102113) and the old 900913 name EPSG:3857. A reference that cannot be made throws
 * {@link IllegalArgumentException} here, when it is created.
 */
public final class SpatialReference {
    private static final CRSFactory CRS_FACTORY = new CRSFactory();
    private static final Map<String, CoordinateReferenceSystem> CRS_CACHE = new HashMap<>();
    private static final String WEB_MERCATOR_PARAMS = "+proj=merc +a=6378137 +b=6378137 +lat_ts=0.0 +lon_0=0.0"
            + " +x_0=0.0 +y_0=0 +k=1.0 +units=m +nadgrids=@null +wktext +no_defs";

    private final int mWkid;
    private final String mWkText;
    private final CoordinateReferenceSystem mCrs;

    private SpatialReference(int wkid, String wkText, CoordinateReferenceSystem crs) {
        mWkid = wkid;
        mWkText = wkText;
        mCrs = crs;
    }

    /**
     * @param wkid EPSG or Esri well-known id
     * @return the spatial reference
     * @throws IllegalArgumentException if the id is unknown
     */
    public static SpatialReference create(int wkid) {
        return new SpatialReference(wkid, null, crsForWkid(wkid));
    }

    /**
     * @param wkText well-known text (OGC or Esri form) of a geographic or projected coordinate system
     * @return the spatial reference; its wkid is the EPSG authority code the text names, else 0
     * @throws IllegalArgumentException if the text cannot be read or names an unsupported projection
     */
    public static SpatialReference create(String wkText) {
        if (wkText == null || wkText.trim().isEmpty()) {
            throw new IllegalArgumentException("empty well-known text");
        }
        WktNode root = new WktParser(wkText).parse();
        WktNode authority = root.child("AUTHORITY");
        if (authority != null && authority.args.size() > 1 && "EPSG".equalsIgnoreCase(authority.text(0))) {
            int wkid = (int) authority.number(1);
            return new SpatialReference(wkid, wkText, crsForWkid(wkid));
        }
        // Without an EPSG authority, only geographic, transverse Mercator, Gauss-Kruger, Mercator
        // and Web Mercator texts are understood here; ArcGIS Runtime reads the well-known text of
        // any coordinate system it supports.
        return new SpatialReference(0, wkText, crsForParams("wkt:" + wkText, wktToProj(root)));
    }

    public int getWkid() {
        return mWkid;
    }

    /**
     * A reference made by wkid returns null here, unlike ArcGIS Runtime, which returns its
     * well-known text.
     */
    public String getWKText() {
        return mWkText;
    }

    /**
     * @return true when coordinates are longitude/latitude in degrees
     */
    public boolean isGeographic() {
        return mCrs.getProjection() instanceof LongLatProjection;
    }

    public boolean isProjected() {
        return !isGeographic();
    }

    CoordinateReferenceSystem getCrs() {
        return mCrs;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SpatialReference)) {
            return false;
        }
        SpatialReference other = (SpatialReference) o;
        if (mWkid != 0 || other.mWkid != 0) {
            return normalWkid(mWkid) == normalWkid(other.mWkid);
        }
        return mCrs.getParameterString().equals(other.mCrs.getParameterString());
    }

    @Override
    public int hashCode() {
        return mWkid != 0 ? normalWkid(mWkid) : mCrs.getParameterString().hashCode();
    }

    @Override
    public String toString() {
        return mWkid != 0 ? "SpatialReference[wkid=" + mWkid + "]" : "SpatialReference[" + mCrs.getParameterString() + "]";
    }

    private static int normalWkid(int wkid) {
        return wkid == 102100 || wkid == 102113 || wkid == 900913 ? 3857 : wkid;
    }

    private static CoordinateReferenceSystem crsForWkid(int wkid) {
        if (normalWkid(wkid) == 3857) {
            return crsForParams("EPSG:3857", WEB_MERCATOR_PARAMS);
        }
        String name = "EPSG:" + wkid;
        synchronized (CRS_CACHE) {
            CoordinateReferenceSystem crs = CRS_CACHE.get(name);
            if (crs == null) {
                try {
                    crs = CRS_FACTORY.createFromName(name);
                } catch (Proj4jException | IllegalStateException e) {
                    throw new IllegalArgumentException("unknown wkid " + wkid, e);
                }
                if (crs == null) {
                    throw new IllegalArgumentException("unknown wkid " + wkid);
                }
                CRS_CACHE.put(name, crs);
            }
            return crs;
        }
    }

    /**
     * A coordinate system made from proj parameters, not kept (for one-off local projections).
     */
    static CoordinateReferenceSystem localCrs(String params) {
        synchronized (CRS_CACHE) {
            return CRS_FACTORY.createFromParameters("local", params);
        }
    }

    private static CoordinateReferenceSystem crsForParams(String name, String params) {
        synchronized (CRS_CACHE) {
            CoordinateReferenceSystem crs = CRS_CACHE.get(name);
            if (crs == null) {
                try {
                    crs = CRS_FACTORY.createFromParameters(name, params);
                } catch (Proj4jException e) {
                    throw new IllegalArgumentException("unsupported coordinate system: " + params, e);
                }
                CRS_CACHE.put(name, crs);
            }
            return crs;
        }
    }

    /**
     * Turns a GEOGCS or PROJCS well-known text into proj parameters: geographic systems,
     * (Gauss-Krüger) transverse Mercator, Mercator and Web Mercator (Mercator_Auxiliary_Sphere).
     */
    private static String wktToProj(WktNode root) {
        String kind = root.name.toUpperCase(Locale.ROOT);
        WktNode geogcs = "GEOGCS".equals(kind) ? root : root.child("GEOGCS");
        if (geogcs == null) {
            throw new IllegalArgumentException("no GEOGCS in well-known text");
        }
        WktNode spheroid = geogcs.child("DATUM") == null ? null : geogcs.child("DATUM").child("SPHEROID");
        if (spheroid == null) {
            throw new IllegalArgumentException("no SPHEROID in well-known text");
        }
        StringBuilder sb = new StringBuilder();
        double a = spheroid.number(1);
        double rf = spheroid.number(2);
        // proj4j misreads +rf, so the semi-minor axis is given instead
        String ellps = " +a=" + a + " +b=" + (rf == 0 ? a : a * (1 - 1 / rf));
        WktNode towgs84 = geogcs.child("DATUM").child("TOWGS84");
        String datum = "";
        if (towgs84 != null) {
            StringBuilder t = new StringBuilder(" +towgs84=");
            for (int i = 0; i < towgs84.args.size(); i++) {
                t.append(i == 0 ? "" : ",").append(towgs84.number(i));
            }
            datum = t.toString();
        }
        if ("GEOGCS".equals(kind)) {
            return sb.append("+proj=longlat").append(ellps).append(datum).append(" +no_defs").toString();
        }
        if (!"PROJCS".equals(kind)) {
            throw new IllegalArgumentException("unsupported well-known text " + root.name);
        }
        String projection = root.child("PROJECTION") == null ? "" : root.child("PROJECTION").text(0).toLowerCase(Locale.ROOT);
        Map<String, Double> p = new HashMap<>();
        for (Object o : root.args) {
            if (o instanceof WktNode && "PARAMETER".equalsIgnoreCase(((WktNode) o).name)) {
                p.put(((WktNode) o).text(0).toLowerCase(Locale.ROOT), ((WktNode) o).number(1));
            }
        }
        if (projection.equals("mercator_auxiliary_sphere")) {
            return WEB_MERCATOR_PARAMS;
        } else if (projection.equals("transverse_mercator") || projection.equals("gauss_kruger")) {
            sb.append("+proj=tmerc +lat_0=").append(param(p, 0, "latitude_of_origin"))
                    .append(" +lon_0=").append(param(p, 0, "central_meridian"))
                    .append(" +k=").append(param(p, 1, "scale_factor"));
        } else if (projection.startsWith("mercator")) {
            sb.append("+proj=merc +lon_0=").append(param(p, 0, "central_meridian"))
                    .append(" +lat_ts=").append(param(p, 0, "standard_parallel_1"))
                    .append(" +k=").append(param(p, 1, "scale_factor"));
        } else {
            throw new IllegalArgumentException("unsupported projection " + projection);
        }
        sb.append(" +x_0=").append(param(p, 0, "false_easting"))
                .append(" +y_0=").append(param(p, 0, "false_northing"));
        WktNode unit = root.child("UNIT");
        double toMeter = unit == null ? 1 : unit.number(1);
        sb.append(ellps).append(datum).append(toMeter == 1 ? " +units=m" : " +to_meter=" + toMeter).append(" +no_defs");
        return sb.toString();
    }

    private static double param(Map<String, Double> params, double def, String name) {
        Double v = params.get(name);
        return v == null ? def : v;
    }

    /**
     * One bracketed node of well-known text: NAME[arg, ...], each arg a String, Double or node.
     */
    private static final class WktNode {
        final String name;
        final List<Object> args = new ArrayList<>();

        WktNode(String name) {
            this.name = name;
        }

        WktNode child(String childName) {
            for (Object o : args) {
                if (o instanceof WktNode && ((WktNode) o).name.equalsIgnoreCase(childName)) {
                    return (WktNode) o;
                }
            }
            return null;
        }

        String text(int i) {
            return String.valueOf(args.get(i));
        }

        double number(int i) {
            Object o = args.get(i);
            if (o instanceof Double) {
                return (Double) o;
            }
            try {
                return Double.parseDouble(String.valueOf(o));
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("not a number in well-known text: " + o);
            }
        }
    }

    private static final class WktParser {
        private final String mText;
        private int mPos;

        WktParser(String text) {
            mText = text;
        }

        WktNode parse() {
            Object o = value();
            if (!(o instanceof WktNode)) {
                throw new IllegalArgumentException("not well-known text: " + mText);
            }
            return (WktNode) o;
        }

        private Object value() {
            skipSpace();
            if (mPos >= mText.length()) {
                throw new IllegalArgumentException("well-known text ends early");
            }
            char c = mText.charAt(mPos);
            if (c == '"') {
                int end = mText.indexOf('"', mPos + 1);
                if (end < 0) {
                    throw new IllegalArgumentException("unclosed quote in well-known text");
                }
                String s = mText.substring(mPos + 1, end);
                mPos = end + 1;
                return s;
            }
            int start = mPos;
            while (mPos < mText.length() && "[](),".indexOf(mText.charAt(mPos)) < 0) {
                mPos++;
            }
            String token = mText.substring(start, mPos).trim();
            skipSpace();
            if (mPos < mText.length() && (mText.charAt(mPos) == '[' || mText.charAt(mPos) == '(')) {
                char close = mText.charAt(mPos) == '[' ? ']' : ')';
                mPos++;
                WktNode node = new WktNode(token);
                skipSpace();
                if (mPos < mText.length() && mText.charAt(mPos) == close) {
                    mPos++;
                    return node;
                }
                while (true) {
                    node.args.add(value());
                    skipSpace();
                    if (mPos >= mText.length()) {
                        throw new IllegalArgumentException("unclosed bracket in well-known text");
                    }
                    char sep = mText.charAt(mPos++);
                    if (sep == close) {
                        return node;
                    } else if (sep != ',') {
                        throw new IllegalArgumentException("unexpected '" + sep + "' in well-known text");
                    }
                }
            }
            try {
                return Double.valueOf(token);
            } catch (NumberFormatException e) {
                return token;
            }
        }

        private void skipSpace() {
            while (mPos < mText.length() && Character.isWhitespace(mText.charAt(mPos))) {
                mPos++;
            }
        }
    }
}
