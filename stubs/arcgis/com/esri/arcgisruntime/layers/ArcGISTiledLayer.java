/*
 * Stands in for ArcGIS Runtime's com.esri.arcgisruntime.layers.ArcGISTiledLayer, written from its
 * callers: a tiled map service URL (loading reads {url}?f=json for the tiling scheme, full extent
 * and spatial reference; tiles come from {url}/tile/{level}/{row}/{col}) or a local TileCache
 * (loads when its file is there; its tiles are not read).
 */
package com.esri.arcgisruntime.layers;

import com.esri.arcgisruntime.data.TileCache;
import com.esri.arcgisruntime.data.TileKey;
import com.esri.arcgisruntime.geometry.SpatialReference;
import com.esri.arcgisruntime.internal.Http;
import com.esri.arcgisruntime.internal.RestJson;
import com.esri.arcgisruntime.security.Credential;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Collections;

/**
 * A layer of an ArcGIS tiled map service or tile cache.
 */
public class ArcGISTiledLayer extends ImageTiledLayer {

    private final String mUri;
    private final TileCache mTileCache;
    private Credential mCredential;

    public ArcGISTiledLayer(String uri) {
        mUri = uri;
        mTileCache = null;
    }

    public ArcGISTiledLayer(TileCache tileCache) {
        mUri = null;
        mTileCache = tileCache;
    }

    public void setCredential(Credential credential) {
        mCredential = credential;
    }

    @Override
    public boolean isLoadRemote() {
        return mUri != null;
    }

    @Override
    protected void onLoad() throws Exception {
        // The tile-cache branch returns before setTileInfo, the full extent and super.onLoad() are
        // reached, whereas the real layer takes its tiling scheme and extent from the cache file.
        if (mTileCache != null) {
            loadAndWait(mTileCache);
            return;
        }
        JSONObject json = Http.getJson(Http.withQuery(mUri, Collections.singletonMap("f", "json")), mCredential);
        SpatialReference sr = RestJson.spatialReference(json.optJSONObject("spatialReference"));
        setTileInfo(RestJson.tileInfo(json.optJSONObject("tileInfo"), sr));
        mFullExtent = RestJson.envelope(json.optJSONObject("fullExtent"), sr);
        mMinScale = json.optDouble("minScale", 0);
        mMaxScale = json.optDouble("maxScale", 0);
        super.onLoad();
    }

    @Override
    protected byte[] getTile(TileKey tileKey) {
        if (mUri == null) {
            return null;
        }
        try {
            return Http.getBytes(mUri + "/tile/" + tileKey.getLevel() + "/" + tileKey.getRow() + "/" + tileKey.getColumn(), mCredential);
        } catch (IOException e) {
            return null;
        }
    }
}
