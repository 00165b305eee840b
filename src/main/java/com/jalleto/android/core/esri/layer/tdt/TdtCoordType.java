/*
 * Pairs each Tianditu coordinate system with its SpatialReferenceType, which supplies the tiling
 * scheme, and with a one-letter code. TdtMapInfo puts that code into the URL path, the
 * tilematrixset parameter and the cache folder name. getType(String) maps a code back to a
 * constant and returns null when none matches.
 */
package com.jalleto.android.core.esri.layer.tdt;

import com.jalleto.android.core.esri.layer.SpatialReferenceType;

/**
 * 说明：天地图坐标类型
 **/
public enum TdtCoordType {
    CGCS2000(SpatialReferenceType.TDT_2000, "c"),
    MERCATOR(SpatialReferenceType.TDT_MERCATOR, "w");

    private SpatialReferenceType type;
    private String code;

    TdtCoordType(SpatialReferenceType type, String code) {
        this.type = type;
        this.code = code;
    }

    public SpatialReferenceType getType() {
        return type;
    }

    public String getCode() {
        return code;
    }

    public static TdtCoordType getType(String code) {
        for (TdtCoordType type : TdtCoordType.values()) {
            if (type.code.equals(code)) {
                return type;
            }
        }
        return null;
    }
}
