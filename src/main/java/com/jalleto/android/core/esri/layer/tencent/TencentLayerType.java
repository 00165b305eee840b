/*
 * Enumerates Tencent tile layers. Each constant pairs a lookup code, a display alias, a URL format
 * string and a list of subdomain tokens that fill the format's leading %s. getType maps a code
 * string back to its constant.
 */
package com.jalleto.android.core.esri.layer.tencent;

import java.util.Arrays;
import java.util.List;

public enum TencentLayerType {
    /**
     * The vector and label formats take the subdomain, then x, y and z. IMG and TERRAIN take the
     * subdomain plus five integers. TencentMapInfo.getUrl picks the argument order by constant.
     */
    VEC("vec", "矢量底图", "https://rt%s.map.gtimg.com/tile?styleid=1&style=vector&x=%d&y=%d&z=%d", Arrays.asList("0", "1", "2", "3")),
    VEC_NIGHT("vec_night", "矢量底图", "https://rt%s.map.gtimg.com/tile?styleid=4&style=vector&x=%d&y=%d&z=%d", Arrays.asList("0", "1", "2", "3")),
    IMG("img", "影像底图", "https://p%s.map.gtimg.com/sateTiles/%d/%d/%d/%d_%d.jpg", Arrays.asList("0", "1", "2", "3")),
    TERRAIN("terrain", "地形底图", "https://p%s.map.gtimg.com/demTiles/%d/%d/%d/%d_%d.jpg", Arrays.asList("0", "1", "2", "3")),
    LABEL("label", "透明标注", "https://rt%s.map.gtimg.com/tile?styleid=3&style=vector&x=%d&y=%d&z=%d", Arrays.asList("0", "1", "2", "3")),
    LABEL_POI("label_poi", "透明标注", "https://rt%s.map.gtimg.com/tile?styleid=2&style=vector&x=%d&y=%d&z=%d", Arrays.asList("0", "1", "2", "3")),
    ;

    private String code;
    private String alias;
    private String url;
    private List<String> domain;

    TencentLayerType(String code, String alias, String url, List<String> domain) {
        this.code = code;
        this.alias = alias;
        this.url = url;
        this.domain = domain;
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

    public List<String> getDomain() {
        return domain;
    }

    /**
     * Linear scan over values(). Returns null when no code matches, including for a null
     * layerCode, because code.equals(null) is false.
     */
    public static TencentLayerType getType(String layerCode) {
        for (TencentLayerType type : values()) {
            if (type.code.equals(layerCode)) {
                return type;
            }
        }
        return null;
    }
}
