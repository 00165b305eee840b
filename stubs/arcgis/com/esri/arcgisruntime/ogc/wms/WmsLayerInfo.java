/*
 * Stands in for ArcGIS Runtime's com.esri.arcgisruntime.ogc.wms.WmsLayerInfo, written from its
 * callers: one Layer element of a WMS capabilities document, with its children.
 */
package com.esri.arcgisruntime.ogc.wms;

import com.esri.arcgisruntime.geometry.Envelope;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Description of a WMS layer.
 */
public final class WmsLayerInfo {

    private final String mName;
    private final Envelope mExtent;
    private final List<WmsLayerInfo> mSublayerInfos = new ArrayList<>();

    WmsLayerInfo(String name, Envelope extent) {
        mName = name;
        mExtent = extent;
    }

    /**
     * The layer's Name (what GetMap requests); empty for a group with none.
     */
    public String getName() {
        return mName;
    }

    /**
     * Geographic bounding box (WGS 84), or null when the capabilities give none.
     */
    public Envelope getExtent() {
        return mExtent;
    }

    public List<WmsLayerInfo> getSublayerInfos() {
        return Collections.unmodifiableList(mSublayerInfos);
    }

    void addSublayerInfo(WmsLayerInfo info) {
        mSublayerInfos.add(info);
    }
}
