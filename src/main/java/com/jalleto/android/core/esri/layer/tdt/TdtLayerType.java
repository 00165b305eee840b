/*
 * Lists the preset Tianditu layers as a code plus a display alias. TdtMapInfo uses the code
 * verbatim in the service path, the layer parameter and the cache folder. getType does a linear
 * lookup by code and returns null for an unknown or null code.
 */
package com.jalleto.android.core.esri.layer.tdt;

/**
 * 说明：天地图图层类型
 **/
public enum TdtLayerType {
    /**
     * 系统预设的天地图图层
     */
    VEC("vec", "矢量底图"),
    CVA("cva", "矢量注记"),
    IMG("img", "影像底图"),
    CIA("cia", "影像注记"),
    TER("ter", "地形晕渲"),
    CTA("cta", "地形注记"),
    IBO("ibo", "全球境界"),
    EVA("eva", "矢量英文注记"),
    EIA("eia", "影像英文注记");

    private String code;
    private String alias;

    TdtLayerType(String code, String alias) {
        this.code = code;
        this.alias = alias;
    }

    public String getCode() {
        return code;
    }

    public String getAlias() {
        return alias;
    }

    public static TdtLayerType getType(String code) {
        for (TdtLayerType type : TdtLayerType.values()) {
            if (type.code.equals(code)) {
                return type;
            }
        }
        return null;
    }
}
