/*
 * Stands in for ArcGIS Runtime's com.esri.arcgisruntime.mapping.view.Graphic, written from its
 * callers: a geometry with a symbol, attributes, visibility, selection and z-index, drawn by the
 * stand-in MapView from its graphics overlay.
 */
package com.esri.arcgisruntime.mapping.view;

import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.symbology.Symbol;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A geometry drawn with a symbol in a graphics overlay.
 */
public class Graphic {

    private final Map<String, Object> mAttributes = new ConcurrentHashMap<>();
    private volatile Geometry mGeometry;
    private volatile Symbol mSymbol;
    private volatile boolean mVisible = true;
    private volatile boolean mSelected;
    private volatile int mZIndex;
    volatile GraphicsOverlay mGraphicsOverlay;

    public Graphic(Geometry geometry, Symbol symbol) {
        mGeometry = geometry;
        mSymbol = symbol;
    }

    public Map<String, Object> getAttributes() {
        return mAttributes;
    }

    public Geometry getGeometry() {
        return mGeometry;
    }

    public void setGeometry(Geometry geometry) {
        mGeometry = geometry;
        changed();
    }

    public Symbol getSymbol() {
        return mSymbol;
    }

    public void setSymbol(Symbol symbol) {
        mSymbol = symbol;
        changed();
    }

    public boolean isVisible() {
        return mVisible;
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
        changed();
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
        changed();
    }

    public int getZIndex() {
        return mZIndex;
    }

    public void setZIndex(int zIndex) {
        mZIndex = zIndex;
        changed();
    }

    private void changed() {
        GraphicsOverlay overlay = mGraphicsOverlay;
        if (overlay != null) {
            overlay.changed();
        }
    }
}
