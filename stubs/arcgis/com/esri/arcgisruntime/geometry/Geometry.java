// Stands in for ArcGIS Runtime's geometry API (com.esri.arcgisruntime.geometry), written from the callers in this tree.
package com.esri.arcgisruntime.geometry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the immutable geometries. Coordinates are doubles in the units of the spatial reference,
 * which may be null (then only planar operations apply). Reads and writes ArcGIS JSON:
 * {x,y[,z]}, {points}, {paths}, {rings}, {xmin,ymin,xmax,ymax}, each with an optional
 * spatialReference {wkid} or {wkt}.
 */
public abstract class Geometry {
    final SpatialReference mSpatialReference;

    Geometry(SpatialReference spatialReference) {
        mSpatialReference = spatialReference;
    }

    public abstract GeometryType getGeometryType();

    public SpatialReference getSpatialReference() {
        return mSpatialReference;
    }

    public abstract boolean isEmpty();

    /**
     * @return true when the coordinates carry z values
     */
    public abstract boolean hasZ();

    /**
     * @return the bounding box; NaN bounds when the geometry is empty
     */
    public Envelope getExtent() {
        double[] box = {Double.NaN, Double.NaN, Double.NaN, Double.NaN};
        for (Point p : allPoints()) {
            if (Double.isNaN(box[0]) || p.getX() < box[0]) box[0] = p.getX();
            if (Double.isNaN(box[1]) || p.getY() < box[1]) box[1] = p.getY();
            if (Double.isNaN(box[2]) || p.getX() > box[2]) box[2] = p.getX();
            if (Double.isNaN(box[3]) || p.getY() > box[3]) box[3] = p.getY();
        }
        return new Envelope(box[0], box[1], box[2], box[3], mSpatialReference);
    }

    /**
     * Every vertex, part after part.
     */
    abstract List<Point> allPoints();

    /**
     * The same kind of geometry with every vertex mapped and the given spatial reference.
     */
    abstract Geometry map(PointMapper mapper, SpatialReference spatialReference);

    interface PointMapper {
        Point map(Point p);
    }

    /**
     * @return the geometry as ArcGIS JSON
     */
    public String toJson() {
        StringBuilder sb = new StringBuilder("{");
        writeJsonBody(sb);
        if (mSpatialReference != null) {
            sb.append(",\"spatialReference\":{");
            if (mSpatialReference.getWkid() != 0) {
                sb.append("\"wkid\":").append(mSpatialReference.getWkid());
            } else {
                sb.append("\"wkt\":").append(JSONObject.quote(mSpatialReference.getWKText()));
            }
            sb.append('}');
        }
        return sb.append('}').toString();
    }

    abstract void writeJsonBody(StringBuilder sb);

    static String num(double d) {
        if (Double.isNaN(d) || Double.isInfinite(d)) {
            return "\"NaN\"";
        }
        if (d == Math.rint(d) && Math.abs(d) < 1e15) {
            return Long.toString((long) d);
        }
        return Double.toString(d);
    }

    static void writePointArray(StringBuilder sb, List<Point> points, boolean hasZ, boolean close) {
        sb.append('[');
        int n = points.size();
        boolean addClose = close && n > 0 && !points.get(0).sameXY(points.get(n - 1));
        for (int i = 0; i < n + (addClose ? 1 : 0); i++) {
            Point p = points.get(i % n);
            if (i > 0) sb.append(',');
            sb.append('[').append(num(p.getX())).append(',').append(num(p.getY()));
            if (hasZ) sb.append(',').append(num(p.getZ()));
            sb.append(']');
        }
        sb.append(']');
    }

    /**
     * @param json ArcGIS JSON of a geometry
     * @return the geometry, in the spatial reference the JSON names (none if it names none)
     * @throws IllegalArgumentException if the JSON is no geometry
     */
    public static Geometry fromJson(String json) {
        return fromJson(json, null);
    }

    /**
     * @param json             ArcGIS JSON of a geometry
     * @param spatialReference used when the JSON names no spatial reference; may be null
     * @return the geometry
     * @throws IllegalArgumentException if the JSON is no geometry
     */
    public static Geometry fromJson(String json, SpatialReference spatialReference) {
        try {
            JSONObject o = new JSONObject(json);
            SpatialReference sr = spatialReference;
            JSONObject srJson = o.optJSONObject("spatialReference");
            if (srJson != null) {
                int wkid = srJson.optInt("latestWkid", srJson.optInt("wkid", 0));
                if (wkid != 0) {
                    sr = SpatialReference.create(wkid);
                } else if (srJson.has("wkt")) {
                    sr = SpatialReference.create(srJson.getString("wkt"));
                }
            }
            if (o.has("x")) {
                double z = o.has("z") ? o.optDouble("z") : Double.NaN;
                return new Point(o.optDouble("x"), o.optDouble("y"), z, sr);
            } else if (o.has("xmin")) {
                return new Envelope(o.optDouble("xmin"), o.optDouble("ymin"), o.optDouble("xmax"), o.optDouble("ymax"), sr);
            } else if (o.has("points")) {
                return new Multipoint(readPoints(o.getJSONArray("points"), sr, false, zIndex(o)), sr);
            } else if (o.has("paths") || o.has("rings")) {
                boolean rings = o.has("rings");
                JSONArray parts = o.getJSONArray(rings ? "rings" : "paths");
                PartCollection partCollection = new PartCollection(sr);
                for (int i = 0; i < parts.length(); i++) {
                    Part part = new Part(sr);
                    part.addAll(readPoints(parts.getJSONArray(i), sr, rings, zIndex(o)));
                    partCollection.add(part);
                }
                return rings ? new Polygon(partCollection) : new Polyline(partCollection);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException("invalid geometry JSON: " + json, e);
        }
        throw new IllegalArgumentException("invalid geometry JSON: " + json);
    }

    /**
     * Where z stands in a coordinate array: third, unless the JSON says the third is m alone.
     */
    private static int zIndex(JSONObject o) {
        // This stub drops m values: when the JSON marks its third value as m alone, no z is read,
        // and any m in a coordinate array is skipped. ArcGIS Runtime geometries keep m values and
        // report them through hasM, which this stub does not have.
        return o.optBoolean("hasM") && !o.optBoolean("hasZ") ? -1 : 2;
    }

    private static List<Point> readPoints(JSONArray array, SpatialReference sr, boolean ring, int zIndex) throws JSONException {
        List<Point> points = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONArray c = array.getJSONArray(i);
            points.add(new Point(c.getDouble(0), c.getDouble(1), zIndex > 0 && c.length() > zIndex ? c.optDouble(zIndex) : Double.NaN, sr));
        }
        // ArcGIS JSON rings repeat their first vertex at the end; polygon parts keep it implied.
        if (ring && points.size() > 1 && points.get(0).sameXY(points.get(points.size() - 1))) {
            points.remove(points.size() - 1);
        }
        return points;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Geometry && ((Geometry) o).getGeometryType() == getGeometryType()
                && toJson().equals(((Geometry) o).toJson());
    }

    @Override
    public int hashCode() {
        return toJson().hashCode();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + toJson();
    }
}
