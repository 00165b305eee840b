/*
 * Fluent builder for Tianditu layers with three settings: coordinate type (default CGCS2000),
 * layer type (default VEC) and cache flag (default off). Each setter returns this. getMapInfo
 * copies the current values into a new TdtMapInfo, which resolves its access token at that moment.
 */
package com.jalleto.android.core.esri.layer.tdt;

import com.jalleto.android.core.esri.layer.BaseThirdMapCreator;
import com.jalleto.android.core.esri.layer.IThirdMapInfo;

/**
 * 说明：建造天地图图层
 **/
public class TdtMapCreator extends BaseThirdMapCreator {

    private TdtCoordType coordType = TdtCoordType.CGCS2000;
    private TdtLayerType layerType = TdtLayerType.VEC;
    private boolean isCache = false;

    public TdtMapCreator setCoordType(TdtCoordType coordType) {
        this.coordType = coordType;
        return this;
    }

    public TdtMapCreator setLayerType(TdtLayerType layerType) {
        this.layerType = layerType;
        return this;
    }

    public TdtMapCreator setCache(boolean cache) {
        isCache = cache;
        return this;
    }

    @Override
    protected IThirdMapInfo getMapInfo() {
        return new TdtMapInfo(layerType, coordType, isCache);
    }

}
