/*
 * Lets the user tap points on the map to build one or more polygon parts and shows the geodesic
 * length, perimeter and area of each part. The point lists in partList are the editable model.
 * Adding, moving, inserting or deleting a point pushes the previous currentPolygon onto the base
 * class's back stack, rebuilds currentPolygon from partList, then redraws the fill, the vertex and
 * midpoint graphics, the labels and the anchor line. Undo and redo swap Polygon snapshots and
 * rebuild partList from them. A long press selects a vertex or midpoint graphic, and onTouch then
 * previews the drag and, when the finger lifts, moves, deletes or inserts a point.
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
import com.esri.arcgisruntime.geometry.Polyline;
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
 * 测距离面积的触摸监听器
 */
public class MeasureLengthAreaOnTouchListener extends BaseMeasureOnTouchListener {
    /**
     * Names under which the five overlays are created or looked up: polygon fill, edge lines,
     * vertex/midpoint/label graphics, drag preview, and the anchor with its line.
     */
    private static final String OVERLAY_DRAW_GON = "core_esri_draw_gon";
    private static final String OVERLAY_DRAW_LINE = "core_esri_draw_all_line";
    private static final String OVERLAY_DRAW_POINT = "core_esri_draw_all_point";
    private static final String OVERLAY_DRAW_MOVE = "core_esri_draw_all_move";
    private static final String OVERLAY_DRAW_ANCHOR = "core_esri_draw_anchor";
    /**
     * Attribute keys written on pointOverlay graphics so that identify results can be mapped back
     * to a part and point index in partList.
     */
    private static final String GRAPHIC_ATTR_KEY_TYPE = "type";
    private static final String GRAPHIC_ATTR_KEY_PART_INDEX = "part_index";
    private static final String GRAPHIC_ATTR_KEY_POINT_INDEX = "point_index";
    private static final String GRAPHIC_ATTR_KEY_MARKER = "marker";
    /**
     * Type values: an actual vertex, the midpoint of an edge, and the label marker flagged as
     * deletable, which undoes the last step when tapped.
     */
    private static final int GRAPHIC_ATTR_VALUE_TYPE_POINT = 1;
    private static final int GRAPHIC_ATTR_VALUE_TYPE_CENTER = 2;
    private static final int GRAPHIC_ATTR_VALUE_TYPE_MARK_LAST = 3; //最后一个点
    /**
     * Tolerance in degrees used by isInOnLines to decide that a dragged point lies in line with
     * its two neighbours.
     */
    private static final float DELETE_ANGLE = 6.0F;
    private GraphicsOverlay gonOverlay;
    private GraphicsOverlay lineOverlay;
    private GraphicsOverlay pointOverlay;
    private GraphicsOverlay moveOverlay;
    private GraphicsOverlay anchorOverlay;

    /**
     * Rebuilt from scratch on each drawPoints call; lengthList gets one entry per part with
     * nonzero open length, while perimeterList and areaList only get entries for parts with more
     * than two points, so their indexes need not match.
     */
    private List<Double> lengthList;
    private List<Double> perimeterList;
    private List<Double> areaList;
    /**
     * Labels collected while drawPoints walks the parts; drawMarker turns them into graphics
     * afterwards.
     */
    private List<MeasureMarkInfo> measureMarkInfoList;
    /**
     * currentPart is the list that taps append to; the constructor, createNewPart and clear make
     * it the last entry of partList, and polygon2PartList sets it to the last part it rebuilds.
     */
    private List<List<Point>> partList = null;
    private List<Point> currentPart = null;
    /**
     * Geometry built from partList after the latest edit; this snapshot is what goes onto the undo
     * and redo stacks.
     */
    private Polygon currentPolygon = null;
    private Point anchor;

    /**
     * Set by a long press on a vertex or midpoint; while non-null, onTouch treats touches as a
     * drag, and it is reset on ACTION_UP.
     */
    private Graphic currentGraphic = null;
    /**
     * Neighbours of the dragged item: one point for a vertex of a two-point part, otherwise two.
     * It feeds the preview lines and the delete test.
     */
    private Point[] pointArr = null;
    /**
     * The single fill graphic, reused through setGeometry; clear sets it to null so the next
     * drawPolygon adds a fresh one to the emptied overlay.
     */
    private Graphic polygonGraphic = null;
    /**
     * Background redraw started by onRotate; non-null while it runs.
     */
    private HandlerAsyncTask<Void, Void, Void> asyncTask = null;

    /**
     * Starts with one empty part so the first tap has a list to go into. currentPolygon is built
     * from it, so the first addPoint pushes an empty polygon that undo can return to.
     */
    public MeasureLengthAreaOnTouchListener(MapHelper mapHelper, OnMeasureResultListener measureResultListener) {
        super(mapHelper, measureResultListener);
        this.gonOverlay = mapHelper.getOverlayHelper().createOrFindOverlay(OVERLAY_DRAW_GON);
        this.lineOverlay = mapHelper.getOverlayHelper().createOrFindOverlay(OVERLAY_DRAW_LINE);
        this.pointOverlay = mapHelper.getOverlayHelper().createOrFindOverlay(OVERLAY_DRAW_POINT);
        this.moveOverlay = mapHelper.getOverlayHelper().createOrFindOverlay(OVERLAY_DRAW_MOVE);
        this.anchorOverlay = mapHelper.getOverlayHelper().createOrFindOverlay(OVERLAY_DRAW_ANCHOR);
        this.partList = new ArrayList<>();
        this.currentPart = new ArrayList<>();
        this.partList.add(currentPart);
        this.lengthList = new ArrayList<>();
        this.perimeterList = new ArrayList<>();
        this.areaList = new ArrayList<>();
        this.measureMarkInfoList = new ArrayList<>();
        currentPolygon = partList2Polygon();
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // When deletion is enabled, a tap that hits the deletable label (type 3) undoes the last
        // step instead of adding a point. get() blocks until the identify finishes, and on an
        // exception the tap falls through to adding a point.
        if (isCanDelete()) {
            android.graphics.Point point = motionEvent2ScreenPoint(e);
            ListenableFuture<IdentifyGraphicsOverlayResult> identifyGraphic;
            identifyGraphic = this.mMapView.identifyGraphicsOverlayAsync(pointOverlay, point, TOLERANCE, false);
            try {
                IdentifyGraphicsOverlayResult overlayResult = identifyGraphic.get();
                List<Graphic> graphicList = overlayResult.getGraphics();
                if (!graphicList.isEmpty()) {
                    for (Graphic graphic : graphicList) {
                        int type = ConvertUtils.objectToInt(graphic.getAttributes().get(GRAPHIC_ATTR_KEY_TYPE), -1);
                        // Graphics without a type attribute convert to -1 and are ignored.
                        if (type == -1) continue;
                        if (type == GRAPHIC_ATTR_VALUE_TYPE_MARK_LAST) {
                            goBack();
                            return super.onSingleTapConfirmed(e);
                        }
                    }
                }
            } catch (InterruptedException | ExecutionException e1) {
                e1.printStackTrace();
            }
        }

        // Any other tap appends the tapped map location to the current part.
        Point point = motionEvent2EsriPoint(e);
        addPoint(point);
        return super.onSingleTapConfirmed(e);
    }

    @Override
    public boolean onRotate(MotionEvent event, double rotationAngle) {
        // Marker angles subtract the map rotation, so labels are redrawn in the background while
        // rotating. While a task runs, further events are ignored unless a finger lifts; then the
        // task is cancelled and drawPoints runs directly, so the final labels match the final
        // rotation.
        if (asyncTask != null) {
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_POINTER_UP) {
                asyncTask.cancel();
                drawPoints();
            }
        } else {
            asyncTask = new HandlerAsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) throws RuntimeException {
                    drawPoints();
                    return null;
                }

                @Override
                protected void onResultOK(Void aVoid) {
                    // Clearing the field in both callbacks lets the next rotate event start a new
                    // task.
                    asyncTask = null;
                }

                @Override
                protected void onResultError(Exception e) {
                    asyncTask = null;
                }
            };
            asyncTask.execute();
        }
        return super.onRotate(event, rotationAngle);
    }

    @Override
    public void onLongPress(MotionEvent event) {
        super.onLongPress(event);
        // Selection only starts when no drag is already in progress; identify returns at most 10
        // graphics, and the first vertex or midpoint among them is taken.
        if (isCanMove()) {
            android.graphics.Point point = motionEvent2ScreenPoint(event);
            ListenableFuture<IdentifyGraphicsOverlayResult> identifyGraphic;
            if (currentGraphic == null) {
                identifyGraphic = this.mMapView.identifyGraphicsOverlayAsync(pointOverlay, point, TOLERANCE, false, 10);
                try {
                    IdentifyGraphicsOverlayResult overlayResult = identifyGraphic.get();
                    List<Graphic> graphicList = overlayResult.getGraphics();
                    if (!graphicList.isEmpty()) {
                        for (Graphic graphic : graphicList) {
                            // Label markers are skipped before the type check because the
                            // deletable label also carries type 3.
                            Boolean isMarker = (Boolean) graphic.getAttributes().get(GRAPHIC_ATTR_KEY_MARKER);
                            if (isMarker != null && isMarker) continue;
                            int type = ConvertUtils.objectToInt(graphic.getAttributes().get(GRAPHIC_ATTR_KEY_TYPE), -1);
                            if (type == -1 || type == GRAPHIC_ATTR_VALUE_TYPE_MARK_LAST) continue;
                            this.currentGraphic = graphic;
                            refreshPointArr(type);
                            return;
                        }
                    }
                } catch (InterruptedException | ExecutionException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Without a selection, events go to the base class; with one, all events are consumed. The
        // preview overlay is cleared on each event, so it ends empty after the lift.
        if (currentGraphic == null) return super.onTouch(v, event);
        Point touchPoint = motionEvent2EsriPoint(event);
        if (touchPoint == null) return super.onTouch(v, event);
        moveOverlay.getGraphics().clear();
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // The preview draws a line from each neighbour to the finger plus a point at the
            // finger, with the delete-state symbols when the finger is nearly in line with both
            // neighbours.
            boolean isDeleteStatus = isDeleteStatus(touchPoint);
            if (pointArr != null) {
                for (Point neighbourPoint : pointArr) {
                    PolylineBuilder polylineBuilder = new PolylineBuilder(mapHelper.getSpatialReference());
                    polylineBuilder.addPoint(neighbourPoint);
                    polylineBuilder.addPoint(touchPoint);
                    Symbol symbol = getDrawRender().getSymbol(isDeleteStatus ? 518 : 517);
                    moveOverlay.getGraphics().add(new Graphic(polylineBuilder.toGeometry(), symbol));
                }
            }

            Symbol symbol = isDeleteStatus ? getDrawRender().getSymbol(262) : getDrawRender().getSymbol(261);
            moveOverlay.getGraphics().add(new Graphic(touchPoint, symbol));

        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // On lift, a vertex dropped in line with its neighbours is deleted, and otherwise it
            // is moved. A midpoint dropped off the line inserts a new point after the edge's start
            // index, and one dropped on the line changes nothing. A vertex of a two-point part has
            // only one neighbour, so isDeleteStatus is false and it can only be moved.
            Map<String, Object> attrMap = currentGraphic.getAttributes();
            int type = ConvertUtils.objectToInt(attrMap.get(GRAPHIC_ATTR_KEY_TYPE));
            int partIndex = ConvertUtils.objectToInt(attrMap.get(GRAPHIC_ATTR_KEY_PART_INDEX));
            int pointIndex = ConvertUtils.objectToInt(attrMap.get(GRAPHIC_ATTR_KEY_POINT_INDEX));
            boolean isDeleteStatus = isDeleteStatus(touchPoint);
            if (type == GRAPHIC_ATTR_VALUE_TYPE_POINT) {
                if (isDeleteStatus) {
                    deletePoint(partIndex, pointIndex);
                } else {
                    movePoint(touchPoint, partIndex, pointIndex);
                }
            } else if (type == GRAPHIC_ATTR_VALUE_TYPE_CENTER && !isDeleteStatus) {
                addPoint(touchPoint, partIndex, pointIndex);
            }
            currentGraphic = null;
            pointArr = null;
        }
        return true;
    }

    @Override
    public int getMeasureType() {
        return MeasureHelper.TYPE_LENGTH_AREA;
    }

    /**
     * 创建新的部分(开始绘制下一个图形的时候调用)
     */
    @Override
    public synchronized void createNewPart() {
        // Parts with fewer than three points cannot be closed, so the call is ignored. Starting a
        // part pushes nothing onto the undo stack.
        if (currentPart.size() < 3) return;
        currentPart = new ArrayList<>();
        partList.add(currentPart);
        currentPolygon = partList2Polygon();
        drawPolygon();
        drawPoints();
        refreshAnchor();
        refreshAll();
    }

    @Override
    protected void refreshDrawRender() {
        // Redraws everything that takes its symbols from the render.
        drawPolygon();
        drawPoints();
        refreshAnchor();
    }

    @Override
    public void drawAnchor(Point anchor) {
        this.anchor = anchor;
        refreshAnchor();
    }

    private void refreshAnchor() {
        // Draws the anchor and, when the current part has points, a line from the anchor to its
        // last point.
        anchorOverlay.getGraphics().clear();
        if (anchor == null) {
            return;
        }
        Graphic graphic = new Graphic(anchor, getDrawRender().getSymbol(263));
        anchorOverlay.getGraphics().add(graphic);

        if (currentPart.size() > 0) {
            PolylineBuilder polylineBuilder = new PolylineBuilder(mapHelper.getSpatialReference());
            polylineBuilder.addPoint(anchor);
            polylineBuilder.addPoint(currentPart.get(currentPart.size() - 1));
            Graphic lineGraphic = new Graphic(polylineBuilder.toGeometry(), getDrawRender().getSymbol(519));
            anchorOverlay.getGraphics().add(lineGraphic);
        }
    }

    @Override
    public synchronized void addPoint(Point point) {
        // A null location is ignored. Redo history is dropped because a new edit branches from the
        // current state, and the snapshot is pushed before mutating so that undo restores the
        // state before this point.
        if (point == null) return;
        getForwardStack().clear();
        getBackStack().push(currentPolygon);
        currentPart.add(point);
        currentPolygon = partList2Polygon();
        drawPolygon();
        drawPoints();
        refreshAnchor();
        refreshAll();
    }

    @Override
    public synchronized void goBack() {
        // The stack holds the Polygon snapshots pushed by the edit methods. partList is rebuilt
        // from the popped snapshot so later edits work on fresh lists.
        if (canGoBack()) {
            getForwardStack().push(currentPolygon);
            this.currentPolygon = (Polygon) getBackStack().pop();
            polygon2PartList(currentPolygon);
            drawPolygon();
            drawPoints();
            refreshAnchor();
            refreshAll();
        }
    }

    @Override
    public synchronized void goNext() {
        // Mirror of goBack: the current state goes back onto the undo stack and the redo snapshot
        // becomes current.
        if (canGoNext()) {
            getBackStack().push(currentPolygon);
            this.currentPolygon = (Polygon) getForwardStack().pop();
            polygon2PartList(currentPolygon);
            drawPolygon();
            drawPoints();
            refreshAnchor();
            refreshAll();
        }
    }

    @Override
    public synchronized void clear() {
        // Both history stacks are emptied, so undo cannot restore a cleared drawing.
        getBackStack().clear();
        getForwardStack().clear();

        polygonGraphic = null;
        lineOverlay.getGraphics().clear();
        gonOverlay.getGraphics().clear();
        pointOverlay.getGraphics().clear();
        moveOverlay.getGraphics().clear();
        anchorOverlay.getGraphics().clear();
        partList.clear();
        currentPart.clear();
        // The same currentPart list is cleared and re-added, so a single empty part remains, as
        // after construction.
        partList.add(currentPart);
        lengthList.clear();
        perimeterList.clear();
        areaList.clear();
        measureMarkInfoList.clear();
        currentPolygon = partList2Polygon();
        refreshAll();
    }

    @Override
    protected void refreshDrawStyle() {
        // The draw style only affects what drawPoints produces, so the fill and anchor are left
        // alone.
        drawPoints();
    }

    @Override
    protected BaseMeasureRender getDefaultDrawRender() {
        return new MeasureLengthAreaDefaultRender();
    }


    @Override
    protected double[][] getAngle() {
        return null;
    }

    @Override
    protected Point[] getPointArr() {
        return null;
    }

    @Override
    protected synchronized double[] getLength() {
        // Returns null rather than an empty array when no part has length. It is synchronized with
        // drawPoints so it never reads the list while that method is clearing and refilling it.
        return lengthList.size() == 0 ? null : doubleList2Array(lengthList);
    }

    @Override
    protected synchronized double[] getPerimeter() {
        return perimeterList.size() == 0 ? null : doubleList2Array(perimeterList);
    }

    @Override
    protected synchronized double[] getArea() {
        return areaList.size() == 0 ? null : doubleList2Array(areaList);
    }

    //====================================================================================== 私有

    private void refreshPointArr(int type) {
        if (pointArr != null) return;
        Map<String, Object> attMap = currentGraphic.getAttributes();
        int partIndex = ConvertUtils.objectToInt(attMap.get(GRAPHIC_ATTR_KEY_PART_INDEX));
        int pointIndex = ConvertUtils.objectToInt(attMap.get(GRAPHIC_ATTR_KEY_POINT_INDEX));
        List<Point> currentPartList = partList.get(partIndex);
        int pointCount = currentPartList.size();
        if (pointCount == 1) return;
        if (type == GRAPHIC_ATTR_VALUE_TYPE_POINT) {
            if (pointCount == 2) {
                pointArr = new Point[1];
                pointArr[0] = currentPartList.get(pointIndex == 0 ? 1 : 0);
            } else {
                pointArr = new Point[2];
                pointArr[0] = currentPartList.get(pointIndex == 0 ? currentPartList.size() - 1 : pointIndex - 1);
                pointArr[1] = currentPartList.get(pointIndex == currentPartList.size() - 1 ? 0 : pointIndex + 1);
            }
            // Gives the selected vertex symbol 262, the same one the drag preview uses for a point
            // in delete state.
            currentGraphic.setSymbol(getDrawRender().getSymbol(262));
        } else if (type == GRAPHIC_ATTR_VALUE_TYPE_CENTER) {
            pointArr = new Point[2];
            pointArr[0] = currentPartList.get(pointIndex);
            pointArr[1] = currentPartList.get(pointIndex == currentPartList.size() - 1 ? 0 : pointIndex + 1);
        }
    }

    /**
     * Replaces the point in place by removing it and inserting the new one at the same index, so
     * the ring order is kept.
     */
    private synchronized void movePoint(Point point, int partIndex, int pointIndex) {
        getBackStack().push(currentPolygon);
        getForwardStack().clear();
        partList.get(partIndex).remove(pointIndex);
        partList.get(partIndex).add(pointIndex, point);
        currentPolygon = partList2Polygon();
        drawPolygon();
        drawPoints();
        refreshAnchor();
        refreshAll();
    }

    /**
     * Removing the vertex joins its two neighbours directly; the edge midpoints and labels are
     * recomputed by drawPoints.
     */
    private synchronized void deletePoint(int partIndex, int pointIndex) {
        getBackStack().push(currentPolygon);
        getForwardStack().clear();
        partList.get(partIndex).remove(pointIndex);
        currentPolygon = partList2Polygon();
        drawPolygon();
        drawPoints();
        refreshAnchor();
        refreshAll();
    }

    /**
     * Inserts after the edge's start point. For [A,B,C,D], midpoint index 1 (edge B–C) inserts at
     * 2, giving A,B,new,C,D. Index 3 (closing edge D–A) inserts at 4, the end of the list, which
     * lies between D and A on the ring.
     */
    private synchronized void addPoint(Point point, int partIndex, int pointIndex) {
        getBackStack().push(currentPolygon);
        getForwardStack().clear();
        List<Point> list = partList.get(partIndex);
        int pi = pointIndex == list.size() ? 0 : pointIndex + 1;
        partList.get(partIndex).add(pi, point);
        currentPolygon = partList2Polygon();
        drawPolygon();
        drawPoints();
        refreshAnchor();
        refreshAll();
    }

    private boolean isDeleteStatus(Point point) {
        // Deletion needs two neighbours to join, so a vertex or midpoint with a single neighbour
        // never qualifies.
        return pointArr != null && pointArr.length == 2 && isInOnLines(point);
    }

    private boolean isInOnLines(Point point) {
        // Compares the direction from the first neighbour to the point with the direction from the
        // point to the second neighbour. The second test covers directions on either side of the
        // wrap: 178 and -179 differ by 357, but 360 - 178 - 179 = 3, which is below 6.
        double angle1 = EsriCalculateUtils.getPointsKAngle(pointArr[0], point);
        double angle2 = EsriCalculateUtils.getPointsKAngle(point, pointArr[1]);
        return Math.abs(angle1 - angle2) < DELETE_ANGLE || 360 - Math.abs(angle1) - Math.abs(angle2) < DELETE_ANGLE;
    }

    private void drawPolygon() {
        // Reuses one fill graphic so repeated edits do not stack up fills in gonOverlay.
        if (currentPolygon == null) return;
        if (polygonGraphic == null) {
            polygonGraphic = new Graphic(currentPolygon, getDrawRender().getSymbol(770));
            gonOverlay.getGraphics().add(polygonGraphic);
        } else polygonGraphic.setGeometry(currentPolygon);
    }

    /**
     * Rebuilds the vertex graphics, midpoint graphics, edge lines, measurement lists and labels
     * from partList. Edge i runs from point i to the next point, with the last edge wrapping back
     * to point 0. For a triangle with AB=3, BC=4 and CA=5, lineLength is 7 and total is 12. For
     * two points 10 m apart, edges i=0 and i=1 are the same segment, so lineLength is 10 and total
     * is 20.
     */
    private synchronized void drawPoints() {
        int drawStyle = getDrawStyle();
        lineOverlay.getGraphics().clear();
        pointOverlay.getGraphics().clear();
        lengthList.clear();
        perimeterList.clear();
        areaList.clear();
        measureMarkInfoList.clear();
        // Declared outside the part loop, so after a part's loop it holds that part's last edge,
        // which is its closing edge; the running label at the deletable marker uses total -
        // length.
        double length = 0;
        for (int pi = 0; pi < partList.size(); pi++) {
            List<Point> partPointList = partList.get(pi);
            PolylineBuilder polyline = new PolylineBuilder(mapHelper.getSpatialReference());
            PolygonBuilder polygonBuilder = new PolygonBuilder(mapHelper.getSpatialReference());
            double lineLength = 0;  //不含闭合边的长度
            double total = 0;       //含闭合边的周长
            double area = 0;
            for (int i = 0; i < partPointList.size(); i++) {
                Point point = partPointList.get(i);
                polygonBuilder.addPoint(point);
                // Symbols distinguish the very first point of the first part, the last point of
                // the last part, and all other vertices.
                Symbol symbol = (pi == 0 && i == 0) ? getDrawRender().getSymbol(257) :
                        (pi == partList.size() - 1 && i == partPointList.size() - 1) ? getDrawRender().getSymbol(259) :
                                getDrawRender().getSymbol(258);
                Graphic graphic = new Graphic(point, symbol);
                Map<String, Object> attMap = graphic.getAttributes();
                attMap.put(GRAPHIC_ATTR_KEY_TYPE, GRAPHIC_ATTR_VALUE_TYPE_POINT);
                attMap.put(GRAPHIC_ATTR_KEY_PART_INDEX, pi);
                attMap.put(GRAPHIC_ATTR_KEY_POINT_INDEX, i);
                pointOverlay.getGraphics().add(graphic);

                // Edges, midpoints and labels exist only once a part has at least two points.
                if (partPointList.size() > 1) {
                    int nextPointIndex = (i == partPointList.size() - 1) ? 0 : i + 1;
                    // Tracks the point after next; it is passed to getOffset together with the
                    // edge's end vertex and its previous point.
                    int nextNextPointIndex = (nextPointIndex == partPointList.size() - 1) ? 0 : nextPointIndex + 1;
                    Point point2 = partPointList.get(nextPointIndex);
                    Point point3 = partPointList.get(nextNextPointIndex);
                    Point centerPoint = EsriCalculateUtils.getPointsCenter(point, point2);
                    Graphic pointCenterGraphic = new Graphic(centerPoint, getDrawRender().getSymbol(260));
                    Map<String, Object> attMap2 = pointCenterGraphic.getAttributes();
                    attMap2.put(GRAPHIC_ATTR_KEY_TYPE, GRAPHIC_ATTR_VALUE_TYPE_CENTER);
                    attMap2.put(GRAPHIC_ATTR_KEY_PART_INDEX, pi);
                    attMap2.put(GRAPHIC_ATTR_KEY_POINT_INDEX, i);
                    pointOverlay.getGraphics().add(pointCenterGraphic);

                    // The builder is reused for each edge by clearing its parts, so each geometry
                    // holds exactly one segment.
                    polyline.getParts().clear();
                    polyline.addPoint(point2);
                    polyline.addPoint(point);
                    Polyline polylineGeometry = polyline.toGeometry();
                    // Geodesic length in metres along great-elliptic curves.
                    length = GeometryEngine.lengthGeodetic(polylineGeometry, new LinearUnit(LinearUnitId.METERS), GeodeticCurveType.GREAT_ELLIPTIC);
                    total += length;
                    if (i != partPointList.size() - 1)
                        lineLength += length;

                    // Open edges get the normal line symbol. The closing edge of a part with three
                    // or more points gets symbol 528. With two points, both coinciding edges use
                    // the normal symbol.
                    if (partPointList.size() == 2 || i != partPointList.size() - 1) {
                        Graphic lineGraphic = new Graphic(polylineGeometry, getDrawRender().getSymbol(514));
                        lineOverlay.getGraphics().add(lineGraphic);
                    } else if (partPointList.size() != 2) {
                        Graphic lineGrayGraphic = new Graphic(polylineGeometry, getDrawRender().getSymbol(528));
                        lineOverlay.getGraphics().add(lineGrayGraphic);
                    }

                    // Per-edge labels show each edge's own length at its midpoint, rotated by the
                    // edge angle minus the map rotation. For a two-point part only one label is
                    // drawn, because both edges coincide.
                    if (drawStyle == MeasureHelper.DRAW_STYLE_ALL || drawStyle == MeasureHelper.DRAW_STYLE_PROCESS) {
                        if (partPointList.size() == 2 && i == 0) continue;
                        double angle = EsriCalculateUtils.getPointsKAngle(point2, point);
                        PictureMarkerSymbol markerSymbol = getDrawRender().getMarkerSymbol(length, BaseMeasureRender.MarkType.LENGTH_NONE, 1026);
                        markerSymbol.setAngle(-(float) (angle + mapHelper.getMapView().getMapRotation()));
                        markerSymbol.setOffsetY(markerSymbol.getOffsetY() + markerSymbol.getHeight() / 2);
                        measureMarkInfoList.add(new MeasureMarkInfo(markerSymbol, centerPoint, false));
                    } else if (drawStyle == MeasureHelper.DRAW_STYLE_ALL2 || drawStyle == MeasureHelper.DRAW_STYLE_PROCESS2) {
                        // Cumulative labels sit at each edge's end vertex. With deletion enabled,
                        // the vertex where the deletable marker goes (the last point of the last
                        // part, or the previous part's last point when the last part is empty) is
                        // skipped, because that marker shows the value.
                        if (isCanDelete()) {
                            if ((pi == partList.size() - 1 && partPointList.size() == 2 && i == 0) || (pi == partList.size() - 1 && partPointList.size() > 2 && i == partPointList.size() - 2))
                                continue;

                            if (i == partPointList.size() - 2 && pi == partList.size() - 2 && partList.get(partList.size() - 1).size() == 0)
                                continue;
                        }

                        // In a two-point part, edge 1 ends at the first point, which gets no
                        // label.
                        if (partPointList.size() == 2 && i == 1) continue;

                        PictureMarkerSymbol markerSymbol;
                        // The closing edge of a part with three or more points ends at point 0,
                        // and polygonBuilder then holds all points, so the label shows area and
                        // perimeter. For the triangle the labels read 3 at B, 7 at C and area plus
                        // 12 at A. For two points, edge 0 labels point 1 with its length as the
                        // total.
                        if ((partPointList.size() == 2 && i == 0) || (partPointList.size() > 2 && i == partPointList.size() - 1)) {
                            if (partPointList.size() > 2) {
                                area = Math.abs(GeometryEngine.areaGeodetic(polygonBuilder.toGeometry(), new AreaUnit(AreaUnitId.SQUARE_METERS), GeodeticCurveType.GREAT_ELLIPTIC));
                                markerSymbol = getDrawRender().getMarkerSymbol(new double[]{area, total}, new BaseMeasureRender.MarkType[]{BaseMeasureRender.MarkType.AREA, BaseMeasureRender.MarkType.PERIMETER}, 1041);
                            } else {    //只有两个点,画一条线.需要绘制总量
                                markerSymbol = getDrawRender().getMarkerSymbol(new double[]{total}, new BaseMeasureRender.MarkType[]{BaseMeasureRender.MarkType.LENGTH_TOTAL}, 1041);
                            }
                        } else {
                            markerSymbol = getDrawRender().getMarkerSymbol(total, BaseMeasureRender.MarkType.LENGTH, 1026);
                        }
                        float[] offset = getOffset(markerSymbol.getWidth(), markerSymbol.getHeight(), point2, point, point3);
                        markerSymbol.setOffsetX(markerSymbol.getOffsetX() + offset[0]);
                        markerSymbol.setOffsetY(markerSymbol.getOffsetY() + offset[1]);
                        measureMarkInfoList.add(new MeasureMarkInfo(markerSymbol, point2, false));
                    }
                }
            }
            // Only parts with nonzero open length record results; a one-point part contributes no
            // entries.
            if (lineLength != 0) {
                lengthList.add(lineLength);
                Polygon polygon = polygonBuilder.toGeometry();
                if (partPointList.size() > 2) {
                    perimeterList.add(total);
                    area = Math.abs(GeometryEngine.areaGeodetic(polygon, new AreaUnit(AreaUnitId.SQUARE_METERS), GeodeticCurveType.GREAT_ELLIPTIC));
                    areaList.add(area);
                }

                // The result styles add one summary label at the polygon's label point: length,
                // perimeter and area, or just length for two points.
                if (drawStyle == MeasureHelper.DRAW_STYLE_ALL || drawStyle == MeasureHelper.DRAW_STYLE_RESULT) {
                    double[] valueArr;
                    BaseMeasureRender.MarkType[] typeArr;
                    if (partPointList.size() > 2) {
                        valueArr = new double[]{lineLength, total, area};
                        typeArr = new BaseMeasureRender.MarkType[]{BaseMeasureRender.MarkType.LENGTH, BaseMeasureRender.MarkType.PERIMETER, BaseMeasureRender.MarkType.AREA};
                    } else {
                        valueArr = new double[]{lineLength};
                        typeArr = new BaseMeasureRender.MarkType[]{BaseMeasureRender.MarkType.LENGTH};
                    }
                    Point point = GeometryEngine.labelPoint(polygon);
                    PictureMarkerSymbol markerSymbol = getDrawRender().getMarkerSymbol(valueArr, typeArr, 1026);
                    measureMarkInfoList.add(new MeasureMarkInfo(markerSymbol, point, false));
                }
            }

            // With deletion enabled, one label flagged as deletable is added at the drawing
            // position: the last point of the last part, or the previous part's last point when
            // the last part is still empty right after createNewPart.
            if (isCanDelete()) {
                if (drawStyle != MeasureHelper.DRAW_STYLE_ALL2 && drawStyle != MeasureHelper.DRAW_STYLE_PROCESS2) {
                    if (partPointList.size() != 0 && pi == partList.size() - 1) {      //当前要绘制的位置
                        PictureMarkerSymbol markerSymbol = getDrawRender().getMarkerSymbol(0, BaseMeasureRender.MarkType.NONE, 1040);
                        markerSymbol.setOffsetX(markerSymbol.getOffsetX() + markerSymbol.getWidth() / 2);
                        measureMarkInfoList.add(new MeasureMarkInfo(markerSymbol, partPointList.get(partPointList.size() - 1), true));
                    } else if (pi != 0 && pi == partList.size() - 1) {
                        PictureMarkerSymbol markerSymbol = getDrawRender().getMarkerSymbol(0, BaseMeasureRender.MarkType.NONE, 1040);
                        markerSymbol.setOffsetX(markerSymbol.getOffsetX() + markerSymbol.getWidth() / 2);
                        List<Point> lastPartPointList = partList.get(pi - 1);
                        measureMarkInfoList.add(new MeasureMarkInfo(markerSymbol, lastPartPointList.get(lastPartPointList.size() - 1), true));
                    }
                } else {
                    if (partPointList.size() != 0 && pi == partList.size() - 1) {
                        // total - length removes the closing edge: for the triangle, 12 - 5 = 7,
                        // and for two points 20 - 10 = 10. A one-point part has total 0 and gets
                        // type NONE.
                        PictureMarkerSymbol markerSymbol = getDrawRender().getMarkerSymbol(total - length, total == 0 ? BaseMeasureRender.MarkType.NONE : (partPointList.size() == 2 ? BaseMeasureRender.MarkType.LENGTH_TOTAL : BaseMeasureRender.MarkType.LENGTH), 1040);
                        Point point0 = partPointList.get(partPointList.size() - 1);
                        Point point1 = partPointList.size() > 1 ? partPointList.get(partPointList.size() - 2) : null;
                        Point point2 = partPointList.size() > 1 ? partPointList.get(0) : null;
                        float[] offset = getOffset(markerSymbol.getWidth(), markerSymbol.getHeight(), point0, point1, point2);
                        markerSymbol.setOffsetX(markerSymbol.getOffsetX() + offset[0]);
                        markerSymbol.setOffsetY(markerSymbol.getOffsetY() + offset[1]);
                        measureMarkInfoList.add(new MeasureMarkInfo(markerSymbol, point0, true));
                    } else if (pi != 0 && pi == partList.size() - 1) {
                        // The last part is empty here, so the label shows the latest perimeter
                        // entry, or NONE when there is none.
                        double sumValue = perimeterList.size() > 0 ? perimeterList.get(perimeterList.size() - 1) : 0;
                        PictureMarkerSymbol markerSymbol = getDrawRender().getMarkerSymbol(sumValue, sumValue == 0 ? BaseMeasureRender.MarkType.NONE : BaseMeasureRender.MarkType.LENGTH, 1040);
                        List<Point> pointList = partList.get(pi - 1);
                        Point point0 = pointList.get(pointList.size() - 1);
                        Point point1 = pointList.size() > 1 ? pointList.get(pointList.size() - 2) : null;
                        Point point2 = pointList.size() > 1 ? pointList.get(0) : null;
                        float[] offset = getOffset(markerSymbol.getWidth(), markerSymbol.getHeight(), point0, point1, point2);
                        markerSymbol.setOffsetX(markerSymbol.getOffsetX() + offset[0]);
                        markerSymbol.setOffsetY(markerSymbol.getOffsetY() + offset[1]);
                        measureMarkInfoList.add(new MeasureMarkInfo(markerSymbol, point0, true));
                    }
                }
            }
        }

        // Labels are added after all parts so they are placed above the vertex and midpoint
        // graphics in pointOverlay.
        drawMarker();
    }

    /**
     * Each label is tagged as a marker so a long press skips it. Labels flagged deletable also get
     * type 3, which is the value onSingleTapConfirmed looks for to undo.
     */
    private void drawMarker() {
        for (int i = 0; i < measureMarkInfoList.size(); i++) {
            MeasureMarkInfo markerInfo = measureMarkInfoList.get(i);
            Graphic graphic = new Graphic(markerInfo.getPoint(), markerInfo.getSymbol());
            if (markerInfo.isCanDelete()) {
                graphic.getAttributes().put(GRAPHIC_ATTR_KEY_TYPE, GRAPHIC_ATTR_VALUE_TYPE_MARK_LAST);
            }
            graphic.getAttributes().put(GRAPHIC_ATTR_KEY_MARKER, true);
            pointOverlay.getGraphics().add(graphic);
        }
    }

    /**
     * Polygon => partList
     *
     * @param polygon 多边形
     */
    private void polygon2PartList(Polygon polygon) {
        // Builds new mutable point lists from the snapshot so that later edits never touch the
        // Polygon held on the stacks; currentPart ends as the last rebuilt part.
        partList = new ArrayList<>();
        for (ImmutablePart part : polygon.getParts()) {
            currentPart = new ArrayList<>();
            for (Point point : part.getPoints()) {
                currentPart.add(point);
            }
            partList.add(currentPart);
        }
    }

    private Polygon partList2Polygon() {
        // Each point list becomes its own part in order, with addPart called before its points so
        // that part indexes line up with partList.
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
