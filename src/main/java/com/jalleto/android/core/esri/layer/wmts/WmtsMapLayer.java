/*
 * ArcGIS image tiled layer that takes its tiling scheme, extent and scale range from an
 * IWmtsMapInfo. It fetches each requested tile's bytes over HTTP from the URL that info builds.
 */
package com.jalleto.android.core.esri.layer.wmts;

import android.text.TextUtils;

import com.esri.arcgisruntime.arcgisservices.TileInfo;
import com.esri.arcgisruntime.data.TileKey;
import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.layers.ImageTiledLayer;
import com.jalleto.android.core.base.util.LogUtils;
import com.jalleto.android.core.network.HttpUtils;

class WmtsMapLayer extends ImageTiledLayer {
    private static final String TAG = WmtsMapLayer.class.getSimpleName();
    private IWmtsMapInfo mapInfo;

    WmtsMapLayer(IWmtsMapInfo mapInfo) {
        // Tile info and extent come from the argument because the mapInfo field is not yet
        // assigned while the super constructor runs.
        super(mapInfo.getTileInfo(), mapInfo.getFullExtent());
        this.mapInfo = mapInfo;
    }

    @Override
    public TileInfo getTileInfo() {
        return mapInfo.getTileInfo();
    }

    @Override
    public Envelope getFullExtent() {
        return mapInfo.getFullExtent();
    }

    @Override
    public double getMaxScale() {
        return mapInfo.getMaxScale();
    }

    @Override
    public double getMinScale() {
        return mapInfo.getMinScale();
    }

    @Override
    protected byte[] getTile(TileKey tileKey) {
        int level = tileKey.getLevel();
        int row = tileKey.getRow();
        int column = tileKey.getColumn();
        byte[] bytes = null;
        try {
            String url = mapInfo.getUrl(level, row, column);
            if (!TextUtils.isEmpty(url)) {
                bytes = HttpUtils.getBytes(url);
            }
        } catch (Exception | Error e) {
            LogUtils.e(TAG, e.getMessage(), e);
        }
        return bytes;
    }

}
