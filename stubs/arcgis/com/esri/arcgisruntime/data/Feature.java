/*
 * Stands in for ArcGIS Runtime's com.esri.arcgisruntime.data.Feature, written from its callers:
 * attributes and geometry of one feature.
 */
package com.esri.arcgisruntime.data;

import com.esri.arcgisruntime.geometry.Geometry;

import java.util.Map;

/**
 * One feature of a feature table.
 */
public class Feature {

    private final Map<String, Object> mAttributes;
    private final Geometry mGeometry;

    Feature(Map<String, Object> attributes, Geometry geometry) {
        mAttributes = attributes;
        mGeometry = geometry;
    }

    public Map<String, Object> getAttributes() {
        return mAttributes;
    }

    public Geometry getGeometry() {
        return mGeometry;
    }
}
