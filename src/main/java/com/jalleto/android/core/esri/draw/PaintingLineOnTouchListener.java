/*
 * Lets the user draw a polyline by dragging a finger across the map after a long press. Each drag
 * is collected in a temporary builder and shown on its own overlay. On lift, a stroke of at least
 * two points becomes a new part appended to the committed polyline, which is shown on a second
 * overlay. Every committed change pushes the previous polyline onto the base class back stack and
 * empties the forward stack, so goBack and goNext step through strokes. A main-thread handler
 * switches painting mode off shortly after a lift and refreshes status at that moment.
 */
package com.jalleto.android.core.esri.draw;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.GeometryType;
import com.esri.arcgisruntime.geometry.ImmutablePart;
import com.esri.arcgisruntime.geometry.ImmutablePartCollection;
import com.esri.arcgisruntime.geometry.Part;
import com.esri.arcgisruntime.geometry.PartCollection;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.Polyline;
import com.esri.arcgisruntime.geometry.PolylineBuilder;
import com.esri.arcgisruntime.mapping.view.Graphic;
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay;
import com.jalleto.android.core.esri.DrawHelper;
import com.jalleto.android.core.esri.MapHelper;
import com.jalleto.android.core.esri.R;
import com.jalleto.android.core.esri.exception.CoreEsriException;
import com.jalleto.android.core.esri.utils.GisEsriGeometryUtils;

/**
 * 滑动绘制线要素
 */

public class PaintingLineOnTouchListener extends BaseDrawOnTouchListener {

    private static final String OVERLAY_PAINTING_LINE = "core_esri_painting_line";
    private static final String OVERLAY_PAINTING_LINE_BUFFER = "core_esri_painting_line_buffer";
    /**
     * Bound to the main looper; its single message ends painting mode and refreshes status, and
     * the next ACTION_DOWN cancels it.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLER_REMOVE_LONG_PRESSED:
                    // Always back to off, so painting needs a new long press once the delay has
                    // passed.
                    isLong = false;
                    refreshAll();
                    break;
            }
        }
    };
    // handler相关
    private static final int HANDLER_REMOVE_LONG_PRESSED = 1;
    // remove_long_pressed后多少ms onTouchEvent中的longPress才失效
    private static final int TIME_REMOVE_LONG_PRESSED = 1200;

    /**
     * Overlay for the committed polyline, fetched by a fixed name through the overlay helper.
     */
    private GraphicsOverlay lineOverlay;
    /**
     * Separate overlay for the stroke in progress, so the preview can be hidden independently.
     */
    private GraphicsOverlay bufferOverlay;
    /**
     * Starts false here, so only a long press enables drawing.
     */
    private boolean isLong = false;

    /**
     * Points of the stroke in progress; null between strokes, created on the first painting touch
     * and dropped on lift.
     */
    private PolylineBuilder bufferBuilder = null;

    /**
     * Committed polyline with one part per accepted stroke or per part of a loaded geometry; null
     * until something is drawn.
     */
    private Polyline currentPolyline;

    private Graphic currentLineGraphic = null;
    private Graphic bufferGraphic = null;

    public PaintingLineOnTouchListener(MapHelper mapHelper) {
        super(mapHelper);

        lineOverlay = mapHelper.getOverlayHelper().createOrFindOverlay(OVERLAY_PAINTING_LINE);
        bufferOverlay = mapHelper.getOverlayHelper().createOrFindOverlay(OVERLAY_PAINTING_LINE_BUFFER);

        currentPolyline = null;
    }

    // 长按后开始滑动绘制
    @Override
    public void onLongPress(MotionEvent e) {
        super.onLongPress(e);
        // Opens painting mode for the touches that follow.
        isLong = true;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Outside painting mode, and when the touch can't be mapped to a map point, the event goes
        // to the base listener unchanged.
        if (!isLong) {
            return super.onTouch(view, motionEvent);
        }
        Point currentPoint = motionEvent2EsriPoint(motionEvent);
        if (currentPoint == null) {
            return super.onTouch(view, motionEvent);
        }

        // Created lazily on the first painting event, including ACTION_DOWN, which itself adds no
        // point.
        if (bufferBuilder == null) {
            bufferBuilder = new PolylineBuilder(mapHelper.getSpatialReference());
        }
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            // A new touch within the delay cancels the pending switch-off, so quick successive
            // strokes keep painting.
            mHandler.removeMessages(HANDLER_REMOVE_LONG_PRESSED);
        } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
            // Each move adds a vertex and redraws the preview.
            bufferBuilder.addPoint(currentPoint);
            drawBuffer();
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            // Painting stays on for 1200 ms after lifting; the status refresh for this stroke
            // happens only when that message fires.
            mHandler.sendEmptyMessageDelayed(HANDLER_REMOVE_LONG_PRESSED, TIME_REMOVE_LONG_PRESSED);

            // The lift point is added as well, so DOWN, one MOVE and UP give a two-point stroke.
            bufferBuilder.addPoint(currentPoint);
            // Only the first part is counted, and it needs at least two vertices. DOWN then UP
            // with no move gives one point, so that stroke is dropped without touching history.
            if (bufferBuilder.getParts().get(0).size() > 1) {
                PolylineBuilder currentPolylineBuilder = new PolylineBuilder(mapHelper.getSpatialReference());
                if (currentPolyline != null) {
                    // Existing parts are copied into a fresh builder, so the committed polyline is
                    // rebuilt with the stroke appended as an extra part.
                    currentPolylineBuilder.addParts(new PartCollection(currentPolyline.getParts()));
                }
                currentPolylineBuilder.addParts(bufferBuilder.getParts());
                // The previous polyline, possibly null, is pushed so goBack restores it; a new
                // stroke discards any redo history.
                getBackStack().push(currentPolyline);
                getForwardStack().clear();

                currentPolyline = currentPolylineBuilder.toGeometry();
                drawPolyline();
            }

            // 清除画buffer
            bufferBuilder = null;
            // With the builder null, drawBuffer clears the preview geometry.
            drawBuffer();
        }

        // Every event in painting mode is consumed and none reaches the base listener.
        return true;
    }

    /**
     * Shows currentPolyline, or hides the graphic when it is null; the symbol is fetched again
     * each time so a changed render applies.
     */
    private void drawPolyline() {
        if (currentPolyline == null) {
            if (currentLineGraphic != null) {
                currentLineGraphic.setGeometry(null);
            }
            return;
        }
        if (currentLineGraphic == null) {
            currentLineGraphic = new Graphic(new Polyline(new PartCollection(currentPolyline.getParts())),
                    getDrawRender().getSymbol(514));
            lineOverlay.getGraphics().add(currentLineGraphic);
        } else {
            currentLineGraphic.setGeometry(currentPolyline);
            currentLineGraphic.setSymbol(getDrawRender().getSymbol(514));
        }
    }

    /**
     * Creates the preview graphic on the first stroke update and afterwards only replaces its
     * geometry, clearing it when the builder is null between strokes.
     */
    private void drawBuffer() {
        if (bufferGraphic == null) {
            if (bufferBuilder == null) {
                return;
            }
            bufferGraphic = new Graphic(bufferBuilder.toGeometry(), getDrawRender().getSymbol(514));
            bufferOverlay.getGraphics().add(bufferGraphic);
        } else {
            bufferGraphic.setGeometry(bufferBuilder == null ? null : bufferBuilder.toGeometry());
        }
    }

    /**
     * Loads an existing polyline and builds undo history part by part. For three parts it pushes
     * null, then part 0, then parts 0 and 1, and makes all three current, so each goBack removes
     * the last part. Null input is ignored and any non-polyline throws.
     */
    @Override
    public void initGeometry(Geometry geometry) {
        if (geometry == null) {
            return;
        }
        if (geometry.getGeometryType() != GeometryType.POLYLINE) {
            throw new CoreEsriException(mContext.getResources().getString(R.string.core_esri_exception_geometry_not_polyline));
        }
        getBackStack().push(null);
        currentPolyline = (Polyline) geometry;
        ImmutablePartCollection parts = currentPolyline.getParts();
        for (int i = 0; i < parts.size(); i++) {
            // The full polyline is not pushed because it becomes currentPolyline.
            if (i == parts.size() - 1) {
                break;
            }
            PolylineBuilder temp = new PolylineBuilder(mapHelper.getSpatialReference());
            for (int j = 0; j <= i; j++) {
                ImmutablePart splitPart = parts.get(j);
                temp.addPart(new Part(splitPart));
            }
            getBackStack().push(temp.toGeometry());
        }
        drawPolyline();

        refreshAll();
    }

    /**
     * Freehand painting takes input only from touch strokes, so anchors are refused.
     */
    @Override
    public void drawAnchor(Point currentPoint) {
        throw new CoreEsriException(mContext.getString(R.string.core_esri_exception_not_support_draw_anchor));
    }

    @Override
    public void addPoint(Point currentPoint) {
        // Throws only for a non-null point; null is ignored.
        if (currentPoint != null) {
            throw new CoreEsriException(mContext.getString(R.string.core_esri_exception_not_support_add_point));
        }
    }

    /**
     * Swaps the current polyline with the top of the back stack and saves it for goNext; a popped
     * null empties the drawing.
     */
    @Override
    public void goBack() {
        if (canGoBack()) {
            getForwardStack().push(currentPolyline);
            currentPolyline = (Polyline) getBackStack().pop();
            drawPolyline();
            refreshAll();
        }
    }

    /**
     * Inverse of goBack: restores the last undone polyline.
     */
    @Override
    public void goNext() {
        if (canGoNext()) {
            getBackStack().push(currentPolyline);
            currentPolyline = (Polyline) getForwardStack().pop();
            drawPolyline();
            refreshAll();
        }
    }

    /**
     * True once a stroke was accepted or a geometry loaded.
     */
    @Override
    public boolean isValid() {
        return currentPolyline != null;
    }

    @Override
    public Geometry getGeometry() {
        return currentPolyline;
    }

    @Override
    public void clear() {
        currentPolyline = null;
        bufferOverlay.getGraphics().clear();
        lineOverlay.getGraphics().clear();
        currentLineGraphic = null;
        bufferGraphic = null;
        getBackStack().clear();
        getForwardStack().clear();
        refreshAll();
    }

    @Override
    protected BaseDrawRender getDefaultDrawRender() {
        return new PaintingLineDefaultRender();
    }

    @Override
    protected Geometry getCurrentGeometry() {
        return currentPolyline;
    }

    @Override
    protected void refreshDrawRender() {
        drawPolyline();
    }

    /**
     * Converts to the library's own polyline type, or returns null when nothing is drawn.
     */
    @Override
    public com.jalleto.android.core.base.coord.geometry.Geometry getGisGeometry() {
        if (currentPolyline == null) {
            return null;
        } else {
            return GisEsriGeometryUtils.esriPolyline2GisPolyline(currentPolyline);
        }
    }

    /**
     * Replaces the polyline with one converted from the library type and ignores other types. With
     * isUnDoBack the old polyline is pushed for undo and redo history is cleared; otherwise
     * history is left as it is.
     */
    @Override
    public void changeGisGeometry(com.jalleto.android.core.base.coord.geometry.Geometry geometry, boolean isUnDoBack) {
        if (geometry.getType() != com.jalleto.android.core.base.coord.geometry.Geometry.Type.POLYLINE) {
            return;
        }
        if (isUnDoBack) {
            getBackStack().push(currentPolyline);
            getForwardStack().clear();
        }
        currentPolyline = GisEsriGeometryUtils.gisPolyline2EsriPolyline(
                (com.jalleto.android.core.base.coord.geometry.Polyline) geometry, mapHelper.getSpatialReference());
        drawPolyline();

        refreshAll();
    }

    @Override
    public int getDrawType() {
        return DrawHelper.TYPE_PAINTING_LINE;
    }

}
