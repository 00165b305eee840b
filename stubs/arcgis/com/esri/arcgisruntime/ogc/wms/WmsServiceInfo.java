/*
 * Stands in for ArcGIS Runtime's com.esri.arcgisruntime.ogc.wms.WmsServiceInfo, written from its
 * callers: the layer tree of a loaded WMS service.
 */
package com.esri.arcgisruntime.ogc.wms;

import java.util.Collections;
import java.util.List;

/**
 * What a WMS service's capabilities describe.
 */
public final class WmsServiceInfo {

    private final List<WmsLayerInfo> mLayerInfos;

    WmsServiceInfo(List<WmsLayerInfo> layerInfos) {
        mLayerInfos = Collections.unmodifiableList(layerInfos);
    }

    /**
     * The top-level layers.
     */
    public List<WmsLayerInfo> getLayerInfos() {
        return mLayerInfos;
    }
}
