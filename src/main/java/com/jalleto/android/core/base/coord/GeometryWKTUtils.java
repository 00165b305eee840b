/*
 * Converts between WKT text and the project's geometry objects in both directions. Parsing reads
 * the type word and an optional dimension tag from the text before the first "(". It tokenizes the
 * whole string with one regular expression into numbers and brackets, and hands the matcher to a
 * type-specific handler through MatcherFind. Writing dispatches on getType to builders that emit
 * the type word, a dimension tag taken from the first point, then bracketed, comma-separated
 * coordinates formatted by formatDoubleValue. The NumberFormat behind that formatting is created
 * lazily and shared by every writer.
 */
package com.jalleto.android.core.base.coord;

import android.text.TextUtils;

import com.jalleto.android.core.base.coord.geometry.Geometry;
import com.jalleto.android.core.base.coord.geometry.MultiPoint;
import com.jalleto.android.core.base.coord.geometry.MultiPolygon;
import com.jalleto.android.core.base.coord.geometry.Point;
import com.jalleto.android.core.base.coord.geometry.Polygon;
import com.jalleto.android.core.base.coord.geometry.Polyline;
import com.jalleto.android.core.base.coord.matcher.MatcherHandlerMultiPoint;
import com.jalleto.android.core.base.coord.matcher.MatcherHandlerMultiPolygon;
import com.jalleto.android.core.base.coord.matcher.MatcherHandlerPoint;
import com.jalleto.android.core.base.coord.matcher.MatcherHandlerPolygon;
import com.jalleto.android.core.base.coord.matcher.MatcherHandlerPolyline;
import com.jalleto.android.core.base.util.LogUtils;
import com.jalleto.android.core.base.util.matcher.MatcherFind;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 空间几何的WKT格式与对象转换
 */
@SuppressWarnings("unused")
public final class GeometryWKTUtils {

    private static final String TAG = GeometryWKTUtils.class.getSimpleName();

    private static final String BLANK_SPACE = " ";
    private static final String BRACKET_LEFT = "(";
    private static final String BRACKET_RIGHT = ")";
    /**
     * The trailing space makes coordinate lists read "1 2, 3 4".
     */
    private static final String COMMA = ", ";

    /**
     * Parsing compares these with startsWith against the first header word; no name here is a
     * prefix of another, so the order of the branches in wkt2Geometry does not change which type
     * is chosen.
     */
    private static final String TYPE_POINT = "POINT";
    private static final String TYPE_MULTIPOINT = "MULTIPOINT";
    private static final String TYPE_LINESTRING = "LINESTRING";
    private static final String TYPE_MULTILINESTRING = "MULTILINESTRING";
    private static final String TYPE_POLYGON = "POLYGON";
    private static final String TYPE_MULTIPOLYGON = "MULTIPOLYGON";


    private GeometryWKTUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }


    /**
     * WKT字符串转几何对象：可以解析大部分wkt格式，坐标里可以不写空格，可以带M或带Z或带M和Z
     *
     * @param wkt wkt
     * @return 几何
     */
    public static Geometry wkt2Geometry(String wkt) {
        // Null or empty text returns null before any parsing. The regex built next matches, in
        // order of preference, a decimal with an E exponent, a plain decimal, a bracket, or an
        // integer. Letters, spaces and commas never match, so the matcher yields only coordinate
        // tokens and brackets, and coordinates written without spaces, such as "1.5-2.5", still
        // split into 1.5 and -2.5.
        if (TextUtils.isEmpty(wkt)) {
            return null;
        }

        // 正则匹配
        Matcher matcher = Pattern.compile("(-?\\d+\\.\\d+E\\d*)|(-?\\d+\\.\\d+)|\\(|\\)|-?\\d+").matcher(wkt);

        // 点类型
        int indexOfLeftParen = wkt.indexOf(BRACKET_LEFT);
        // If the text has no "(", there is no coordinate part and null is returned.
        if (indexOfLeftParen < 0) {
            return null;
        }
        // The header is everything before the first bracket. "POINT Z (1 2 3)" gives "POINT Z ",
        // which splits into ["POINT", "Z"] because trailing empty strings are dropped, while
        // "POINT (1 2)" gives just ["POINT"] and so type NONE.
        String header = wkt.substring(0, indexOfLeftParen);
        String[] split = header.split(BLANK_SPACE);
        String type = split[0];
        // An unrecognised tag also maps to NONE through getType.
        PointType pointType = split.length == 1 ? PointType.NONE : PointType.getType(split[1].trim());

        Geometry geometry = null;
        if (type.startsWith(TYPE_POINT)) {
            geometry = coordinatesWKT2Point(matcher, pointType);
        } else if (type.startsWith(TYPE_MULTIPOINT)) {
            geometry = coordinatesWKT2MultiPoint(matcher, pointType);
        } else if (type.startsWith(TYPE_LINESTRING)) {
            geometry = coordinatesWKT2Polyline(matcher, pointType);
        } else if (type.startsWith(TYPE_MULTILINESTRING)) {
            // MULTILINESTRING is read into one Polyline holding several parts, the same type that
            // LINESTRING produces.
            geometry = coordinatesWKT2PolylineM(matcher, pointType);
        } else if (type.startsWith(TYPE_POLYGON)) {
            geometry = coordinatesWKT2Polygon(matcher, pointType);
        } else if (type.startsWith(TYPE_MULTIPOLYGON)) {
            geometry = coordinatesWKT2PolygonM(matcher, pointType);
        }

        // Reached for an unknown type word or when the handler returns null; the text is logged
        // and null is returned.
        if (geometry == null) {
            LogUtils.e(TAG, "无效的WKT格式：" + wkt);
        }
        return geometry;
    }

    private static Point coordinatesWKT2Point(Matcher matcher, PointType type) {
        return new MatcherFind(matcher).findAll(new MatcherHandlerPoint(type));
    }

    private static MultiPoint coordinatesWKT2MultiPoint(Matcher matcher, PointType type) {
        return new MatcherFind(matcher).findAll(new MatcherHandlerMultiPoint(type));
    }

    private static Polyline coordinatesWKT2Polyline(Matcher matcher, PointType type) {
        return new MatcherFind(matcher).findAll(new MatcherHandlerPolyline(type, false));
    }

    /**
     * Same handler as LINESTRING, with the flag set to true.
     */
    private static Polyline coordinatesWKT2PolylineM(Matcher matcher, PointType type) {
        return new MatcherFind(matcher).findAll(new MatcherHandlerPolyline(type, true));
    }

    private static Polygon coordinatesWKT2Polygon(Matcher matcher, PointType type) {
        return new MatcherFind(matcher).findAll(new MatcherHandlerPolygon(type));
    }

    private static MultiPolygon coordinatesWKT2PolygonM(Matcher matcher, PointType type) {
        return new MatcherFind(matcher).findAll(new MatcherHandlerMultiPolygon(type));
    }

    /**
     * 几何对象转WKT字符串：支持各种几何类型，几何中包含M或Z属性时wkt中也包含
     *
     * @param geometry 几何
     * @return wkt
     */
    public static String geometry2Wkt(Geometry geometry) {
        // Any type value without a branch here yields null.
        Geometry.Type type = geometry.getType();
        if (type == Geometry.Type.POINT) {
            return point2WKT((Point) geometry);
        } else if (type == Geometry.Type.MULTI_POINT) {
            return multiPoint2WKT((MultiPoint) geometry);
        } else if (type == Geometry.Type.POLYLINE) {
            return polyline2WKT((Polyline) geometry);
        } else if (type == Geometry.Type.POLYGON) {
            return polygon2WKT((Polygon) geometry);
        } else if (type == Geometry.Type.MULTI_POLYGON) {
            return multiPolygon2WKT((MultiPolygon) geometry);
        }
        return null;
    }

    // 点字符串
    private static String point2Str(Point point) {
        // Values are written in x y z m order, keeping only the axes the point type names: a Z
        // point (1, 2, 3) gives "1 2 3" and an M point (1, 2, m = 5) gives "1 2 5".
        PointType pointType = point.getPointType();
        if (pointType == PointType.ZM) {
            return formatDoubleValue(point.getX()) + BLANK_SPACE + formatDoubleValue(point.getY()) + BLANK_SPACE + formatDoubleValue(point.getZ()) + BLANK_SPACE + formatDoubleValue(point.getM());
        } else if (pointType == PointType.Z) {
            return formatDoubleValue(point.getX()) + BLANK_SPACE + formatDoubleValue(point.getY()) + BLANK_SPACE + formatDoubleValue(point.getZ());
        } else if (pointType == PointType.M) {
            return formatDoubleValue(point.getX()) + BLANK_SPACE + formatDoubleValue(point.getY()) + BLANK_SPACE + formatDoubleValue(point.getM());
        } else {
            return formatDoubleValue(point.getX()) + BLANK_SPACE + formatDoubleValue(point.getY());
        }
    }

    /**
     * Created on first use by formatDoubleValue and reused by every later call.
     */
    private static NumberFormat NF;

    // 格式化数字
    private static String formatDoubleValue(double value) {
        if (NF == null) {
            // WKT要求以"."作为小数点，不随系统语言变化
            NF = NumberFormat.getInstance(Locale.US);
            // 去除千分号
            NF.setGroupingUsed(false);
            // Raising the minimum fraction digits to 10 also raises the maximum, so every value is
            // rounded to exactly 10 decimals. For example, 116.39123456789 becomes
            // "116.3912345679", and 2.5 becomes "2.5000000000" before trimming.
            NF.setMinimumFractionDigits(10);
        }

        String formatValue = NF.format(value);
        // Trailing zeros are stripped only when a decimal point exists, so whole-number text is
        // never shortened. "2.5000000000" becomes "2.5", and "3.0000000000" becomes "3." and then
        // "3".
        if (formatValue.indexOf(".") > 0) {
            formatValue = formatValue.replaceAll("0+?$", "");
            formatValue = formatValue.replaceAll("[.]$", "");
        }
        return formatValue;
    }

    /**
     * 点转WKT
     *
     * @param point 点
     * @return WKT字符串
     */
    public static String point2WKT(Point point) {
        // Only M needs its tag: three values without one are read back as Z, four as ZM.
        String dimension = point.getPointType() == PointType.M ? BLANK_SPACE + PointType.M.getName() : "";
        // No space precedes the bracket, giving e.g. POINT(1 2) or POINT M(1 2 5); wkt2Geometry
        // reads both because it cuts the header at the first bracket.
        return TYPE_POINT + dimension + BRACKET_LEFT + point2Str(point) + BRACKET_RIGHT;
    }

    /**
     * 多点转WKT
     *
     * @param multiPoint 多点
     * @return WKT字符串
     */
    public static String multiPoint2WKT(MultiPoint multiPoint) {
        // The dimension tag comes from the first point only, and NONE's name is empty. A plain
        // list is therefore written as "MULTIPOINT (1 2, 3 4)" with a space before the bracket,
        // while a Z list gives "MULTIPOINT Z(1 2 3, 4 5 6)". Points carry no brackets of their
        // own.
        StringBuilder coordsWKT = new StringBuilder(TYPE_MULTIPOINT);
        List<Point> list = multiPoint.getPointList();
        // An empty list skips the tag and gives "MULTIPOINT()".
        if (!list.isEmpty()) {
            coordsWKT.append(BLANK_SPACE).append(list.get(0).getPointType().getName());
        }
        coordsWKT.append(BRACKET_LEFT);
        for (int i = 0; i < list.size(); i++) {
            coordsWKT.append(point2Str(list.get(i)));
            if (i != list.size() - 1) {
                coordsWKT.append(COMMA);
            }
        }
        coordsWKT.append(BRACKET_RIGHT);
        return coordsWKT.toString();
    }

    /**
     * 折线转WKT
     *
     * @param polyline 折线
     * @return WKT字符串
     */
    public static String polyline2WKT(Polyline polyline) {
        // Several parts go to polylineM2WKT; otherwise only the first part is written, and a
        // polyline with no parts gives "LINESTRING()".
        if (polyline.isMulti()) {
            return polylineM2WKT(polyline);
        }
        List<MultiPoint> multiPointList = polyline.getMultiPointList();
        List<Point> list = multiPointList.size() > 0 ? multiPointList.get(0).getPointList() : new ArrayList<>();
        StringBuilder coordsWKT = new StringBuilder(TYPE_LINESTRING);
        if (!list.isEmpty()) {
            coordsWKT.append(BLANK_SPACE).append(list.get(0).getPointType().getName());
        }
        coordsWKT.append(BRACKET_LEFT);
        for (int i = 0; i < list.size(); i++) {
            coordsWKT.append(point2Str(list.get(i)));
            if (i != list.size() - 1) {
                coordsWKT.append(COMMA);
            }
        }
        coordsWKT.append(BRACKET_RIGHT);
        return coordsWKT.toString();
    }

    /**
     * 复合折线转WKT
     *
     * @param polyline 折线
     * @return WKT字符串
     */
    public static String polylineM2WKT(Polyline polyline) {
        StringBuilder coordsWKT = new StringBuilder(TYPE_MULTILINESTRING);
        List<MultiPoint> multiPointList = polyline.getMultiPointList();
        if (!multiPointList.isEmpty()) {
            List<Point> list = multiPointList.get(0).getPointList();
            if (!list.isEmpty()) {
                coordsWKT.append(BLANK_SPACE).append(list.get(0).getPointType().getName());
            }
        }
        coordsWKT.append(BRACKET_LEFT);
        // Each part gets its own brackets, so two parts give "MULTILINESTRING ((1 2, 3 4), (5 6, 7
        // 8))".
        for (int i = 0; i < multiPointList.size(); i++) {
            coordsWKT.append(BRACKET_LEFT);
            List<Point> pointList = multiPointList.get(i).getPointList();
            for (int j = 0; j < pointList.size(); j++) {
                coordsWKT.append(point2Str(pointList.get(j)));
                if (j != pointList.size() - 1) {
                    coordsWKT.append(COMMA);
                }
            }
            coordsWKT.append(BRACKET_RIGHT);
            if (i != multiPointList.size() - 1) {
                coordsWKT.append(COMMA);
            }
        }
        coordsWKT.append(BRACKET_RIGHT);
        return coordsWKT.toString();
    }

    /**
     * 多边形转WKT
     *
     * @param polygon 多边形
     * @return WKT字符串
     */
    public static String polygon2WKT(Polygon polygon) {
        // Rings are written closed by repeating their first point at the end, so stored points (0
        // 0), (1 0), (1 1) become "POLYGON ((0 0, 1 0, 1 1, 0 0))". A ring whose list already ends
        // with its first point therefore gets that point twice.
        StringBuilder coordsWKT = new StringBuilder(TYPE_POLYGON);
        List<MultiPoint> multiPointList = polygon.getMultiPointList();
        if (!multiPointList.isEmpty()) {
            List<Point> list = multiPointList.get(0).getPointList();
            if (!list.isEmpty()) {
                coordsWKT.append(BLANK_SPACE).append(list.get(0).getPointType().getName());
            }
        }
        coordsWKT.append(BRACKET_LEFT);
        for (int i = 0; i < multiPointList.size(); i++) {
            coordsWKT.append(BRACKET_LEFT);
            List<Point> pointList = multiPointList.get(i).getPointList();
            // Every point, including the last stored one, is followed by a comma because the
            // closing point comes after it.
            for (int j = 0; j < pointList.size(); j++) {
                coordsWKT.append(point2Str(pointList.get(j)));
                coordsWKT.append(COMMA);
            }
            // An empty ring writes "()" with no closing point.
            if (pointList.size() > 0) {
                coordsWKT.append(point2Str(pointList.get(0)));
            }
            coordsWKT.append(BRACKET_RIGHT);
            if (i != multiPointList.size() - 1) {
                coordsWKT.append(COMMA);
            }
        }
        coordsWKT.append(BRACKET_RIGHT);
        return coordsWKT.toString();
    }

    /**
     * 复合多边形转WKT
     *
     * @param polygon 复合多边形
     * @return WKT字符串
     */
    public static String multiPolygon2WKT(MultiPolygon polygon) {
        // The output has three bracket levels: polygons, then their rings, then points. The tag
        // comes from the first point of the first ring of the first polygon, and each ring is
        // closed by repeating its first point, as in polygon2WKT.
        StringBuilder coordsWKT = new StringBuilder(TYPE_MULTIPOLYGON);
        List<Polygon> polygonList = polygon.getPolygonList();
        if (!polygonList.isEmpty()) {
            List<MultiPoint> multiPointList = polygonList.get(0).getMultiPointList();
            List<Point> list = multiPointList.size() > 0 ? multiPointList.get(0).getPointList() : new ArrayList<>();
            if (!list.isEmpty()) {
                coordsWKT.append(BLANK_SPACE).append(list.get(0).getPointType().getName());
            }
        }
        coordsWKT.append(BRACKET_LEFT);
        for (int i = 0; i < polygonList.size(); i++) {
            List<MultiPoint> multiPointList = polygonList.get(i).getMultiPointList();
            coordsWKT.append(BRACKET_LEFT);
            for (int j = 0; j < multiPointList.size(); j++) {
                coordsWKT.append(BRACKET_LEFT);
                List<Point> pointList = multiPointList.get(j).getPointList();

                for (int k = 0; k < pointList.size(); k++) {
                    coordsWKT.append(point2Str(pointList.get(k)));
                    coordsWKT.append(COMMA);
                }
                if (pointList.size() > 0) {
                    coordsWKT.append(point2Str(pointList.get(0)));
                }
                coordsWKT.append(BRACKET_RIGHT);
                if (j != multiPointList.size() - 1) {
                    coordsWKT.append(COMMA);
                }
            }
            coordsWKT.append(BRACKET_RIGHT);
            if (i != polygonList.size() - 1) {
                coordsWKT.append(COMMA);
            }
        }
        coordsWKT.append(BRACKET_RIGHT);
        return coordsWKT.toString();
    }
}
