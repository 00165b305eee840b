/*
 * Describes three tiling schemes by spatial reference id, half extents and level count. From these
 * it derives the top-left origin, the full envelope, and per-level resolutions and 96-dpi scales,
 * which all come from halfWidth alone.
 */
package com.jalleto.android.core.esri.layer;

import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReference;

/**
 * <pre>
 *     desc   : 瓦片坐标系类型（切片方案）
 *              级别下标即瓦片级别号：第0级整个范围为一张256像素的瓦片，每级分辨率减半
 * </pre>
 */
public enum SpatialReferenceType {
    /**
     * Web墨卡托（高德、百度、腾讯、谷歌），0-20级
     */
    WEB_MERCATOR(3857, 20037508.342787, 20037508.342787, 21),
    /**
     * 天地图经纬度（CGCS2000，tilematrixset=c），0-18级，第0级两张瓦片覆盖全球
     */
    TDT_2000(4490, 180, 90, 19),
    /**
     * 天地图Web墨卡托（tilematrixset=w），0-18级
     */
    TDT_MERCATOR(3857, 20037508.342787, 20037508.342787, 19);

    /**
     * 瓦片像素
     */
    private static final int TILE_SIZE = 256;
    /**
     * 96dpi下每米像素数
     */
    private static final double PIXELS_PER_METER = 96 / 0.0254;
    /**
     * 赤道上每度的米数（CGCS2000/WGS84长半轴6378137）
     */
    private static final double METERS_PER_DEGREE = 2 * Math.PI * 6378137 / 360;

    /**
     * The spatial reference id passed to SpatialReference.create for the origin and the envelope.
     */
    private int wkid;
    /**
     * 原点x取负值，原点y取正值；范围为[-halfWidth, -halfHeight, halfWidth, halfHeight]
     */
    private double halfWidth;
    private double halfHeight;
    /**
     * Array length for getResolutions and getScales; the last level number is levelCount - 1.
     */
    private int levelCount;

    SpatialReferenceType(int wkid, double halfWidth, double halfHeight, int levelCount) {
        this.wkid = wkid;
        this.halfWidth = halfWidth;
        this.halfHeight = halfHeight;
        this.levelCount = levelCount;
    }

    public int getWkid() {
        return wkid;
    }

    /**
     * 切片原点（左上角）
     */
    public Point getOrigin() {
        // x is negated and y kept positive, so the origin is the top-left corner of the envelope
        // below.
        return new Point(-halfWidth, halfHeight, SpatialReference.create(wkid));
    }

    /**
     * 全图范围
     */
    public Envelope getEnvelope() {
        // Only halfWidth feeds the resolutions; halfHeight is used only here and in the origin.
        return new Envelope(-halfWidth, -halfHeight, halfWidth, halfHeight, SpatialReference.create(wkid));
    }

    /**
     * 各级分辨率（地图单位/像素），由大到小
     */
    public double[] getResolutions() {
        double[] resolutions = new double[levelCount];
        // Web Mercator: 2 * 20037508.342787 / 256 = 156543.03392804097 at level 0;
        // CGCS2000: 360 / 256 = 1.40625 at level 0 (tianditu's matrix 1 is 0.703125).
        double resolution = 2 * halfWidth / TILE_SIZE;
        // Each level halves the previous one, so WEB_MERCATOR level 1 is 78271.516… and level 20
        // is 156543.034 / 2^20 ≈ 0.149.
        for (int i = 0; i < levelCount; i++) {
            resolutions[i] = resolution;
            resolution /= 2;
        }
        return resolutions;
    }

    /**
     * 各级比例尺（96dpi），由大到小
     */
    public double[] getScales() {
        double[] resolutions = getResolutions();
        // Only TDT_2000 works in degrees, so its resolution is turned into metres per pixel; the
        // Mercator types already use metres.
        double metersPerUnit = this == TDT_2000 ? METERS_PER_DEGREE : 1;
        double[] scales = new double[resolutions.length];
        for (int i = 0; i < resolutions.length; i++) {
            // Example: WEB_MERCATOR level 0 gives 156543.034 × 1 × 3779.53 ≈ 591657527.6. TDT_2000
            // level 0 gives 1.40625 × 111319.49 × 3779.53, which is the same value.
            scales[i] = resolutions[i] * metersPerUnit * PIXELS_PER_METER;
        }
        return scales;
    }
}
