/*
 * Lets the user draw and edit a multi-part polygon on the map. Single taps append points to the
 * current part. A long press picks a vertex or midpoint handle, later touch moves drag it with
 * preview lines, and lifting the finger moves, deletes or inserts a point. partList holds the
 * points of every part, and currentPolygon is the geometry built from it. Before each edit,
 * currentPolygon is pushed onto the back stack so goBack and goNext can restore it through
 * polygon2PartList. After each change, drawPolygon, drawPoints and refreshAnchor redraw the four
 * overlays. Handle graphics carry type, part-index and point-index attributes that link them back
 * to partList.
 */
package com.jalleto.android.core.esri.draw;

import android.view.MotionEvent;
import android.view.View;

import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.GeometryType;
import com.esri.arcgisruntime.geometry.ImmutablePart;
import com.esri.arcgisruntime.geometry.PartCollection;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.Polygon;
import com.esri.arcgisruntime.geometry.PolygonBuilder;
import com.esri.arcgisruntime.geometry.PolylineBuilder;
import com.esri.arcgisruntime.mapping.view.Graphic;
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay;
import com.esri.arcgisruntime.mapping.view.IdentifyGraphicsOverlayResult;
import com.esri.arcgisruntime.symbology.Symbol;
import com.jalleto.android.core.base.coord.geometry.MultiPoint;
import com.jalleto.android.core.base.util.ConvertUtils;
import com.jalleto.android.core.esri.DrawHelper;
import com.jalleto.android.core.esri.MapHelper;
import com.jalleto.android.core.esri.R;
import com.jalleto.android.core.esri.exception.CoreEsriException;
import com.jalleto.android.core.esri.utils.EsriCalculateUtils;
import com.jalleto.android.core.esri.utils.GisEsriGeometryUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

public class DrawPolygonOnTouchListener extends BaseDrawOnTouchListener {
    /**
     * Each name is passed to createOrFindOverlay, so the filled polygon, the handles, the drag
     * preview and the anchor each get their own overlay and can be cleared separately.
     */
    private static final String OVERLAY_DRAW_GON = "core_esri_draw_gon";
    private static final String OVERLAY_DRAW_POINT = "core_esri_draw_gon_point";
    private static final String OVERLAY_DRAW_MOVE = "core_esri_draw_gon_move";
    private static final String OVERLAY_DRAW_ANCHOR = "core_esri_draw_anchor";
    /**
     * Attribute keys written on handle graphics by drawPoints and read back by refreshPointArr and
     * onTouch to find the edited part and point.
     */
    private static final String GRAPHIC_ATTR_KEY_TYPE = "type";
    private static final String GRAPHIC_ATTR_KEY_PART_INDEX = "part_index";
    private static final String GRAPHIC_ATTR_KEY_POINT_INDEX = "point_index";
    private static final int GRAPHIC_ATTR_VALUE_TYPE_POINT = 1;
    private static final int GRAPHIC_ATTR_VALUE_TYPE_CENTER = 2;
    private GraphicsOverlay gonOverlay;
    private GraphicsOverlay pointOverlay;
    private GraphicsOverlay moveOverlay;
    private GraphicsOverlay anchorOverlay;
    /**
     * Tolerance compared with the difference of two direction angles in isInOnLines; below it the
     * dragged point counts as lying on the line between its two neighbours.
     */
    private static final float DELETE_ANGLE = 6; //删除线段角度阀值
    /**
     * Extra point drawn with guide lines to the first and last points of currentPart; null means
     * no anchor is drawn.
     */
    private Point anchor; //锚点
    /**
     * Each inner list is one ring of points; the constructor, clear, polygon2PartList and
     * changeGisGeometry all leave at least one (possibly empty) list in it.
     */
    private List<List<Point>> partList = null; //所有几何点组成的集合
    /**
     * Part that addPoint(Point) appends to; polygon2PartList and changeGisGeometry set it to the
     * last part.
     */
    private List<Point> currentPart = null; //当前编辑的几何点组成的集合
    private Polygon currentPolygon = null; //当前正在编辑的多面体
    /**
     * Recomputed by partList2Polygon and polygon2PartList: true when at least one part has three
     * or more points.
     */
    private boolean isValid = false; //判断是否合法
    /**
     * One graphic reused for the whole polygon; clear sets it to null so the next drawPolygon adds
     * a fresh one to the emptied overlay.
     */
    private Graphic polygonGraphic = null; //多面体对象
    /**
     * Handle picked by a long press; while it is non-null, onTouch consumes every event as a drag
     * and it is reset on ACTION_UP.
     */
    private Graphic currentGraphic = null; //拖拽的目标graphic
    /**
     * Neighbouring points of the dragged handle, one or two of them, used to draw preview lines
     * and by the delete test; null when no drag is active.
     */
    private Point[] pointArr = null; //目标graphic相关的点

    protected List<List<Point>> getPartList() {
        return partList;
    }

    protected List<Point> getCurrentPart() {
        return currentPart;
    }

    public DrawPolygonOnTouchListener(MapHelper mapHelper) {
        super(mapHelper);
        gonOverlay = mapHelper.getOverlayHelper().createOrFindOverlay(OVERLAY_DRAW_GON);
        pointOverlay = mapHelper.getOverlayHelper().createOrFindOverlay(OVERLAY_DRAW_POINT);
        moveOverlay = mapHelper.getOverlayHelper().createOrFindOverlay(OVERLAY_DRAW_MOVE);
        anchorOverlay = mapHelper.getOverlayHelper().createOrFindOverlay(OVERLAY_DRAW_ANCHOR);
        // Starts with a single empty part, so currentPolygon is an empty polygon and isValid is
        // false until three points are added.
        partList = new ArrayList<>();
        currentPart = new ArrayList<>();
        partList.add(currentPart);
        currentPolygon = partList2Polygon();
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // When the draw helper does not allow adding, the tap falls through to the base handling
        // without touching the geometry.
        if (!mapHelper.getDrawHelper().isAddible()) {
            return super.onSingleTapConfirmed(e);
        }
        Point point = motionEvent2EsriPoint(e);
        if (point != null) {
            //添加点
            addPoint(point);
            // The listener is notified only after the point is stored and redrawn, and only when
            // the screen point converted to a map point.
            OnDrawSingleTapAddListener onDrawSingleTapAddListener = mapHelper.getDrawHelper().getOnDrawSingleTapAddListener();
            if (onDrawSingleTapAddListener != null) {
                onDrawSingleTapAddListener.pointAdd(point);
            }
        }
        return super.onSingleTapConfirmed(e);
    }

    @Override
    public void onLongPress(MotionEvent e) {
        super.onLongPress(e);
        if (!mapHelper.getDrawHelper().isMovable()) {
            return;
        }
        android.graphics.Point screenPoint = motionEvent2ScreenPoint(e);
        // A new pick is done only when no drag is in progress.
        if (currentGraphic == null) {
            // Only pointOverlay is searched, so only vertex and midpoint handles can be picked,
            // and at most one result is requested.
            ListenableFuture<IdentifyGraphicsOverlayResult> identifyGraphicsOverlayResultListenableFuture = mMapView.identifyGraphicsOverlayAsync(pointOverlay, screenPoint, TOLERANCE, false, 1);
            try {
                // get() blocks until the identify finishes; on interruption or failure the trace
                // is printed and nothing is picked.
                IdentifyGraphicsOverlayResult identifyGraphicsOverlayResult = identifyGraphicsOverlayResultListenableFuture.get();
                List<Graphic> list = identifyGraphicsOverlayResult.getGraphics();
                if (!list.isEmpty()) {
                    currentGraphic = list.get(0);
                    refreshPointArr();
                }
            } catch (InterruptedException | ExecutionException e1) {
                e1.printStackTrace();
            }
        }
    }

    private void refreshPointArr() {
        // Keeps the neighbours already computed for the current drag; onTouch resets pointArr to
        // null on ACTION_UP.
        if (pointArr != null) {
            return;
        }
        Map<String, Object> map = currentGraphic.getAttributes();
        // Defaults to -1 so a graphic without a type attribute leaves pointArr null.
        int type = ConvertUtils.objectToInt(map.get(GRAPHIC_ATTR_KEY_TYPE), -1);
        if (type == -1) {
            return;
        }
        int partIndex = ConvertUtils.objectToInt(map.get(GRAPHIC_ATTR_KEY_PART_INDEX));
        int pointIndex = ConvertUtils.objectToInt(map.get(GRAPHIC_ATTR_KEY_POINT_INDEX));
        List<Point> pointList = partList.get(partIndex);
        int size = pointList.size();
        // A single-point part has no neighbours, so the drag shows only the moving point and can
        // never be in delete state.
        if (size == 1) {
            //只有一个点情况下无法拖拽
            return;
        }
        // For a vertex the neighbours wrap around the ring; with 4 points, index 0 gives [p3, p1]
        // and index 3 gives [p2, p0].
        if (type == GRAPHIC_ATTR_VALUE_TYPE_POINT) {
            //刷新当前点相关的两个线段上的点
            if (size == 2) {
                //只有2个点的情况下仅与另一个点相连
                pointArr = new Point[1];
                // With two points there is one neighbour, so pointArr has length 1 and
                // isDeleteStatus is always false, meaning such a vertex can only be moved.
                pointArr[0] = pointList.get(pointIndex == 0 ? 1 : 0);
            } else {
                pointArr = new Point[2];
                pointArr[0] = pointList.get(pointIndex == 0 ? size - 1 : pointIndex - 1);
                pointArr[1] = pointList.get(pointIndex == size - 1 ? 0 : pointIndex + 1);
            }
            //删除点符号
            currentGraphic.setSymbol(getDrawRender().getSymbol(262));
        } else if (type == GRAPHIC_ATTR_VALUE_TYPE_CENTER) {
            //刷新当前线段相关的两个点
            pointArr = new Point[2];
            pointArr[0] = pointList.get(pointIndex);
            pointArr[1] = pointList.get(pointIndex == size - 1 ? 0 : pointIndex + 1);

        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Without a picked handle the event goes to the base listener, which keeps normal map
        // gestures.
        if (currentGraphic == null) {
            return super.onTouch(view, motionEvent);
        }
        Point point = motionEvent2EsriPoint(motionEvent);
        if (point == null) {
            return super.onTouch(view, motionEvent);
        }
        // The preview is rebuilt on every move and left empty after ACTION_UP, so it disappears
        // when the drag ends.
        moveOverlay.getGraphics().clear();
        if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
            boolean deleteFlag = isDeleteStatus(point);
            if (pointArr != null) {
                for (Point p : pointArr) {
                    PolylineBuilder tmpBuilder = new PolylineBuilder(mapHelper.getSpatialReference());
                    tmpBuilder.addPoint(p);
                    tmpBuilder.addPoint(point);
                    //删除线或移动线符号
                    Symbol lineSymbol = getDrawRender().getSymbol(deleteFlag ? 518 : 517);
                    Graphic tmpGraphic = new Graphic(tmpBuilder.toGeometry(), lineSymbol);
                    moveOverlay.getGraphics().add(tmpGraphic);
                }
            }
            //删除点或移动点符号
            Symbol symbol = getDrawRender().getSymbol(deleteFlag ? 262 : 261);
            Graphic currentNewGraphic = new Graphic(point, symbol);
            moveOverlay.getGraphics().add(currentNewGraphic);
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            // The handle attributes decide the edit: a vertex is moved or deleted, while a
            // midpoint inserts a new point unless it is dropped on the segment line.
            Map<String, Object> map = currentGraphic.getAttributes();
            int type = ConvertUtils.objectToInt(map.get(GRAPHIC_ATTR_KEY_TYPE));
            int partIndex = ConvertUtils.objectToInt(map.get(GRAPHIC_ATTR_KEY_PART_INDEX));
            int pointIndex = ConvertUtils.objectToInt(map.get(GRAPHIC_ATTR_KEY_POINT_INDEX));
            boolean deleteFlag = isDeleteStatus(point);
            if (type == GRAPHIC_ATTR_VALUE_TYPE_POINT) {
                //移动或删除当前点
                if (deleteFlag) {
                    deletePoint(partIndex, pointIndex);
                } else {
                    movePoint(point, partIndex, pointIndex);
                }
            } else if (type == GRAPHIC_ATTR_VALUE_TYPE_CENTER) {
                //在线段中间新增点
                if (!deleteFlag) {
                    addPoint(point, partIndex, pointIndex);
                }
            }
            // Clearing both fields ends the drag; refreshPointArr needs pointArr null to compute
            // neighbours for the next pick.
            currentGraphic = null;
            pointArr = null;
        }
        // Every event is consumed while a handle is picked, so the map does not pan during the
        // drag.
        return true;
    }

    /**
     * 移动点
     */
    private void movePoint(Point point, int partIndex, int pointIndex) {
        // The snapshot is pushed before the mutation so goBack returns to the shape before this
        // edit, and the redo history is dropped because it no longer follows from the new state.
        getBackStack().push(currentPolygon);
        getForwardStack().clear();
        List<Point> currentPart = partList.get(partIndex);
        currentPart.remove(pointIndex);
        currentPart.add(pointIndex, point);
        currentPolygon = partList2Polygon();
        drawPolygon();
        drawPoints();
        refreshAnchor();
        refreshAll();
    }

    /**
     * 删除点
     */
    private void deletePoint(int partIndex, int pointIndex) {
        getBackStack().push(currentPolygon);
        getForwardStack().clear();
        List<Point> currentPart = partList.get(partIndex);
        // Removing a point can leave a part with fewer than three points; partList2Polygon then
        // recomputes isValid.
        currentPart.remove(pointIndex);
        currentPolygon = partList2Polygon();
        drawPolygon();
        drawPoints();
        refreshAnchor();
        refreshAll();
    }

    /**
     * 在当前线段point之后新增点
     */
    private void addPoint(Point point, int partIndex, int pointIndex) {
        getBackStack().push(currentPolygon);
        getForwardStack().clear();
        List<Point> currentPart = partList.get(partIndex);
        // The new point goes right after point pointIndex, which closes the gap in that segment;
        // with 4 points and segment index 3 (p3 to p0) it is appended at index 4, between the last
        // and first points.
        int size = currentPart.size();
        //新增点
        currentPart.add(pointIndex == size ? 0 : pointIndex + 1, point);
        //刷新
        currentPolygon = partList2Polygon();
        drawPolygon();
        drawPoints();
        refreshAnchor();
        refreshAll();
    }

    /**
     * 判断是否是删除状态
     */
    private boolean isDeleteStatus(Point point) {
        // Deletion needs two neighbours, so the point must be dropped close to the straight line
        // joining them.
        return pointArr != null && pointArr.length == 2 && isInOnLines(point);
    }

    private boolean isInOnLines(Point point) {
        Point first = pointArr[0];
        Point second = pointArr[1];
        // Compares the direction from the first neighbour to the point with the direction from the
        // point to the second; nearly equal directions mean the three points are almost collinear.
        double angle1 = EsriCalculateUtils.getPointsKAngle(first, point);
        double angle2 = EsriCalculateUtils.getPointsKAngle(point, second);
        // The second test covers angles near opposite ends of the range; for angle1 = 178 and
        // angle2 = -179 the first difference is 357, but 360 - 178 - 179 = 3, which is under 6.
        return Math.abs(angle1 - angle2) < DELETE_ANGLE || (360.0 - Math.abs(angle1) - Math.abs(angle2)) < DELETE_ANGLE;
    }

    @Override
    public void initGeometry(Geometry geometry) {
        if (geometry == null) {
            return;
        }
        // Unlike changeGisGeometry, which ignores a wrong type, this throws with a localized
        // message.
        if (geometry.getGeometryType() != GeometryType.POLYGON) {
            throw new CoreEsriException(mContext.getResources().getString(R.string.core_esri_exception_geometry_not_polygon));
        }
        currentPolygon = (Polygon) geometry;
        polygon2PartList(currentPolygon);
        // The stack is filled with prefixes of the loaded shape, so goBack can take the shape back
        // apart point by point.
        initStack();
        refreshAll();
        drawPolygon();
        drawPoints();
        refreshAnchor();
    }

    /**
     * 初始化栈
     */
    private void initStack() {
        //初始栈要有一个空的状态以便于回退到最开始什么都不画的状态
        getBackStack().push(new Polygon(new PartCollection(mapHelper.getSpatialReference())));
        //将多面体按点一个点、前两个点、前n个点的方式提交到栈里
        for (int i = 0; i < partList.size(); i++) {
            List<Point> list = partList.get(i);
            for (int j = 0; j < list.size(); j++) {
                if (i == partList.size() - 1 && j == list.size() - 1) {
                    //最后一个点时不记录
                    break;
                }
                PolygonBuilder partBuilder = new PolygonBuilder(mapHelper.getSpatialReference());
                for (int i2 = 0; i2 <= i; i2++) {
                    //添加之前所有的part
                    partBuilder.addPart();
                    List<Point> list2 = partList.get(i2);
                    if (i2 == i) {
                        for (int j2 = 0; j2 <= j; j2++) {
                            //最后一部分需要按照循环截取
                            partBuilder.addPoint(list2.get(j2));
                        }
                    } else {
                        //循环添加之前全部的点
                        for (Point point : list2) {
                            partBuilder.addPoint(point);
                        }
                    }
                }
                getBackStack().push(partBuilder.toGeometry());
            }
        }
    }

    @Override
    public void createNewPart() {
        // A new part starts only after the current one is a closed shape of at least three points,
        // and no undo snapshot is pushed for this step.
        if (currentPart.size() < 3) {
            //当前几何构成至少需要3个点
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

    @Override
    public void drawAnchor(Point anchor) {
        this.anchor = anchor;
        refreshAnchor();
    }

    private void refreshAnchor() {
        // The overlay is rebuilt from scratch, so a null anchor simply removes the previous anchor
        // graphics.
        anchorOverlay.getGraphics().clear();
        if (anchor == null) {
            return;
        }
        //锚点符号
        Graphic anchorGraphic = new Graphic(anchor, getDrawRender().getSymbol(263));
        anchorOverlay.getGraphics().add(anchorGraphic);
        // The guide runs from the anchor to the last point, and from two points on also to the
        // first point, showing how the ring would close if the anchor were added.
        if (currentPart.size() > 0) {
            PolylineBuilder lastPolylineBuilder = new PolylineBuilder(mapHelper.getSpatialReference());
            lastPolylineBuilder.addPoint(anchor);
            lastPolylineBuilder.addPoint(currentPart.get(currentPart.size() - 1));
            //锚线符号
            Graphic lastGraphic = new Graphic(lastPolylineBuilder.toGeometry(), getDrawRender().getSymbol(519));
            anchorOverlay.getGraphics().add(lastGraphic);
            if (currentPart.size() > 1) {
                PolylineBuilder firstPolylineBuilder = new PolylineBuilder(mapHelper.getSpatialReference());
                firstPolylineBuilder.addPoint(anchor);
                firstPolylineBuilder.addPoint(currentPart.get(0));
                Graphic firstGraphic = new Graphic(firstPolylineBuilder.toGeometry(), getDrawRender().getSymbol(519));
                anchorOverlay.getGraphics().add(firstGraphic);
            }
        }
    }

    @Override
    protected void refreshDrawRender() {
        drawPolygon();
        drawPoints();
        refreshAnchor();
    }

    @Override
    public void goBack() {
        if (canGoBack()) {
            // The shape being left goes onto the forward stack, and partList is rebuilt from the
            // restored polygon so the points, currentPart and isValid match it.
            getForwardStack().push(currentPolygon);
            currentPolygon = (Polygon) getBackStack().pop();
            polygon2PartList(currentPolygon);
            drawPolygon();
            drawPoints();
            refreshAnchor();
            refreshAll();
        }
    }

    @Override
    public void goNext() {
        if (canGoNext()) {
            // Mirrors goBack: the current shape returns to the back stack and the redone polygon
            // is expanded into partList.
            getBackStack().push(currentPolygon);
            currentPolygon = (Polygon) getForwardStack().pop();
            polygon2PartList(currentPolygon);
            drawPolygon();
            drawPoints();
            refreshAnchor();
            refreshAll();
        }
    }

    @Override
    public boolean isValid() {
        return isValid;
    }

    @Override
    public Geometry getGeometry() {
        // Returns null until some part has at least three points.
        if (!isValid()) {
            return null;
        }
        PolygonBuilder polygonBuilder = new PolygonBuilder(mapHelper.getSpatialReference());
        for (List<Point> list : partList) {
            // Parts with fewer than three points, such as an unfinished part after createNewPart,
            // are left out of the result but still drawn on screen.
            if (list.size() < 3) {
                //当前几何构成至少需要3个点
                continue;
            }
            polygonBuilder.addPart();
            for (Point point : list) {
                polygonBuilder.addPoint(point);
            }
        }
        return polygonBuilder.toGeometry();
    }

    @Override
    public void clear() {
        isValid = false;
        getBackStack().clear();
        getForwardStack().clear();
        // The graphic is dropped together with the overlay contents so drawPolygon adds a new one
        // instead of updating a removed graphic.
        polygonGraphic = null;
        gonOverlay.getGraphics().clear();
        pointOverlay.getGraphics().clear();
        moveOverlay.getGraphics().clear();
        anchorOverlay.getGraphics().clear();
        // currentPart is reused as the single empty part, so the listener is ready for new taps.
        partList.clear();
        currentPart.clear();
        partList.add(currentPart);
        currentPolygon = partList2Polygon();
        refreshAll();
    }

    @Override
    protected BaseDrawRender getDefaultDrawRender() {
        return new DrawPolygonDefaultRender();
    }

    @Override
    protected Geometry getCurrentGeometry() {
        return currentPolygon;
    }

    @Override
    public void addPoint(Point point) {
        // A null point is ignored without changing the stacks.
        if (point == null) {
            return;
        }
        getBackStack().push(currentPolygon);
        getForwardStack().clear();
        // Points are always appended to currentPart, which is the last part of partList.
        currentPart.add(point);
        currentPolygon = partList2Polygon();
        drawPolygon();
        drawPoints();
        refreshAnchor();
        refreshAll();
    }

    /**
     * 绘制多面体
     */
    private void drawPolygon() {
        if (currentPolygon == null) {
            return;
        }
        //默认面符号
        if (polygonGraphic == null) {
            polygonGraphic = new Graphic(currentPolygon, getDrawRender().getSymbol(770));
            gonOverlay.getGraphics().add(polygonGraphic);
        } else {
            polygonGraphic.setGeometry(currentPolygon);
            polygonGraphic.setSymbol(getDrawRender().getSymbol(770));
        }
    }

    /**
     * 绘制点及中心点
     */
    private void drawPoints() {
        // All handles are rebuilt from partList on every call, so the index attributes always
        // match the current lists.
        pointOverlay.getGraphics().clear();
        for (int i = 0; i < partList.size(); i++) {
            List<Point> partPointList = partList.get(i);
            for (int j = 0; j < partPointList.size(); j++) {
                Point point = partPointList.get(j);
                Symbol symbol = null;
                // Only the first point of the first part gets the start symbol, and only the last
                // point of the last part gets the end symbol.
                if (i == 0 && j == 0) {
                    //开始点
                    symbol = getDrawRender().getSymbol(257);
                } else if (i == partList.size() - 1 && j == partPointList.size() - 1) {
                    //结束点
                    symbol = getDrawRender().getSymbol(259);
                } else {
                    //默认点
                    symbol = getDrawRender().getSymbol(258);
                }
                Graphic pointGraphic = new Graphic(point, symbol);
                Map<String, Object> map = pointGraphic.getAttributes();
                map.put(GRAPHIC_ATTR_KEY_TYPE, GRAPHIC_ATTR_VALUE_TYPE_POINT);
                map.put(GRAPHIC_ATTR_KEY_PART_INDEX, i);
                map.put(GRAPHIC_ATTR_KEY_POINT_INDEX, j);
                pointOverlay.getGraphics().add(pointGraphic);
                //多于一个点时,添加与前一个点之间的中心点
                if (partPointList.size()  > 1) {
                    Point lastPoint = partPointList.get(j == 0 ? partPointList.size() - 1 : j - 1);
                    Point centerPoint = EsriCalculateUtils.getPointsCenter(point, lastPoint);
                    Graphic centerGraphic = new Graphic(centerPoint, getDrawRender().getSymbol(260));
                    Map<String, Object> centerMap = centerGraphic.getAttributes();
                    centerMap.put(GRAPHIC_ATTR_KEY_TYPE, GRAPHIC_ATTR_VALUE_TYPE_CENTER);
                    centerMap.put(GRAPHIC_ATTR_KEY_PART_INDEX, i);
                    centerMap.put(GRAPHIC_ATTR_KEY_POINT_INDEX, j == 0 ? partPointList.size() - 1 : j - 1);
                    pointOverlay.getGraphics().add(centerGraphic);
                }
            }
        }
    }

    /**
     * 将Esri多面体转换为点集合对象partList
     */
    private void polygon2PartList(Polygon polygon) {
        // Builds a new partList object and leaves currentPart as the last part, so taps continue
        // the final ring of the restored polygon.
        isValid = false;
        partList = new ArrayList<>();
        for (ImmutablePart part : polygon.getParts()) {
            currentPart = new ArrayList<>();
            for (Point point : part.getPoints()) {
                currentPart.add(point);
            }
            if (currentPart.size() > 2) {
                //至少3个点才算面构成且可用
                isValid = true;
            }
            partList.add(currentPart);
        }
        // A polygon with no parts still yields one empty part, so addPoint has a list to append
        // to.
        if (partList.isEmpty()) {
            currentPart = new ArrayList<>();
            partList.add(currentPart);
        }
    }

    /**
     * 将点集合对象partList转换为Esri多面体
     */
    private Polygon partList2Polygon() {
        isValid = false;
        PolygonBuilder polygonBuilder = new PolygonBuilder(mapHelper.getSpatialReference());
        // Every part is added, including empty or short ones, so the drawn geometry shows work in
        // progress; isValid is set as a side effect.
        for (List<Point> list : partList) {
            if (list.size() > 2) {
                //至少3个点才算面构成且可用
                isValid = true;
            }
            polygonBuilder.addPart();
            for (Point point : list) {
                polygonBuilder.addPoint(point);
            }
        }
        return polygonBuilder.toGeometry();
    }

    @Override
    public com.jalleto.android.core.base.coord.geometry.Geometry getGisGeometry() {
        // Returns null when nothing has been drawn: no parts, or a single empty part; the call
        // below also recomputes isValid.
        if (partList.size() == 0 || (partList.size() == 1 && partList.get(0).size() == 0)) {
            return null;
        }
        return GisEsriGeometryUtils.esriPolygon2GisPolygon(partList2Polygon());
    }

    @Override
    public void changeGisGeometry(com.jalleto.android.core.base.coord.geometry.Geometry geometry, boolean saveStack) {
        if (geometry.getType() != com.jalleto.android.core.base.coord.geometry.Geometry.Type.POLYGON) {
            return;
        }
        // With saveStack false the shape is replaced without an undo step and the redo history is
        // kept.
        if (saveStack) {
            getBackStack().push(currentPolygon);
            getForwardStack().clear();
        }
        partList.clear();
        // null marks that no part was created yet, which the check after the loop uses to add an
        // empty part for an empty input polygon.
        currentPart = null;
        for (MultiPoint multiPoint : ((com.jalleto.android.core.base.coord.geometry.Polygon) geometry).getMultiPointList()) {
            currentPart = new ArrayList<>();
            partList.add(currentPart);
            for (com.jalleto.android.core.base.coord.geometry.Point p : multiPoint.getPointList()) {
                // Each point is converted into the map's spatial reference so it matches points
                // added by taps.
                currentPart.add(GisEsriGeometryUtils.gisPoint2EsriPoint(p, mapHelper.getSpatialReference()));
            }
        }
        if (currentPart == null) {
            currentPart = new ArrayList<>();
            partList.add(currentPart);
        }
        currentPolygon = partList2Polygon();
        drawPolygon();
        drawPoints();
        refreshAnchor();
        refreshAll();
    }

    @Override
    public int getDrawType() {
        return DrawHelper.TYPE_POLYGON;
    }
}
