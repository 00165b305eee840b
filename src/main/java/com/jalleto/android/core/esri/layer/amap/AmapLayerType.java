/*
 * Lists the tile layers that AmapMapInfo can request, each with a lookup code, a display alias and
 * a base URL template. Templates containing %s take a subdomain digit. TRAFFIC has no %s and gets
 * time parameters appended instead.
 */
package com.jalleto.android.core.esri.layer.amap;

import androidx.annotation.NonNull;

public enum AmapLayerType {
    /**
     * 地图
     */
    VEC("vec", "矢量底图", "https://wprd0%s.is.autonavi.com/appmaptile?lang=zh_cn&style=7"),
    VEC_NONE("vec_none", "矢量底图", "https://wprd0%s.is.autonavi.com/appmaptile?lang=zh_cn&style=7&ltype=1"),
    VEC_ROAD_ONLY("vec_road_only", "矢量底图", "https://wprd0%s.is.autonavi.com/appmaptile?lang=zh_cn&style=7&ltype=2"),
    VEC_ROAD("vec_road", "矢量底图", "https://wprd0%s.is.autonavi.com/appmaptile?lang=zh_cn&style=7&ltype=3"),
    VEC_POI_ONLY("vec_poi_only", "矢量底图", "https://wprd0%s.is.autonavi.com/appmaptile?lang=zh_cn&style=7&ltype=4"),
    VEC_POI("vec_poi", "矢量底图", "https://wprd0%s.is.autonavi.com/appmaptile?lang=zh_cn&style=7&ltype=5"),
    VEC_ROAD_POI_ONLY("vec_road_poi_only", "矢量底图", "https://wprd0%s.is.autonavi.com/appmaptile?lang=zh_cn&style=7&ltype=6"),
    IMG("img", "影像底图", "https://wprd0%s.is.autonavi.com/appmaptile?lang=zh_cn&style=6"),
    /**
     * 标签
     */
    LABEL("label", "透明标注", "https://wprd0%s.is.autonavi.com/appmaptile?lang=zh_cn&style=8"),
    LABEL_ROAD("label_road", "透明标注", "https://wprd0%s.is.autonavi.com/appmaptile?lang=zh_cn&style=8&ltype=2"),
    LABEL_POI("label_poi", "透明标注", "https://wprd0%s.is.autonavi.com/appmaptile?lang=zh_cn&style=8&ltype=4"),
    /**
     * 实时路况
     */
    TRAFFIC("traffic", "实时路况", "https://history.traffic.amap.com/traffic?type=2");
    /**
     * code is the key used by getType, and AmapMapInfo also uses it as the cache folder name.
     * Several constants share the same alias, so only code tells them apart.
     */
    private String code;
    private String alias;
    private String url;

    AmapLayerType(String code, String alias, String url) {
        this.code = code;
        this.alias = alias;
        this.url = url;
    }

    public String getCode() {
        return code;
    }

    public String getAlias() {
        return alias;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Scans values() in declaration order and returns the first constant whose code matches
     * exactly, case-sensitively, or null when none does. For example, "vec_road" gives VEC_ROAD
     * and "VEC" gives null.
     */
    public static AmapLayerType getType(@NonNull String code) {
        for (AmapLayerType amapLayerType : values()) {
            if (amapLayerType.code.equals(code)) {
                return amapLayerType;
            }
        }
        return null;
    }
}
