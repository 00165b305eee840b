/*
 * Runs at most one drawing session on the map by swapping the map's touch listener for a drawing
 * listener that also carries out drawing commands. startDraw refuses to start while the map is not
 * loaded, while a measurement is running or while a session is already active. It then builds the
 * listener for the requested type, seeds it with an optional geometry and render, and installs it,
 * saving the previous listener. Almost every other method delegates to the active drawing object
 * and logs and returns false or null when there is none. stopDraw clears the drawing and restores
 * the saved listener.
 */
package com.jalleto.android.core.esri;

import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.Point;
import com.jalleto.android.core.base.util.LogUtils;
import com.jalleto.android.core.esri.draw.BaseDrawOnTouchListener;
import com.jalleto.android.core.esri.draw.BaseDrawRender;
import com.jalleto.android.core.esri.draw.DrawMultiPointOnTouchListener;
import com.jalleto.android.core.esri.draw.DrawPointOnTouchListener;
import com.jalleto.android.core.esri.draw.DrawPolygonOnTouchListener;
import com.jalleto.android.core.esri.draw.DrawPolylineOnTouchListener;
import com.jalleto.android.core.esri.draw.IExecuteDraw;
import com.jalleto.android.core.esri.draw.OnDrawChangedListener;
import com.jalleto.android.core.esri.draw.OnDrawSingleTapAddListener;
import com.jalleto.android.core.esri.draw.PaintingGonOnTouchListener;
import com.jalleto.android.core.esri.draw.PaintingLineOnTouchListener;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class DrawHelper {
    private static final String TAG = DrawHelper.class.getSimpleName();

    private MapHelper mapHelper;
    /**
     * Saved in startDraw and put back on the map by stopDraw.
     */
    private BaseMapOnTouchListener prevMapOnTouchListener;
    /**
     * Non-null exactly while a session is active; isStartDraw and every guard below test this
     * field.
     */
    private IExecuteDraw executeDraw;

    private OnDrawChangedListener drawChangedListener;
    private OnDrawSingleTapAddListener drawSingleTapAddListener;

    /**
     * These three flags are only stored and returned here; no code in this class reads them.
     */
    private boolean isPaintingDefaultDraw = false;
    private boolean isMovable = true;
    private boolean isAddible = true;

    /**
     * TYPE_NONE is what getDrawType reports when no session is active; passing it to startDraw
     * fails as an unknown type.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_POINT = 1;
    public static final int TYPE_MULTI_POINT = 2;
    public static final int TYPE_POLYLINE = 3;
    public static final int TYPE_POLYGON = 4;
    public static final int TYPE_PAINTING_LINE = 5;
    public static final int TYPE_PAINTING_GON = 6;
    /**
     * TYPE_CUSTOM is chosen by the startDraw overload that takes a custom listener and needs that
     * listener to be non-null.
     */
    public static final int TYPE_CUSTOM = 7;

    /**
     * The annotation is kept only in source and marks int parameters meant to hold the TYPE_
     * constants above.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }

    DrawHelper(MapHelper mapHelper) {
        this.mapHelper = mapHelper;
    }

    public boolean isPaintingDefaultDraw() {
        return isPaintingDefaultDraw;
    }

    public void setPaintingDefaultDraw(boolean paintingDefaultDraw) {
        isPaintingDefaultDraw = paintingDefaultDraw;
    }

    public boolean isMovable() {
        return isMovable;
    }

    public void setMovable(boolean movable) {
        isMovable = movable;
    }

    public boolean isAddible() {
        return isAddible;
    }

    public void setAddible(boolean addible) {
        isAddible = addible;
    }

    public OnDrawSingleTapAddListener getOnDrawSingleTapAddListener() {
        return drawSingleTapAddListener;
    }

    public void setOnDrawSingleTapAddListener(OnDrawSingleTapAddListener listener) {
        drawSingleTapAddListener = listener;
    }

    public void setOnDrawChangedListener(OnDrawChangedListener listener) {
        drawChangedListener = listener;
    }

    public OnDrawChangedListener getOnDrawChangedListener() {
        return drawChangedListener;
    }

    public boolean isStartDraw() {
        return (executeDraw != null);
    }

    public boolean startDraw(@Type int drawType) {
        return startDraw(drawType, null, null);
    }

    public boolean startDraw(@Type int drawType, Geometry geometry) {
        return startDraw(drawType, geometry, null);
    }

    public boolean startDraw(@Type int drawType, Geometry geometry, BaseDrawRender render) {
        // Built-in types pass a null custom listener, so calling this with TYPE_CUSTOM fails the
        // null check below.
        return startDraw(drawType, null, geometry, render);
    }

    public boolean startDraw(BaseDrawOnTouchListener customDrawOnTouchListener, Geometry geometry, BaseDrawRender render) {
        return startDraw(TYPE_CUSTOM, customDrawOnTouchListener, geometry, render);
    }

    /**
     * The checks run in this order, and each failure logs and returns false before the map's touch
     * listener is touched.
     */
    private boolean startDraw(@Type int drawType, BaseDrawOnTouchListener customDrawOnTouchListener, Geometry geometry, BaseDrawRender render) {
        if (!mapHelper.isMapLoaded()) {
            LogUtils.e(TAG, "地图未加载完，不能进行绘制！");
            return false;
        }
        if (mapHelper.getMeasureHelper().isStartMeasure()) {
            LogUtils.e(TAG, "正在进行测量，请结束测量后再试！");
            return false;
        }
        if (executeDraw != null) {
            LogUtils.e(TAG, "正在绘制中，请先结束当前绘制再开始！");
            return false;
        }
        // The current listener is saved before the drawing listener replaces it, so stopDraw can
        // restore it.
        prevMapOnTouchListener = mapHelper.getOnTouchListener();
        executeDraw = null;
        if (TYPE_POINT == drawType) {
            executeDraw = new DrawPointOnTouchListener(mapHelper);
        } else if (TYPE_MULTI_POINT == drawType) {
            executeDraw = new DrawMultiPointOnTouchListener(mapHelper);
        } else if (TYPE_POLYLINE == drawType) {
            executeDraw = new DrawPolylineOnTouchListener(mapHelper);
        } else if (TYPE_POLYGON == drawType) {
            executeDraw = new DrawPolygonOnTouchListener(mapHelper);
        } else if (TYPE_PAINTING_LINE == drawType) {
            executeDraw = new PaintingLineOnTouchListener(mapHelper);
        } else if (TYPE_PAINTING_GON == drawType) {
            executeDraw = new PaintingGonOnTouchListener(mapHelper);
        } else if (TYPE_CUSTOM == drawType) {
            if (customDrawOnTouchListener == null) {
                LogUtils.e(TAG, "自定义绘制，请传入自定义的地图监听！");
                return false;
            }
            executeDraw = customDrawOnTouchListener;
        }
        // Reached when the type matched no constant, for example TYPE_NONE or 99; the session does
        // not start.
        if (executeDraw == null) {
            LogUtils.e(TAG, "未知的绘制类型！");
            return false;
        }
        if (geometry != null) {
            // A failed initGeometry is only logged, so the session still starts, without the seed
            // geometry.
            try {
                executeDraw.initGeometry(geometry);
            } catch (Exception e) {
                LogUtils.e(TAG, e.getMessage(), e);
            }
        }
        if (render != null) executeDraw.setDrawRender(render);
        // The cast requires the drawing object to also be a BaseMapOnTouchListener, or it throws
        // ClassCastException. From here on, every map gesture goes to the drawing object.
        mapHelper.setOnTouchListener((BaseMapOnTouchListener) executeDraw);
        return true;

    }

    public void setDrawRender(BaseDrawRender render) {
        // Needs an active session, because executeDraw is used here without a null check.
        executeDraw.setDrawRender(render);
    }

    /**
     * Returns false both when no session is active and when the drawing object throws while
     * starting the new part.
     */
    public boolean createNewPart() {
        if (executeDraw == null) {
            LogUtils.e(TAG, "未进行绘制，不能新增Part！");
            return false;
        }
        try {
            executeDraw.createNewPart();
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage(), e);
            return false;
        }
        return true;
    }

    public void drawAnchor(Point point) {
        if (executeDraw == null) {
            LogUtils.e(TAG, "未进行绘制，不能绘制锚线！");
            return;
        }
        try {
            executeDraw.drawAnchor(point);
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * The point is passed to the drawing object as is; an exception there is logged and turns into
     * false.
     */
    public boolean addPoint(Point addPoint) {
        if (executeDraw == null) {
            LogUtils.e(TAG, "未进行绘制，不能添加点位信息！");
            return false;
        }
        try {
            executeDraw.addPoint(addPoint);
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage(), e);
            return false;
        }
        return true;
    }

    /**
     * Must be called before stopDraw, because stopDraw clears executeDraw and this then returns
     * null.
     */
    public Geometry getResult() {
        if (executeDraw == null) {
            LogUtils.e(TAG, "请在结束绘制前获取绘制结果！");
            return null;
        }
        return executeDraw.getGeometry();
    }

    public int getDrawType() {
        return executeDraw == null ? TYPE_NONE : executeDraw.getDrawType();
    }

    public boolean stopDraw() {
        // When the map is not loaded, the session stays active and the drawing listener stays
        // installed.
        if (!mapHelper.isMapLoaded()) {
            LogUtils.e(TAG, "地图未加载完，不能进行绘制！");
            return false;
        }
        if (executeDraw == null) {
            LogUtils.e(TAG, "未进行绘制，不需要结束！");
            return false;
        }
        // The drawing is cleared before the reference is dropped, so its graphics are removed
        // while the object is still reachable.
        executeDraw.clear();
        executeDraw = null;
        // The saved listener is put back only if one was saved; otherwise the drawing listener
        // remains on the map.
        if (prevMapOnTouchListener != null) {
            mapHelper.setOnTouchListener(prevMapOnTouchListener);
        }
        return true;
    }

    public boolean goBack() {
        // False means either that no session is active or that there is no step to undo; goNext
        // below works the same way for redo.
        if (executeDraw == null || !executeDraw.canGoBack()) return false;
        executeDraw.goBack();
        return true;
    }

    public boolean goNext() {
        if (executeDraw == null || !executeDraw.canGoNext()) return false;
        executeDraw.goNext();
        return true;
    }

    public void clear() {
        // Unlike stopDraw, this clears the drawing but keeps the session and the drawing listener
        // active.
        if (executeDraw != null) executeDraw.clear();
    }

    public void refreshDraw() {
        if (executeDraw == null) {
            LogUtils.e(TAG, "未进行绘制，无需刷新！");
            return;
        }
        executeDraw.refreshDraw();
    }

    /**
     * Returns the library's own Geometry type, not the ArcGIS Geometry that getResult returns.
     */
    public com.jalleto.android.core.base.coord.geometry.Geometry getGisGeometry() {
        if (executeDraw == null) {
            LogUtils.e(TAG, "未进行绘制，获取不到坐标信息！");
            return null;
        }
        return executeDraw.getGisGeometry();
    }

    public void changeGisGeometry(com.jalleto.android.core.base.coord.geometry.Geometry geometry) {
        if (executeDraw == null) {
            LogUtils.e(TAG, "未进行绘制，获取全部更改坐标信息！");
            return;
        }
        // Unlike addPoint and createNewPart, this call is not wrapped in a try block, so an
        // exception from the drawing object reaches the caller.
        executeDraw.changeGisGeometry(geometry);
    }

}
