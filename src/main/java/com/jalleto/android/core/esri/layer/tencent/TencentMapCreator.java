/*
 * Fluent builder that records a Tencent layer type (VEC by default) and a cache flag. When the
 * base creator asks for map info, it passes both to a new TencentMapInfo; the setters return this
 * so calls chain.
 */
package com.jalleto.android.core.esri.layer.tencent;

import com.jalleto.android.core.esri.layer.BaseThirdMapCreator;
import com.jalleto.android.core.esri.layer.IThirdMapInfo;

public class TencentMapCreator extends BaseThirdMapCreator {
    private TencentLayerType layerType = TencentLayerType.VEC;
    private boolean isCache = false;

    public TencentMapCreator setLayerType(TencentLayerType layerType) {
        this.layerType = layerType;
        return this;
    }

    public TencentMapCreator setCache(boolean cache) {
        isCache = cache;
        return this;
    }

    @Override
    protected IThirdMapInfo getMapInfo() {
        return new TencentMapInfo(layerType, isCache);
    }

}
