/*
 * Lets the user draw and edit a multi-part polyline by touch on a map view. The geometry lives in
 * partList, one point list per part, with currentPart being the part that taps extend, and is
 * mirrored in currentPolyline. Each edit (tap to append, or long-press then drag to move, delete
 * or insert a vertex) first pushes the previous polyline onto the back stack and clears the
 * forward stack. It then rebuilds currentPolyline, redraws the line, vertex and anchor overlays,
 * and calls refreshAll. A long press must select a graphic before onTouch will drag it, and
 * ACTION_UP applies the edit and drops the selection; goBack and goNext swap whole polylines
 * between the two stacks and rebuild partList from them.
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
import com.esri.arcgisruntime.geometry.Polyline;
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

public class DrawPolylineOnTouchListener extends BaseDrawOnTouchListener {
    /**
     * 判定删除是的角度误差，单位：度
     */
    private static final float DELETE_ANGLE = 6f;
    /**
     * 绘制类型：点
     */
    private static final int GRAPHIC_ATTR_VALUE_TYPE_POINT = 1;
    /**
     * 绘制类型：中点
     */
    private static final int GRAPHIC_ATTR_VALUE_TYPE_CENTER = 2;
    /**
     * GraphicAttr:type
     */
    private static final String GRAPHIC_ATTR_KEY_TYPE = "type";
    /**
     * GraphicAttr:part_index
     */
    private static final String GRAPHIC_ATTR_KEY_PART_INDEX = "part_index";
    /**
     * GraphicAttr:point_index
     */
    private static final String GRAPHIC_ATTR_KEY_POINT_INDEX = "point_index";
    /**
     * 线绘制图层
     */
    private static final String OVERLAY_DRAW_LINE = "core_esri_draw_line";
    /**
     * 控制点绘制图层
     */
    private static final String OVERLAY_DRAW_POINT = "core_esri_draw_line_point";
    /**
     * 拖拽过程动态图层
     */
    private static final String OVERLAY_DRAW_MOVE = "core_esri_draw_line_move";
    /**
     * 锚点图层
     */
    private static final String OVERLAY_DRAW_ANCHOR = "core_esri_draw_anchor";

    /**
     * 当前所有线部件
     */
    private List<List<Point>> partList;
    /**
     * 当前绘制线部件
     */
    private List<Point> currentPart;
    /**
     * 当前绘制多线
     */
    private Polyline currentPolyline;
    /**
     * 绘制线是否为有效绘制
     */
    private boolean isValid = false;

    /**
     * 当前选择要移动、删除的控制点
     */
    private Graphic currentGraphic = null;
    /**
     * 当前选择的控制点所在线的相邻控制点，长度为1或2
     */
    private Point[] pointArr = null;
    /**
     * 输出多线
     */
    private Graphic polylineGraphic = null;
    /**
     * 线绘制图层
     */
    private GraphicsOverlay lineOverlay;
    /**
     * 控制点绘制图层
     */
    private GraphicsOverlay pointOverlay;
    /**
     * 拖拽过程动态图层
     */
    private GraphicsOverlay moveOverlay;
    /**
     * 锚点图层
     */
    private GraphicsOverlay anchorOverlay;

    /**
     * 锚点
     */
    private Point anchor;

    /**
     * @MethodName: DrawPolylineOnTouchListener
     * @MethodParam: [mapHelper]
     * @Description: 构造函数
     */
    public DrawPolylineOnTouchListener(MapHelper mapHelper) {
        super(mapHelper);
        //初始化图层
        lineOverlay = mapHelper.getOverlayHelper().createOrFindOverlay(OVERLAY_DRAW_LINE);
        pointOverlay = mapHelper.getOverlayHelper().createOrFindOverlay(OVERLAY_DRAW_POINT);
        moveOverlay = mapHelper.getOverlayHelper().createOrFindOverlay(OVERLAY_DRAW_MOVE);
        anchorOverlay = mapHelper.getOverlayHelper().createOrFindOverlay(OVERLAY_DRAW_ANCHOR);
        //部件列表置空
        partList = new ArrayList<>();
        //初始化当前部件
        currentPart = new ArrayList<>();
        // The list starts with one empty part so addPoint always has a current part to append to;
        // the polyline built from it has no part with two points, so isValid starts false.
        partList.add(currentPart);
        //当前多线置空
        currentPolyline = partList2Polyline();
    }

    /**
     * @MethodName: getPartList
     * @MethodParam: []
     * @Return: [java.util.List<java.util.List<com.esri.arcgisruntime.geometry.Point>>]
     * @Description: 返回部件列表
     */
    protected List<List<Point>> getPartList() {
        return partList;
    }

    /**
     * @MethodName: getCurrentPart
     * @MethodParam: []
     * @Return: [java.util.List<com.esri.arcgisruntime.geometry.Point>]
     * @Description: 当前绘制部件
     */
    protected List<Point> getCurrentPart() {
        return currentPart;
    }

    /**
     * @MethodName: onSingleTapConfirmed
     * @MethodParam: [e]
     * @Return: [boolean]
     * @Description: 单击添加点
     */
    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        //不可添加时不阻断原始事件
        if (!mapHelper.getDrawHelper().isAddible()) {
            // Handing the tap to the superclass keeps the map's normal tap handling when adding is
            // turned off.
            return super.onSingleTapConfirmed(e);
        }
        Point point = motionEvent2EsriPoint(e);
        // When the touch cannot be turned into a map point, nothing is added and no listener is
        // told.
        if (point == null) {
            return super.onSingleTapConfirmed(e);
        }
        // addPoint records undo state and redraws first, so by the time pointAdd runs the point is
        // already in currentPart and on screen.
        addPoint(point);
        //点添加事件
        OnDrawSingleTapAddListener onDrawSingleTapAddListener = mapHelper.getDrawHelper().getOnDrawSingleTapAddListener();
        if (onDrawSingleTapAddListener != null) {
            onDrawSingleTapAddListener.pointAdd(point);
        }
        return super.onSingleTapConfirmed(e);
    }

    /**
     * @MethodName: onLongPress
     * @MethodParam: [e]
     * @Description: 选择当前可操作的控制点（开始拖拽的节点）
     */
    @Override
    public void onLongPress(MotionEvent e) {
        super.onLongPress(e);
        //不可移动时返回
        if (!mapHelper.getDrawHelper().isMovable()) {
            return;
        }
        // Identifying works in screen pixels, so the press is kept as an Android screen point
        // rather than a map point.
        android.graphics.Point point = motionEvent2ScreenPoint(e);
        // A new selection is only made when none is active; a drag already under way keeps its
        // graphic.
        if (currentGraphic == null) {
            // Only the vertex and midpoint overlay is searched, within TOLERANCE, for at most one
            // graphic, so line and anchor graphics are never picked.
            ListenableFuture<IdentifyGraphicsOverlayResult> identifyGraphicsOverlayResultListenableFuture =
                    mMapView.identifyGraphicsOverlayAsync(pointOverlay, point, TOLERANCE, false, 1);
            try {
                // get() blocks the calling thread until the identify finishes.
                IdentifyGraphicsOverlayResult identifyGraphicsOverlayResult = identifyGraphicsOverlayResultListenableFuture.get();
                List<Graphic> graphicList = identifyGraphicsOverlayResult.getGraphics();
                //默认取第一位
                if (!graphicList.isEmpty()) {
                    currentGraphic = graphicList.get(0);
                    // Caches the selected graphic's neighbours for the drag preview and the delete
                    // test, and switches a selected vertex to the delete style.
                    refreshPointArr();
                }
            } catch (InterruptedException | ExecutionException ex) {
                // A failed or interrupted identify leaves nothing selected, so later touches fall
                // through to the superclass.
                ex.printStackTrace();
            }
            return;
        }
    }

    /**
     * @MethodName: refreshPointArr
     * @MethodParam: []
     * @Description: 更新pointArr（选中节点相邻的节点集）
     */
    private void refreshPointArr() {
        // pointArr is only cleared on ACTION_UP in onTouch, so a repeat call during the same
        // selection keeps the first result.
        if (pointArr != null) {
            return;
        }
        Map<String, Object> attributes = currentGraphic.getAttributes();
        //当前绘制类型
        int drawType = ConvertUtils.objectToInt(attributes.get(GRAPHIC_ATTR_KEY_TYPE), -1);
        // A graphic without a type attribute leaves pointArr null, which also keeps isDeleteStatus
        // false.
        if (drawType == -1) {
            //未查询到当前的类型绘制type属性，默认返回
            return;
        }
        //当前操作部件索引
        int partIndex = ConvertUtils.objectToInt(attributes.get(GRAPHIC_ATTR_KEY_PART_INDEX));
        //当前操作点索引
        int pointIndex = ConvertUtils.objectToInt(attributes.get(GRAPHIC_ATTR_KEY_POINT_INDEX));

        //当前操作部件list
        List<Point> part = partList.get(partIndex);
        //当前会否为有效线段（至少2个点）
        if (part.size() == 1) {
            //不是有效线段
            return;
        }
        // A vertex has one neighbour at either end of its part and two elsewhere; e.g. in a part
        // of 4 points, index 0 gets [1], index 3 gets [2] and index 2 gets [1, 3]. A single-point
        // part returned above with pointArr null, so it can only be moved.
        if (drawType == GRAPHIC_ATTR_VALUE_TYPE_POINT) {
            //点：最多相邻两个点
            if (pointIndex == 0) {
                //起点
                pointArr = new Point[1];
                pointArr[0] = part.get(pointIndex + 1);
            } else if (pointIndex == part.size() - 1) {
                //尾点
                pointArr = new Point[1];
                pointArr[0] = part.get(pointIndex - 1);
            } else {
                //中间点
                pointArr = new Point[2];
                pointArr[0] = part.get(pointIndex - 1);
                pointArr[1] = part.get(pointIndex + 1);
            }

            //262：删除点样式
            currentGraphic.setSymbol(getDrawRender().getSymbol(262));
        } else if (drawType == GRAPHIC_ATTR_VALUE_TYPE_CENTER) {
            //中点
            pointArr = new Point[2];
            // A midpoint's pointIndex is the earlier vertex of its segment, so its neighbours are
            // that vertex and the next; e.g. the midpoint tagged 2 spans points 2 and 3.
            pointArr[0] = part.get(pointIndex);
            pointArr[1] = part.get(pointIndex + 1);
        }
    }

    /**
     * @MethodName: onTouch
     * @MethodParam: [v, event]
     * @Return: [boolean]
     * @Description: 拖拽事件处理
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Without a selection every touch goes to the superclass, so panning and other gestures
        // work normally.
        if (currentGraphic == null) {
            return super.onTouch(v, event);
        }
        Point clickPoint = motionEvent2EsriPoint(event);
        if (clickPoint == null) {
            return super.onTouch(v, event);
        }
        //清除上次绘制事件
        moveOverlay.getGraphics().clear();
        // The preview from the last event was wiped above, so ACTION_UP and any other action leave
        // the move overlay empty.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            //根据当前点是否在选中节点的相邻节点组成的线段内，判定为移动或删除节点
            //判定当前点是否符合删除
            boolean isDeleteStatus = isDeleteStatus(clickPoint);
            // One rubber-band segment is drawn from each neighbour to the finger: two for a middle
            // vertex or a midpoint, one for an end vertex.
            if (pointArr != null && pointArr.length > 0) {
                //绘制相邻节点直线
                for (Point point : pointArr) {
                    PolylineBuilder polyline = new PolylineBuilder(mapHelper.getSpatialReference());
                    polyline.addPoint(point);
                    polyline.addPoint(clickPoint);
                    //518：删除线样式，517：拖拽线样式
                    Symbol symbol = isDeleteStatus ? getDrawRender().getSymbol(518) :
                            getDrawRender().getSymbol(517);
                    moveOverlay.getGraphics().add(new Graphic(polyline.toGeometry(), symbol));
                }
            }
            // 绘制移动节点（262：删除点样式，261：拖拽点样式）
            Symbol symbol = isDeleteStatus ? getDrawRender().getSymbol(262) :
                    getDrawRender().getSymbol(261);
            // The dragged marker is added last, so it sits above the preview segments.
            moveOverlay.getGraphics().add(new Graphic(clickPoint, symbol));
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            //获取当前的操作信息
            Map<String, Object> attributes = currentGraphic.getAttributes();
            //当前绘制类型、部件索引、点索引
            int drawType = ConvertUtils.objectToInt(attributes.get(GRAPHIC_ATTR_KEY_TYPE));
            int partIndex = ConvertUtils.objectToInt(attributes.get(GRAPHIC_ATTR_KEY_PART_INDEX));
            int pointIndex = ConvertUtils.objectToInt(attributes.get(GRAPHIC_ATTR_KEY_POINT_INDEX));
            //判定当前点是否符合删除
            boolean isDeleteStatus = isDeleteStatus(clickPoint);
            // On release the same delete test decides the edit: a vertex in delete position is
            // removed and otherwise moved to the release point, while a midpoint inserts a vertex
            // there unless the point lies on its own segment, in which case nothing changes.
            if (drawType == GRAPHIC_ATTR_VALUE_TYPE_POINT) {
                //点：删除、移动
                if (isDeleteStatus) {
                    //删除
                    deletePoint(partIndex, pointIndex);
                } else {
                    //移动
                    movePoint(clickPoint, partIndex, pointIndex);
                }
            } else if (drawType == GRAPHIC_ATTR_VALUE_TYPE_CENTER) {
                //中点：添加
                if (!isDeleteStatus) {
                    //添加
                    addPoint(clickPoint, partIndex, pointIndex);
                }
            }
            //绘制完成，清空数据
            currentGraphic = null;
            // Clearing both lets the next long press make a fresh selection and lets
            // refreshPointArr recompute neighbours.
            pointArr = null;
        }
        // Every event is consumed while a graphic is selected, so the map does not pan during the
        // drag.
        return true;
    }

    /**
     * @MethodName: movePoint
     * @MethodParam: [point, partIndex, pointIndex]
     * @Return: [void]
     * @Description: 移动绘点
     */
    private void movePoint(Point point, int partIndex, int pointIndex) {
        //备份
        getBackStack().push(currentPolyline);
        //前进堆栈清空
        getForwardStack().clear();
        //点替换
        partList.get(partIndex).remove(pointIndex);
        // Removing and then inserting at the same index replaces the vertex in place and keeps the
        // indexes of all other vertices.
        partList.get(partIndex).add(pointIndex, point);
        // Rebuilding from partList keeps currentPolyline in step, while the polyline pushed above
        // stays as the undo state.
        currentPolyline = partList2Polyline();
        //绘制
        drawPolyline();
        // drawPoints rebuilds every vertex and midpoint graphic, so their index attributes match
        // the changed list.
        drawPoints();
        refreshAnchor();
        //通知更改
        refreshAll();
    }

    /**
     * @MethodName: deletePoint
     * @MethodParam: [partIndex, pointIndex]
     * @Return: [void]
     * @Description: 删除绘点
     */
    private void deletePoint(int partIndex, int pointIndex) {
        //备份
        getBackStack().push(currentPolyline);
        //前进堆栈清空
        getForwardStack().clear();

        //点删除
        partList.get(partIndex).remove(pointIndex);
        // Deletion is only reached for a vertex with two neighbours, so the part had at least
        // three points and keeps at least two.
        currentPolyline = partList2Polyline();
        //绘制
        drawPolyline();
        drawPoints();
        refreshAnchor();
        //通知更改
        refreshAll();
    }

    /**
     * @MethodName: addPoint
     * @MethodParam: [point, partIndex, pointIndex]
     * @Return: [void]
     * @Description: 添加绘点
     */
    private void addPoint(Point point, int partIndex, int pointIndex) {
        //备份
        getBackStack().push(currentPolyline);
        //前进堆栈清空
        getForwardStack().clear();
        //插入点
        partList.get(partIndex).add(pointIndex + 1, point);
        // Inserting after pointIndex puts the new vertex between the midpoint's two ends; e.g. for
        // the midpoint tagged 2 the point goes in at index 3.
        currentPolyline = partList2Polyline();
        //绘制
        drawPolyline();
        drawPoints();
        refreshAnchor();
        //通知更改
        refreshAll();
    }

    /**
     * @MethodName: isDeleteStatus
     * @MethodParam: [clickPoint]
     * @Return: [boolean]
     * @Description: 判定当前点是否符合删除
     */
    private boolean isDeleteStatus(Point clickPoint) {
        // Only a selection with two neighbours can be deleted, so the ends of a part are never
        // removed by dragging.
        return pointArr != null && pointArr.length == 2 && isInOnLines(clickPoint);
    }

    /**
     * @MethodName: isInOnLines
     * @MethodParam: [clickPoint]
     * @Return: [boolean]
     * @Description: 判定在相邻两点的连线上
     */
    private boolean isInOnLines(Point clickPoint) {
        // angle1 is the direction from the first neighbour to the finger and angle2 the direction
        // from the finger to the second neighbour; on a straight path through all three they
        // match.
        double angle1 = EsriCalculateUtils.getPointsKAngle(pointArr[0], clickPoint);
        double angle2 = EsriCalculateUtils.getPointsKAngle(clickPoint, pointArr[1]);
        // The second test covers directions on either side of the wrap: for angles 178 and -179
        // the difference is 357, but 360 - 178 - 179 = 3, which is under DELETE_ANGLE of 6, so the
        // point still counts as on the line.
        return Math.abs(angle1 - angle2) < DELETE_ANGLE || 360 - Math.abs(angle1) - Math.abs(angle2) < DELETE_ANGLE;
    }

    /**
     * @MethodName: initGeometry
     * @MethodParam: [geometry]
     * @Description: 初始图形
     */
    @Override
    public void initGeometry(Geometry geometry) {
        // A null geometry leaves the current drawing untouched.
        if (geometry == null) {
            return;
        }
        if (geometry.getGeometryType() != GeometryType.POLYLINE) {
            // Any geometry other than a polyline is rejected with an exception rather than
            // ignored.
            throw new CoreEsriException(mContext.getResources().getString(R.string.core_esri_exception_geometry_not_polyline));
        }
        currentPolyline = (Polyline) geometry;
        // partList, currentPart and isValid are rebuilt before initStack, which reads partList.
        polyline2PartList(currentPolyline);
        //初始化堆栈
        initStack();
        //返回、前进状态检测、回调
        refreshAll();
        drawPolyline();
        drawPoints();
        refreshAnchor();
    }

    /**
     * @MethodName: initStack
     * @MethodParam: []
     * @Description: 初始化堆栈
     */
    private void initStack() {
        //第一步，空polyline入栈
        getBackStack().push(new Polyline(new PartCollection(mapHelper.getSpatialReference())));
        //第二步，每次逐步添加一个点，并记录
        for (int i = 0; i < partList.size(); i++) {
            // The back stack gets one polyline per prefix of the points in drawing order, all but
            // the full one; e.g. parts [[A,B],[C,D]] push empty, [A], [A,B] and [[A,B],[C]], so
            // each goBack removes one point.
            List<Point> part = partList.get(i);
            for (int j = 0; j < part.size(); j++) {
                //最后一个点不添加
                if (i == partList.size() - 1 && j == part.size() - 1) {
                    // The complete polyline is skipped because it is already currentPolyline, and
                    // pushing it would make the first goBack show no change.
                    break;
                }
                PolylineBuilder polylineBuilder = new PolylineBuilder(mapHelper.getSpatialReference());
                // Each prefix is built from scratch: parts before i are copied whole, and part i
                // is cut to its first j+1 points.
                for (int k = 0; k <= i; k++) {
                    polylineBuilder.addPart();
                    List<Point> addPart = partList.get(k);
                    if (k == i) {
                        //达到当前添加的部件，只添加部分点
                        for (int l = 0; l <= j; l++) {
                            polylineBuilder.addPoint(addPart.get(l));
                        }
                    } else {
                        //之前的部件完整添加
                        for (Point point : addPart) {
                            polylineBuilder.addPoint(point);
                        }
                    }
                }
                //入栈
                getBackStack().push(polylineBuilder.toGeometry());
            }
        }
    }

    /**
     * @MethodName: createNewPart
     * @MethodParam: []
     * @Description: 创建新的部件
     */
    @Override
    public void createNewPart() {
        //当前部件至少有两个点才能创建新部件
        if (currentPart.size() < 2) {
            // A new part is only started once the current one forms a segment, so repeated calls
            // cannot stack empty parts.
            return;
        }
        // Later taps go to the new part, and the previous one stays in partList unchanged.
        currentPart = new ArrayList<>();
        partList.add(currentPart);
        currentPolyline = partList2Polyline();
        //绘制
        drawPolyline();
        drawPoints();
        // The new part is empty, so refreshAnchor draws only the anchor marker and no connector.
        refreshAnchor();
        //通知更改
        refreshAll();
    }

    /**
     * @MethodName: drawAnchor
     * @MethodParam: [anchor]
     * @Description: 绘制锚点
     */
    @Override
    public void drawAnchor(Point anchor) {
        // The anchor is kept so each later redraw rebuilds its marker and its line to the newest
        // point.
        this.anchor = anchor;
        refreshAnchor();
    }

    /**
     * @MethodName: refreshAnchor
     * @MethodParam: []
     * @Description: 刷新锚点
     */
    private void refreshAnchor() {
        // The overlay is cleared first, so setting the anchor to null removes it from the map.
        anchorOverlay.getGraphics().clear();
        if (anchor == null) {
            return;
        }
        //绘制点（263：锚点样式）
        Graphic anchorGraphic = new Graphic(anchor, getDrawRender().getSymbol(263));
        anchorOverlay.getGraphics().add(anchorGraphic);
        //绘制与当前点的连线（519：锚点连线样式）
        if (currentPart.size() > 0) {
            // The connector runs from the anchor to the last point of currentPart, the point the
            // next tap will follow.
            PolylineBuilder polyline = new PolylineBuilder(mapHelper.getSpatialReference());
            polyline.addPoint(anchor);
            polyline.addPoint(currentPart.get(currentPart.size() - 1));
            Graphic polylineGraphic = new Graphic(polyline.toGeometry(), getDrawRender().getSymbol(519));
            anchorOverlay.getGraphics().add(polylineGraphic);
        }
    }

    /**
     * @MethodName: refreshDrawRender
     * @MethodParam: []
     * @Description: 刷新绘制渲染
     */
    @Override
    protected void refreshDrawRender() {
        // Redrawing all three overlays applies the current renderer's symbols to existing
        // graphics, including the reused line graphic.
        drawPolyline();
        drawPoints();
        refreshAnchor();
    }

    /**
     * @MethodName: goBack
     * @MethodParam: []
     * @Description: 返回每一步
     */
    @Override
    public void goBack() {
        if (!canGoBack()) {
            return;
        }
        // The state being left goes onto the forward stack so goNext can return to it.
        getForwardStack().push(currentPolyline);
        currentPolyline = (Polyline) getBackStack().pop();
        // polyline2PartList replaces partList and leaves currentPart as its last part, adding an
        // empty part when the polyline has none.
        polyline2PartList(currentPolyline);
        //绘制
        drawPolyline();
        drawPoints();
        refreshAnchor();
        //通知更改
        refreshAll();
    }

    /**
     * @MethodName: goNext
     * @MethodParam: []
     * @Description: 前进每一步
     */
    @Override
    public void goNext() {
        if (!canGoNext()) {
            return;
        }
        // Mirrors goBack: the current polyline is saved for undo before the forward entry replaces
        // it.
        getBackStack().push(currentPolyline);
        currentPolyline = (Polyline) getForwardStack().pop();
        // partList is rebuilt from the restored polyline, which also resets isValid and
        // currentPart.
        polyline2PartList(currentPolyline);
        //绘制
        drawPolyline();
        drawPoints();
        refreshAnchor();
        //通知更改
        refreshAll();
    }

    /**
     * @MethodName: isValid
     * @MethodParam: []
     * @Return: [boolean]
     * @Description: 绘制完成后绘制有效性返回
     */
    @Override
    public boolean isValid() {
        // isValid is set by partList2Polyline and polyline2PartList, and is true when at least one
        // part has two or more points.
        return isValid;
    }

    /**
     * @MethodName: getGeometry
     * @MethodParam: []
     * @Return: [com.esri.arcgisruntime.geometry.Polyline]
     * @Description: 返回绘制的线集合
     */
    @Override
    public com.esri.arcgisruntime.geometry.Geometry getGeometry() {
        if (!isValid()) {
            return null;
        }
        PolylineBuilder polyline = new PolylineBuilder(mapHelper.getSpatialReference());
        for (List<Point> part : partList) {
            // Parts of fewer than two points are dropped, so an empty or one-point current part
            // does not reach the output; partList2Polyline, by contrast, keeps them.
            if (part.size() < 2) {
                continue;
            }
            polyline.addPart();
            for (Point point : part) {
                polyline.addPoint(point);
            }
        }
        //返回绘制的多图形
        return polyline.toGeometry();
    }

    /**
     * @MethodName: clear
     * @MethodParam: []
     * @Description: 清除数据
     */
    @Override
    public void clear() {
        isValid = false;
        getBackStack().clear();
        getForwardStack().clear();
        // Dropping the line graphic makes the next drawPolyline create and add a fresh one, since
        // the overlay holding the old one is cleared below.
        polylineGraphic = null;
        //清除图层
        lineOverlay.getGraphics().clear();
        pointOverlay.getGraphics().clear();
        moveOverlay.getGraphics().clear();
        // The anchor field is kept and only its graphics are removed, so the next refreshAnchor
        // draws it again.
        anchorOverlay.getGraphics().clear();
        //部件列表置空
        partList.clear();
        //初始化当前部件
        currentPart.clear();
        // currentPart is emptied and re-added rather than replaced, so partList again holds
        // exactly one empty part.
        partList.add(currentPart);
        //当前多线置空
        currentPolyline = partList2Polyline();
        //回调
        refreshAll();
    }

    /**
     * @MethodName: getDefaultDrawRender
     * @MethodParam: []
     * @Return: [com.jalleto.android.core.esri.draw.BaseDrawRender]
     * @Description: 获取默认渲染器
     */
    @Override
    protected BaseDrawRender getDefaultDrawRender() {
        return new DrawPolylineDefaultRender();
    }

    /**
     * @MethodName: getCurrentGeometry
     * @MethodParam: []
     * @Return: [com.esri.arcgisruntime.geometry.Geometry]
     * @Description: 获取当前绘制的图形
     */
    @Override
    protected com.esri.arcgisruntime.geometry.Geometry getCurrentGeometry() {
        return currentPolyline;
    }

    /**
     * @MethodName: addPoint
     * @MethodParam: [point]
     * @Description: 添加点到当前部件，并绘制
     */
    @Override
    public void addPoint(Point point) {
        // A null point is ignored without touching the stacks.
        if (point == null) {
            return;
        }
        //备份数据
        getBackStack().push(currentPolyline);
        //前进堆栈清空
        getForwardStack().clear();
        //添加当前点到当前部件
        currentPart.add(point);
        //当前图形初始化
        currentPolyline = partList2Polyline();
        //绘制
        drawPolyline();
        // drawPoints moves the end symbol onto the new point and adds a midpoint to the segment it
        // closes.
        drawPoints();
        refreshAnchor();
        //通知更改
        refreshAll();
    }

    /**
     * @MethodName: drawPolyLine
     * @MethodParam: []
     * @Description: 绘制polyLine
     */
    private void drawPolyline() {
        if (currentPolyline == null) {
            return;
        }
        //514：默认线样式
        if (polylineGraphic == null) {
            // One line graphic is created on first use and reused after that, so the line overlay
            // holds a single polyline graphic.
            polylineGraphic = new Graphic(currentPolyline, getDrawRender().getSymbol(514));
            lineOverlay.getGraphics().add(polylineGraphic);
        } else {
            // Setting the symbol every time picks up a renderer replaced since the graphic was
            // created.
            polylineGraphic.setGeometry(currentPolyline);
            polylineGraphic.setSymbol(getDrawRender().getSymbol(514));
        }
    }

    /**
     * @MethodName: drawPoints
     * @MethodParam: []
     * @Description: 绘制点
     */
    private void drawPoints() {
        //重置点图层
        pointOverlay.getGraphics().clear();
        //点信息绘制
        for (int i = 0; i < partList.size(); i++) {
            // Each vertex is tagged with its type, part index and point index, which onLongPress
            // and onTouch read back to find what to edit.
            List<Point> part = partList.get(i);
            for (int j = 0; j < part.size(); j++) {
                //绘制绘点
                Point point = part.get(j);
                Symbol symbol;
                // The first vertex of the first part gets the start symbol and the last vertex of
                // the last part gets the end symbol; a drawing of one point shows only the start
                // symbol.
                if (i == 0 && j == 0) {
                    //开始绘点
                    symbol = getDrawRender().getSymbol(257);
                } else if (i == partList.size() - 1 && j == part.size() - 1) {
                    //结束绘点
                    symbol = getDrawRender().getSymbol(259);
                } else {
                    //默认绘点
                    symbol = getDrawRender().getSymbol(258);
                }
                Graphic graphic = new Graphic(point, symbol);
                Map<String, Object> attributes = graphic.getAttributes();
                attributes.put(GRAPHIC_ATTR_KEY_TYPE, GRAPHIC_ATTR_VALUE_TYPE_POINT);
                attributes.put(GRAPHIC_ATTR_KEY_PART_INDEX, i);
                attributes.put(GRAPHIC_ATTR_KEY_POINT_INDEX, j);
                pointOverlay.getGraphics().add(graphic);
                //绘制与上一个点的中点
                if (j == 0) {
                    //当前部件的第一个点跳过
                    continue;
                }
                // A midpoint is placed on each segment and tagged with the index of its earlier
                // vertex, j - 1; e.g. between points 3 and 4 it carries point_index 3.
                Point centerPoint = EsriCalculateUtils.getPointsCenter(point, part.get(j - 1));
                Graphic centerGraphic = new Graphic(centerPoint, getDrawRender().getSymbol(260));
                Map<String, Object> centerAttributes = centerGraphic.getAttributes();
                centerAttributes.put(GRAPHIC_ATTR_KEY_TYPE, GRAPHIC_ATTR_VALUE_TYPE_CENTER);
                centerAttributes.put(GRAPHIC_ATTR_KEY_PART_INDEX, i);
                centerAttributes.put(GRAPHIC_ATTR_KEY_POINT_INDEX, j - 1);
                pointOverlay.getGraphics().add(centerGraphic);
            }
        }
    }

    /**
     * @MethodName: polyline2PartList
     * @MethodParam: [polyline]
     * @Description: 将多线解析为部件列表
     */
    private void polyline2PartList(Polyline polyline) {
        // isValid is recomputed from the parsed parts and ends true only if one has two or more
        // points.
        isValid = false;
        partList = new ArrayList<>();
        for (ImmutablePart part : polyline.getParts()) {
            currentPart = new ArrayList<>();
            for (Point point : part.getPoints()) {
                currentPart.add(point);
            }
            if (currentPart.size() > 1) {
                //部件至少2个点
                isValid = true;
            }
            partList.add(currentPart);
        }
        if (partList.isEmpty()) {
            currentPart = new ArrayList<>();
            partList.add(currentPart);
        }
    }

    /**
     * @MethodName: partList2Polyline
     * @MethodParam: []
     * @Description: 将部件列表解析为多线
     */
    private Polyline partList2Polyline() {
        // Every part is passed to the builder, even empty or one-point ones, unlike getGeometry;
        // isValid is recomputed along the way.
        isValid = false;
        PolylineBuilder polyline = new PolylineBuilder(mapHelper.getSpatialReference());
        for (List<Point> part : partList) {
            if (part.size() > 1) {
                //部件至少2个点
                isValid = true;
            }
            polyline.addPart();
            for (Point point : part) {
                polyline.addPoint(point);
            }
        }
        return polyline.toGeometry();
    }

    /**
     * @MethodName: getGisGeometry
     * @MethodParam: []
     * @Return: [com.jalleto.android.core.base.coord.geometry.Geometry]
     * @Description: 返回Gis封装geometry对象
     */
    @Override
    public com.jalleto.android.core.base.coord.geometry.Geometry getGisGeometry() {
        // An untouched drawing, meaning no parts or a single empty part, returns null; otherwise
        // the polyline is built fresh from partList.
        if (partList.size() == 0 || (partList.size() == 1 && partList.get(0).size() == 0)) {
            //未绘制时，返回null
            return null;
        }
        return GisEsriGeometryUtils.esriPolyline2GisPolyline(partList2Polyline());
    }

    /**
     * @MethodName: changeGisGeometry
     * @MethodParam: [geometry, clearForward]
     * @Description: 根据传入的gisGeometry，修改当前绘制图形
     */
    @Override
    public void changeGisGeometry(com.jalleto.android.core.base.coord.geometry.Geometry geometry, boolean clearForward) {
        // Geometries other than polylines are ignored.
        if (geometry.getType() != com.jalleto.android.core.base.coord.geometry.Geometry.Type.POLYLINE) {
            return;
        }
        // With clearForward false the stacks are left alone, so the replacement is not recorded
        // for undo.
        if (clearForward) {
            //备份数据
            getBackStack().push(currentPolyline);
            //前进堆栈清空
            getForwardStack().clear();
        }
        partList.clear();
        // currentPart is nulled so the check below can tell whether the input had any parts;
        // afterwards it is the last converted part, or a new empty one.
        currentPart = null;
        for (MultiPoint multiPoint : ((com.jalleto.android.core.base.coord.geometry.Polyline) geometry).getMultiPointList()) {
            currentPart = new ArrayList<>();
            partList.add(currentPart);
            for (com.jalleto.android.core.base.coord.geometry.Point point : multiPoint.getPointList()) {
                // Each point is converted into the map's spatial reference.
                currentPart.add(GisEsriGeometryUtils.gisPoint2EsriPoint(point, mapHelper.getSpatialReference()));
            }
        }
        if (currentPart == null) {
            currentPart = new ArrayList<>();
            partList.add(currentPart);
        }
        currentPolyline = partList2Polyline();
        //绘制
        drawPolyline();
        drawPoints();
        refreshAnchor();
        refreshAll();
    }

    /**
     * @MethodName: getDrawType
     * @MethodParam: []
     * @Return: [int]
     * @Description: 获取绘制类型（3：线）
     */
    @Override
    public int getDrawType() {
        return DrawHelper.TYPE_POLYLINE;
    }
}
