/*
 * Stands in for ArcGIS Runtime's com.esri.arcgisruntime.layers.ArcGISMapImageLayer, written from its
 * callers: a dynamic map service. Loading reads {url}?f=json for the full extent, spatial reference
 * and the layer tree (layers[id, parentLayerId, defaultVisibility]) that becomes the
 * sublayers. Map images are not drawn by the stand-in.
 */
package com.esri.arcgisruntime.layers;

import com.esri.arcgisruntime.geometry.SpatialReference;
import com.esri.arcgisruntime.internal.Http;
import com.esri.arcgisruntime.internal.RestJson;
import com.esri.arcgisruntime.security.Credential;
import com.esri.arcgisruntime.util.ListenableList;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A layer of an ArcGIS map (dynamic) service.
 */
public class ArcGISMapImageLayer extends Layer {

    private final String mUri;
    private Credential mCredential;
    private final ListenableList<ArcGISSublayer> mSublayers = new ListenableList<ArcGISSublayer>() {
    };

    public ArcGISMapImageLayer(String uri) {
        mUri = uri;
    }

    public void setCredential(Credential credential) {
        mCredential = credential;
    }

    /**
     * The service's top-level layers, each holding its children; empty until loaded.
     */
    public ListenableList<ArcGISSublayer> getSublayers() {
        return mSublayers;
    }

    @Override
    public boolean isLoadRemote() {
        return true;
    }

    @Override
    protected void onLoad() {
        JSONObject json = Http.getJson(Http.withQuery(mUri, Collections.singletonMap("f", "json")), mCredential);
        SpatialReference sr = RestJson.spatialReference(json.optJSONObject("spatialReference"));
        mSpatialReference = sr;
        mFullExtent = RestJson.envelope(json.optJSONObject("fullExtent"), sr);
        mMinScale = json.optDouble("minScale", 0);
        mMaxScale = json.optDouble("maxScale", 0);
        JSONArray layers = json.optJSONArray("layers");
        Map<Long, ArcGISSublayer> byId = new HashMap<>();
        mSublayers.clear();
        for (int i = 0; layers != null && i < layers.length(); i++) {
            JSONObject item = layers.optJSONObject(i);
            long id = item.optLong("id");
            // Each sublayer here is a plain ArcGISSublayer that is not loaded on its own, whereas
            // the real layer fills this list with ArcGISMapImageSublayer objects that load their
            // own service information.
            ArcGISSublayer sublayer = new ArcGISSublayer(id, item.optBoolean("defaultVisibility", true));
            byId.put(id, sublayer);
            long parentId = item.optLong("parentLayerId", -1);
            ArcGISSublayer parent = byId.get(parentId);
            if (parentId >= 0 && parent != null) {
                parent.getSublayers().add(sublayer);
            } else {
                mSublayers.add(sublayer);
            }
        }
    }
}
