/*
 * Lets the user draw a polygon by dragging a finger across the map while painting mode is on.
 * Painting mode is on either from the draw helper's default or after a long press. Each drag is
 * collected in a temporary builder and shown on its own overlay. On lift, a stroke of at least
 * three points becomes a new part appended to the committed polygon, which is shown on a second
 * overlay. Every committed change pushes the previous polygon onto the base class back stack and
 * empties the forward stack, so goBack and goNext step through strokes. A main-thread handler
 * resets painting mode to its default shortly after a lift, and refreshes status after each
 * accepted stroke.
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
import com.esri.arcgisruntime.geometry.Polygon;
import com.esri.arcgisruntime.geometry.PolygonBuilder;
import com.esri.arcgisruntime.mapping.view.Graphic;
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay;
import com.jalleto.android.core.esri.DrawHelper;
import com.jalleto.android.core.esri.MapHelper;
import com.jalleto.android.core.esri.R;
import com.jalleto.android.core.esri.exception.CoreEsriException;
import com.jalleto.android.core.esri.utils.GisEsriGeometryUtils;

/**
 * 滑动绘制面要素
 */

public class PaintingGonOnTouchListener extends BaseDrawOnTouchListener {

    /**
     * Message code that makes the handler call refreshAll on the main thread; it is sent after
     * each accepted stroke.
     */
    private static final int HANDLER_REFRESH_STATUS = 2;
    private static final String OVERLAY_PAINTING_GON = "core_esri_painting_gon";
    private static final String OVERLAY_PAINTING_GON_BUFFER = "core_esri_painting_gon_buffer";
    /**
     * Bound to the main looper, so both messages change isLong or call refreshAll on the UI
     * thread; a pending reset is cancelled by the next ACTION_DOWN.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLER_REMOVE_LONG_PRESSED:
                    // Resets to the helper's default rather than to false, so when painting is the
                    // default it stays on after the delay.
                    isLong = mapHelper.getDrawHelper().isPaintingDefaultDraw();
                    break;
                case HANDLER_REFRESH_STATUS:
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
     * Overlay for the committed polygon, fetched by a fixed name through the overlay helper.
     */
    private GraphicsOverlay gonOverlay;
    /**
     * Separate overlay for the stroke in progress, so the preview can be hidden without touching
     * the committed polygon.
     */
    private GraphicsOverlay bufferOverlay;
    /**
     * When true, touches draw instead of going to the base listener; a long press sets it and the
     * delayed handler message resets it.
     */
    private boolean isLong;

    /**
     * Points of the stroke in progress; null between strokes, created on the first painting touch
     * and dropped on lift.
     */
    private PolygonBuilder bufferBuilder = null;

    /**
     * Committed polygon with one part per accepted stroke or per part of a loaded geometry; null
     * until something is drawn.
     */
    private Polygon currentPolygon;

    /**
     * Created on the first draw and then updated in place rather than added again.
     */
    private Graphic currentGonGraphic = null;
    private Graphic bufferGraphic = null;

    public PaintingGonOnTouchListener(MapHelper mapHelper) {
        super(mapHelper);

        // Painting can be on from the start when the draw helper's default says so, with no long
        // press needed.
        isLong = mapHelper.getDrawHelper().isPaintingDefaultDraw();
        gonOverlay = mapHelper.getOverlayHelper().createOrFindOverlay(OVERLAY_PAINTING_GON);
        bufferOverlay = mapHelper.getOverlayHelper().createOrFindOverlay(OVERLAY_PAINTING_GON_BUFFER);

        currentPolygon = null;
    }

    // 长按后开始滑动绘制
    @Override
    public void onLongPress(MotionEvent e) {
        super.onLongPress(e);
        // Opens painting mode, so the touches that follow take the drawing branch of onTouch.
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

        // Created lazily on the first painting event of a stroke, including ACTION_DOWN, which
        // itself adds no point.
        if (bufferBuilder == null) {
            bufferBuilder = new PolygonBuilder(mapHelper.getSpatialReference());
        }
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            // A new touch within the delay cancels the pending reset, so quick successive strokes
            // stay in painting mode.
            mHandler.removeMessages(HANDLER_REMOVE_LONG_PRESSED);
        } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
            // Each move adds a vertex and redraws the preview.
            bufferBuilder.addPoint(currentPoint);
            drawBuffer();
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            // Painting mode stays on for 1200 ms after lifting, then isLong goes back to the default.
            mHandler.sendEmptyMessageDelayed(HANDLER_REMOVE_LONG_PRESSED, TIME_REMOVE_LONG_PRESSED);

            // The lift point is added as well, so DOWN, two MOVEs and UP give a three-point
            // stroke.
            bufferBuilder.addPoint(currentPoint);
            // Only the first part is counted, and it needs at least three vertices. DOWN, one MOVE
            // and UP give two points, so that stroke is dropped without touching history.
            if (bufferBuilder.getParts().get(0).size() > 2) {
                PolygonBuilder currentPolygonBuilder = new PolygonBuilder(mapHelper.getSpatialReference());
                if (currentPolygon != null) {
                    // Existing parts are copied into a fresh builder, so the committed polygon is
                    // rebuilt with the stroke appended as an extra part.
                    currentPolygonBuilder.addParts(new PartCollection(currentPolygon.getParts()));
                }
                currentPolygonBuilder.addParts(bufferBuilder.getParts());
                // The previous polygon, possibly null, is pushed before it is replaced so goBack
                // restores it; a new stroke discards any redo history.
                getBackStack().push(currentPolygon);
                getForwardStack().clear();
                currentPolygon = currentPolygonBuilder.toGeometry();
                drawPolygon();
                // The status refresh is posted to the handler instead of being called directly.
                mHandler.sendEmptyMessage(HANDLER_REFRESH_STATUS);
            }

            // 清除画buffer
            bufferBuilder = null;
            // With the builder null, drawBuffer hides the preview by clearing its geometry.
            drawBuffer();
        }

        // Every event in painting mode is consumed, including actions other than down, move and
        // up, and none reaches the base listener.
        return true;
    }

    /**
     * Shows currentPolygon, or hides the graphic when it is null. It runs after every change and
     * from refreshDrawRender, so the symbol is fetched again each time to pick up a changed
     * render.
     */
    private void drawPolygon() {
        if (currentPolygon == null) {
            if (currentGonGraphic != null) {
                currentGonGraphic.setGeometry(null);
            }
            return;
        }
        if (currentGonGraphic == null) {
            // The first graphic gets a copy built from the polygon's parts; later updates pass
            // currentPolygon itself.
            currentGonGraphic = new Graphic(new Polygon(new PartCollection(currentPolygon.getParts())),
                    getDrawRender().getSymbol(770));
            gonOverlay.getGraphics().add(currentGonGraphic);
        } else {
            currentGonGraphic.setGeometry(currentPolygon);
            currentGonGraphic.setSymbol(getDrawRender().getSymbol(770));
        }
    }

    /**
     * Mirrors the stroke builder into the preview graphic, returning early if the builder yields
     * no geometry.
     */
    private void drawBuffer() {
        if (bufferBuilder == null) {
            if (bufferGraphic != null) {
                bufferGraphic.setGeometry(null);
            }
            return;
        }
        Geometry geometry = bufferBuilder.toGeometry();
        if (geometry == null) {
            return;
        }
        if (bufferGraphic == null) {
            bufferGraphic = new Graphic(bufferBuilder.toGeometry(), getDrawRender().getSymbol(770));
            bufferOverlay.getGraphics().add(bufferGraphic);
        } else {
            bufferGraphic.setGeometry(bufferBuilder == null ? null : bufferBuilder.toGeometry());
        }
    }

    /**
     * Loads an existing polygon and builds undo history part by part. For three parts it pushes
     * null, then part 0, then parts 0 and 1, and makes all three current, so each goBack removes
     * the last part. Null input is ignored and any non-polygon throws.
     */
    @Override
    public void initGeometry(Geometry geometry) {
        if (geometry == null) {
            return;
        }
        if (geometry.getGeometryType() != GeometryType.POLYGON) {
            throw new CoreEsriException(mContext.getResources().getString(R.string.core_esri_exception_geometry_not_polygon));
        }
        getBackStack().push(null);
        currentPolygon = (Polygon) geometry;
        ImmutablePartCollection parts = currentPolygon.getParts();
        for (int i = 0; i < parts.size(); i++) {
            // The full polygon is not pushed because it becomes currentPolygon.
            if (i == parts.size() - 1) {
                break;
            }
            PolygonBuilder temp = new PolygonBuilder(mapHelper.getSpatialReference());
            for (int j = 0; j <= i; j++) {
                ImmutablePart splitPart = parts.get(j);
                temp.addPart(new Part(splitPart));
            }
            getBackStack().push(temp.toGeometry());
        }
        drawPolygon();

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
     * Swaps the current polygon with the top of the back stack and saves it for goNext; the popped
     * entry may be null, which empties the drawing.
     */
    @Override
    public void goBack() {
        if (canGoBack()) {
            getForwardStack().push(currentPolygon);
            currentPolygon = (Polygon) getBackStack().pop();
            drawPolygon();
            refreshAll();
        }
    }

    /**
     * Inverse of goBack: restores the last undone polygon and pushes the current one back for
     * undo.
     */
    @Override
    public void goNext() {
        if (canGoNext()) {
            getBackStack().push(currentPolygon);
            currentPolygon = (Polygon) getForwardStack().pop();
            drawPolygon();
            refreshAll();
        }
    }

    /**
     * True once a stroke was accepted or a geometry loaded.
     */
    @Override
    public boolean isValid() {
        return currentPolygon != null;
    }

    @Override
    public Geometry getGeometry() {
        return currentPolygon;
    }

    @Override
    public void clear() {
        // Clearing resets the graphic references so the next draw adds new graphics to the
        // emptied overlays.
        currentPolygon = null;
        bufferOverlay.getGraphics().clear();
        gonOverlay.getGraphics().clear();
        currentGonGraphic = null;
        bufferGraphic = null;
        getBackStack().clear();
        getForwardStack().clear();
        refreshAll();
    }

    @Override
    protected BaseDrawRender getDefaultDrawRender() {
        return new PaintingGonDefaultRender();
    }

    @Override
    protected Geometry getCurrentGeometry() {
        return currentPolygon;
    }

    /**
     * Redraws so a changed render's symbol is applied.
     */
    @Override
    protected void refreshDrawRender() {
        drawPolygon();
    }

    /**
     * Converts to the library's own polygon type, or returns null when nothing is drawn.
     */
    @Override
    public com.jalleto.android.core.base.coord.geometry.Geometry getGisGeometry() {
        if (currentPolygon == null) {
            return null;
        } else {
            return GisEsriGeometryUtils.esriPolygon2GisPolygon(currentPolygon);
        }
    }

    /**
     * Replaces the polygon with one converted from the library type and ignores other geometry
     * types. With isUnDoBack the old polygon is pushed for undo and redo history is cleared;
     * otherwise history is left as it is.
     */
    @Override
    public void changeGisGeometry(com.jalleto.android.core.base.coord.geometry.Geometry geometry, boolean isUnDoBack) {
        if (geometry.getType() != com.jalleto.android.core.base.coord.geometry.Geometry.Type.POLYGON) {
            return;
        }
        if (isUnDoBack) {
            getBackStack().push(currentPolygon);
            getForwardStack().clear();
        }
        currentPolygon = GisEsriGeometryUtils.gisPolygon2EsriPolygon(
                (com.jalleto.android.core.base.coord.geometry.Polygon) geometry, mapHelper.getSpatialReference());
        drawPolygon();

        refreshAll();
    }

    @Override
    public int getDrawType() {
        return DrawHelper.TYPE_PAINTING_GON;
    }

}
