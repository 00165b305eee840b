/*
 * Lists four geodetic datums with their ellipsoid semi-major axis and flattening. The semi-minor
 * axis is derived from those two, and a datum can be looked up by enum name.
 */
package com.jalleto.android.core.gps.transform;

/**
 * 功能描述:
 * <pre>
 * 大地坐标系及其参考椭球参数（长半轴a、短半轴b、扁率f，单位：米）
 * </pre>
 */
public enum CoordSystem {
    /** WGS-84，GPS使用的坐标系 */
    WGS84(6378137.0, 1 / 298.257223563),
    /** 北京54（克拉索夫斯基椭球） */
    BEIJING54(6378245.0, 1 / 298.3),
    /** 西安80（IAG-75椭球） */
    XIAN80(6378140.0, 1 / 298.257),
    /** 国家2000（CGCS2000椭球） */
    CGCS2000(6378137.0, 1 / 298.257222101);

    private final double a;
    /**
     * Flattening stored as a fraction, e.g. 1 / 298.257223563 for WGS84.
     */
    private final double f;

    CoordSystem(double a, double f) {
        this.a = a;
        this.f = f;
    }

    /**
     * 椭球长半轴（米）
     */
    public double getA() {
        return a;
    }

    /**
     * 椭球短半轴（米），b = a * (1 - f)
     */
    public double getB() {
        // Computed on each call. For WGS84: 6378137 × (1 − 1/298.257223563) ≈ 6356752.314.
        return a * (1 - f);
    }

    /**
     * 椭球扁率
     */
    public double getF() {
        return f;
    }

    /**
     * description 按名称获取坐标系，不区分大小写，如 "cgcs2000"、"Xian80"
     *
     * @param name 坐标系名称
     * @return 坐标系；名称为空或未知时返回null
     */
    public static CoordSystem getCoordSystem(String name) {
        if (name == null) {
            return null;
        }
        for (CoordSystem system : values()) {
            // Trims the input and ignores case, so " wgs84 " matches WGS84; an empty or blank name
            // matches nothing and gets null.
            if (system.name().equalsIgnoreCase(name.trim())) {
                return system;
            }
        }
        return null;
    }
}
