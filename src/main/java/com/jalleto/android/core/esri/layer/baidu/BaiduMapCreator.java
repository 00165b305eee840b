/*
 * Fluent builder for Baidu layers, where each setter returns this so calls can be chained. On
 * every call, getMapInfo copies the current layer type (default VEC) and cache flag (default off)
 * into a new BaiduMapInfo, so later setter calls do not change an info already built.
 */
package com.jalleto.android.core.esri.layer.baidu;

import com.jalleto.android.core.esri.layer.BaseThirdMapCreator;
import com.jalleto.android.core.esri.layer.IThirdMapInfo;

/**
 * 说明：建造百度图层
 **/
public class BaiduMapCreator extends BaseThirdMapCreator {

    private BaiduLayerType layerType = BaiduLayerType.VEC;
    private boolean isCache = false;

    public BaiduMapCreator setLayerType(BaiduLayerType layerType) {
        this.layerType = layerType;
        return this;
    }

    public BaiduMapCreator setCache(boolean cache) {
        isCache = cache;
        return this;
    }

    @Override
    protected IThirdMapInfo getMapInfo() {
        return new BaiduMapInfo(layerType, isCache);
    }

}
