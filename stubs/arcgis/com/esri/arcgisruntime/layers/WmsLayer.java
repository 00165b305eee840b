/*
 * Stands in for ArcGIS Runtime's com.esri.arcgisruntime.layers.WmsLayer, written from its callers:
 * named layers of a WMS service, given as layer infos of a loaded service or as a service URL and
 * layer names (loading then reads the capabilities and fails when a name is not there). The full
 * extent is the union of the layers' geographic boxes. Map images are not drawn by the stand-in.
 */
package com.esri.arcgisruntime.layers;

import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.ogc.wms.WmsLayerInfo;
import com.esri.arcgisruntime.ogc.wms.WmsService;

import java.util.ArrayList;
import java.util.List;

/**
 * A layer of WMS layers.
 */
public class WmsLayer extends Layer {

    private final WmsService mService;
    private final List<String> mLayerNames;
    private final List<WmsLayerInfo> mLayerInfos = new ArrayList<>();

    public WmsLayer(List<WmsLayerInfo> layerInfos) {
        mService = null;
        mLayerNames = null;
        mLayerInfos.addAll(layerInfos);
    }

    public WmsLayer(String url, List<String> layerNames) {
        mService = new WmsService(url);
        mLayerNames = new ArrayList<>(layerNames);
    }

    @Override
    public boolean isLoadRemote() {
        return mService != null;
    }

    @Override
    protected void onLoad() throws Exception {
        if (mService != null) {
            loadAndWait(mService);
            mLayerInfos.clear();
            for (String name : mLayerNames) {
                WmsLayerInfo info = find(mService.getServiceInfo().getLayerInfos(), name);
                if (info == null) {
                    throw new IllegalArgumentException("No WMS layer named " + name);
                }
                mLayerInfos.add(info);
            }
        }
        Envelope extent = null;
        for (WmsLayerInfo info : mLayerInfos) {
            Envelope e = info.getExtent();
            if (e == null) {
                continue;
            }
            extent = extent == null ? e : new Envelope(Math.min(extent.getXMin(), e.getXMin()), Math.min(extent.getYMin(), e.getYMin()),
                    Math.max(extent.getXMax(), e.getXMax()), Math.max(extent.getYMax(), e.getYMax()), e.getSpatialReference());
        }
        mFullExtent = extent;
        mSpatialReference = extent == null ? null : extent.getSpatialReference();
    }

    private static WmsLayerInfo find(List<WmsLayerInfo> infos, String name) {
        for (WmsLayerInfo info : infos) {
            if (name.equals(info.getName())) {
                return info;
            }
            WmsLayerInfo found = find(info.getSublayerInfos(), name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
