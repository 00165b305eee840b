/*
 * Stands in for ArcGIS Runtime's com.esri.arcgisruntime.layers.ArcGISVectorTiledLayer, written from
 * its callers: a vector tile service URL (loading reads {url}?f=json for the full extent and
 * spatial reference) or a local vector tile package (loads when the file is there). Vector tiles
 * are not drawn by the stand-in.
 */
package com.esri.arcgisruntime.layers;

import com.esri.arcgisruntime.geometry.SpatialReference;
import com.esri.arcgisruntime.internal.Http;
import com.esri.arcgisruntime.internal.RestJson;
import com.esri.arcgisruntime.security.Credential;

import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Collections;

/**
 * A layer of an ArcGIS vector tile service or package.
 */
public class ArcGISVectorTiledLayer extends Layer {

    private final String mUri;
    private Credential mCredential;

    public ArcGISVectorTiledLayer(String uri) {
        mUri = uri;
    }

    public void setCredential(Credential credential) {
        mCredential = credential;
    }

    @Override
    public boolean isLoadRemote() {
        return mUri.startsWith("http://") || mUri.startsWith("https://");
    }

    @Override
    protected void onLoad() throws Exception {
        // A local package loads on the file's existence alone in this stub, leaving full extent
        // and spatial reference null; the runtime opens the package and reads both from it.
        if (!isLoadRemote()) {
            if (!new File(mUri).exists()) {
                throw new FileNotFoundException(mUri);
            }
            return;
        }
        JSONObject json = Http.getJson(Http.withQuery(mUri, Collections.singletonMap("f", "json")), mCredential);
        JSONObject tileInfo = json.optJSONObject("tileInfo");
        SpatialReference sr = tileInfo == null ? null : RestJson.spatialReference(tileInfo.optJSONObject("spatialReference"));
        mFullExtent = RestJson.envelope(json.optJSONObject("fullExtent"), sr);
        mSpatialReference = sr != null ? sr : mFullExtent == null ? null : mFullExtent.getSpatialReference();
    }
}
