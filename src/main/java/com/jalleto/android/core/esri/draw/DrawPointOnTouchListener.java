/*
 * Lets the user draw a single point on the map: a confirmed tap sets the point, a long press on
 * the drawn point selects it, and a drag followed by release moves it. Each change of the point
 * goes through the back stack, so goBack and goNext can step through earlier positions, with null
 * standing for no point. The drawn point, the drag marker and the snapping anchor each sit in
 * their own graphics overlay. After each change, drawPoint and refreshAnchor redraw them from
 * currentPoint and anchor.
 */
package com.jalleto.android.core.esri.draw;

import android.view.MotionEvent;
import android.view.View;

import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.GeometryType;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.mapping.view.Graphic;
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay;
import com.esri.arcgisruntime.mapping.view.IdentifyGraphicsOverlayResult;
import com.esri.arcgisruntime.symbology.Symbol;
import com.jalleto.android.core.esri.DrawHelper;
import com.jalleto.android.core.esri.MapHelper;
import com.jalleto.android.core.esri.R;
import com.jalleto.android.core.esri.exception.CoreEsriException;
import com.jalleto.android.core.esri.utils.GisEsriGeometryUtils;

import java.util.List;
import java.util.concurrent.ExecutionException;

public class DrawPointOnTouchListener extends BaseDrawOnTouchListener {
    /**
     * The three overlay IDs differ, so the drawn point, the drag marker and the anchor never share
     * an overlay.
     */
    private static final String OVERLAY_DRAW_POINT = "core_esri_draw_point"; //绘制点图层ID
    private static final String OVERLAY_DRAW_MOVE = "core_esri_draw_move"; //绘制移动点图层ID
    private static final String OVERLAY_DRAW_ANCHOR = "core_esri_draw_anchor"; //绘制锚点图层ID

    /**
     * isValid, getGeometry and getGisGeometry all treat null here as nothing drawn.
     */
    private Point currentPoint = null; //当前绘制的点
    /**
     * Set only by onLongPress; while it is non-null, onTouch handles the drag itself and resets
     * this to null on release.
     */
    private Graphic currentGraphic = null; //当前操作的图形
    /**
     * Created by drawPoint on the first draw and reused afterwards; clear drops it, so the next
     * draw adds a fresh graphic to the emptied overlay.
     */
    private Graphic graphic; //已绘制的点图形
    private Graphic moveGraphic; //当前移动的图形
    private Point anchor; //吸附点

    /**
     * These initializers run after super(mapHelper) returns, so they rely on overlayHelper being
     * available by then.
     */
    private GraphicsOverlay pointOverlay = overlayHelper.createOrFindOverlay(OVERLAY_DRAW_POINT); //已绘制的点图形所在图层
    private GraphicsOverlay moveOverlay = overlayHelper.createOrFindOverlay(OVERLAY_DRAW_MOVE); //当前移动的点图形所在图层
    private GraphicsOverlay anchorOverlay = overlayHelper.createOrFindOverlay(OVERLAY_DRAW_ANCHOR); //吸附点所在图层

    /**
     * 构造函数
     *
     * @param mapHelper 地图
     */
    public DrawPointOnTouchListener(MapHelper mapHelper) {
        super(mapHelper);
    }

    /**
     * 单击添加节点
     *
     * @param e The motion event that occurred.
     * @return 父类处理结果
     */
    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // When adding is disabled, the tap falls through to the base handling unchanged.
        if (!mapHelper.getDrawHelper().isAddible()) {
            return super.onSingleTapConfirmed(e);
        }
        // A tap that cannot be converted to a map point is ignored.
        Point point = motionEvent2EsriPoint(e);
        if (point == null) {
            return super.onSingleTapConfirmed(e);
        }
        // Each tap replaces the point rather than adding a second one, and the old point is kept
        // for undo; the listener, if set, is then told about the new point.
        addPoint(point);
        OnDrawSingleTapAddListener onDrawSingleTapAddListener = mapHelper.getDrawHelper().getOnDrawSingleTapAddListener();
        if (onDrawSingleTapAddListener != null) {
            onDrawSingleTapAddListener.pointAdd(point);
        }
        return super.onSingleTapConfirmed(e);
    }

    /**
     * 监听长按事件，用于修改节点
     *
     * @param e 长按事件
     */
    @Override
    public void onLongPress(MotionEvent e) {
        super.onLongPress(e);
        if (!mapHelper.getDrawHelper().isMovable()) {
            return;
        }
        android.graphics.Point screenPoint = motionEvent2ScreenPoint(e);
        // Identifies at most one graphic in the drawn-point overlay within TOLERANCE of the press;
        // passing false asks for graphics rather than popups only.
        ListenableFuture<IdentifyGraphicsOverlayResult> future = mMapView.identifyGraphicsOverlayAsync(pointOverlay, screenPoint, TOLERANCE, false, 1);
        try {
            // future.get() blocks until the identify finishes; if nothing lies under the press,
            // currentGraphic keeps its previous value.
            List<Graphic> graphicList = future.get().getGraphics();
            if (!graphicList.isEmpty()) {
                currentGraphic = graphicList.get(0);
                // Switches the selected graphic to the render's symbol for code 262; drawPoint
                // later reapplies the drawn graphic's own symbol.
                currentGraphic.setSymbol(getDrawRender().getSymbol(262));
            }
        } catch (InterruptedException | ExecutionException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 触摸地图相关操作
     *
     * @param v     视图
     * @param event 触摸事件
     * @return 结果
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // With no graphic selected, touches go to the base class untouched, so normal map gestures
        // keep working.
        if (currentGraphic == null) {
            return super.onTouch(v, event);
        }
        Point point = motionEvent2EsriPoint(event);
        if (point == null) {
            return super.onTouch(v, event);
        }
        // Other actions, such as ACTION_DOWN, draw nothing but still reach the return true below.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            //绘制拖动点
            drawMovePoint(point);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            //清除移动点
            drawMovePoint(null);
            //替换原始节点
            addPoint(point);
            //置空当前图形,禁用修改
            currentGraphic = null;
        }
        // Returning true consumes the event while a graphic is selected, so the base class never
        // sees the drag.
        return true;
    }

    @Override
    protected BaseDrawRender getDefaultDrawRender() {
        return new DrawPointDefaultRender();
    }

    @Override
    protected Geometry getCurrentGeometry() {
        return this.currentPoint;
    }

    @Override
    protected void refreshDrawRender() {
        // Redraws both graphics from the current state without touching the undo stacks.
        drawPoint();
        refreshAnchor();
    }

    /**
     * 在地图上添加点
     *
     * @param point 点
     */
    @Override
    public void addPoint(Point point) {
        // A null point is ignored, so no history entry is created.
        if (point == null) {
            return;
        }
        //设置上一节点
        getBackStack().push(currentPoint);
        // The previous point was just pushed for goBack; clearing the forward stack drops the redo
        // entries because a new edit starts a new branch.
        getForwardStack().clear();
        currentPoint = point;
        drawPoint();
        refreshAnchor();
        refreshAll();
    }

    /**
     * 绘制点
     */
    private void drawPoint() {
        // With no point, the graphic stays in the overlay with a null geometry, so the next draw
        // can reuse it.
        if (currentPoint == null) {
            if (graphic != null) {
                graphic.setGeometry(null);
            }
            return;
        }
        Symbol symbol = getDrawRender().getSymbol(258);
        if (graphic == null) {
            // The first draw adds a copy built from the point's x, y, z, m and spatial reference.
            // Later draws set currentPoint itself as the geometry and reapply the symbol, which
            // restores it if it was changed.
            graphic = new Graphic(Point.createWithM(currentPoint.getX(), currentPoint.getY(),
                    currentPoint.getZ(), currentPoint.getM(), currentPoint.getSpatialReference()),
                    symbol);
            pointOverlay.getGraphics().add(graphic);
        } else {
            graphic.setGeometry(currentPoint);
            graphic.setSymbol(symbol);
        }
    }

    /**
     * 绘制移动点
     *
     * @param point 移动点
     */
    private void drawMovePoint(Point point) {
        // The drag marker is created at the first non-null position; after that, null only sets
        // its geometry to null to hide it. A null before any drag does nothing.
        if (moveGraphic == null) {
            Symbol movePointSymbol = getDrawRender().getSymbol(261);
            if (point != null) {
                moveGraphic = new Graphic(Point.createWithM(point.getX(), point.getY(),
                        point.getZ(), point.getM(), point.getSpatialReference()),
                        movePointSymbol);
                moveOverlay.getGraphics().add(moveGraphic);
            }
        } else {
            moveGraphic.setGeometry(point);
        }
    }

    @Override
    public void initGeometry(Geometry geometry) {
        // Only point geometries are accepted; anything else raises CoreEsriException with a
        // localized message. The point is added like a tap, so it gets an undo entry.
        if (geometry.getGeometryType() != GeometryType.POINT) {
            throw new CoreEsriException(mContext.getResources().getString(R.string.core_esri_exception_geometry_not_point));
        }
        addPoint((Point) geometry);
    }

    @Override
    public void drawAnchor(Point point) {
        // Null removes the anchor; refreshAnchor clears the overlay first, so at most one anchor
        // graphic is shown.
        anchor = point;
        refreshAnchor();
    }

    /**
     * 绘制吸附
     */
    private void refreshAnchor() {
        anchorOverlay.getGraphics().clear();
        if (anchor == null) {
            return;
        }
        Graphic anchorGraphic = new Graphic(anchor, getDrawRender().getSymbol(263));
        anchorOverlay.getGraphics().add(anchorGraphic);
    }

    @Override
    public void goBack() {
        if (!canGoBack()) {
            return;
        }
        // The current point moves to the forward stack so goNext can restore it.
        getForwardStack().push(currentPoint);
        // The popped value can be null (see addPoint); drawPoint then clears the graphic's
        // geometry so nothing stays on the map.
        currentPoint = (Point) getBackStack().pop();
        drawPoint();
        refreshAnchor();
        refreshAll();
    }

    @Override
    public void goNext() {
        if (!canGoNext()) {
            return;
        }
        // Mirrors goBack: the current point goes to the back stack and the last undone point
        // returns.
        getBackStack().push(currentPoint);
        currentPoint = (Point) getForwardStack().pop();
        drawPoint();
        refreshAnchor();
        refreshAll();
    }

    @Override
    public boolean isValid() {
        // Valid as soon as one point exists; the point itself is not checked further.
        return currentPoint != null;
    }

    @Override
    public Geometry getGeometry() {
        return currentPoint;
    }

    @Override
    public void clear() {
        currentPoint = null;
        // Dropping this reference together with clearing the overlay makes drawPoint create and
        // add a new graphic next time.
        graphic = null;
        getBackStack().clear();
        getForwardStack().clear();
        pointOverlay.getGraphics().clear();
        anchorOverlay.getGraphics().clear();
        refreshAll();
    }

    @Override
    public com.jalleto.android.core.base.coord.geometry.Geometry getGisGeometry() {
        // Returns null when nothing is drawn; otherwise the point is converted with
        // GisEsriGeometryUtils.
        if (currentPoint == null) {
            return null;
        }
        return GisEsriGeometryUtils.esriPoint2GisPoint(currentPoint);
    }

    @Override
    public void changeGisGeometry(com.jalleto.android.core.base.coord.geometry.Geometry geometry, boolean canGoBack) {
        // Non-point geometries are ignored without error, unlike initGeometry, which throws.
        if (geometry.getType() != com.jalleto.android.core.base.coord.geometry.Geometry.Type.POINT) {
            return;
        }
        // With canGoBack false, the point is replaced without any history change, so the forward
        // stack also survives.
        if (canGoBack) {
            //设置上一节点
            getBackStack().push(currentPoint);
            getForwardStack().clear();
        }
        // The point is converted into the spatial reference taken from mapHelper.
        currentPoint = GisEsriGeometryUtils.gisPoint2EsriPoint((com.jalleto.android.core.base.coord.geometry.Point) geometry, mapHelper.getSpatialReference());
        drawPoint();
        refreshAnchor();
        refreshAll();
    }

    @Override
    public int getDrawType() {
        return DrawHelper.TYPE_POINT;
    }
}
