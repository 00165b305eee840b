/*
 * Lists the preset Baidu tile layers. Each one pairs a lookup code, a display alias, a URL format
 * and the subdomain suffixes that fill the URL's first %s. BaiduMapInfo fills these formats with
 * tile x, y and level.
 */
package com.jalleto.android.core.esri.layer.baidu;

import java.util.Arrays;
import java.util.List;

/**
 * 说明：百度图层类型
 **/

public enum BaiduLayerType {
    /**
     * 系统预设的百度图层
     */
    VEC("vec", "矢量底图", "http://maponline%s.bdimg.com/tile/?qt=vtile&styles=pl&x=%d&y=%d&z=%d", Arrays.asList("0", "1", "2", "3")),
    IMG("img", "影像底图", "http://shangetu%s.map.bdimg.com/it/u=x=%d;y=%d;z=%d;v=009;type=sate&fm=46", Arrays.asList("0", "1", "2", "3", "4", "5", "6", "7", "8", "9")),
    LABEL("label", "透明标注", "http://maponline%s.bdimg.com/tile/?qt=vtile&styles=sl&x=%d&y=%d&z=%d", Arrays.asList("0", "1", "2", "3")),
    /**
     * This layer has no subdomain list and takes its placeholders in a different order (x, y,
     * level, then time), so BaiduMapInfo.getUrl handles it in its own branch before it ever calls
     * getDomain.
     */
    TRAFFIC("traffic", "实时路况", " http://its.map.baidu.com:8002/traffic/TrafficTileService?x=%d&y=%d&level=%d&time=%s", null);

    private String code;
    private String alias;
    private String url;
    private List<String> domain;

    BaiduLayerType(String code, String alias, String url, List<String> domain) {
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
     * Scans the constants in order and compares codes, so an unknown or null code returns null
     * instead of throwing.
     */
    public static BaiduLayerType getType(String code) {
        for (BaiduLayerType type : BaiduLayerType.values()) {
            if (type.code.equals(code)) {
                return type;
            }
        }
        return null;
    }
}
