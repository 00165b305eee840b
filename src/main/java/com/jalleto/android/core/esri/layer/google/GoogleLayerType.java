/*
 * Lists the preset Google tile layers. Each one has a lookup code, a display alias, a URL format
 * whose placeholders take a subdomain and then x, y and zoom, and the four subdomain suffixes. The
 * constants differ only in the lyrs value inside the URL, and GoogleMapInfo fills the format.
 */
package com.jalleto.android.core.esri.layer.google;

import java.util.Arrays;
import java.util.List;

/**
 * 说明：谷歌图层类型
 **/
public enum GoogleLayerType {
    /**
     * 系统预设的谷歌图层
     */
    VEC("vec", "矢量底图", "http://mt%s.google.cn/vt/lyrs=m&hl=zh-CN&gl=cn&x=%d&y=%d&z=%d", Arrays.asList("0", "1", "2", "3")),
    VEC_R("vec_r", "矢量底图", "http://mt%s.google.cn/vt/lyrs=r&hl=zh-CN&gl=cn&x=%d&y=%d&z=%d", Arrays.asList("0", "1", "2", "3")),
    IMG("img", "影像底图", "http://mt%s.google.cn/vt/lyrs=s,h&hl=zh-CN&gl=cn&x=%d&y=%d&z=%d", Arrays.asList("0", "1", "2", "3")),
    IMG_NONE("img_none", "影像底图", "http://mt%s.google.cn/vt/lyrs=s&hl=zh-CN&gl=cn&x=%d&y=%d&z=%d", Arrays.asList("0", "1", "2", "3")),
    LABEL("label", "影像底图", "http://mt%s.google.cn/vt/lyrs=h&hl=zh-CN&gl=cn&x=%d&y=%d&z=%d", Arrays.asList("0", "1", "2", "3")),
    TERRAIN("terrain", "地形底图", "http://mt%s.google.cn/vt/lyrs=t,r&hl=zh-CN&gl=cn&x=%d&y=%d&z=%d", Arrays.asList("0", "1", "2", "3"));

    /**
     * Lookup key used by getType, and also the folder name for this layer in GoogleMapInfo's cache
     * path.
     */
    private String code;
    private String alias;
    private String url;
    private List<String> domain;

    GoogleLayerType(String code, String alias, String url, List<String> domain) {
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
     * Scans the constants in order. Unlike valueOf, an unknown or null code returns null rather
     * than throwing.
     */
    public static GoogleLayerType getType(String code) {
        for (GoogleLayerType type : GoogleLayerType.values()) {
            if (type.code.equals(code)) {
                return type;
            }
        }
        return null;
    }
}
