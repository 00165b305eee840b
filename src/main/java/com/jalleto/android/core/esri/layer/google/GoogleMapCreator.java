/*
 * Fluent builder for Google layers, where setters return this for chaining. getMapInfo copies the
 * current layer type (default VEC) and cache flag (default off) into a new GoogleMapInfo on each
 * call.
 */
package com.jalleto.android.core.esri.layer.google;

import com.jalleto.android.core.esri.layer.BaseThirdMapCreator;
import com.jalleto.android.core.esri.layer.IThirdMapInfo;

/**
 * 说明：建造google图层
 **/
public class GoogleMapCreator extends BaseThirdMapCreator {

    private GoogleLayerType layerType = GoogleLayerType.VEC;
    private boolean isCache = false;

    public GoogleMapCreator setLayerType(GoogleLayerType layerType) {
        this.layerType = layerType;
        return this;
    }

    public GoogleMapCreator setCache(boolean cache) {
        isCache = cache;
        return this;
    }

    @Override
    protected IThirdMapInfo getMapInfo() {
        return new GoogleMapInfo(layerType, isCache);
    }

}
