/*
 * Turns map taps, long presses and drags into a multi-part measured polyline, drawn across four
 * graphics overlays, with geodetic length labels. Every edit (add, move, delete, insert at a
 * midpoint) pushes the previous `currentPolyline` onto the back stack and clears the forward
 * stack. It then rebuilds `currentPolyline` from `partList` and redraws the line, points and
 * anchor before calling `refreshAll`. Undo and redo swap polylines between the two stacks and
 * rebuild `partList` from the popped polyline. Point graphics carry type, part-index and
 * point-index attributes, so identify results can be mapped back to `partList` positions. A long
 * press stores the chosen graphic in `currentGraphic`; `onTouch` then drives the drag until
 * ACTION_UP applies the edit.
 */
package com.jalleto.android.core.esri.measure;

import android.view.MotionEvent;
import android.view.View;

import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.geometry.GeodeticCurveType;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.ImmutablePart;
import com.esri.arcgisruntime.geometry.LinearUnit;
import com.esri.arcgisruntime.geometry.LinearUnitId;
import com.esri.arcgisruntime.geometry.Point;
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
 * 测量长度
 */
public class MeasureLengthOnTouchListener extends BaseMeasureOnTouchListener {
    /**
     * Each name selects one of the four overlays fetched in the constructor: vertices, midpoints
     * and markers share the point overlay; the line, the drag preview and the anchor each have
     * their own.
     */
    private static final String OVERLAY_DRAW_POINT = "core_esri_draw_line_point";//点专题图图层名
    private static final String OVERLAY_DRAW_LINE = "core_esri_draw_line";//线专题图图层名
    private static final String OVERLAY_DRAW_MOVE = "core_esri_draw_line_move";//线移动时显示的图层名
    private static final String OVERLAY_DRAW_ANCHOR = "core_esri_draw_anchor";//锚点连接专题图层名

    //要素属性字段名
    private static final String GRAPHIC_ATTR_KEY_TYPE = "type";//类型 vertex（节点）or （闭合连接点）
    /**
     * Values of the type attribute as written by `drawPoints` and `drawMarker`: 1 on every vertex,
     * 2 on every segment midpoint, and 3 only on the marker that undoes one step when tapped.
     * Markers without type 3 carry no type at all, so readers see -1.
     */
    private static final int GRAPHIC_ATTR_VALUE_TYPE_POINT = 1;//要素属性类型值 点
    private static final int GRAPHIC_ATTR_VALUE_TYPE_CENTER = 2;//要素属性类型值 开放连接点
    private static final int GRAPHIC_ATTR_VALUE_TYPE_MARK_LAST = 3;//类型=标记点且可删除的点
    /**
     * For a vertex this is its index inside its part. For a midpoint it is the index of the
     * segment's earlier vertex, so the segment runs from this index to the next.
     */
    private static final String GRAPHIC_ATTR_KEY_POINT_INDEX = "point_index";//点针在pointList中的索引
    private static final String GRAPHIC_ATTR_KEY_PART_INDEX = "part_index";//点针在partList中的索引
    private static final String GRAPHIC_ATTR_KEY_MARKER = "marker";//是否是Mark点

    /**
     * Tolerance in degrees used by `isInOnLines` when comparing the two direction angles around
     * the dragged point.
     */
    private static final float DELETE_ANGLE = 6f;//点针之间直线移动时,判断是否删除点的角度值

    private GraphicsOverlay lineOverlay;//线专题图层
    private GraphicsOverlay pointOverlay;//点专题图层
    private GraphicsOverlay moveOverlay;//移动线专题图层
    private GraphicsOverlay anchorOverlay;//锚点专题图层

    /**
     * Holds at least one part after construction and after `clear`. `createNewPart` appends an
     * empty part that becomes `currentPart`, so new taps always extend the last part.
     */
    private List<List<Point>> partList = null;//测量的线集合
    private List<Point> currentPart = null;//当前编辑的线
    /**
     * Snapshot of `partList` pushed onto the undo/redo stacks. It is rebuilt after every edit, so
     * stack entries are independent geometries rather than views of the mutable lists.
     */
    private Polyline currentPolyline = null;//partList转换的融合线
    private List<MeasureMarkInfo> measureMarkInfoList;//每个点Mark信息
    /**
     * Rebuilt by each `drawPoints` call with one total per part whose length is non-zero.
     * Positions here therefore need not match part indices when an empty or single-point part
     * exists.
     */
    private List<Double> lengthList = null;//总长度列表
    private Point anchor;//连接点

    /**
     * Non-null while a background redraw started by rotation is pending; the task's result
     * callbacks reset it.
     */
    private HandlerAsyncTask<Void, Void, Void> asyncTask = null;//绘制要素线程
    /**
     * Non-null only between a successful long press and the next ACTION_UP, and this is what
     * switches `onTouch` into drag mode.
     */
    private Graphic currentGraphic = null;//移动点的图层要素
    /**
     * Neighbouring points joined to the finger by preview lines while dragging. It stays null when
     * the part has a single point.
     */
    private Point[] pointArr = null;//移动点时需要保留的点

    /**
     * Created once and then only re-geometried. `clear` nulls it after emptying the line overlay,
     * so the next `drawPolyline` adds a fresh graphic.
     */
    private Graphic polylineGraphic = null;//线要素

    public MeasureLengthOnTouchListener(MapHelper mapHelper, OnMeasureResultListener measureResultListener) {
        super(mapHelper, measureResultListener);
        lineOverlay = mapHelper.getOverlayHelper().createOrFindOverlay(OVERLAY_DRAW_LINE);
        pointOverlay = mapHelper.getOverlayHelper().createOrFindOverlay(OVERLAY_DRAW_POINT);
        moveOverlay = mapHelper.getOverlayHelper().createOrFindOverlay(OVERLAY_DRAW_MOVE);
        anchorOverlay = mapHelper.getOverlayHelper().createOrFindOverlay(OVERLAY_DRAW_ANCHOR);

        partList = new ArrayList<List<Point>>();
        lengthList = new ArrayList<>();
        currentPart = new ArrayList<>();
        measureMarkInfoList = new ArrayList<>();
        partList.add(currentPart);
        // Built from the single empty part so that the first `addPoint` has a non-null geometry to
        // push as its undo state.
        currentPolyline = partList2Polyline();
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
        //可以删除时,单击可删除标记点则回退一步
        if (isCanDelete()) {
            //识别点是否有删除标记点
            android.graphics.Point screenPoint = motionEvent2ScreenPoint(motionEvent);
            // The call blocks on `get()` below, so the undo check finishes before the tap is
            // handled. When deletion is not allowed, or the identify fails or finds no type-3
            // marker, the tap falls through and adds a vertex.
            ListenableFuture<IdentifyGraphicsOverlayResult> identifyPointSet = mMapView.identifyGraphicsOverlayAsync(pointOverlay, screenPoint, TOLERANCE, false);
            //获取当前触点信息
            try {
                IdentifyGraphicsOverlayResult pointResult = identifyPointSet.get();
                List<Graphic> pointGraphsList = pointResult.getGraphics();
                if (!pointGraphsList.isEmpty()) {
                    for (Graphic pointGraph : pointGraphsList) {
                        //是可删除标记点则执行回退操作
                        int pointType = ConvertUtils.objectToInt(pointGraph.getAttributes().get(GRAPHIC_ATTR_KEY_TYPE), -1);
                        // -1 is the default returned when a graphic has no type attribute, as with
                        // ordinary markers, so only the deletable marker qualifies.
                        if (pointType == -1 || pointType != GRAPHIC_ATTR_VALUE_TYPE_MARK_LAST) {
                            continue;
                        }
                        goBack();
                        // Returns straight after the first undo, so one tap removes at most one
                        // step and adds no point.
                        return super.onSingleTapConfirmed(motionEvent);
                    }
                }
            } catch (InterruptedException | ExecutionException e) {
                e.printStackTrace();
            }
        }
        //增加一个点
        addPoint(motionEvent2EsriPoint(motionEvent));
        return super.onSingleTapConfirmed(motionEvent);
    }

    @Override
    public boolean onRotate(MotionEvent motionEvent, double degrees) {
        // While a redraw task is pending, further rotate events start no new task. When the
        // gesture ends, the pending task is cancelled and points are redrawn synchronously, so
        // segment labels use the final map rotation.
        if (asyncTask != null) {
            //判断地图是否旋转停止
            if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_POINTER_UP) {
                asyncTask.cancel();
                drawPoints();
            }
            return super.onRotate(motionEvent, degrees);
        }

        //地图旋转时重绘图层
        asyncTask = new HandlerAsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) throws RuntimeException {
                drawPoints();
                return null;
            }

            @Override
            protected void onResultOK(Void aVoid) {
                asyncTask = null;
            }

            @Override
            protected void onResultError(Exception e) {
                asyncTask = null;
            }
        };
        asyncTask.execute();
        return super.onRotate(motionEvent, degrees);
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {
        super.onLongPress(motionEvent);

        // The guards below run in order: moving must be enabled, no drag may already be active,
        // and identify must return up to 10 graphics near the press.
        if (!isCanMove()) {
            return;
        }

        //长按判断是否应该进入点移动状态
        android.graphics.Point screenPoint = motionEvent2ScreenPoint(motionEvent);

        //如果已经在移动状态中,则不执行下一操作
        if (currentGraphic != null) {
            return;
        }

        //判断当前屏幕坐标是否有要素
        ListenableFuture<IdentifyGraphicsOverlayResult> identifyPointSet = mMapView.identifyGraphicsOverlayAsync(pointOverlay, screenPoint, TOLERANCE, false, 10);
        try {
            IdentifyGraphicsOverlayResult result = identifyPointSet.get();
            List<Graphic> pointGraphsList = result.getGraphics();
            if (pointGraphsList.isEmpty()) {
                return;
            }

            //判断要素点类型:1、点和开放连接点可以进入移动模式
            for (Graphic pointGraph : pointGraphsList) {
                //如果是标记点则不执行操作
                Boolean isMarker = (Boolean) pointGraph.getAttributes().get(GRAPHIC_ATTR_KEY_MARKER);
                // The marker attribute is set only by `drawMarker`, so length labels and the undo
                // marker are never picked for dragging.
                if (isMarker != null && isMarker) {
                    continue;
                }
                //如果是删除标记点则不执行操作
                int pointType = ConvertUtils.objectToInt(pointGraph.getAttributes().get(GRAPHIC_ATTR_KEY_TYPE), -1);
                // Only vertices (type 1) and midpoints (type 2) pass. The first one in identify
                // order becomes the dragged graphic.
                if (pointType == -1 || pointType == GRAPHIC_ATTR_VALUE_TYPE_MARK_LAST) {
                    continue;
                }

                //标识为移动中的点
                currentGraphic = pointGraph;

                //移动点时需要保留的点
                refreshPointArr(pointType);
                return;
            }
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        //执行移动点模式(长按点时标记的点)
        if (currentGraphic == null) {
            // Outside drag mode, touches go to the base listener unchanged, so normal map gestures
            // keep working.
            return super.onTouch(v, event);
        }

        Point point = motionEvent2EsriPoint(event);
        if (point == null) {
            return super.onTouch(v, event);
        }

        //清除移动图层要素
        moveOverlay.getGraphics().clear();

        //移动
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            //判断是否处于删除状态
            boolean isDeleteStatus = isDeleteStatus(point);

            //增加线
            if (pointArr != null) {
                // One preview segment runs from each neighbour to the finger: two for an interior
                // vertex or a midpoint, one for an end vertex. Symbol codes switch when the finger
                // lies on the straight line between the two neighbours.
                for (Point linePoint : pointArr) {
                    PolylineBuilder pb = new PolylineBuilder(mapHelper.getSpatialReference());
                    pb.addPoint(linePoint);
                    pb.addPoint(point);

                    Symbol symbol = getDrawRender().getSymbol(isDeleteStatus ? 518 : 517);
                    Graphic moveGraphic = new Graphic(pb.toGeometry(), symbol);
                    moveOverlay.getGraphics().add(moveGraphic);
                }
            }
            //增加线上的点
            Symbol symbol = getDrawRender().getSymbol(isDeleteStatus ? 262 : 261);
            Graphic moveGraphic = new Graphic(point, symbol);
            moveOverlay.getGraphics().add(moveGraphic);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            //移动状态变更
            Map<String, Object> attrMap = currentGraphic.getAttributes();
            // Attributes come from the graphic picked at long press, so the indices refer to
            // `partList` as it was when `drawPoints` last ran.
            int type = ConvertUtils.objectToInt(attrMap.get(GRAPHIC_ATTR_KEY_TYPE));
            int partIndex = ConvertUtils.objectToInt(attrMap.get(GRAPHIC_ATTR_KEY_PART_INDEX));
            int pointIndex = ConvertUtils.objectToInt(attrMap.get(GRAPHIC_ATTR_KEY_POINT_INDEX));
            boolean isDeleteStatus = isDeleteStatus(point);

            // A vertex dropped almost on the line between its two neighbours is removed; otherwise
            // it is moved. A midpoint dropped in that same position adds nothing, because the new
            // vertex would not change the shape; elsewhere it is inserted as a new vertex.
            if (type == GRAPHIC_ATTR_VALUE_TYPE_POINT) {
                if (isDeleteStatus) {
                    deletePoint(partIndex, pointIndex);
                } else {
                    movePoint(point, partIndex, pointIndex);
                }
            } else if (type == GRAPHIC_ATTR_VALUE_TYPE_CENTER) {
                if (!isDeleteStatus) {
                    addPoint(point, partIndex, pointIndex);
                }
            }

            // Reset for every ACTION_UP, even when no edit was applied, so the next long press can
            // select again.
            currentGraphic = null;
            pointArr = null;
        }

        // Consuming every event in drag mode stops the base listener from panning the map under
        // the finger.
        return true;
    }

    /**
     * 创建一个线部件
     */
    @Override
    public synchronized void createNewPart() {
        //当前线上无两个节点不能结束当前线
        if (currentPart.size() < 2) {
            // A part needs at least one segment before it can be closed. With fewer points, the
            // call does nothing and pushes no undo state.
            return;
        }

        //创建新的部件
        //当前编辑的线
        currentPart = new ArrayList<>();
        // The new empty part becomes the target for later taps. This step is not pushed onto the
        // back stack.
        partList.add(currentPart);

        //partList转换的融合线
        currentPolyline = partList2Polyline();

        //更新图层显示
        drawPolyline();
        drawPoints();
        refreshAnchor();
        refreshAll();
    }

    /**
     * 重绘绘制的图层样式
     */
    @Override
    protected void refreshDrawRender() {
        //更新图层显示
        drawPolyline();
        drawPoints();
        refreshAnchor();
    }

    /**
     * 在屏幕上绘制锚点(锚点必须是地图坐标点)
     *
     * @param anchor 连接点
     */
    @Override
    public void drawAnchor(Point anchor) {
        // Stored so that every later redraw can rebuild the anchor and its connector through
        // `refreshAnchor`.
        this.anchor = anchor;

        refreshAnchor();
    }

    private void refreshAnchor() {
        // Cleared first, so passing a null anchor removes any anchor graphic already drawn.
        anchorOverlay.getGraphics().clear();

        if (anchor == null) {
            return;
        }

        Graphic pointGraphic = new Graphic(anchor, getDrawRender().getSymbol(263));
        anchorOverlay.getGraphics().add(pointGraphic);

        //绘制连接线(锚点连接当前编辑图层的最后一个点)
        if (currentPart.size() > 0) {
            PolylineBuilder pb = new PolylineBuilder(mapHelper.getSpatialReference());
            pb.addPoint(anchor);
            pb.addPoint(currentPart.get(currentPart.size() - 1));
            Symbol lineSymbol = getDrawRender().getSymbol(519);
            Graphic polylineGraphic = new Graphic(pb.toGeometry(), lineSymbol);
            anchorOverlay.getGraphics().add(polylineGraphic);
        }
    }

    /**
     * 在当前编写的线上增加一个点
     *
     * @param point
     */
    @Override
    public synchronized void addPoint(Point point) {
        // A null point, as `motionEvent2EsriPoint` may return, is ignored before any stack is
        // touched, so undo history stays unchanged.
        if (point == null) {
            return;
        }

        //清空前进栈
        getForwardStack().clear();
        //当前的线入回退栈
        getBackStack().push(currentPolyline);

        //加点
        currentPart.add(point);

        //重新绘制编辑图层
        currentPolyline = partList2Polyline();
        drawPolyline();
        drawPoints();
        refreshAnchor();
        refreshAll();
    }

    /**
     * 返回上一步操作
     */
    @Override
    public synchronized void goBack() {
        if (canGoBack()) {
            //回退入前进队列
            getForwardStack().push(currentPolyline);

            // The stacks hold `Polyline` snapshots, hence the cast. `polyline2PartList` then
            // replaces `partList` and repoints `currentPart` at its last part.
            currentPolyline = (Polyline) getBackStack().pop();//回退取出上一步操作出栈
            polyline2PartList(currentPolyline);//节点重组
            drawPolyline();
            drawPoints();
            refreshAnchor();
            refreshAll();
        }
    }

    /**
     * 返回下一步操作
     */
    @Override
    public synchronized void goNext() {
        if (canGoNext()) {
            //入回退栈
            getBackStack().push(currentPolyline);

            // Mirror of `goBack`: the present state moves to the back stack before the forward
            // snapshot is restored.
            currentPolyline = (Polyline) getForwardStack().pop();
            polyline2PartList(currentPolyline);

            drawPolyline();
            drawPoints();
            refreshAnchor();
            refreshAll();
        }
    }

    /**
     * 清除所有数据
     */
    @Override
    public synchronized void clear() {
        getBackStack().clear();
        getForwardStack().clear();

        // The graphic reference is dropped together with the overlays' contents, so `drawPolyline`
        // recreates it on the next edit.
        polylineGraphic = null;
        lineOverlay.getGraphics().clear();
        pointOverlay.getGraphics().clear();
        moveOverlay.getGraphics().clear();
        anchorOverlay.getGraphics().clear();

        // `currentPart` is emptied and re-added as the only part, so the object reused here again
        // becomes the editing target.
        partList.clear();
        currentPart.clear();
        measureMarkInfoList.clear();
        partList.add(currentPart);
        lengthList.clear();

        currentPolyline = partList2Polyline();

        refreshAll();
    }

    /**
     * 测量线时一些方法是没有的
     *
     * @return
     */
    @Override
    public int getMeasureType() {
        return MeasureHelper.TYPE_LENGTH;
    }

    /**
     * 测量长度
     *
     * @return
     */
    @Override
    protected synchronized double[] getLength() {
        // Null rather than an empty array when no part has a non-zero length, for example with no
        // points or a single tapped point.
        return lengthList.size() == 0 ? null : doubleList2Array(lengthList);
    }

    @Override
    protected double[] getPerimeter() {
        // Length mode reports no perimeter, area, point array or angles; each of these getters
        // returns null.
        return null;
    }

    @Override
    protected double[] getArea() {
        return null;
    }

    @Override
    protected Point[] getPointArr() {
        return null;
    }

    @Override
    protected double[][] getAngle() {
        return null;
    }

    /**
     * 刷新绘制风格
     */
    @Override
    protected void refreshDrawStyle() {
        // Only the point overlay depends on the draw style, so the line and anchor are not redrawn
        // here.
        drawPoints();
    }

    /**
     * 默认绘制样式
     *
     * @return
     */
    @Override
    protected BaseMeasureRender getDefaultDrawRender() {
        return new MeasureLengthDefaultRender();
    }

    /**
     * 在修改点状态下刷新操作数据
     *
     * @param pointType
     */
    private void refreshPointArr(int pointType) {
        //已经有了直接返回
        if (pointArr != null) {
            // Computed once per drag: later calls keep the neighbours captured at the long press.
            return;
        }

        //分别处理
        Map<String, Object> attrMap = currentGraphic.getAttributes();
        int partIndex = ConvertUtils.objectToInt(attrMap.get(GRAPHIC_ATTR_KEY_PART_INDEX));
        int pointIndex = ConvertUtils.objectToInt(attrMap.get(GRAPHIC_ATTR_KEY_POINT_INDEX));

        //单个点直接返回,无须记录周边点
        List<Point> pointList = partList.get(partIndex);
        // A part with one point has no neighbours. `pointArr` stays null, so no preview lines are
        // drawn and `isDeleteStatus` is always false.
        if (pointList.size() == 1) {
            return;
        }

        //节点
        if (pointType == GRAPHIC_ATTR_VALUE_TYPE_POINT) {
            //判断周边是否有2个点
            if (pointIndex == 0) {
                pointArr = new Point[1];
                pointArr[0] = pointList.get(pointIndex + 1);
            } else if (pointIndex == pointList.size() - 1) {
                pointArr = new Point[1];
                pointArr[0] = pointList.get(pointIndex - 1);
            } else {
                pointArr = new Point[2];
                pointArr[0] = pointList.get(pointIndex - 1);
                pointArr[1] = pointList.get(pointIndex + 1);
            }

            //已经是两个点的中心样式了
            currentGraphic.setSymbol(getDrawRender().getSymbol(262));
        } else if (pointType == GRAPHIC_ATTR_VALUE_TYPE_CENTER) {

            //开放节点
            pointArr = new Point[2];
            // A midpoint with stored index i sits on the segment from vertex i to vertex i+1, so
            // both segment ends become the neighbours.
            pointArr[0] = pointList.get(pointIndex);
            pointArr[1] = pointList.get(pointIndex + 1);
        }
    }

    /**
     * 移动了一个点从当前位置到指定的点位置
     *
     * @param point 移动到的位置
     */
    private synchronized void movePoint(Point point, int partIndex, int index) {
        //备份当前编辑区域
        getBackStack().push(currentPolyline);
        //销毁恢复区域
        getForwardStack().clear();

        //修改partList坐标
        partList.get(partIndex).remove(index);
        partList.get(partIndex).add(index, point);

        currentPolyline = partList2Polyline();

        //重新绘制编辑图形
        drawPolyline();
        drawPoints();
        refreshAnchor();
        refreshAll();
    }

    /**
     * 删除一个点
     */
    private synchronized void deletePoint(int partIndex, int index) {
        //备份当前编辑区域
        getBackStack().push(currentPolyline);

        //销毁恢复区域
        getForwardStack().clear();

        //修改partList坐标
        partList.get(partIndex).remove(index);

        currentPolyline = partList2Polyline();

        //重新绘制编辑图形
        drawPolyline();
        drawPoints();
        refreshAnchor();
        refreshAll();
    }

    /**
     * 修改开放节点,增加点并且编辑图形
     *
     * @param point      要移动到的位置
     * @param partIndex  所属part
     * @param pointIndex 上一节点
     */
    private synchronized void addPoint(Point point, int partIndex, int pointIndex) {
        //备份当前编辑区域
        getBackStack().push(currentPolyline);

        //销毁恢复区域
        getForwardStack().clear();

        //节点重组
        partList.get(partIndex).add(pointIndex + 1, point);

        currentPolyline = partList2Polyline();

        //重新绘制编辑图形
        drawPolyline();
        drawPoints();
        refreshAnchor();
        refreshAll();
    }

    /**
     * 判断是否是删除状态:当前修改点在两个点针的直线上则进入删除模式
     *
     * @param point
     * @return
     */
    private boolean isDeleteStatus(Point point) {
        if (pointArr == null) {
            return false;
        }

        //存在两个点才能进入
        if (pointArr.length != 2) {
            return false;
        }

        return isInOnLines(point);
    }

    /**
     * 当前的点是否在两点上
     *
     * @param point 点
     * @return true=在直线上;false=不在直线上
     */
    private boolean isInOnLines(Point point) {
        // Compares the heading from the first neighbour to the point with the heading from the
        // point to the second neighbour. Near-equal headings mean the three points lie almost on
        // one line in that order.
        double angle_begin = EsriCalculateUtils.getPointsKAngle(pointArr[0], point);
        double angle_last = EsriCalculateUtils.getPointsKAngle(point, pointArr[1]);
        //如果两点的k角为180°时表示在直线上,允许角度误差小于6°
        return Math.abs(angle_begin - angle_last) < DELETE_ANGLE || 360 - Math.abs(angle_begin) - Math.abs(angle_last) < DELETE_ANGLE;
    }

    /**
     * 绘制线
     */
    private void drawPolyline() {
        if (currentPolyline == null) {
            return;
        }

        // One graphic is reused for the whole multi-part line, so each redraw only swaps its
        // geometry.
        if (polylineGraphic == null) {
            this.polylineGraphic = new Graphic(currentPolyline, getDrawRender().getSymbol(514));
            lineOverlay.getGraphics().add(polylineGraphic);
        } else {
            polylineGraphic.setGeometry(currentPolyline);
        }
    }

    /**
     * 绘制点
     */
    private synchronized void drawPoints() {
        // Rebuilds all vertices, midpoints, labels and `lengthList` from `partList` on each call.
        // Callers may therefore invoke it after any change, including from the rotation task.
        int drawStyle = getDrawStyle();
        //清除图层
        pointOverlay.getGraphics().clear();
        lengthList.clear();
        measureMarkInfoList.clear();

        //多环重绘节点
        for (int partIndex = 0; partIndex < partList.size(); partIndex++) {
            List<Point> pointList = partList.get(partIndex);

            //普通点
            //线重组
            PolylineBuilder pb = new PolylineBuilder(mapHelper.getSpatialReference());
            double totalLineLength = 0;//总长度
            for (int pointIndex = 0; pointIndex < pointList.size(); pointIndex++) {
                Point point = pointList.get(pointIndex);
                Symbol symbol;
                // The first vertex of the first part and the last vertex of the last part get
                // their own symbols; all other vertices share one.
                if (partIndex == 0 && pointIndex == 0) {
                    symbol = getDrawRender().getSymbol(257);
                } else if (partIndex == partList.size() - 1 && pointIndex == pointList.size() - 1) {
                    symbol = getDrawRender().getSymbol(259);
                } else {
                    symbol = getDrawRender().getSymbol(258);
                }
                Graphic pointGraph = new Graphic(point, symbol);
                Map<String, Object> attrMap = pointGraph.getAttributes();
                attrMap.put(GRAPHIC_ATTR_KEY_TYPE, GRAPHIC_ATTR_VALUE_TYPE_POINT);
                attrMap.put(GRAPHIC_ATTR_KEY_PART_INDEX, partIndex);
                attrMap.put(GRAPHIC_ATTR_KEY_POINT_INDEX, pointIndex);
                pointOverlay.getGraphics().add(pointGraph);

                //增加开放节点
                if (pointIndex != 0) {
                    //开放节点由单节点和上一个节点参与计算
                    Point upPoint = pointList.get(pointIndex - 1);

                    //开放节点的点计算:两点中心
                    Point centerPoint = EsriCalculateUtils.getPointsCenter(point, upPoint);
                    //开放节点要素
                    Graphic centerGraph = new Graphic(centerPoint, getDrawRender().getSymbol(260));
                    Map<String, Object> centerAttrMap = centerGraph.getAttributes();
                    centerAttrMap.put(GRAPHIC_ATTR_KEY_TYPE, GRAPHIC_ATTR_VALUE_TYPE_CENTER);
                    centerAttrMap.put(GRAPHIC_ATTR_KEY_PART_INDEX, partIndex);
                    // Stores the earlier vertex's index, which `refreshPointArr` and the inserting
                    // `addPoint` both rely on.
                    centerAttrMap.put(GRAPHIC_ATTR_KEY_POINT_INDEX, pointIndex - 1);//记录上一个节点索引
                    pointOverlay.getGraphics().add(centerGraph);


                    // The builder is reused, so its parts are cleared to make each geometry hold
                    // only this one segment.
                    pb.getParts().clear();
                    pb.addPoint(upPoint);
                    pb.addPoint(point);

                    // Geodetic length in metres along a great-elliptic curve. It is added to the
                    // part's running total, which the cumulative labels and the end marker
                    // display.
                    double lineLength = GeometryEngine.lengthGeodetic(pb.toGeometry(), new LinearUnit(LinearUnitId.METERS), GeodeticCurveType.GREAT_ELLIPTIC);
                    totalLineLength += lineLength;

                    if (drawStyle == MeasureHelper.DRAW_STYLE_ALL || drawStyle == MeasureHelper.DRAW_STYLE_PROCESS) {
                        /**
                         * 在线段中心显示当前线段的测量长度
                         */
                        double curveLength = EsriCalculateUtils.getPointsKAngle(point, upPoint);
                        PictureMarkerSymbol markerSymbol = getDrawRender().getMarkerSymbol(lineLength, BaseMeasureRender.MarkType.LENGTH_NONE, 1026);
                        // Rotates the label by the negative of the segment angle plus the map
                        // rotation. This keeps it aligned with the segment on a rotated map, which
                        // is why rotation triggers a redraw.
                        markerSymbol.setAngle(-(float) (curveLength + mapHelper.getMapView().getMapRotation()));
                        // Adds half the symbol height to the vertical offset, so the label sits
                        // beside the segment rather than centred on it.
                        markerSymbol.setOffsetY(markerSymbol.getOffsetY() + markerSymbol.getHeight() / 2);
                        measureMarkInfoList.add(new MeasureMarkInfo(markerSymbol, centerPoint, false));
                    } else if (drawStyle == MeasureHelper.DRAW_STYLE_ALL2 || drawStyle == MeasureHelper.DRAW_STYLE_PROCESS2) {
                        /**
                         * 标记点模式下显示累计长度:末尾点不显示
                         */
                        if (pointIndex == pointList.size() - 1) {
                            // The last vertex gets the total marker below instead. Skipping it
                            // also avoids reading pointIndex+1 beyond the end of the list.
                            continue;
                        }
                        PictureMarkerSymbol markerSymbol = getDrawRender().getMarkerSymbol(totalLineLength, BaseMeasureRender.MarkType.LENGTH_NONE, 1026);
                        float[] offset = getOffset(markerSymbol.getWidth(), markerSymbol.getHeight(), point, upPoint, pointList.get(pointIndex + 1));
                        markerSymbol.setOffsetX(markerSymbol.getOffsetX() + offset[0]);
                        markerSymbol.setOffsetY(markerSymbol.getOffsetY() + offset[1]);
                        measureMarkInfoList.add(new MeasureMarkInfo(markerSymbol, point, false));
                    }
                }
            }
            // Empty parts, single-point parts and parts of coincident points add nothing, which
            // keeps `getLength` null until some segment has length.
            if (totalLineLength != 0) {
                lengthList.add(totalLineLength);
            }

            //每条线末尾点的总长度Mark点
            PictureMarkerSymbol mark = null;
            boolean isDeleteMarker = false;
            if (drawStyle == MeasureHelper.DRAW_STYLE_ALL2 || drawStyle == MeasureHelper.DRAW_STYLE_PROCESS2) {
                if (pointList.size() == 0) {
                    // An empty part, such as the one `createNewPart` appends, gets no marker;
                    // `continue` moves to the next part.
                    continue;
                }
                //最后一个环(或最后一个环为空时的倒数第二个环)加入删除按钮
                if (partIndex == partList.size() - 1 || (partList.size() > 1 && (partIndex == partList.size() - 2 && partList.get(partList.size() - 1).size() == 0))) {
                    if (isCanDelete()) {//当前模式符合删除标记
                        isDeleteMarker = true;
                        // A lone first point has zero length. It still gets a marker here, using
                        // the NONE type, so the undo marker can be tapped.
                        mark = getDrawRender().getMarkerSymbol(totalLineLength, totalLineLength == 0 ? BaseMeasureRender.MarkType.NONE : BaseMeasureRender.MarkType.LENGTH_TOTAL, 1040);
                    } else {
                        if (pointList.size() != 1) {//Part只有一个点时不显示marker
                            mark = getDrawRender().getMarkerSymbol(totalLineLength, BaseMeasureRender.MarkType.LENGTH_TOTAL, 1041);
                        }
                    }
                } else if (pointList.size() != 1) {
                    mark = getDrawRender().getMarkerSymbol(totalLineLength, BaseMeasureRender.MarkType.LENGTH_TOTAL, 1041);
                }

                if (mark != null) {
                    Point lastPoint = pointList.get(pointList.size() - 1);
                    Point upPoint = pointList.size() > 1 ? pointList.get(pointList.size() - 2) : null;
                    // No following point exists at the end of a part, so null is passed as the
                    // third point.
                    float[] offset = getOffset(mark.getWidth(), mark.getHeight(), lastPoint, upPoint, null);
                    mark.setOffsetX(mark.getOffsetX() + offset[0]);
                    mark.setOffsetY(mark.getOffsetY() + offset[1]);
                    measureMarkInfoList.add(new MeasureMarkInfo(mark, lastPoint, isDeleteMarker));
                }
            }
            //非标记点模式:显示当前线上总长
            else if (drawStyle == MeasureHelper.DRAW_STYLE_ALL || drawStyle == MeasureHelper.DRAW_STYLE_RESULT) {
                if (pointList.size() == 0) {
                    continue;
                }
                //最后一个环(或最后一个环为空时的倒数第二个环)加入删除按钮
                if (partIndex == partList.size() - 1 || (partList.size() > 1 && (partIndex == partList.size() - 2 && partList.get(partList.size() - 1).size() == 0))) {
                    if (isCanDelete()) {//当前模式符合删除标记
                        isDeleteMarker = true;
                        mark = getDrawRender().getMarkerSymbol(totalLineLength, BaseMeasureRender.MarkType.LENGTH, 1040);
                    } else {
                        if (pointList.size() != 1) {//Part只有一个点时不显示marker
                            mark = getDrawRender().getMarkerSymbol(totalLineLength, BaseMeasureRender.MarkType.LENGTH, 1041);
                        }
                    }
                } else if (pointList.size() != 1) {
                    mark = getDrawRender().getMarkerSymbol(totalLineLength, BaseMeasureRender.MarkType.LENGTH, 1041);
                }

                if (mark != null) {
                    //右侧显示,按钮宽度的一半
                    mark.setOffsetX(mark.getOffsetX() + mark.getWidth() / 2);
                    measureMarkInfoList.add(new MeasureMarkInfo(mark, pointList.get(pointList.size() - 1), isDeleteMarker));
                }
            }
        }

        //绘制Marker标记，要盖在点上
        drawMarker();
    }

    /**
     * 绘制连接点图层
     */
    private void drawMarker() {
        // Each marker gets marker=true, which long press skips. Only the deletable one also gets
        // type 3, the value a single tap looks for.
        for (int i = 0; i < measureMarkInfoList.size(); i++) {
            MeasureMarkInfo measureMarkInfo = measureMarkInfoList.get(i);
            Graphic markerGraphic = new Graphic(measureMarkInfo.getPoint(), measureMarkInfo.getSymbol());
            if (measureMarkInfo.isCanDelete()) {
                markerGraphic.getAttributes().put(GRAPHIC_ATTR_KEY_TYPE, GRAPHIC_ATTR_VALUE_TYPE_MARK_LAST);//可删除点
            }
            markerGraphic.getAttributes().put(GRAPHIC_ATTR_KEY_MARKER, true);
            pointOverlay.getGraphics().add(markerGraphic);
        }
    }

    /**
     * 折线转换为多环线
     *
     * @param polyline
     */
    private void polyline2PartList(Polyline polyline) {
        // A new list replaces `partList` instead of clearing it. `currentPart` ends up as the last
        // rebuilt part, so later taps extend that part.
        partList = new ArrayList<>();

        //遍历点,分环
        for (ImmutablePart part : polyline.getParts()) {
            currentPart = new ArrayList<>();

            for (Point point : part.getPoints()) {
                currentPart.add(point);
            }
            partList.add(currentPart);
        }
    }

    /**
     * partList转换为融合线
     *
     * @return
     */
    private Polyline partList2Polyline() {
        PolylineBuilder pb = new PolylineBuilder(mapHelper.getSpatialReference());
        for (List<Point> pointList : partList) {
            // A part is started for every list, including empty ones, before its points are added.
            pb.addPart();
            for (Point point : pointList) {
                pb.addPoint(point);
            }
        }
        return pb.toGeometry();
    }
}
