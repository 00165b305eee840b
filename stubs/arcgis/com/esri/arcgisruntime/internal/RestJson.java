/*
 * Stand-in helper for the ArcGIS Runtime stand-in (not an Esri class): reads spatial references and
 * extents out of ArcGIS REST service descriptions.
 */
package com.esri.arcgisruntime.internal;

import com.esri.arcgisruntime.arcgisservices.LevelOfDetail;
import com.esri.arcgisruntime.arcgisservices.TileInfo;
import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReference;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * ArcGIS REST JSON readers.
 */
public final class RestJson {

    private RestJson() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * {@code {"wkid": n}} (or latestWkid) or {@code {"wkt": "..."}}; null when absent.
     */
    public static SpatialReference spatialReference(JSONObject json) {
        if (json == null) {
            return null;
        }
        int wkid = json.optInt("latestWkid", json.optInt("wkid", 0));
        if (wkid > 0) {
            return SpatialReference.create(wkid);
        }
        String wkt = json.optString("wkt", "");
        return wkt.isEmpty() ? null : SpatialReference.create(wkt);
    }

    /**
     * {@code {"xmin","ymin","xmax","ymax","spatialReference"}}; null when absent or empty.
     */
    public static Envelope envelope(JSONObject json, SpatialReference fallback) {
        if (json == null || !json.has("xmin") || json.isNull("xmin")) {
            return null;
        }
        SpatialReference sr = spatialReference(json.optJSONObject("spatialReference"));
        return new Envelope(json.optDouble("xmin"), json.optDouble("ymin"), json.optDouble("xmax"),
                json.optDouble("ymax"), sr == null ? fallback : sr);
    }

    /**
     * {@code tileInfo} of a tiled map service: rows, cols, dpi, format, origin, spatialReference,
     * lods[level, resolution, scale].
     */
    public static TileInfo tileInfo(JSONObject json, SpatialReference fallback) {
        if (json == null) {
            return null;
        }
        SpatialReference sr = spatialReference(json.optJSONObject("spatialReference"));
        if (sr == null) {
            sr = fallback;
        }
        List<LevelOfDetail> lods = new ArrayList<>();
        JSONArray array = json.optJSONArray("lods");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject lod = array.optJSONObject(i);
            lods.add(new LevelOfDetail(lod.optInt("level"), lod.optDouble("resolution"), lod.optDouble("scale")));
        }
        JSONObject origin = json.optJSONObject("origin");
        Point originPoint = origin == null ? null : new Point(origin.optDouble("x"), origin.optDouble("y"), sr);
        TileInfo.ImageFormat format;
        try {
            format = TileInfo.ImageFormat.valueOf(json.optString("format", "UNKNOWN").toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            format = TileInfo.ImageFormat.UNKNOWN;
        }
        return new TileInfo(json.optInt("dpi", 96), format, lods, originPoint, sr,
                json.optInt("rows", 256), json.optInt("cols", 256));
    }
}
