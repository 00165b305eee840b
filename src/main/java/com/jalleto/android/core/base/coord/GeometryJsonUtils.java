/*
 * Converts between GeoJSON and the simple geometry classes in both directions. Two readers exist,
 * one for a Jackson JsonNode and one for an org.json JSONObject, and the String overload parses
 * into the JSONObject path. Each reader branches on the "type" member and passes "coordinates" to
 * private builders that nest: points feed multipoints, multipoints become polyline parts and
 * polygon rings, and polygons feed multipolygons. Writing starts at geometry2GeoJson, which
 * branches on Geometry.Type to per-type serializers that build JSONArray trees through the
 * get...JsonArray helpers. Polygon rings are held open in memory: the readers drop each ring's
 * last point and the writer appends a copy of the first point.
 */
package com.jalleto.android.core.base.coord;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.jalleto.android.core.base.coord.geometry.Geometry;
import com.jalleto.android.core.base.coord.geometry.MultiPoint;
import com.jalleto.android.core.base.coord.geometry.MultiPolygon;
import com.jalleto.android.core.base.coord.geometry.Point;
import com.jalleto.android.core.base.coord.geometry.Polygon;
import com.jalleto.android.core.base.coord.geometry.Polyline;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：简单几何与json相互转换工具类
 *
 */
public final class GeometryJsonUtils {
    //MultiPolygon type 字符串
    public static final String TYPE_MULTIPOLYGON = "MultiPolygon";
    //Polygon type 字符串
    public static final String TYPE_POLYGON = "Polygon";
    //MultiLineString type 字符串
    public static final String TYPE_MULTILINESTRING = "MultiLineString";
    //LineString type 字符串
    public static final String TYPE_LINESTRING = "LineString";
    //MultiPoint type 字符串
    public static final String TYPE_MULTIPOINT = "MultiPoint";
    //Point type 字符串
    public static final String TYPE_POINT = "Point";
    //type
    public static final String JSON_KEY_TYPE = "type";
    //坐标字符串
    public static final String JSON_KEY_COORDINATES = "coordinates";

    /**
     * The constructor throws, so even a reflective call cannot create an instance; every member is
     * used statically.
     */
    private GeometryJsonUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * GeoJson 转 要素
     *
     * @param json json
     * @return 要素
     */
    public static Geometry geoJson2Geometry(JsonNode json) {
        // JsonNode.get returns null for an absent key, so a node without "type" throws
        // NullPointerException here, and a "coordinates" value that is not an array fails the
        // ArrayNode cast.
        String type = json.get(JSON_KEY_TYPE).textValue();
        ArrayNode coorList = ((ArrayNode) json.get(JSON_KEY_COORDINATES));
        // Type names are matched case-sensitively, and any other value, such as Feature or
        // GeometryCollection, falls through to a null result.
        if (TYPE_POINT.equals(type)) {
            return coordinatesJson2Point(coorList);
        } else if (TYPE_MULTIPOINT.equals(type)) {
            return coordinatesJson2MultiPoint(coorList);
        } else if (TYPE_LINESTRING.equals(type)) {
            return coordinatesJson2Polyline(coorList);
        } else if (TYPE_MULTILINESTRING.equals(type)) {
            return coordinatesJson2PolylineM(coorList);
        } else if (TYPE_POLYGON.equals(type)) {
            return coordinatesJson2Polygon(coorList);
        } else if (TYPE_MULTIPOLYGON.equals(type)) {
            return coordinatesJson2PolygonM(coorList);
        }
        return null;
    }

    /**
     * GeoJson 转 要素
     *
     * @param json json
     * @return 要素
     */
    public static Geometry geoJson2Geometry(JSONObject json) {
        // Unlike the Jackson overload, optString gives an empty string and optJSONArray gives null
        // when a key is absent or has the wrong kind. A missing or unknown type reaches the final
        // null, and missing coordinates make the chosen builder return null.
        String type = json.optString(JSON_KEY_TYPE);
        JSONArray coorList = json.optJSONArray(JSON_KEY_COORDINATES);
        if (TYPE_POINT.equals(type)) {
            return coordinatesJson2Point(coorList);
        } else if (TYPE_MULTIPOINT.equals(type)) {
            return coordinatesJson2MultiPoint(coorList);
        } else if (TYPE_LINESTRING.equals(type)) {
            return coordinatesJson2Polyline(coorList);
        } else if (TYPE_MULTILINESTRING.equals(type)) {
            return coordinatesJson2PolylineM(coorList);
        } else if (TYPE_POLYGON.equals(type)) {
            return coordinatesJson2Polygon(coorList);
        } else if (TYPE_MULTIPOLYGON.equals(type)) {
            return coordinatesJson2PolygonM(coorList);
        }
        return null;
    }

    /**
     * GeoJson 转 要素
     *
     * @param json json
     * @return 要素
     */
    public static Geometry geoJson2Geometry(String json) {
        // Parse errors are printed and swallowed, so a caller sees null both for text that is not
        // JSON and for an unsupported geometry type.
        Geometry geometry = null;
        try {
            geometry = geoJson2Geometry(new JSONObject(json));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return geometry;
    }

    /**
     * 把Jackson 的坐标节点转换成要素 Point
     *
     * @param coordinates 坐标节点
     * @return 要素 Point
     */
    private static Point coordinatesJson2Point(ArrayNode coordinates) {
        if (coordinates == null)
            return null;
        // At least two entries are needed; a third value such as altitude is ignored. A shorter
        // array returns null, and the multipoint reader then skips it.
        if (coordinates.size() > 1) {
            return new Point(coordinates.get(0).asDouble(), coordinates.get(1).asDouble());
        }
        return null;
    }

    /**
     * 把Jackson 的坐标节点转换成要素 MultiPoint
     *
     * @param coordinates 坐标节点
     * @return 要素 MultiPoint
     */
    private static MultiPoint coordinatesJson2MultiPoint(ArrayNode coordinates) {
        if (coordinates == null)
            return null;
        MultiPoint multiPoint = new MultiPoint();
        for (int i = 0; i < coordinates.size(); i++) {
            // Each element must be an array node or the cast throws. Points that come back null
            // are dropped, so [[1,2],[3],[4,5]] yields a two-point MultiPoint.
            Point point = coordinatesJson2Point((ArrayNode) coordinates.get(i));
            if (point != null)
                multiPoint.addPoint(point);
        }
        return multiPoint;
    }

    /**
     * 把Jackson 的坐标节点转换成要素 Polyline
     *
     * @param coordinates 坐标节点
     * @return 要素 Polyline
     */
    private static Polyline coordinatesJson2Polyline(ArrayNode coordinates) {
        if (coordinates == null)
            return null;
        Polyline polyline = new Polyline();
        // A LineString becomes a Polyline with exactly one part. Marking it non-multi makes
        // polyline2GeoJson write it back as a LineString rather than a MultiLineString.
        polyline.addMultiPoint(coordinatesJson2MultiPoint(coordinates));
        polyline.setMulti(false);
        return polyline;
    }

    /**
     * 把Jackson 的坐标节点转换成要素 Polyline
     *
     * @param coordinates 坐标节点
     * @return 要素 Polyline
     */
    private static Polyline coordinatesJson2PolylineM(ArrayNode coordinates) {
        if (coordinates == null)
            return null;
        // Each inner array becomes one part. setMulti is not called here, so the flag keeps
        // whatever value Polyline starts with.
        Polyline polyline = new Polyline();
        for (int i = 0; i < coordinates.size(); i++) {
            polyline.addMultiPoint(coordinatesJson2MultiPoint((ArrayNode) coordinates.get(i)));
        }
        return polyline;
    }

    /**
     * 把Jackson 的坐标节点转换成要素 Polygon
     *
     * @param coordinates 坐标节点
     * @return 要素 Polygon
     */
    private static Polygon coordinatesJson2Polygon(ArrayNode coordinates) {
        if (coordinates == null)
            return null;
        Polygon polygon = new Polygon();
        for (int i = 0; i < coordinates.size(); i++) {
            MultiPoint multiPoint = coordinatesJson2MultiPoint((ArrayNode) coordinates.get(i));
            // GeoJSON rings repeat their first position at the end, so the last point is removed
            // to store the ring open; getPolygonJsonArray re-adds it when writing. The last point
            // is removed without checking that it equals the first. Example:
            // [[0,0],[1,0],[1,1],[0,0]] is stored as three points.
            if (multiPoint.getPointCount() > 0)
                multiPoint.removePoint(multiPoint.getPointCount() - 1);
            polygon.addMultiPoint(multiPoint);
        }
        return polygon;
    }

    /**
     * 把Jackson 的坐标节点转换成要素 MultiPolygon
     *
     * @param coordinates 坐标节点
     * @return 要素 MultiPolygon
     */
    private static MultiPolygon coordinatesJson2PolygonM(ArrayNode coordinates) {
        if (coordinates == null)
            return null;
        // Every polygon goes through the same ring-trimming builder, so each of its rings loses
        // its closing point too.
        List<Polygon> polygonList = new ArrayList<Polygon>();
        for (int i = 0; i < coordinates.size(); i++) {
            polygonList.add(coordinatesJson2Polygon((ArrayNode) coordinates.get(i)));
        }
        return new MultiPolygon(polygonList);
    }

    /**
     * 把JSONObject 的坐标节点转换成要素 Point
     *
     * @param coordinates 坐标节点
     * @return 要素 Point
     */
    private static Point coordinatesJson2Point(JSONArray coordinates) {
        if (coordinates == null)
            return null;
        // optDouble yields NaN for an entry that is not numeric, so such a coordinate gives a
        // Point with NaN rather than null.
        if (coordinates.length() > 1) {
            return new Point(coordinates.optDouble(0), coordinates.optDouble(1));
        }
        return null;
    }

    /**
     * 把JSONObject 的坐标节点转换成要素 MultiPoint
     *
     * @param coordinates 坐标节点
     * @return 要素 MultiPoint
     */
    private static MultiPoint coordinatesJson2MultiPoint(JSONArray coordinates) {
        if (coordinates == null)
            return null;
        MultiPoint multiPoint = new MultiPoint();
        for (int i = 0; i < coordinates.length(); i++) {
            // optJSONArray returns null for an entry that is not an array; coordinatesJson2Point
            // then returns null and that entry is skipped.
            Point point = coordinatesJson2Point(coordinates.optJSONArray(i));
            if (point != null)
                multiPoint.addPoint(point);
        }
        return multiPoint;
    }

    /**
     * 把JSONObject 的坐标节点转换成要素 Polyline
     *
     * @param coordinates 坐标节点
     * @return 要素 Polyline
     */
    private static Polyline coordinatesJson2Polyline(JSONArray coordinates) {
        if (coordinates == null)
            return null;
        Polyline polyline = new Polyline();
        polyline.addMultiPoint(coordinatesJson2MultiPoint(coordinates));
        polyline.setMulti(false);
        return polyline;
    }

    /**
     * 把JSONObject 的坐标节点转换成要素 Polyline
     *
     * @param coordinates 坐标节点
     * @return 要素 Polyline
     */
    private static Polyline coordinatesJson2PolylineM(JSONArray coordinates) {
        if (coordinates == null)
            return null;
        Polyline polyline = new Polyline();
        for (int i = 0; i < coordinates.length(); i++) {
            // Same part-per-inner-array layout as the Jackson version, again leaving the multi
            // flag untouched.
            polyline.addMultiPoint(coordinatesJson2MultiPoint(coordinates.optJSONArray(i)));
        }
        return polyline;
    }

    /**
     * 把JSONObject 的坐标节点转换成要素 Polygon
     *
     * @param coordinates 坐标节点
     * @return 要素 Polygon
     */
    private static Polygon coordinatesJson2Polygon(JSONArray coordinates) {
        if (coordinates == null)
            return null;
        Polygon polygon = new Polygon();
        for (int i = 0; i < coordinates.length(); i++) {
            // Same open-ring convention as the Jackson reader: the closing point of each ring is
            // removed before the ring is stored.
            MultiPoint multiPoint = coordinatesJson2MultiPoint(coordinates.optJSONArray(i));
            if (multiPoint.getPointCount() > 0)
                multiPoint.removePoint(multiPoint.getPointCount() - 1);
            polygon.addMultiPoint(multiPoint);
        }
        return polygon;
    }

    /**
     * 把JSONObject 的坐标节点转换成要素 MultiPolygon
     *
     * @param coordinates 坐标节点
     * @return 要素 MultiPolygon
     */
    private static MultiPolygon coordinatesJson2PolygonM(JSONArray coordinates) {
        if (coordinates == null)
            return null;
        List<Polygon> polygonList = new ArrayList<Polygon>();
        for (int i = 0; i < coordinates.length(); i++) {
            // Each element must itself be an array of rings for coordinatesJson2Polygon to build a
            // polygon from it.
            polygonList.add(coordinatesJson2Polygon(coordinates.optJSONArray(i)));
        }
        return new MultiPolygon(polygonList);
    }

    /**
     * 要素 转 GeoJson
     *
     * @param geometry 要素
     * @return 对应的 GeoJson
     */
    public static String geometry2GeoJson(Geometry geometry) {
        // There is no branch for Envelope, so an envelope, like any other unlisted type, produces
        // null instead of JSON.
        Geometry.Type type = geometry.getType();
        if (type == Geometry.Type.POINT) {
            return point2GeoJson((Point) geometry);
        } else if (type == Geometry.Type.MULTI_POINT) {
            return multiPoint2GeoJson((MultiPoint) geometry);
        } else if (type == Geometry.Type.POLYLINE) {
            return polyline2GeoJson((Polyline) geometry);
        } else if (type == Geometry.Type.POLYGON) {
            return polygon2GeoJson((Polygon) geometry);
        } else if (type == Geometry.Type.MULTI_POLYGON) {
            return multiPolygon2GeoJson((MultiPolygon) geometry);
        }
        return null;
    }

    /**
     * 要素 转 GeoJson
     *
     * @param point 要素
     * @return 对应的 GeoJson
     */
    public static String point2GeoJson(Point point) {
        // A JSONException from put is printed and turned into a null return, the same pattern used
        // by each serializer below.
        try {
            JSONObject json = new JSONObject();
            json.put(JSON_KEY_TYPE, TYPE_POINT);
            json.put(JSON_KEY_COORDINATES, getPointJsonArray(point));
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 要素 转 GeoJson
     *
     * @param multiPoint 要素
     * @return 对应的 GeoJson
     */
    public static String multiPoint2GeoJson(MultiPoint multiPoint) {
        try {
            JSONObject json = new JSONObject();
            json.put(JSON_KEY_TYPE, TYPE_MULTIPOINT);
            json.put(JSON_KEY_COORDINATES, getMultiPointJsonArray(multiPoint));
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 要素 转 GeoJson
     *
     * @param polyline 要素
     * @return 对应的 GeoJson
     */
    public static String polyline2GeoJson(Polyline polyline) {
        try {
            JSONObject json = new JSONObject();
            // The multi flag picks the format. MultiLineString writes every part, while LineString
            // writes only the first part through getLineJsonArray.
            if (polyline.isMulti()) {
                json.put(JSON_KEY_TYPE, TYPE_MULTILINESTRING);
                json.put(JSON_KEY_COORDINATES, getMultiLineJsonArray(polyline));
            } else {
                json.put(JSON_KEY_TYPE, TYPE_LINESTRING);
                json.put(JSON_KEY_COORDINATES, getLineJsonArray(polyline));
            }
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 要素 转 GeoJson
     *
     * @param polygon 要素
     * @return 对应的 GeoJson
     */
    public static String polygon2GeoJson(Polygon polygon) {
        try {
            JSONObject json = new JSONObject();
            json.put(JSON_KEY_TYPE, TYPE_POLYGON);
            json.put(JSON_KEY_COORDINATES, getPolygonJsonArray(polygon));
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 要素 转 GeoJson
     *
     * @param multiPolygon 要素
     * @return 对应的 GeoJson
     */
    public static String multiPolygon2GeoJson(MultiPolygon multiPolygon) {
        try {
            JSONObject json = new JSONObject();
            json.put(JSON_KEY_TYPE, TYPE_MULTIPOLYGON);
            json.put(JSON_KEY_COORDINATES, getMultiPolygonJsonArray(multiPolygon));
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Only X and Y are written, as [x, y]; any Z value of the point is left out of the output.
     */
    private static JSONArray getPointJsonArray(Point point) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(point.getX());
        jsonArray.put(point.getY());
        return jsonArray;
    }

    private static JSONArray getMultiPointJsonArray(MultiPoint multiPoint) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < multiPoint.getPointCount(); i++) {
            jsonArray.put(getPointJsonArray(multiPoint.getPoint(i)));
        }
        return jsonArray;
    }

    private static JSONArray getLineJsonArray(Polyline polyline) throws JSONException {
        // An empty polyline writes an empty coordinate array. If a non-multi polyline holds
        // several parts, only the first one is written.
        return getMultiPointJsonArray(polyline.isEmpty() ? new MultiPoint() : polyline.getMultiPointList().get(0));
    }

    private static JSONArray getMultiLineJsonArray(Polyline polyline) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        for (MultiPoint multiPoint : polyline.getMultiPointList()) {
            jsonArray.put(getMultiPointJsonArray(multiPoint));
        }
        return jsonArray;
    }

    private static JSONArray getPolygonJsonArray(Polygon polygon) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        for (MultiPoint multiPoint : polygon.getMultiPointList()) {
            // Each ring is written from its stored open form; the closing point added next is the
            // inverse of the reader's trim. Example: stored (0,0),(1,0),(1,1) becomes
            // [[0,0],[1,0],[1,1],[0,0]].
            JSONArray ringJsonArray = getMultiPointJsonArray(multiPoint);
            // GeoJSON rings are closed: repeat the first point at the end
            if (multiPoint.getPointCount() > 0)
                ringJsonArray.put(getPointJsonArray(multiPoint.getPoint(0)));
            // A ring with no points is written as an empty array with no closing point.
            jsonArray.put(ringJsonArray);
        }
        return jsonArray;
    }

    private static JSONArray getMultiPolygonJsonArray(MultiPolygon multiPolygon) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        // Each polygon contributes one nested array of rings, which gives the MultiPolygon
        // coordinates their four levels of nesting.
        for (Polygon polygon : multiPolygon.getPolygonList()) {
            jsonArray.put(getPolygonJsonArray(polygon));
        }
        return jsonArray;
    }
}
