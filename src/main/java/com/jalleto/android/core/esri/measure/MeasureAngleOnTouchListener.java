/*
 * Lets the user draw one or more polylines on the map by tapping, and measures the angle at each
 * inner vertex of every part, showing it as a label. Taps add a point to the last part, or undo
 * when the delete label is hit; a long press picks a vertex or midpoint graphic, and the following
 * touch events drag it, with lift-off moving, deleting or inserting a point. Each edit pushes the
 * previous polyline onto the back stack, edits partList, rebuilds currentPolyline from it and
 * redraws the line, points, labels and anchor. Undo and redo rebuild partList from a stored
 * polyline. The long press and onTouch share currentGraphic and pointArr.
 */
package com.jalleto.android.core.esri.measure;

import android.view.MotionEvent;
import android.view.View;

import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.geometry.ImmutablePart;
import com.esri.arcgisruntime.geometry.ImmutablePartCollection;
import com.esri.arcgisruntime.geometry.ImmutablePointCollection;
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
 * Angle tool: every inner vertex of a part yields one angle, so a part needs three points before
 * it has anything to report.
 */
public class MeasureAngleOnTouchListener extends BaseMeasureOnTouchListener{
    @Override
    public int getMeasureType() {
        return MeasureHelper.TYPE_ANGLE;
    }
    private GraphicsOverlay lineOverlay;//线图层
    private GraphicsOverlay pointOverlay;//点图层
    private GraphicsOverlay moveOverlay;//移动的点图层
    private GraphicsOverlay anchorOverlay;//锚点图层
    /**
     * Outside point set through drawAnchor; refreshAnchor draws it and joins it to the last point
     * of the current part.
     */
    private Point anchor;//锚点

    //图层名称
    private static final String OVERLAY_DRAW_LINE = "core_esri_draw_line";
    private static final String OVERLAY_DRAW_POINT = "core_esri_draw_line_point";
    private static final String OVERLAY_DRAW_MOVE = "core_esri_draw_line_move";
    private static final String OVERLAY_DRAW_ANCHOR = "core_esri_draw_anchor";

    //图层图元属性
    private static final String GRAPHIC_ATTR_KEY_TYPE = "type";//类型
    private static final String GRAPHIC_ATTR_KEY_PART_INDEX = "part_index";//面索引编码
    private static final String GRAPHIC_ATTR_KEY_POINT_INDEX = "point_index";//点索引编码
    /**
     * Set to true on every label graphic so that a long press skips labels and picks only vertices
     * or midpoints.
     */
    private static final String GRAPHIC_ATTR_KEY_MARKER = "marker";//是否是标注
    /**
     * 图元类型-点
     */
    private static final int GRAPHIC_ATTR_VALUE_TYPE_POINT = 1;
    /**
     * 图元类型-中点
     */
    private static final int GRAPHIC_ATTR_VALUE_TYPE_CENTER = 2;
    /**
     * 图元类型-标注
     */
    private static final int GRAPHIC_ATTR_VALUE_TYPE_MARK_LAST = 3;

    /**
     * One list of points per part; the constructor, createNewPart, clear and polyline2PartList
     * each leave currentPart as the last list in it, so new taps extend the last part.
     */
    private List<List<Point>> partList = null;//面
    private List<Point> currentPart = null;//当前面
    private Polyline currentPolyline = null;//当前绘制的线

    /**
     * Angles in degrees, one list per part, rebuilt by each drawPoints call; parts with fewer than
     * three points add no list.
     */
    private List<List<Double>> angleList = null;
    //私有成员变量
    private List<MeasureMarkInfo> measureMarkInfoList;//标注集合

    /**
     * 构造函数
     *
     * @param mapHelper 地图帮助类
     * @param listener  测量监听
     */
    public MeasureAngleOnTouchListener(MapHelper mapHelper, OnMeasureResultListener listener) {
        super(mapHelper, listener);
        lineOverlay = mapHelper.getOverlayHelper().createOrFindOverlay(OVERLAY_DRAW_LINE);
        pointOverlay = mapHelper.getOverlayHelper().createOrFindOverlay(OVERLAY_DRAW_POINT);
        moveOverlay = mapHelper.getOverlayHelper().createOrFindOverlay(OVERLAY_DRAW_MOVE);
        anchorOverlay = mapHelper.getOverlayHelper().createOrFindOverlay(OVERLAY_DRAW_ANCHOR);

        partList = new ArrayList<>();
        angleList = new ArrayList<>();
        currentPart = new ArrayList<>();
        measureMarkInfoList = new ArrayList<>();
        partList.add(currentPart);

        // Gives the back stack a first snapshot for the first addPoint to push.
        currentPolyline = partList2Polyline();
    }

    //短按事件监听
    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // When deletion is allowed, a tap on the delete label undoes the last step instead of
        // adding a point; result.get() blocks until the identify finishes.
        if (isCanDelete()) {//如果可删除
            android.graphics.Point screenPoint = motionEvent2ScreenPoint(e);//屏幕点坐标
            //获取点击到的项
            ListenableFuture<IdentifyGraphicsOverlayResult> result = mMapView.identifyGraphicsOverlayAsync(pointOverlay, screenPoint, TOLERANCE, false);
            try {
                List<Graphic> list = result.get().getGraphics();
                if (!list.isEmpty()) {//点击到要素了
                    for (Graphic g : list) {
                        Map<String, Object> attr = g.getAttributes();
                        int type = ConvertUtils.objectToInt(attr.get(GRAPHIC_ATTR_KEY_TYPE), -1);
                        // Graphics without a type attribute, such as angle labels, are skipped.
                        if (type == -1) continue;
                        if (type == GRAPHIC_ATTR_VALUE_TYPE_MARK_LAST) {//点击的是删除当前点标注。则退一步
                            goBack();
                            return super.onSingleTapConfirmed(e);
                        }
                    }
                }
            } catch (InterruptedException | ExecutionException ex) {
                ex.printStackTrace();
            }
        }
        // Any other tap adds a point to the current part; addPoint ignores a null point.
        addPoint(motionEvent2EsriPoint(e));
        return super.onSingleTapConfirmed(e);
    }

    //捏合旋转
    @Override
    public boolean onRotate(MotionEvent event, double rotationAngle) {
        // Only one background redraw runs at a time; while it runs, further rotate events are
        // passed on, and lifting a finger cancels the task and redraws the points directly.
        if (asyncTask != null) {//不为空。说明已经开启了异步线程
            //抬起 或第二个点抬起（即只剩一个点的时候）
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
                // Clearing the task in both callbacks lets the next rotate event start a new
                // redraw.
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
     * 异步任务
     */
    private HandlerAsyncTask<Void, Void, Void> asyncTask = null;

    //长按事件监听
    @Override
    public void onLongPress(MotionEvent e) {
        super.onLongPress(e);
        // A long press only starts a drag when none is in progress; the first graphic that has a
        // type and is neither a label nor the delete label becomes currentGraphic, and onTouch
        // then handles the drag.
        if (isCanMove()) {//能移动
            android.graphics.Point screenPoint = motionEvent2ScreenPoint(e);//屏幕点坐标
            if (currentGraphic == null) {//当前图元为空
                ListenableFuture<IdentifyGraphicsOverlayResult> result = mMapView.identifyGraphicsOverlayAsync(pointOverlay, screenPoint, TOLERANCE, false, 10);
                try {
                    List<Graphic> list = result.get().getGraphics();
                    if (!list.isEmpty()) {//点击到要素了
                        for (Graphic g : list) {
                            Map<String, Object> attr = g.getAttributes();//图元属性
                            Boolean isGraphicMarker = (Boolean) attr.get(GRAPHIC_ATTR_KEY_MARKER);
                            if (isGraphicMarker != null && isGraphicMarker) {
                                continue;
                            }
                            int type = ConvertUtils.objectToInt(attr.get(GRAPHIC_ATTR_KEY_TYPE), -1);
                            if (type == -1) continue;
                            if (type == GRAPHIC_ATTR_VALUE_TYPE_MARK_LAST) {//长按的是删除当前点标注。则不处理
                                continue;
                            }
                            currentGraphic = g;
                            //获取端点。根据不同图元类型有所不同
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

    @Override
    public synchronized void goBack() {
        // Undo: the shown polyline moves to the forward stack, the previous snapshot becomes
        // current, partList is rebuilt from it and every layer is redrawn.
        if (!this.canGoBack()) {//不能返回
            return;
        }
        getForwardStack().push(currentPolyline);
        currentPolyline = (Polyline) getBackStack().pop();
        polyline2PartList(currentPolyline);
        drawPolyline();
        drawPoints();
        refreshAnchor();
        refreshAll();
    }

    @Override
    public synchronized void goNext() {
        if (!this.canGoNext()) {//不能前进
            return;
        }
        getBackStack().push(currentPolyline);
        currentPolyline = (Polyline) getForwardStack().pop();
        polyline2PartList(currentPolyline);
        drawPolyline();
        drawPoints();
        refreshAnchor();
        refreshAll();
    }

    /**
     * 添加点
     */
    @Override
    public synchronized void addPoint(Point point) {
        if (point == null) return;
        // A new edit discards the redo history; the snapshot is pushed before the part changes so
        // goBack restores the shape from before this point.
        getForwardStack().clear();//清除前进队列
        getBackStack().push(currentPolyline);
        currentPart.add(point);
        currentPolyline = partList2Polyline();
        drawPolyline();
        drawPoints();
        refreshAnchor();
        refreshAll();
    }

    /**
     * 创建新的面
     */
    @Override
    public synchronized void createNewPart() {
        // A part with fewer than three points has no angle yet, so no new part is started; this
        // step pushes no snapshot onto the back stack.
        if (currentPart.size() < 3) return;//当前面不到3个点
        this.currentPart = new ArrayList<>();
        partList.add(this.currentPart);
        currentPolyline = partList2Polyline();
        drawPolyline();
        drawPoints();
        refreshAnchor();
        refreshAll();
    }

    //移动的图元
    private Graphic currentGraphic = null;
    //两个控制点
    private Point[] pointArr = null;

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        // While a graphic is being dragged, every event is consumed, so the map does not pan.
        if (currentGraphic == null) {//变更的图元为null
            return super.onTouch(v, e);
        }
        Point p = motionEvent2EsriPoint(e);
        if (p == null) return super.onTouch(v, e);

        //清除实时移动图层
        moveOverlay.getGraphics().clear();
        if (e.getAction() == MotionEvent.ACTION_MOVE) {//操作是移动
            // During the drag, a line is drawn from each neighbour to the finger, and the finger
            // point is drawn, in the delete style when the point lies almost on the line between
            // two neighbours.
            boolean isDelete = isDeleteStatus(p);
            //绘制到实时移动图层
            if (pointArr != null) {
                for (Point p0 : pointArr) {
                    PolylineBuilder pb = new PolylineBuilder(mapHelper.getSpatialReference());
                    pb.addPoint(p0);
                    pb.addPoint(p);
                    Symbol s = getDrawRender().getSymbol(isDelete ? 518 : 517);
                    moveOverlay.getGraphics().add(new Graphic(pb.toGeometry(), s));
                }
            }
            Symbol s = getDrawRender().getSymbol(isDelete ? 262 : 261);
            moveOverlay.getGraphics().add(new Graphic(p, s));
        } else if (e.getAction() == MotionEvent.ACTION_UP) {//抬起
            // On lift-off the stored attributes decide the edit; a vertex is deleted or moved, and
            // a midpoint is inserted as a new point after pointIndex, that is between its two
            // ends.
            Map<String, Object> attr = currentGraphic.getAttributes();//图元属性
            int type = ConvertUtils.objectToInt(attr.get(GRAPHIC_ATTR_KEY_TYPE));
            int partIndex = ConvertUtils.objectToInt(attr.get(GRAPHIC_ATTR_KEY_PART_INDEX));
            int pointIndex = ConvertUtils.objectToInt(attr.get(GRAPHIC_ATTR_KEY_POINT_INDEX));
            boolean isDelete = isDeleteStatus(p);
            if (type == GRAPHIC_ATTR_VALUE_TYPE_POINT) {//移动的是控制点
                // Only vertices with two neighbours can reach the delete state, because
                // isDeleteStatus needs pointArr to hold two points, so end points are always
                // moved.
                if (isDelete) {//是删除状态
                    deletePoint(partIndex, pointIndex);
                } else {
                    movePoint(p, partIndex, pointIndex);
                }
            } else if (type == GRAPHIC_ATTR_VALUE_TYPE_CENTER) {//移动中间节点
                if (isDelete) {//是删除状态
                    //Ignore
                } else {
                    addPoint(p, partIndex, pointIndex);
                }
            }
            currentGraphic = null;//移动的图元置空
            pointArr = null;//两个节点置空
        }
        return true;
    }

    @Override
    public synchronized void clear() {
        getBackStack().clear();
        getForwardStack().clear();
        // The line overlay is emptied below, so the graphic is dropped and drawPolyline creates a
        // new one.
        polylineGraphic = null;
        lineOverlay.getGraphics().clear();
        pointOverlay.getGraphics().clear();
        moveOverlay.getGraphics().clear();
        anchorOverlay.getGraphics().clear();

        partList.clear();
        // currentPart is emptied and added again rather than replaced, so it stays the only list
        // in partList.
        currentPart.clear();
        measureMarkInfoList.clear();

        partList.add(currentPart);
        angleList.clear();

        currentPolyline = partList2Polyline();

        refreshAll();
    }

    @Override
    protected void refreshDrawRender() {
        drawPolyline();
        //先绘制点，快点绘制出来
        drawPoints();
        //再绘制锚点
        refreshAnchor();
    }

    @Override
    protected void refreshDrawStyle() {
        // The draw style only affects whether angle labels are drawn, so only the points are
        // redrawn.
        drawPoints();
    }

    @Override
    public void drawAnchor(Point anchor) {
        this.anchor = anchor;
        refreshAnchor();
    }

    @Override
    protected BaseMeasureRender getDefaultDrawRender() {
        return new MeasureAngleDefaultRender();
    }


    @Override
    protected double[] getPerimeter() {
        return null;
    }

    @Override
    protected double[] getArea() {
        return null;
    }

    @Override
    protected double[] getLength() {
        return null;
    }

    @Override
    protected synchronized double[][] getAngle() {
        // Returns null when no part has three points; otherwise one array of angles per part, in
        // the order of angleList.
        if (angleList.size() == 0) return null;
        return doubleListList2Array(angleList);
    }

    @Override
    protected Point[] getPointArr() {
        return null;
    }

    /**
     * 绘制锚点
     */
    private void refreshAnchor() {
        // Draws the anchor, plus a line from it to the last point of the current part when that
        // part has points; with no anchor the layer is just emptied.
        anchorOverlay.getGraphics().clear();
        if (anchor == null) return;
        Graphic g = new Graphic(anchor, getDrawRender().getSymbol(263));
        anchorOverlay.getGraphics().add(g);
        if (currentPart.size() > 0) {
            PolylineBuilder pb = new PolylineBuilder(mapHelper.getSpatialReference());
            pb.addPoint(anchor);
            pb.addPoint(currentPart.get(currentPart.size() - 1));
            Graphic g2 = new Graphic(pb.toGeometry(), getDrawRender().getSymbol(519));
            anchorOverlay.getGraphics().add(g2);
        }
    }

    /**
     * 获取移动图元的端点
     */
    private void refreshPointArr(int type) {
        // Returns early when the neighbours are already known. For a part [A,B,C]: dragging vertex
        // 0 gives [B], vertex 2 gives [B], vertex 1 gives [A,C], and the midpoint stored with
        // index 0 gives [A,B].
        if (pointArr != null) return;
        Map<String, Object> attr = currentGraphic.getAttributes();//图元属性
        int partIndex = ConvertUtils.objectToInt(attr.get(GRAPHIC_ATTR_KEY_PART_INDEX));
        int pointIndex = ConvertUtils.objectToInt(attr.get(GRAPHIC_ATTR_KEY_POINT_INDEX));
        //获取当前面
        List<Point> parts = partList.get(partIndex);
        if (parts.size() == 1) {//只有一个点。则直接不移动
            return;
        }
        if (type == GRAPHIC_ATTR_VALUE_TYPE_POINT) {//控制点
            if (pointIndex == 0) {//第一个点
                pointArr = new Point[1];
                pointArr[0] = parts.get(pointIndex + 1);
            } else if (pointIndex == parts.size() - 1) {//最后一个点
                pointArr = new Point[1];
                pointArr[0] = parts.get(pointIndex - 1);
            } else {
                pointArr = new Point[2];
                pointArr[0] = parts.get(pointIndex - 1);
                pointArr[1] = parts.get(pointIndex + 1);
            }
            // The picked vertex graphic is given another symbol while it is dragged.
            currentGraphic.setSymbol(getDrawRender().getSymbol(262));
        } else if (type == GRAPHIC_ATTR_VALUE_TYPE_CENTER) {//中间节点
            pointArr = new Point[2];
            pointArr[0] = parts.get(pointIndex);
            pointArr[1] = parts.get(pointIndex+1);
        }
    }

    /**
     * 绘制折线
     */
    private void drawPolyline() {
        if (currentPolyline == null) return;
        // A single line graphic is reused, and only its geometry is replaced on later calls.
        if (polylineGraphic == null) {//为空。需要新建
            polylineGraphic = new Graphic(currentPolyline, getDrawRender().getSymbol(514));
            lineOverlay.getGraphics().add(polylineGraphic);
        } else {
            polylineGraphic.setGeometry(currentPolyline);
        }
    }

    /**
     * 绘制点
     */
    private synchronized void drawPoints() {
        // Rebuilds every vertex, midpoint and label graphic from partList, and angleList with
        // them, so angles and labels always match the current points.
        final int style = getDrawStyle();
        pointOverlay.getGraphics().clear();
        angleList.clear();
        measureMarkInfoList.clear();
        for (int i = 0; i < partList.size(); i++) {
            List<Point> list = partList.get(i);
            //单独为每个面的角度做一个list
            List<Double> partAngleList = new ArrayList<>();
            for (int j = 0; j < list.size(); j++) {
                Point p = list.get(j);
                // The first point of the first part and the last point of the last part get their
                // own symbols; every other vertex shares the third one.
                Symbol s = getDrawRender().getSymbol((i == 0 && j == 0) ? 257 : ((i == partList.size() - 1 && j == list.size() - 1) ? 259 : 258));
                Graphic g = new Graphic(p, s);
                Map<String, Object> attr = g.getAttributes();//图元属性
                attr.put(GRAPHIC_ATTR_KEY_TYPE, GRAPHIC_ATTR_VALUE_TYPE_POINT);
                attr.put(GRAPHIC_ATTR_KEY_PART_INDEX, i);//第几个面
                attr.put(GRAPHIC_ATTR_KEY_POINT_INDEX, j);//第几个点
                pointOverlay.getGraphics().add(g);
                if (j == 0) continue;//第一个继续循环
                //绘制中点（中间可以加点的逻辑）
                Point p0 = list.get(j - 1);
                Point midPoint = EsriCalculateUtils.getPointsCenter(p, p0);
                Graphic midGraphic = new Graphic(midPoint, getDrawRender().getSymbol(260));
                Map<String, Object> attr0 = midGraphic.getAttributes();//图元属性
                attr0.put(GRAPHIC_ATTR_KEY_TYPE, GRAPHIC_ATTR_VALUE_TYPE_CENTER);
                attr0.put(GRAPHIC_ATTR_KEY_PART_INDEX, i);//第几个面
                // The midpoint stores the index of its first end, so refreshPointArr and the
                // insert use pointIndex and pointIndex + 1 as its two ends.
                attr0.put(GRAPHIC_ATTR_KEY_POINT_INDEX, j - 1);//为了点击中点时候，更方便确认哪个点和中点之间
                pointOverlay.getGraphics().add(midGraphic);
                //绘制角度标注
                if (list.size() > 2) {
                    // The angle sits at an inner vertex, so the last point (like the first,
                    // skipped above) has none.
                    if (j == list.size() - 1) {//最后一个点就不需要计算角度了
                        continue;
                    }
                    Point p1 = list.get(j + 1);
                    double a0 = EsriCalculateUtils.getPointsKAngle(p0, p);
                    double a1 = EsriCalculateUtils.getPointsKAngle(p1, p);
                    // The angle at p is the gap between the directions to its neighbours, folded
                    // into 0 to 180: directions 10 and 250 give 240, which becomes 360 - 240 =
                    // 120.
                    double angle = Math.abs(a1-a0);
                    if (angle>180){
                        angle = 360-angle;
                    }
                    partAngleList.add(angle);
                    //绘制标注
                    if (style != MeasureHelper.DRAW_STYLE_NONE) {
                        PictureMarkerSymbol pms = getDrawRender().getMarkerSymbol(angle, BaseMeasureRender.MarkType.ANGLE, 1026);
                        // The label offset is computed from the vertex and both neighbours and
                        // added to the symbol's own offset.
                        float[] offset = getOffset(pms.getWidth(), pms.getHeight(), p, p0, p1);
                        pms.setOffsetX(pms.getOffsetX() + offset[0]);
                        pms.setOffsetY(pms.getOffsetY() + offset[1]);
                        this.measureMarkInfoList.add(new MeasureMarkInfo(pms, p, false));
                    }
                }
            }
            if (partAngleList.size()>0){
                angleList.add(partAngleList);
            }
            //如果有删除当前面按钮，需要绘制
            if (isCanDelete() && list.size() != 0) {
                // The delete label sits on the last point of the last part, or of the part before
                // it when the last part is still empty just after createNewPart.
                if (i==partList.size()-1||(partList.size()>1&&i==partList.size()-2&&partList.get(partList.size()-1).size()==0)){
                    PictureMarkerSymbol m = getDrawRender().getMarkerSymbol(0.0, BaseMeasureRender.MarkType.NONE, 1040);
                    Point last0 = list.get(list.size() - 1);
                    Point last1 = list.size() > 1 ? list.get(list.size() - 2) : null;
                    float[] offset = getOffset(m.getWidth(),m.getHeight(),last0,last1,null);
                    m.setOffsetX(m.getOffsetX()+offset[0]);
                    m.setOffsetY(m.getOffsetY()+offset[1]);
                    measureMarkInfoList.add(new MeasureMarkInfo(m, last0,true));
                }
            }
        }
        drawMarker();
    }

    /**
     * 绘制标注
     */
    private void drawMarker() {
        // Labels are added to the point layer after the vertices; the delete label also gets the
        // MARK_LAST type so that a tap on it is recognised.
        for (int i = 0; i < measureMarkInfoList.size(); i++) {
            MeasureMarkInfo mmi = measureMarkInfoList.get(i);
            Graphic graphic = new Graphic(mmi.getPoint(), mmi.getSymbol());
            if (mmi.isCanDelete()) {
                graphic.getAttributes().put(GRAPHIC_ATTR_KEY_TYPE, GRAPHIC_ATTR_VALUE_TYPE_MARK_LAST);
            }
            graphic.getAttributes().put(GRAPHIC_ATTR_KEY_MARKER, true);
            pointOverlay.getGraphics().add(graphic);
        }
    }

    /**
     * 移动点
     */
    private synchronized void movePoint(Point p, int partIndex, int pointIndex) {
        getBackStack().push(currentPolyline);
        getForwardStack().clear();
        // Replacing by remove and insert keeps every other index in the part unchanged.
        this.partList.get(partIndex).remove(pointIndex);
        this.partList.get(partIndex).add(pointIndex, p);
        currentPolyline = partList2Polyline();
        drawPolyline();
        drawPoints();
        refreshAnchor();
        refreshAll();
    }

    /**
     * 删除点
     */
    private synchronized void deletePoint(int partIndex, int pointIndex) {
        getBackStack().push(currentPolyline);
        getForwardStack().clear();
        this.partList.get(partIndex).remove(pointIndex);
        currentPolyline = partList2Polyline();
        drawPolyline();
        drawPoints();
        refreshAnchor();
        refreshAll();
    }

    /**
     * 指定位置添加点
     */
    private synchronized void addPoint(Point p, int partIndex, int pointIndex) {
        getBackStack().push(currentPolyline);
        getForwardStack().clear();
        // Inserting at pointIndex + 1 places the new point between the two ends of the dragged
        // midpoint.
        this.partList.get(partIndex).add(pointIndex + 1, p);
        currentPolyline = partList2Polyline();
        drawPolyline();
        drawPoints();
        refreshAnchor();
        refreshAll();
    }

    /**
     * 判断是否是删除状态
     */
    private boolean isDeleteStatus(Point p) {
        // Needs two neighbours, so end vertices and single-point parts never count as deletions.
        if (pointArr == null || pointArr.length != 2) return false;
        return isInOnLines(p);
    }

    private static final float DELETE_ANGLE = 6f;

    /**
     * 判断是否在线上
     */
    private boolean isInOnLines(Point p) {
        // The direction from the first neighbour to p and the direction from p to the second are
        // compared; within 6 degrees the three points are nearly in line. The second test covers
        // directions on either side of 180: 179 and -178 differ by 357, but 360 - 179 - 178 = 3,
        // which passes.
        double a0 = EsriCalculateUtils.getPointsKAngle(pointArr[0], p);
        double a1 = EsriCalculateUtils.getPointsKAngle(p, pointArr[1]);
        return Math.abs(a0 - a1) < DELETE_ANGLE || 360 - Math.abs(a0) - Math.abs(a1) < DELETE_ANGLE;
    }

    /**
     * 线图元
     */
    private Graphic polylineGraphic = null;

    /**
     * 转partList
     */
    private void polyline2PartList(Polyline p) {
        // Builds new lists for partList from the parts of the stored polyline, so later edits
        // change only partList and not the snapshot; currentPart ends as the last part read.
        partList = new ArrayList<>();
        ImmutablePartCollection parts = p.getParts();
        for (ImmutablePart part : parts) {
            currentPart = new ArrayList<>();
            ImmutablePointCollection points = part.getPoints();
            for (Point point : points) {
                currentPart.add(point);
            }
            partList.add(currentPart);
        }
    }

    /**
     * 转polyline
     */
    private Polyline partList2Polyline() {
        // Adds one part for each list in partList, in order, using the map's spatial reference.
        PolylineBuilder pb = new PolylineBuilder(mapHelper.getSpatialReference());
        for (List<Point> list : partList) {
            pb.addPart();
            for (Point p : list) {
                pb.addPoint(p);
            }
        }
        return pb.toGeometry();
    }
}
