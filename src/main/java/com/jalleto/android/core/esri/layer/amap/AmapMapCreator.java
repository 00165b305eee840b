/*
 * Fluent builder that collects a layer type (VEC unless set) and a cache flag. Through create() in
 * the base class, it turns them into an AmapMapInfo wrapped in a ThirdMapLayer.
 */
package com.jalleto.android.core.esri.layer.amap;

import com.jalleto.android.core.esri.layer.BaseThirdMapCreator;
import com.jalleto.android.core.esri.layer.IThirdMapInfo;

/**
 * <pre>
 *     desc   : 高德地图创建者
 * </pre>
 */
public class AmapMapCreator extends BaseThirdMapCreator {
    /**
     * 地图类型
     */
    private AmapLayerType layerType = AmapLayerType.VEC;
    /**
     * 是否缓存
     */
    private boolean isCache = false;

    /**
     * 设置地图类型
     *
     * @param layerType 地图类型
     * @return
     */
    public AmapMapCreator setLayerType(AmapLayerType layerType) {
        this.layerType = layerType;
        return this;
    }

    /**
     * 设置是否缓存
     *
     * @param cache 是否缓存
     * @return
     */
    public AmapMapCreator setCache(boolean cache) {
        isCache = cache;
        return this;
    }

    /**
     * Builds a fresh AmapMapInfo on each call, so settings changed after one create() affect only
     * layers created later.
     */
    @Override
    protected IThirdMapInfo getMapInfo() {
        return new AmapMapInfo(layerType, isCache);
    }
}
