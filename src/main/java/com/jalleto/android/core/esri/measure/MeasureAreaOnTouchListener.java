/*
 * Measures polygon area on the map: taps collect points into one or more rings held in partList,
 * and after each edit the rings are rebuilt into currentPolygon and redrawn. The redraw fills four
 * overlays: the polygon, the vertex and midpoint handles with their labels, the drag preview, and
 * the anchor line. A long press picks a handle; onTouch then drags it, and on release moves,
 * deletes or inserts a point. Point edits push the previous Polygon onto the base class back
 * stack, and goBack/goNext rebuild partList from a popped snapshot. drawPoints recomputes
 * perimeterList and areaList, which getPerimeter and getArea report. Each edit then runs the same
 * sequence: rebuild currentPolygon, drawPolygon, drawPoints, refreshAnchor, refreshAll.
 */
package com.jalleto.android.core.esri.measure;

import android.view.MotionEvent;
import android.view.View;

import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.geometry.AreaUnit;
import com.esri.arcgisruntime.geometry.AreaUnitId;
import com.esri.arcgisruntime.geometry.GeodeticCurveType;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.ImmutablePart;
import com.esri.arcgisruntime.geometry.LinearUnit;
import com.esri.arcgisruntime.geometry.LinearUnitId;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.Polygon;
import com.esri.arcgisruntime.geometry.PolygonBuilder;
import com.esri.arcgisruntime.geometry.PolylineBuilder;
import com.esri.arcgisruntime.mapping.view.Graphic;
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay;
import com.esri.arcgisruntime.mapping.view.IdentifyGraphicsOverlayResult;
import com.esri.arcgisruntime.symbology.PictureMarkerSymbol;
import com.esri.arcgisruntime.symbology.Symbol;
import com.jalleto.android.core.base.util.ConvertUtils;
import com.jalleto.android.core.base.util.thread.HandlerAsyncTask;
import com.jalleto.android.core.esri.MapHelper;
import com.jalleto.android.core.esri.MeasureHelper;
import com.jalleto.android.core.esri.utils.EsriCalculateUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

/**
 * 功能：测量面
 */

public class MeasureAreaOnTouchListener extends BaseMeasureOnTouchListener {
    //draw overlay
    private static final String OVERLAY_DRAW_GON = "core_esri_draw_gon";
    /**
     * This overlay holds the vertex handles, the midpoint handles and the label/delete markers
     * together, so identify calls on it see all three kinds and tell them apart by the type and
     * marker attributes.
     */
    private static final String OVERLAY_DRAW_POINT = "core_esri_draw_gon_point";
    /**
     * Holds only the temporary drag preview; onTouch clears it on every event while a handle is
     * selected.
     */
    private static final String OVERLAY_DRAW_MOVE = "core_esri_draw_gon_move";
    /**
     * Holds the anchor point and its connecting line, rebuilt from scratch by refreshAnchor.
     */
    private static final String OVERLAY_DRAW_ANCHOR = "core_esri_draw_anchor";
    //attr
    private static final String GRAPHIC_ATTR_KEY_TYPE = "type";
    /**
     * Values of the type attribute: 1 marks a vertex handle and 2 marks a segment midpoint handle.
     */
    private static final int GRAPHIC_ATTR_VALUE_TYPE_POINT = 1;
    private static final int GRAPHIC_ATTR_VALUE_TYPE_CENTER = 2;
    /**
     * The part and point indices point back into partList, so a handle found by identify can be
     * mapped to its data; they stay valid only until the next drawPoints rebuild.
     */
    private static final String GRAPHIC_ATTR_KEY_PART_INDEX = "part_index";
    private static final String GRAPHIC_ATTR_KEY_POINT_INDEX = "point_index";
    /**
     * Set to true on every label graphic, so long press skips labels even when they carry a type.
     */
    private static final String GRAPHIC_ATTR_KEY_MARKER = "marker";
    /**
     * Type given to markers created with canDelete set; tapping one undoes the last step instead
     * of adding a point.
     */
    private static final int GRAPHIC_ATTR_VALUE_TYPE_MARK_LAST = 3;
    /**
     * Tolerance used by isInOnLines: when the two direction angles differ by less than this, the
     * dragged point counts as lying on the line between its neighbours.
     */
    private static final float DELETE_ANGLE = 6F;
    private GraphicsOverlay gonOverlay;
    private GraphicsOverlay pointOverlay;
    private GraphicsOverlay moveOverlay;
    private GraphicsOverlay anchorOverlay;
    /**
     * Optional point set through drawAnchor; when it is null, refreshAnchor leaves the anchor
     * overlay empty.
     */
    private Point anchor;
    /**
     * Each inner list is one ring of the polygon, in part order; the part and point indices stored
     * on handles refer to these lists.
     */
    private List<List<Point>> partList = null;
    /**
     * The list that taps append to; the constructor, clear, createNewPart and polygon2PartList
     * make it the last element of partList.
     */
    private List<Point> currentPart = null;
    /**
     * Polygon built from partList after every change; this snapshot is what the undo and redo
     * stacks hold.
     */
    private Polygon currentPolygon = null;
    /**
     * Per-part perimeter in metres and area in square metres, filled by drawPoints only for parts
     * with more than two points.
     */
    private List<Double> perimeterList;
    private List<Double> areaList = null;
    /**
     * Labels collected during drawPoints and turned into graphics by drawMarker at its end.
     */
    private List<MeasureMarkInfo> measureMarkInfoList;
    /**
     * Non-null while a background redraw started by onRotate is running; the task's result
     * callbacks reset it.
     */
    private HandlerAsyncTask<Void, Void, Void> asyncTask = null;
    /**
     * Handle picked by long press; while it is set, onTouch consumes events as a drag instead of
     * passing them to the base class.
     */
    private Graphic currentGraphic = null;
    /**
     * Neighbouring points of the dragged handle, used for the preview lines and the collinearity
     * test; null when no drag is active.
     */
    private Point[] pointArr = null;
    /**
     * Single graphic reused for the polygon; clear sets it to null so the next drawPolygon adds a
     * fresh one.
     */
    private Graphic polygonGraphic = null;

    /**
     * Finds or creates the four overlays by name, then seeds partList with one empty currentPart
     * so the first tap has a ring to append to; currentPolygon starts as the polygon of that empty
     * ring and becomes the first undo snapshot.
     */
    public MeasureAreaOnTouchListener(MapHelper mapHelper, OnMeasureResultListener onMeasureResultListener) {
        super(mapHelper, onMeasureResultListener);
        gonOverlay = mapHelper.getOverlayHelper().createOrFindOverlay(OVERLAY_DRAW_GON);
        pointOverlay = mapHelper.getOverlayHelper().createOrFindOverlay(OVERLAY_DRAW_POINT);
        moveOverlay = mapHelper.getOverlayHelper().createOrFindOverlay(OVERLAY_DRAW_MOVE);
        anchorOverlay = mapHelper.getOverlayHelper().createOrFindOverlay(OVERLAY_DRAW_ANCHOR);
        partList = new ArrayList<>();
        currentPart = new ArrayList<>();
        partList.add(currentPart);
        perimeterList = new ArrayList<>();
        areaList = new ArrayList<>();
        measureMarkInfoList = new ArrayList<>();

        currentPolygon = partList2Polygon();
    }

    /**
     * When deletion is enabled, identifies graphics under the tap on pointOverlay; a hit with type
     * 3 (a delete marker) undoes through goBack instead of adding a point. In every other case,
     * including vertex-only hits and identify failures, the tapped map point is appended to
     * currentPart. get() blocks the calling thread until the identify finishes.
     */
    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        //判断是否应该按删除处理
        if (isCanDelete()) {
            android.graphics.Point p = motionEvent2ScreenPoint(e);
            ListenableFuture<IdentifyGraphicsOverlayResult> identifyGraphicResult = mMapView.identifyGraphicsOverlayAsync(pointOverlay, p, TOLERANCE, false);
            try {
                List<Graphic> graphicList = identifyGraphicResult.get().getGraphics();
                if (!graphicList.isEmpty()) {
                    for (Graphic gh : graphicList) {
                        // Graphics without a type attribute, such as area labels and ordinary
                        // markers, convert to the default -1 and are skipped.
                        int type = ConvertUtils.objectToInt(gh.getAttributes().get(GRAPHIC_ATTR_KEY_TYPE), -1);
                        if (type == -1)
                            continue;
                        if (type == GRAPHIC_ATTR_VALUE_TYPE_MARK_LAST) {
                            goBack();
                            return super.onSingleTapConfirmed(e);
                        }
                    }
                }
            } catch (InterruptedException | ExecutionException ex) {
                ex.printStackTrace();
            }
        }
        addPoint(motionEvent2EsriPoint(e));
        return super.onSingleTapConfirmed(e);
    }

    /**
     * Label angles include the map rotation (see drawPoints), so rotation triggers a redraw. Only
     * one background redraw runs at a time, and while it runs further rotate events are ignored.
     * The exception is a pointer-up, which cancels the task and redraws directly so the final
     * labels match the final rotation. drawPoints is synchronized, so the background and direct
     * calls do not interleave.
     */
    @Override
    public boolean onRotate(MotionEvent event, double rotationAngle) {
        if (asyncTask != null) {
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_POINTER_UP) {
                asyncTask.cancel();
                drawPoints();
            }
            return super.onRotate(event, rotationAngle);
        }
        asyncTask = new HandlerAsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) throws RuntimeException {
                drawPoints();
                return null;
            }

            @Override
            protected void onResultOK(Void aVoid) {
                // Resetting the field in both callbacks lets the next rotate event start a new
                // task.
                asyncTask = null;
            }

            @Override
            protected void onResultError(Exception e) {
                asyncTask = null;
            }
        };
        asyncTask.execute();
        return super.onRotate(event, rotationAngle);
    }

    /**
     * Works only when moving is allowed and no handle is selected. Up to 10 graphics are
     * identified; markers, untyped graphics and delete markers are skipped. The first vertex or
     * midpoint handle left becomes currentGraphic, and refreshPointArr collects its neighbours for
     * the drag.
     */
    @Override
    public void onLongPress(MotionEvent e) {
        super.onLongPress(e);
        //添加长按选择进行编辑功能
        if (isCanMove()) {
            android.graphics.Point p = motionEvent2ScreenPoint(e);
            if (currentGraphic == null) {
                ListenableFuture<IdentifyGraphicsOverlayResult> identifyGraphicResult = mMapView.identifyGraphicsOverlayAsync(pointOverlay, p, TOLERANCE, false, 10);
                try {
                    List<Graphic> graphicList = identifyGraphicResult.get().getGraphics();
                    if (!graphicList.isEmpty()) {
                        for (Graphic gh : graphicList) {
                            //过滤标注和无标记点
                            Boolean isMarker = (Boolean) gh.getAttributes().get(GRAPHIC_ATTR_KEY_MARKER);
                            if (isMarker != null && isMarker)
                                continue;
                            int type = ConvertUtils.objectToInt(gh.getAttributes().get(GRAPHIC_ATTR_KEY_TYPE), -1);
                            if (type == -1)
                                continue;
                            //标记线段最后一点不能移动
                            if (type == GRAPHIC_ATTR_VALUE_TYPE_MARK_LAST)
                                continue;
                            currentGraphic = gh;
                            refreshPointArr(type);
                            return;
                        }
                    }
                } catch (InterruptedException | ExecutionException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Without a selected handle, events go to the base class unchanged. With one, every event
     * clears the preview. On move, it draws a line from each neighbour in pointArr to the finger
     * plus a point symbol, choosing alternate symbol ids when the drop would count as collinear.
     * On up, it applies the edit and ends the selection. Returning true keeps the map from panning
     * during the drag; events other than move and up only clear the preview.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (currentGraphic == null) {
            return super.onTouch(v, event);
        }
        Point point = motionEvent2EsriPoint(event);
        // motionEvent2EsriPoint can yield null; such events go to the base class, and the
        // selection is kept.
        if (point == null) {
            return super.onTouch(v, event);
        }

        moveOverlay.getGraphics().clear();
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            //判断是否有角度问题出现
            boolean isDelete = isDeleteStatus(point);
            //绘制角度动画
            if (pointArr != null) {
                for (Point tmp : pointArr) {
                    PolylineBuilder pl = new PolylineBuilder(mapHelper.getSpatialReference());
                    pl.addPoint(tmp);
                    pl.addPoint(point);
                    Symbol symbol = getDrawRender().getSymbol(isDelete ? 518 : 517);
                    Graphic gh = new Graphic(pl.toGeometry(), symbol);

                    moveOverlay.getGraphics().add(gh);
                }
            }
            int pointType = isDelete ? 262 : 261;
            Symbol symbol = getDrawRender().getSymbol(pointType);
            Graphic gh = new Graphic(point, symbol);
            moveOverlay.getGraphics().add(gh);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            //保存并还原
            Map<String, Object> attributes = currentGraphic.getAttributes();
            int type = ConvertUtils.objectToInt(attributes.get(GRAPHIC_ATTR_KEY_TYPE));
            int partIndex = ConvertUtils.objectToInt(attributes.get(GRAPHIC_ATTR_KEY_PART_INDEX));
            int pointIndex = ConvertUtils.objectToInt(attributes.get(GRAPHIC_ATTR_KEY_POINT_INDEX));
            //判断是否有角度问题出现
            boolean isDelete = isDeleteStatus(point);
            //调整图形
            if (type == GRAPHIC_ATTR_VALUE_TYPE_POINT) {
                if (isDelete) {
                    deletePoint(partIndex, pointIndex);
                } else {
                    movePoint(point, partIndex, pointIndex);
                }
            } else if (type == GRAPHIC_ATTR_VALUE_TYPE_CENTER) {
                // A midpoint dropped back onto its own segment changes nothing and pushes no undo
                // entry.
                if (isDelete) {
                    //无事发生,没有角度
                } else {
                    addPoint(point, partIndex, pointIndex);
                }
            }

            //归零
            currentGraphic = null;
            pointArr = null;
        }

        return true;
    }

    /**
     * Starts a new ring only when the current one has at least three points; otherwise the call is
     * ignored. No undo snapshot is pushed here; the new empty ring shows up only in the rebuilt
     * currentPolygon.
     */
    @Override
    public synchronized void createNewPart() {
        if (currentPart.size() < 3) {
            return;
        }
        currentPart = new ArrayList<>();
        partList.add(currentPart);
        currentPolygon = partList2Polygon();
        drawPolygon();
        drawPoints();
        refreshAnchor();
        refreshAll();
    }

    /**
     * Redraws the polygon, handles, labels and anchor.
     */
    @Override
    protected void refreshDrawRender() {
        drawPolygon();
        drawPoints();
        refreshAnchor();
    }

    @Override
    public void drawAnchor(Point anchor) {
        this.anchor = anchor;
        refreshAnchor();
    }

    /**
     * Draws the anchor and, when currentPart has points, a line from the anchor to the last point
     * in currentPart; with an empty part only the anchor symbol is drawn.
     */
    private void refreshAnchor() {
        anchorOverlay.getGraphics().clear();
        if (anchor == null) {
            return;
        }
        Graphic gh = new Graphic(anchor, getDrawRender().getSymbol(263));
        anchorOverlay.getGraphics().add(gh);
        if (currentPart.size() > 0) {
            PolylineBuilder pl = new PolylineBuilder(mapHelper.getSpatialReference());
            pl.addPoint(anchor);
            pl.addPoint(currentPart.get(currentPart.size() - 1));
            Graphic ghl = new Graphic(pl.toGeometry(), getDrawRender().getSymbol(519));
            anchorOverlay.getGraphics().add(ghl);
        }
    }

    /**
     * Ignores a null point. A new point clears the redo history, pushes the previous polygon for
     * undo and appends to currentPart only, so points always extend the last ring.
     */
    @Override
    public synchronized void addPoint(Point point) {
        if (point == null)
            return;
        getForwardStack().clear();
        getBackStack().push(currentPolygon);
        currentPart.add(point);
        currentPolygon = partList2Polygon();
        drawPolygon();
        drawPoints();
        refreshAnchor();
        refreshAll();
    }

    /**
     * Pushes the current polygon onto the forward stack so goNext can return to it, then rebuilds
     * partList from the popped snapshot; currentPart becomes that snapshot's last ring.
     */
    @Override
    public synchronized void goBack() {
        if (!canGoBack())
            return;
        getForwardStack().push(currentPolygon);
        // Every push in this class stores currentPolygon, which is what makes the cast hold.
        currentPolygon = (Polygon) getBackStack().pop();
        polygon2PartList(currentPolygon);
        drawPolygon();
        drawPoints();
        refreshAnchor();
        refreshAll();
    }

    @Override
    public synchronized void goNext() {
        if (!canGoNext())
            return;
        getBackStack().push(currentPolygon);
        currentPolygon = (Polygon) getForwardStack().pop();
        polygon2PartList(currentPolygon);
        drawPolygon();
        drawPoints();
        refreshAnchor();
        refreshAll();
    }

    /**
     * Empties both stacks, all four overlays and every derived list. polygonGraphic is nulled
     * together with gonOverlay so the next drawPolygon adds a fresh graphic. currentPart is
     * re-added after partList.clear so taps still have a target ring.
     */
    @Override
    public synchronized void clear() {
        getBackStack().clear();
        getForwardStack().clear();
        polygonGraphic = null;
        gonOverlay.getGraphics().clear();
        pointOverlay.getGraphics().clear();
        moveOverlay.getGraphics().clear();
        anchorOverlay.getGraphics().clear();
        partList.clear();
        currentPart.clear();
        partList.add(currentPart);
        perimeterList.clear();
        areaList.clear();
        measureMarkInfoList.clear();
        currentPolygon = partList2Polygon();
        refreshAll();
    }

    /**
     * Only the labels depend on the draw style, so only drawPoints runs.
     */
    @Override
    protected void refreshDrawStyle() {
        drawPoints();
    }

    @Override
    protected BaseMeasureRender getDefaultDrawRender() {
        return new MeasureAreaDefaultRender();
    }

    /**
     * Returns null when no part has more than two points; otherwise one perimeter in metres per
     * such part, in part order.
     */
    @Override
    protected synchronized double[] getPerimeter() {
        return perimeterList.size() == 0 ? null : doubleList2Array(perimeterList);
    }

    /**
     * Same rule as getPerimeter, in square metres.
     */
    @Override
    protected synchronized double[] getArea() {
        return areaList.size() == 0 ? null : doubleList2Array(areaList);
    }

    /**
     * Area measuring reports no line lengths, angles or point array, so these accessors return
     * null.
     */
    @Override
    protected double[] getLength() {
        return null;
    }

    @Override
    protected double[][] getAngle() {
        return null;
    }

    @Override
    public int getMeasureType() {
        return MeasureHelper.TYPE_AREA;
    }

    @Override
    protected Point[] getPointArr() {
        return null;
    }

    /**
     * Collects the neighbours of the selected handle, wrapping around the ring. For a vertex in a
     * 4-point ring, index 0 gives points 3 and 1, and index 3 gives points 2 and 0. A 2-point ring
     * gives one neighbour, so its vertex can only be moved, never deleted. A midpoint at index i
     * gives points i and i+1, or i and 0 for the closing segment. A 1-point ring leaves pointArr
     * null. The picked vertex graphic is switched to symbol 262.
     */
    private void refreshPointArr(int type) {
        if (pointArr != null)
            return;
        Map<String, Object> attributes = currentGraphic.getAttributes();
        int partIndex = ConvertUtils.objectToInt(attributes.get(GRAPHIC_ATTR_KEY_PART_INDEX));
        int pointIndex = ConvertUtils.objectToInt(attributes.get(GRAPHIC_ATTR_KEY_POINT_INDEX));
        List<Point> pointList = partList.get(partIndex);
        int size = pointList.size();
        if (size == 1) {//单个点无意义
            return;
        }
        if (type == GRAPHIC_ATTR_VALUE_TYPE_POINT) {
            if (size == 2) {
                pointArr = new Point[1];
                pointArr[0] = pointList.get(pointIndex == 0 ? 1 : 0);
            } else {
                pointArr = new Point[2];
                pointArr[0] = pointList.get(pointIndex == 0 ? size - 1 : pointIndex - 1);
                pointArr[1] = pointList.get(pointIndex == size - 1 ? 0 : pointIndex + 1);
            }
            currentGraphic.setSymbol(getDrawRender().getSymbol(262));
        } else if (type == GRAPHIC_ATTR_VALUE_TYPE_CENTER) {
            pointArr = new Point[2];
            pointArr[0] = pointList.get(pointIndex);
            pointArr[1] = pointList.get(pointIndex == size - 1 ? 0 : pointIndex + 1);
        }
    }

    /**
     * 移动点
     *
     * @param partIndex
     * @param pointIndex
     */
    private synchronized void movePoint(Point point, int partIndex, int pointIndex) {
        //状态记录
        getBackStack().push(currentPolygon);
        getForwardStack().clear();
        //移动位置
        partList.get(partIndex).remove(pointIndex);
        partList.get(partIndex).add(pointIndex, point);
        //重新渲染
        currentPolygon = partList2Polygon();
        drawPolygon();
        drawPoints();
        refreshAnchor();
        refreshAll();
    }

    /**
     * 删除点
     */
    private synchronized void deletePoint(int partIndex, int pointIndex) {
        //状态记录
        getBackStack().push(currentPolygon);
        getForwardStack().clear();
        //删除位置
        partList.get(partIndex).remove(pointIndex);
        //重新渲染
        currentPolygon = partList2Polygon();
        drawPolygon();
        drawPoints();
        refreshAnchor();
        refreshAll();
    }

    /**
     * 添加点
     *
     * @param partIndex
     * @param pointIndex
     */
    private synchronized void addPoint(Point point, int partIndex, int pointIndex) {
        //状态记录
        getBackStack().push(currentPolygon);
        getForwardStack().clear();
        //找到数据
        List<Point> pointList = partList.get(partIndex);
        // For a handle from drawPoints, pointIndex is at most size-1, so insertion is at
        // pointIndex+1. On the closing segment this appends at the end: in a 4-point ring, index 3
        // inserts at 4, between the last point and point 0.
        pointList.add(pointIndex == pointList.size() ? 0 : pointIndex + 1, point);
        //重新渲染
        currentPolygon = partList2Polygon();
        drawPolygon();
        drawPoints();
        refreshAnchor();
        refreshAll();
    }

    /**
     * Only a handle with two neighbours can trigger delete or no-op behaviour.
     */
    private boolean isDeleteStatus(Point point) {
        return pointArr != null && pointArr.length == 2 && isInOnLines(point);
    }

    /**
     * 是否在直线中处理
     *
     * @param point
     * @return
     */
    private boolean isInOnLines(Point point) {
        double p0ToPointV = EsriCalculateUtils.getPointsKAngle(pointArr[0], point);
        double pointToP1V = EsriCalculateUtils.getPointsKAngle(point, pointArr[1]);
        return Math.abs(p0ToPointV - pointToP1V) < DELETE_ANGLE || 360 - Math.abs(p0ToPointV) - Math.abs(pointToP1V) < DELETE_ANGLE;
    }

    /**
     * 绘制polygon
     */
    private void drawPolygon() {
        if (currentPolygon == null)
            return;
        if (polygonGraphic == null) {
            Symbol symbol = getDrawRender().getSymbol(770);
            polygonGraphic = new Graphic(currentPolygon, symbol);
            gonOverlay.getGraphics().add(polygonGraphic);
        } else {
            polygonGraphic.setGeometry(currentPolygon);
        }
    }

    /**
     * 绘制点
     */
    private synchronized void drawPoints() {
        //记录线段标注样式
        int showStyle = getDrawStyle();
        pointOverlay.getGraphics().clear();
        perimeterList.clear();
        areaList.clear();
        measureMarkInfoList.clear();
        //当前点
        Point currentPoint;
        //最近一条线段长度
        double lineLength = 0;
        for (int partIndex = 0; partIndex < partList.size(); partIndex++) {
            List<Point> part = partList.get(partIndex);
            PolylineBuilder polylineBuilder = new PolylineBuilder(mapHelper.getSpatialReference());
            PolygonBuilder polygonBuilder = new PolygonBuilder(mapHelper.getSpatialReference());
            double length = 0;
            for (int pointIndex = 0; pointIndex < part.size(); pointIndex++) {
                Point point = part.get(pointIndex);
                polygonBuilder.addPoint(point);
                Graphic gh;
                Symbol symbol;
                // The first point of the first ring and the last point of the last ring get their
                // own symbol ids; all other vertices share 258.
                if (partIndex == 0 && pointIndex == 0) {
                    symbol = getDrawRender().getSymbol(257);
                } else if (partIndex == partList.size() - 1 && pointIndex == part.size() - 1) {
                    symbol = getDrawRender().getSymbol(259);
                } else {
                    symbol = getDrawRender().getSymbol(258);
                }
                gh = new Graphic(point, symbol);
                // These attributes let long press and release map a handle back to partList.
                Map<String, Object> attributes = gh.getAttributes();
                attributes.put(GRAPHIC_ATTR_KEY_TYPE, GRAPHIC_ATTR_VALUE_TYPE_POINT);
                attributes.put(GRAPHIC_ATTR_KEY_PART_INDEX, partIndex);
                attributes.put(GRAPHIC_ATTR_KEY_POINT_INDEX, pointIndex);
                pointOverlay.getGraphics().add(gh);
                //线段
                if (part.size() > 1) {
                    //点
                    int nextPointIndex = (pointIndex == part.size() - 1) ? 0 : pointIndex + 1;
                    int nextNextPointIndex = (nextPointIndex == part.size() - 1) ? 0 : nextPointIndex + 1;
                    Point nextPoint = part.get(nextPointIndex);
                    Point nextNextPoint = part.get(nextNextPointIndex);
                    Point pCenter = EsriCalculateUtils.getPointsCenter(point, nextPoint);
                    //点
                    gh = new Graphic(pCenter, getDrawRender().getSymbol(260));
                    attributes = gh.getAttributes();
                    attributes.put(GRAPHIC_ATTR_KEY_TYPE, GRAPHIC_ATTR_VALUE_TYPE_CENTER);
                    attributes.put(GRAPHIC_ATTR_KEY_PART_INDEX, partIndex);
                    attributes.put(GRAPHIC_ATTR_KEY_POINT_INDEX, pointIndex);
                    pointOverlay.getGraphics().add(gh);
                    //线段
                    polylineBuilder.getParts().clear();
                    polylineBuilder.addPoint(nextPoint);
                    polylineBuilder.addPoint(point);
                    currentPoint = point;
                    // Geodetic length in metres along great elliptic curves.
                    lineLength = GeometryEngine.lengthGeodetic(polylineBuilder.toGeometry(),
                            new LinearUnit(LinearUnitId.METERS),
                            GeodeticCurveType.GREAT_ELLIPTIC);
                    length += lineLength;
                    // Per-segment labels at each midpoint, rotated along the segment and
                    // compensated for map rotation. A 2-point ring labels only index 1, because
                    // both of its segments are the same line.
                    if (showStyle == MeasureHelper.DRAW_STYLE_ALL || showStyle == MeasureHelper.DRAW_STYLE_PROCESS) {
                        if (part.size() != 2 || pointIndex != 0) {
                            double angle = EsriCalculateUtils.getPointsKAngle(nextPoint, currentPoint);
                            PictureMarkerSymbol markerSymbol = getDrawRender().getMarkerSymbol(lineLength, BaseMeasureRender.MarkType.LENGTH_NONE, 1026);
                            markerSymbol.setAngle(-(float) (angle + mapHelper.getMapView().getMapRotation()));
                            markerSymbol.setOffsetY(markerSymbol.getOffsetY() + markerSymbol.getHeight() / 2);
                            measureMarkInfoList.add(new MeasureMarkInfo(markerSymbol, pCenter, false));
                        }
                    } else if (showStyle == MeasureHelper.DRAW_STYLE_ALL2 || showStyle == MeasureHelper.DRAW_STYLE_PROCESS2) {
                        //可删除时,正在绘制的最后一段由删除按钮标注
                        if (isCanDelete()) {
                            // These checks skip the label on the last drawn point, including the
                            // previous ring's last point when a new empty ring was just started,
                            // because the delete marker drawn there shows that value.
                            if (partIndex == partList.size() - 1 && part.size() == 2 && pointIndex == 0
                                    || partIndex == partList.size() - 1 && part.size() > 2 && pointIndex == part.size() - 2) {
                                continue;
                            }
                            if (pointIndex == part.size() - 2 && partIndex == partList.size() - 2
                                    && partList.get(partList.size() - 1).size() == 0) {
                                continue;
                            }
                        }
                        // In a 2-point ring the closing segment adds no label. At the closing
                        // vertex of a larger ring, polygonBuilder already holds every point, so
                        // the label shows area and full perimeter. For a 100 m square, labels read
                        // 100, 200 and 300 at points 1 to 3, then 10000 m² and 400 at point 0.
                        if (part.size() != 2 || pointIndex != 1) {
                            PictureMarkerSymbol markerSymbol;
                            if (part.size() == 2 && pointIndex == 0 || part.size() > 2 && pointIndex == part.size() - 1) {
                                if (part.size() > 2) {
                                    Polygon p = polygonBuilder.toGeometry();
                                    double areaValue = GeometryEngine.areaGeodetic(p,
                                            new AreaUnit(AreaUnitId.SQUARE_METERS),
                                            GeodeticCurveType.GREAT_ELLIPTIC);
                                    areaValue = Math.abs(areaValue);
                                    markerSymbol = getDrawRender().getMarkerSymbol(
                                            new double[]{areaValue, length},
                                            new BaseMeasureRender.MarkType[]{BaseMeasureRender.MarkType.AREA, BaseMeasureRender.MarkType.PERIMETER},
                                            1041);
                                } else {
                                    markerSymbol = getDrawRender().getMarkerSymbol(
                                            new double[]{length},
                                            new BaseMeasureRender.MarkType[]{BaseMeasureRender.MarkType.LENGTH_TOTAL},
                                            1041);
                                }
                            } else {
                                markerSymbol = getDrawRender().getMarkerSymbol(length, BaseMeasureRender.MarkType.LENGTH, 1026);
                            }
                            //计算位移
                            float[] offset = getOffset(markerSymbol.getWidth(), markerSymbol.getHeight(), nextPoint, point, nextNextPoint);
                            markerSymbol.setOffsetX(markerSymbol.getOffsetX() + offset[0]);
                            markerSymbol.setOffsetY(markerSymbol.getOffsetY() + offset[1]);
                            measureMarkInfoList.add(new MeasureMarkInfo(markerSymbol, nextPoint, false));
                        }
                    }
                }
            }
            //面
            if (part.size() > 2) {
                perimeterList.add(length);
                Polygon p = polygonBuilder.toGeometry();
                double areaValue = GeometryEngine.areaGeodetic(p,
                        new AreaUnit(AreaUnitId.SQUARE_METERS),
                        GeodeticCurveType.GREAT_ELLIPTIC);
                areaValue = Math.abs(areaValue);
                areaList.add(areaValue);
                //添加面积标注
                if (showStyle == MeasureHelper.DRAW_STYLE_ALL || showStyle == MeasureHelper.DRAW_STYLE_RESULT) {
                    Point labelPoint = GeometryEngine.labelPoint(p);
                    PictureMarkerSymbol markerSymbol = getDrawRender().getMarkerSymbol(new double[]{length, areaValue}, new BaseMeasureRender.MarkType[]{BaseMeasureRender.MarkType.PERIMETER, BaseMeasureRender.MarkType.AREA}, 1041);
                    measureMarkInfoList.add(new MeasureMarkInfo(markerSymbol, labelPoint, false));
                }
            }
            //画删除点按钮,弹出写在画点事件
            if (isCanDelete()) {
                //不绘制切换显示
                if (showStyle != MeasureHelper.DRAW_STYLE_ALL2 && showStyle != MeasureHelper.DRAW_STYLE_PROCESS2) {
                    if (part.size() != 0 && partIndex == partList.size() - 1) {
                        PictureMarkerSymbol markerSymbol = getDrawRender().getMarkerSymbol(0.0, BaseMeasureRender.MarkType.NONE, 1040);
                        markerSymbol.setOffsetX(markerSymbol.getOffsetX() + markerSymbol.getWidth() / 2);
                        measureMarkInfoList.add(new MeasureMarkInfo(markerSymbol, part.get(part.size() - 1), true));
                    } else if (partIndex != 0 && partIndex == partList.size() - 1) {
                        PictureMarkerSymbol markerSymbol = getDrawRender().getMarkerSymbol(0.0, BaseMeasureRender.MarkType.NONE, 1040);
                        markerSymbol.setOffsetX(markerSymbol.getOffsetX() + markerSymbol.getWidth() / 2);
                        List<Point> lastPart = partList.get(partIndex - 1);
                        measureMarkInfoList.add(new MeasureMarkInfo(markerSymbol, lastPart.get(lastPart.size() - 1), true));
                    }
                } else {
                    if (part.size() != 0 && partIndex == partList.size() - 1) {
                        BaseMeasureRender.MarkType type;
                        if (length == 0) {
                            type = BaseMeasureRender.MarkType.NONE;
                        } else if (part.size() == 2) {
                            type = BaseMeasureRender.MarkType.LENGTH_TOTAL;
                        } else {
                            type = BaseMeasureRender.MarkType.LENGTH;
                        }
                        //不含闭合线段的长度
                        PictureMarkerSymbol markerSymbol = getDrawRender().getMarkerSymbol(length - lineLength, type, 1040);
                        Point pointE = part.get(part.size() - 1);
                        // With a single point there are no neighbours, so null is passed for both.
                        Point pointK = part.size() > 1 ? part.get(part.size() - 2) : null;
                        Point pointAE = part.size() > 1 ? part.get(0) : null;
                        //计算位移
                        float[] offset = getOffset(markerSymbol.getWidth(), markerSymbol.getHeight(), pointE, pointK, pointAE);
                        markerSymbol.setOffsetX(markerSymbol.getOffsetX() + offset[0]);
                        markerSymbol.setOffsetY(markerSymbol.getOffsetY() + offset[1]);
                        measureMarkInfoList.add(new MeasureMarkInfo(markerSymbol, pointE, true));
                    } else if (partIndex != 0 && partIndex == partList.size() - 1) {
                        // perimeterList's last entry belongs to the latest earlier ring of more
                        // than two points; with none, the marker shows no value.
                        if (perimeterList.size() > 0) {
                            length = perimeterList.get(perimeterList.size() - 1);
                        } else {
                            length = 0;
                        }
                        PictureMarkerSymbol markerSymbol;
                        if (length == 0) {
                            markerSymbol = getDrawRender().getMarkerSymbol(length, BaseMeasureRender.MarkType.NONE, 1040);
                        } else {
                            markerSymbol = getDrawRender().getMarkerSymbol(length, BaseMeasureRender.MarkType.LENGTH, 1040);
                        }
                        List<Point> lastPart = partList.get(partIndex - 1);
                        Point pointE = lastPart.get(lastPart.size() - 1);
                        Point pointK = lastPart.size() > 1 ? lastPart.get(lastPart.size() - 2) : null;
                        Point pointAE = lastPart.size() > 1 ? lastPart.get(0) : null;
                        //计算位移
                        float[] offset = getOffset(markerSymbol.getWidth(), markerSymbol.getHeight(), pointE, pointK, pointAE);
                        markerSymbol.setOffsetX(markerSymbol.getOffsetX() + offset[0]);
                        markerSymbol.setOffsetY(markerSymbol.getOffsetY() + offset[1]);
                        measureMarkInfoList.add(new MeasureMarkInfo(markerSymbol, pointE, true));
                    }
                }
            }
        }
        drawMarker();
    }

    /**
     * Turns each collected label into a graphic on pointOverlay. Every one gets the marker flag so
     * long press ignores it, and canDelete labels also get type 3 so a tap on them undoes.
     */
    private void drawMarker() {
        for (int i = 0; i < measureMarkInfoList.size(); i++) {
            MeasureMarkInfo measureMarkInfo = measureMarkInfoList.get(i);
            Graphic gh = new Graphic(measureMarkInfo.getPoint(), measureMarkInfo.getSymbol());
            if (measureMarkInfo.isCanDelete())
                gh.getAttributes().put(GRAPHIC_ATTR_KEY_TYPE, GRAPHIC_ATTR_VALUE_TYPE_MARK_LAST);
            gh.getAttributes().put(GRAPHIC_ATTR_KEY_MARKER, true);
            pointOverlay.getGraphics().add(gh);
        }
    }

    /**
     * 解析poly
     *
     * @param polygon
     */
    private void polygon2PartList(Polygon polygon) {
        partList = new ArrayList<>();
        for (ImmutablePart part : polygon.getParts()) {
            currentPart = new ArrayList<>();
            for (Point point : part.getPoints()) {
                currentPart.add(point);
            }
            partList.add(currentPart);
        }
    }

    /**
     * 序列化polygon
     *
     * @return
     */
    private Polygon partList2Polygon() {
        PolygonBuilder polygonBuilder = new PolygonBuilder(mapHelper.getSpatialReference());
        for (List<Point> part : partList) {
            polygonBuilder.addPart();
            for (Point point : part) {
                polygonBuilder.addPoint(point);
            }
        }

        return polygonBuilder.toGeometry();
    }

}
