/*
 * Stands in for ArcGIS Runtime's com.esri.arcgisruntime.mapping.view.IdentifyGraphicsOverlayResult,
 * written from its callers: the graphics of one overlay found under a screen point.
 */
package com.esri.arcgisruntime.mapping.view;

import java.util.Collections;
import java.util.List;

/**
 * Graphics of an overlay found by an identify, topmost first.
 */
public final class IdentifyGraphicsOverlayResult {

    /**
     * This is stored only: the stub lacks the runtime's getGraphicsOverlay, getPopups and
     * getError.
     */
    private final GraphicsOverlay mGraphicsOverlay;
    private final List<Graphic> mGraphics;

    IdentifyGraphicsOverlayResult(GraphicsOverlay graphicsOverlay, List<Graphic> graphics) {
        mGraphicsOverlay = graphicsOverlay;
        mGraphics = Collections.unmodifiableList(graphics);
    }

    public List<Graphic> getGraphics() {
        return mGraphics;
    }
}
