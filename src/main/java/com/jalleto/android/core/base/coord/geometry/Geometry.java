/*
 * Abstract base for every geometry kind. It holds an EPSG code and static factories that hand
 * parsing to GeometryJsonUtils and GeometryWKTUtils. Subclasses must supply the type, bounding
 * box, label point and export. It also carries shared helpers that subclasses build on.
 * appendEnvelope unions two bounding boxes into a new one. getLineCenter picks either the middle
 * list element or the point halfway along the path's length. getGonCenter computes the
 * area-weighted centroid of an open ring.
 */
package com.jalleto.android.core.base.coord.geometry;

import com.fasterxml.jackson.databind.JsonNode;
import com.jalleto.android.core.base.coord.GeometryJsonUtils;
import com.jalleto.android.core.base.coord.GeometryWKTUtils;
import com.jalleto.android.core.base.coord.PointType;
import com.jalleto.android.core.base.util.CalculateUtils;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public abstract class Geometry implements Serializable {
    //空间参照系EPSG
    private int EPSG = -1;

    /**
     * 从geojson字符串中构建一个geometry
     *
     * @param geojson
     * @return
     */
    public static Geometry fromGeoJson(String geojson) {
        return GeometryJsonUtils.geoJson2Geometry(geojson);
    }

    public static Geometry fromGeoJson(JSONObject geojson) {
        return GeometryJsonUtils.geoJson2Geometry(geojson);
    }

    public static Geometry fromGeoJson(JsonNode geojson) {
        return GeometryJsonUtils.geoJson2Geometry(geojson);
    }

    public static Geometry fromWKT(String wktStr) {
        return GeometryWKTUtils.wkt2Geometry(wktStr);
    }

    /**
     * 设置坐标点的类型：address/lonLat/webMercator
     * 对于polygon/polyline等包含坐标点集合的几何类型需要重写实现,其余默认不变，子类实现后需调用super
     * 其他geometry需要时可以重写(envelope)
     *
     * @param type
     */
    public void setPointType(PointType type) {
        // Default is a no-op; subclasses holding points override it, call super first, then
        // forward the type to each child.
        return;
    }

    /**
     * 获取EPSG
     *
     * @return
     */
    public int getEPSG() {
        return EPSG;
    }

    /**
     * 设置epsg
     *
     * @param EPSG
     */
    public void setEPSG(int EPSG) {
        this.EPSG = EPSG;
    }

    abstract public Type getType();

    /**
     * 获取边框
     *
     * @return
     */
    public abstract Envelope getEnvelope();

    /**
     * 获取中心点（用于label标注显示）
     *
     * @return
     */
    public abstract Point getLabelCenter();

    /**
     * 导出geojson字符串
     *
     * @return
     */
    abstract public String toGeoJson();

    /**
     * 导出wkt字符串
     *
     * @return
     */
    abstract public String toWKT();

    /**
     * 计算两个边框并集
     *
     * @param envelope2
     * @return
     */
    public Envelope appendEnvelope(Geometry envelope2) {
        // The other geometry's box is unioned with this geometry's box, and neither is modified;
        // when the other has no box, this geometry's own Envelope object is returned, which may be
        // null. This geometry must have a non-null box whenever the other one does.
        Envelope envelope1 = this.getEnvelope();
        Envelope envelope = envelope2.getEnvelope();
        if (envelope == null) {
            return envelope1;
        }
        // Takes the smaller minimum and larger maximum per axis: (0,0,2,2) with (1,-1,3,1) gives
        // (0,-1,3,2).
        double minX = envelope1.getMinx() < envelope.getMinx() ? envelope1.getMinx() : envelope.getMinx();
        double maxX = envelope1.getMaxx() < envelope.getMaxx() ? envelope.getMaxx() : envelope1.getMaxx();
        double minY = envelope1.getMiny() < envelope.getMiny() ? envelope1.getMiny() : envelope.getMiny();
        double maxY = envelope1.getMaxy() < envelope.getMaxy() ? envelope.getMaxy() : envelope1.getMaxy();
        return new Envelope(minX, minY, maxX, maxY);
    }


    /**
     * 获取线性几何的标注中心点
     *
     * @param isCenter 是否获取中间点(false为平均中心（长度加权）)
     * @return
     */
    Point getLineCenter(List<Point> pointList, boolean isCenter) {
        int pointCount = pointList.size();
        if (pointCount == 0) {
            return null;
        }
        // Picks the element at index size/2, so with an even count this is the upper middle: 4
        // points give index 2.
        if (isCenter) {
            int index = pointCount / 2;
            return pointList.get(index);
        } else {
            // A single point or a path of zero total length returns the first point; the zero
            // check also keeps the later division from being 0/0.
            if (pointCount == 1) {
                return pointList.get(0);
            }
            //1.计算总的距离
            double[] dis = new double[pointList.size() - 1];
            double total = 0;
            for (int i = 0; i < pointCount - 1; i++) {
                Point startPoint = pointList.get(i);
                Point endPoint = pointList.get(i + 1);
                dis[i] = CalculateUtils.getPointsDistance(startPoint, endPoint);
                total += dis[i];
            }
            if (total == 0) {
                return pointList.get(0);
            }
            //2.找到中心点所在线性位置
            double gisCenter = total / 2;
            double temp = 0;
            int k = 0;
            // Because the segment lengths sum to total and total/2 is smaller, the loop always
            // stops at a segment with dis[k] > 0, so k+1 stays in range.
            while (k < dis.length) {
                if (temp + dis[k] > gisCenter) {
                    break;
                }
                temp += dis[k];
                k++;
            }
            //3.计算中心点坐标(点与点之间按照线性计算)
            Point sPoint = pointList.get(k);
            Point ePoint = pointList.get(k + 1);
            // Interpolates linearly inside segment k: for points (0,0),(2,0),(2,2) with distances
            // 2 and 2, half is 2, k ends at 1 with temp 2, ratio 0, giving (2,0).
            double radio = (gisCenter - temp) / dis[k];
            double xd = sPoint.getX() + radio * (ePoint.getX() - sPoint.getX());
            double yd = sPoint.getY() + radio * (ePoint.getY() - sPoint.getY());
            return new Point(xd, yd);
        }
    }

    /**
     * 获取面域图形的平均中心点（按照面积加权）
     *
     * @param pointList
     * @return
     */
    Point getGonCenter(List<Point> pointList) {
        // Each edge forms a triangle with the origin of signed area pxy and centroid
        // (x_i+x_{i+1})/3. Summing the weighted centroids and dividing by the total area gives the
        // polygon centroid whatever the ring's winding. For example, the square
        // (0,0),(2,0),(2,2),(0,2) gives sum -4 and centroid (1,1).
        int pointCount = pointList.size();
        if (pointCount == 0) {
            return null;
        }
        double xpos = 0;
        double ypos = 0;
        double xc = 0;
        double yc = 0;
        double sum = 0;
        double pxy = 0;
        double xSum = 0, ySum = 0;
        // Rings are kept open (the first point is not repeated at the end), so the last edge runs
        // from the last point back to the first.
        for (int i = 0; i < pointList.size(); i++) {
            Point pointi = pointList.get(i);
            Point pointi1 = pointList.get((i + 1) % pointCount);
            pxy = (pointi1.getX() * pointi.getY() - pointi.getX() * pointi1.getY()) * 0.5;
            //重心
            xpos = (pointi1.getX() + pointi.getX()) / 3;
            ypos = (pointi1.getY() + pointi.getY()) / 3;
            //x y 方向合力
            sum += pxy;
            xc += xpos * pxy;
            yc += ypos * pxy;
            xSum += pointi1.getX();
            ySum += pointi1.getY();
        }
        // Collinear or repeated points give zero area, so the plain mean of the vertices is used;
        // xSum and ySum add each vertex once through pointi1.
        if (sum == 0) {
            //面积为0时取坐标平均值
            return new Point(xSum / pointList.size(), ySum / pointList.size());
        }
        xc /= sum;
        yc /= sum;
        return new Point(xc, yc);
    }

    //类型 点，线，面，边框，多点，多面，未知
    public enum Type {
        POINT, POLYLINE, POLYGON, ENVELOPE, MULTI_POINT, MULTI_POLYGON, UNKNOWN
    }
}
