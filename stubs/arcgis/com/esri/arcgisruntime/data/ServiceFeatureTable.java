/*
 * Stands in for ArcGIS Runtime's com.esri.arcgisruntime.data.ServiceFeatureTable, written from its
 * callers: a feature service layer read over HTTP. Loading reads the layer description
 * ({url}?f=json: extent and spatial reference); a query asks {url}/query for JSON features.
 */
package com.esri.arcgisruntime.data;

import com.esri.arcgisruntime.ArcGISRuntimeException;
import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.SpatialReference;
import com.esri.arcgisruntime.internal.Http;
import com.esri.arcgisruntime.internal.RestJson;
import com.esri.arcgisruntime.internal.SettableFuture;
import com.esri.arcgisruntime.security.Credential;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A feature table backed by an ArcGIS feature (or map) service layer.
 */
public class ServiceFeatureTable extends FeatureTable {

    private final String mUri;
    private Credential mCredential;
    private String mDefinitionExpression = "";

    public ServiceFeatureTable(String uri) {
        mUri = uri;
    }

    public void setCredential(Credential credential) {
        mCredential = credential;
    }

    public String getDefinitionExpression() {
        return mDefinitionExpression;
    }

    public void setDefinitionExpression(String definitionExpression) {
        mDefinitionExpression = definitionExpression == null ? "" : definitionExpression;
    }

    @Override
    public boolean isLoadRemote() {
        return true;
    }

    @Override
    protected void onLoad() {
        // Only the extent and its spatial reference are taken from the layer description here,
        // while ArcGIS Runtime's table also loads the layer's fields, geometry type and other
        // metadata.
        JSONObject json = Http.getJson(Http.withQuery(mUri, Collections.singletonMap("f", "json")), mCredential);
        JSONObject extent = json.optJSONObject("extent");
        mSpatialReference = extent == null ? null : RestJson.spatialReference(extent.optJSONObject("spatialReference"));
        mExtent = RestJson.envelope(extent, mSpatialReference);
    }

    /**
     * Runs the query on a worker thread: the where clause (and the definition expression, when
     * set) with all fields and geometries.
     */
    @Override
    public ListenableFuture<FeatureQueryResult> queryFeaturesAsync(QueryParameters queryParameters) {
        String where = queryParameters.getWhereClause();
        if (!mDefinitionExpression.isEmpty()) {
            where = where.isEmpty() ? mDefinitionExpression : "(" + mDefinitionExpression + ") AND (" + where + ")";
        }
        Map<String, String> params = new LinkedHashMap<>();
        params.put("where", where.isEmpty() ? "1=1" : where);
        params.put("outFields", "*");
        params.put("returnGeometry", "true");
        params.put("f", "json");
        final String url = Http.withQuery(mUri + "/query", params);
        return SettableFuture.runInBackground(() -> parseFeatures(Http.getJson(url, mCredential)));
    }

    private static FeatureQueryResult parseFeatures(JSONObject json) {
        SpatialReference sr = RestJson.spatialReference(json.optJSONObject("spatialReference"));
        JSONArray features = json.optJSONArray("features");
        if (features == null) {
            throw new ArcGISRuntimeException("No features in the query answer");
        }
        List<Feature> list = new ArrayList<>();
        for (int i = 0; i < features.length(); i++) {
            JSONObject item = features.optJSONObject(i);
            if (item == null) {
                continue;
            }
            Map<String, Object> attributes = new LinkedHashMap<>();
            JSONObject attrs = item.optJSONObject("attributes");
            if (attrs != null) {
                Iterator<String> keys = attrs.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    Object value = attrs.opt(key);
                    attributes.put(key, value == JSONObject.NULL ? null : value);
                }
            }
            JSONObject geometry = item.optJSONObject("geometry");
            // Features here carry only attributes and geometry, while ArcGIS Runtime returns
            // ArcGISFeature objects tied to their table.
            list.add(new Feature(attributes, geometry == null ? null : Geometry.fromJson(geometry.toString(), sr)));
        }
        return new FeatureQueryResult(list);
    }
}
