/*
 * Lets the user place coordinate points on the map by tapping, drag an existing point after a long
 * press, undo and redo edits, and copy a marker's coordinates to the clipboard on long press. Each
 * edit first pushes a Multipoint snapshot of currentPointCollection onto the back stack and clears
 * the forward stack; undo and redo swap snapshots between the two stacks. After each change,
 * drawPoints rebuilds the point overlay from the collection, refreshAnchor redraws the anchor, and
 * refreshAll reports to the result callback. Three named overlays keep the placed points with
 * their markers, the drag preview and the anchor apart.
 */
package com.jalleto.android.core.esri.measure;

import android.view.MotionEvent;
import android.view.View;

import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.GeometryType;
import com.esri.arcgisruntime.geometry.Multipoint;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.PointCollection;
import com.esri.arcgisruntime.mapping.view.Graphic;
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay;
import com.esri.arcgisruntime.mapping.view.IdentifyGraphicsOverlayResult;
import com.esri.arcgisruntime.symbology.PictureMarkerSymbol;
import com.esri.arcgisruntime.symbology.Symbol;
import com.jalleto.android.core.base.util.ClipboardUtils;
import com.jalleto.android.core.base.util.ConvertUtils;
import com.jalleto.android.core.base.util.ToastUtils;
import com.jalleto.android.core.base.util.thread.HandlerAsyncTask;
import com.jalleto.android.core.esri.MapHelper;
import com.jalleto.android.core.esri.MeasureHelper;
import com.jalleto.android.core.esri.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

/**
 * 坐标量算OnTouchListener
 *
 */

public class MeasureCoordinateOnTouchListener extends BaseMeasureOnTouchListener {

    /**
     * Keys handed to the overlay helper's createOrFindOverlay to obtain the point, drag-preview
     * and anchor overlays.
     */
    private static final String OVERLAY_DRAW_POINT = "core_esri_draw_point";
    private static final String OVERLAY_DRAW_MOVE = "core_esri_draw_move";
    private static final String OVERLAY_DRAW_ANCHOR = "core_esri_draw_anchor";

    /**
     * Non-null while a background redraw started by onRotate is pending; both completion callbacks
     * reset it to null so a later rotation can start another one.
     */
    private HandlerAsyncTask<Void, Void, Void> asyncTask = null;
    //点层，点和点标记
    private GraphicsOverlay pointOverlay;
    //点移动层
    private GraphicsOverlay moveOverlay;
    //锚点层
    private GraphicsOverlay anchorOverlay;
    //记录点对应标记信息
    private List<MeasureMarkInfo> measureMarkInfoList;

    //当前的点集合
    private PointCollection currentPointCollection;
    //锚点
    private Point anchor;
    //类型键值名称
    private static final String GRAPHIC_ATTR_KEY_TYPE = "type";
    //标记键值名称
    private static final String GRAPHIC_ATTR_KEY_MARKER = "marker";
    //点序号键值名称
    private static final String GRAPHIC_ATTR_KEY_POINT_INDEX = "point_index";
    //点属性值
    private static final int GRAPHIC_ATTR_VALUE_TYPE_POINT = 1;
    //最后一个点属性值
    private static final int GRAPHIC_ATTR_VALUE_TYPE_MARK_LAST = 3;
    //移动对象
    private Graphic currentGraphic = null;

    /**
     * The overlays are obtained before any drawing, and the point collection takes the map's
     * spatial reference, the same one newCurrentMultipoint gives its snapshots.
     */
    public MeasureCoordinateOnTouchListener(MapHelper mapHelper, OnMeasureResultListener onMeasureResultListener) {
        super(mapHelper, onMeasureResultListener);

        pointOverlay = mapHelper.getOverlayHelper().createOrFindOverlay(OVERLAY_DRAW_POINT);
        moveOverlay = mapHelper.getOverlayHelper().createOrFindOverlay(OVERLAY_DRAW_MOVE);
        anchorOverlay = mapHelper.getOverlayHelper().createOrFindOverlay(OVERLAY_DRAW_ANCHOR);

        measureMarkInfoList = new ArrayList<>();
        currentPointCollection = new PointCollection(mapHelper.getSpatialReference());
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // When deletion is enabled, a tap is first tested against the point overlay; hitting a
        // graphic whose type is the last-marker value, which drawMarker sets only on the deletable
        // marker, undoes the last step instead of adding a point.
        if (isCanDelete()) {
            //取得当前选择要素
            android.graphics.Point screenPoint = motionEvent2ScreenPoint(e);
            final ListenableFuture<IdentifyGraphicsOverlayResult> future = mMapView.identifyGraphicsOverlayAsync(pointOverlay, screenPoint, TOLERANCE, false);
            try {
                IdentifyGraphicsOverlayResult identifyGraphicResult = null;
                // Blocks until the identify finishes; on interruption or failure the exception is
                // printed and the tap falls through to adding a point.
                identifyGraphicResult = future.get();
                List<Graphic> graphicList = identifyGraphicResult.getGraphics();
                if (!graphicList.isEmpty()) {
                    for (Graphic graphic : graphicList) {
                        // Graphics without a type attribute, such as non-deletable coordinate
                        // markers, yield -1 and are passed over.
                        int type = ConvertUtils.objectToInt(graphic.getAttributes().get(GRAPHIC_ATTR_KEY_TYPE), -1);
                        if (type != -1 && type == GRAPHIC_ATTR_VALUE_TYPE_MARK_LAST) {
                            //如果点击到了删除
                            goBack();
                            // Returns at once so the tap that removed a point does not also add a
                            // new one.
                            return super.onSingleTapConfirmed(e);
                        }
                    }
                }
            } catch (InterruptedException | ExecutionException ex) {
                ex.printStackTrace();
            }
        }
        //添加并刷新要素
        addPoint(motionEvent2EsriPoint(e));
        // Reached after a new point was added from the tap position, or after the hit test found
        // no deletable marker.
        return super.onSingleTapConfirmed(e);
    }

    @Override
    public boolean onRotate(MotionEvent event, double rotationAngle) {
        // While a redraw task is pending, rotate events start no new task; a lifted finger calls
        // cancel on the pending task and then redraws directly so the final rotation is drawn.
        if (asyncTask != null) {
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_POINTER_1_UP) {
                asyncTask.cancel();
                drawPoints();
            }
            return super.onRotate(event, rotationAngle);
        }
        // With no pending task, a rotate event starts a background redraw; onResultOK and
        // onResultError both clear the field, so the next rotation can start a new task.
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
        return super.onRotate(event, rotationAngle);
    }

    @Override
    public void onLongPress(MotionEvent e) {
        super.onLongPress(e);
        //取得当前选择位置要素
        android.graphics.Point screenPoint = motionEvent2ScreenPoint(e);
        List<Graphic> graphicList = new ArrayList<>();
        try {
            // Identifies at most 10 graphics within TOLERANCE; on failure graphicList stays empty,
            // so neither a drag nor a copy happens.
            final ListenableFuture<IdentifyGraphicsOverlayResult> future = mMapView.identifyGraphicsOverlayAsync(pointOverlay, screenPoint, TOLERANCE, false, 10);
            IdentifyGraphicsOverlayResult identifyGraphicResult = null;
            identifyGraphicResult = future.get();
            graphicList = identifyGraphicResult.getGraphics();
        } catch (InterruptedException | ExecutionException ex) {
            ex.printStackTrace();
        }
        if (isCanMove()) {
            // A drag already in progress is kept; otherwise the first hit that is not a marker and
            // carries a type other than the last-marker value becomes the dragged graphic, and
            // onTouch follows the finger until it lifts.
            if (currentGraphic == null && !graphicList.isEmpty()) {
                for (Graphic graphic : graphicList) {
                    //不移动标记
                    Boolean isMarker = (Boolean) graphic.getAttributes().get(GRAPHIC_ATTR_KEY_MARKER);
                    if (isMarker != null && isMarker) {
                        continue;
                    }
                    int type = ConvertUtils.objectToInt(graphic.getAttributes().get(GRAPHIC_ATTR_KEY_TYPE), -1);
                    //仅对点移动点，其它要素移动时需进行点重新计算
                    if (type != -1 && type != GRAPHIC_ATTR_VALUE_TYPE_MARK_LAST) {
                        currentGraphic = graphic;
                        break;
                    }
                }
            }
        }
        //判断是否复制，仅处理第一个标记
        if (!graphicList.isEmpty()) {
            // Apart from dragging, the first marker hit copies its point's X and Y, formatted
            // through the string resource, to the clipboard and shows a hint toast; the loop stops
            // at that marker even if its geometry is not a point.
            for (Graphic graphic : graphicList) {
                Boolean isMarker = (Boolean) graphic.getAttributes().get(GRAPHIC_ATTR_KEY_MARKER);
                if (isMarker != null && isMarker) {
                    Geometry geometry = graphic.getGeometry();
                    if (geometry.getGeometryType() == GeometryType.POINT) {
                        Point measurePoint = (Point) geometry;
                        ClipboardUtils.copyText(mContext, mContext.getString(R.string.core_esri_measure_coordinate_copy_content, measurePoint.getX(), measurePoint.getY()));
                        ToastUtils.showLongToast(mContext, R.string.core_esri_measure_coordinate_copy_hint);
                    }
                    break;
                }
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // With no graphic picked by onLongPress, touches go to the base class; with one, every
        // event is consumed by returning true, so the map does not pan during the drag.
        if (currentGraphic == null) {
            return super.onTouch(v, event);
        }
        Point currentPoint = motionEvent2EsriPoint(event);
        if (currentPoint == null) {
            return super.onTouch(v, event);
        }
        // The preview overlay is cleared on every event, so only the latest drag position is shown
        // and nothing remains once the finger lifts.
        moveOverlay.getGraphics().clear();
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            //0x0105：移动点
            Symbol moveGonSymbol = getDrawRender().getSymbol(0x0105);
            Graphic moveGon = new Graphic(currentPoint, moveGonSymbol);
            moveOverlay.getGraphics().add(moveGon);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            Map<String, Object> attrMap = currentGraphic.getAttributes();
            // On release, the point index written by drawPoints tells movePoint which entry to
            // replace; only plain point graphics are moved, and the drag ends either way.
            int type = ConvertUtils.objectToInt(attrMap.get(GRAPHIC_ATTR_KEY_TYPE));
            int pointIndex = ConvertUtils.objectToInt(attrMap.get(GRAPHIC_ATTR_KEY_POINT_INDEX));
            if (type == GRAPHIC_ATTR_VALUE_TYPE_POINT) {
                movePoint(currentPoint, pointIndex);
            }
            currentGraphic = null;
        }
        return true;
    }

    @Override
    public void drawAnchor(Point anchor) {
        // Stores the anchor so later redraws through refreshAnchor keep showing it; passing null
        // removes it from the map.
        this.anchor = anchor;
        refreshAnchor();
    }

    /**
     * 重新绘制锚点
     */
    private void refreshAnchor() {
        anchorOverlay.getGraphics().clear();
        // A null anchor leaves the anchor overlay empty after the clear above.
        if (anchor == null) {
            return;
        }
        //添加要素，0x0107：锚点
        Graphic graphic = new Graphic(anchor, getDrawRender().getSymbol(0x0107));
        anchorOverlay.getGraphics().add(graphic);
    }

    /**
     * A null point leaves points and history untouched. Otherwise the snapshot is pushed before
     * the point is added so undo restores the earlier state, and the forward stack is cleared
     * because a new edit ends any redo.
     */
    @Override
    public synchronized void addPoint(Point point) {
        if (point == null) {
            return;
        }
        //记录添加前的测量要素
        getBackStack().push(newCurrentMultipoint());
        getForwardStack().clear();
        //更新坐标要素
        currentPointCollection.add(point);
        //重新绘制要素
        drawPoints();
        //重新绘制锚点
        refreshAnchor();
        //调用回调方法
        refreshAll();
    }

    /**
     * 回退到上一步
     *
     */
    @Override
    public synchronized void goBack() {
        // The current state goes on the forward stack before being replaced so goNext can bring it
        // back; the cast relies on each back-stack entry being a Multipoint, as every push in this
        // class is.
        if (canGoBack()) {
            //记录前进前的要素
            getForwardStack().push(newCurrentMultipoint());
            //回到上一步要素
            Multipoint previousMultipoint = (Multipoint) getBackStack().pop();
            currentPointCollection.clear();
            currentPointCollection.addAll(previousMultipoint.getPoints());
            drawPoints();
            refreshAnchor();
            //调用回调方法
            refreshAll();
        }
    }

    /**
     * 前进到下一步
     *
     */
    @Override
    public synchronized void goNext() {
        // Mirror of goBack: the current state goes on the back stack, then the newest forward
        // snapshot replaces the points.
        if (canGoNext()) {
            //记录回退前的要素
            getBackStack().push(newCurrentMultipoint());
            //前进下一步要素
            Multipoint nextMultipoint = (Multipoint) getForwardStack().pop();
            currentPointCollection.clear();
            currentPointCollection.addAll(nextMultipoint.getPoints());
            drawPoints();
            refreshAnchor();
            //调用回调方法
            refreshAll();
        }
    }

    /**
     * 清空
     *
     */
    @Override
    public synchronized void clear() {
        // Resets history, points, all three overlays and marker info, then notifies the callback;
        // the anchor field is kept, so the next edit's refreshAnchor shows it again.
        getBackStack().clear();
        getForwardStack().clear();
        currentPointCollection.clear();
        pointOverlay.getGraphics().clear();
        moveOverlay.getGraphics().clear();
        anchorOverlay.getGraphics().clear();
        measureMarkInfoList.clear();
        refreshAll();
    }

    @Override
    protected void refreshDrawStyle() {
        // A style change only affects markers, so points and markers are redrawn but the anchor is
        // left alone.
        drawPoints();
    }

    @Override
    protected BaseMeasureRender getDefaultDrawRender() {
        return new MeasureCoordinateDefaultRender();
    }

    @Override
    public int getMeasureType() {
        return MeasureHelper.TYPE_COORDINATE;
    }

    @Override
    protected Point[] getPointArr() {
        // Copies the points into an array in collection order; an empty collection yields null
        // rather than an empty array.
        Point[] result = new Point[currentPointCollection.size()];
        for (int i = 0; i < currentPointCollection.size(); i++) {
            result[i] = currentPointCollection.get(i);
        }
        return result.length == 0 ? null : result;
    }

    /**
     * Coordinate measuring has no length, area, perimeter or angle, so these four getters return
     * null.
     */
    @Override
    protected double[] getLength() {
        return null;
    }

    @Override
    protected double[] getArea() {
        return null;
    }

    @Override
    protected double[] getPerimeter() {
        return null;
    }

    @Override
    protected double[][] getAngle() {
        return null;
    }

    @Override
    protected void refreshDrawRender() {
        //重新绘制点
        drawPoints();
        //重新绘制锚点
        refreshAnchor();
    }

    /**
     * 根据当前点获取要素（复制）
     *
     * @return 当前点的副本组成的多点要素
     */
    private Multipoint newCurrentMultipoint() {
        // Builds a new collection so later clear and add calls on currentPointCollection do not
        // change a snapshot already on a stack.
        PointCollection pointCollection = new PointCollection(mapHelper.getSpatialReference());
        pointCollection.addAll(currentPointCollection);
        return new Multipoint(pointCollection, mapHelper.getSpatialReference());
    }

    /**
     * 移动点到新位置
     *
     * @param point        新点
     * @param currentIndex 原点序号
     */
    private synchronized void movePoint(Point point, int currentIndex) {
        // Replaces the point at currentIndex and keeps the order; after the removal, an index
        // equal to the new size means the last point moved, so it is appended. Example: 3 points,
        // index 2, removal leaves size 2, so the point is appended; with index 0 it is inserted
        // back at 0.
        getBackStack().push(newCurrentMultipoint());
        getForwardStack().clear();
        currentPointCollection.remove(currentIndex);
        if (currentIndex == currentPointCollection.size()) {
            currentPointCollection.add(point);
        } else {
            currentPointCollection.add(currentIndex, point);
        }
        drawPoints();
        refreshAnchor();
        refreshAll();
    }

    /**
     * 画点
     */
    private synchronized void drawPoints() {
        //为0时不显示坐标标记
        int drawStyle = getDrawStyle();
        //清空所有点、标记信息
        pointOverlay.getGraphics().clear();
        // Marker info is rebuilt together with the overlay, so it matches currentPointCollection
        // after every redraw.
        measureMarkInfoList.clear();
        //绘制点、点标记
        for (int i = 0; i < currentPointCollection.size(); i++) {
            // Each point graphic gets the point type and its index i, which onTouch later reads to
            // tell movePoint which entry to replace.
            Point item = currentPointCollection.get(i);
            //绘制点，0x0102：默认点
            Graphic pointGraphic = new Graphic(item, getDrawRender().getSymbol(0x0102));
            //记录点类型
            Map<String, Object> attrMap = pointGraphic.getAttributes();
            attrMap.put(GRAPHIC_ATTR_KEY_TYPE, GRAPHIC_ATTR_VALUE_TYPE_POINT);
            attrMap.put(GRAPHIC_ATTR_KEY_POINT_INDEX, i);
            pointOverlay.getGraphics().add(pointGraphic);

            //记录当前标记
            PictureMarkerSymbol currentMarkerSymbol = null;
            //是否可删除
            boolean canDelete = false;
            //构建标记
            if (i == currentPointCollection.size() - 1 && isCanDelete()) {
                //构建移除标志，0x0410：可删除坐标标记
                currentMarkerSymbol = getDrawRender().getMarkerSymbol(item, drawStyle == MeasureHelper.DRAW_STYLE_NONE ? BaseMeasureRender.MarkType.NONE : BaseMeasureRender.MarkType.COORDINATE, 0x0410);
                // The last point gets a deletable marker whenever deletion is enabled, even with
                // the none style, where its mark type is NONE; other points get a coordinate
                // marker only when the style is not none.
                canDelete = true;
            } else if (drawStyle != MeasureHelper.DRAW_STYLE_NONE) {
                //构建坐标标志，0x0402：坐标标记
                currentMarkerSymbol = getDrawRender().getMarkerSymbol(item, BaseMeasureRender.MarkType.COORDINATE, 0x0402);
            }
            if (currentMarkerSymbol != null) {
                //计算横纵偏移值
                float[] offsetArr = getOffset(currentMarkerSymbol.getWidth(), currentMarkerSymbol.getHeight(), item, null, null);
                currentMarkerSymbol.setOffsetX(currentMarkerSymbol.getOffsetX() + offsetArr[0]);
                currentMarkerSymbol.setOffsetY(currentMarkerSymbol.getOffsetY() + offsetArr[1]);
                MeasureMarkInfo measureMarkInfo = new MeasureMarkInfo(currentMarkerSymbol, item, canDelete);
                measureMarkInfoList.add(measureMarkInfo);
            }
        }
        //绘制点标记，保证显示在点上方
        drawMarker();
    }

    /**
     * 绘制文字标签Graphic
     */
    private void drawMarker() {
        // Markers are added after all points so they draw above them; only the deletable one gets
        // the last-marker type, and each is flagged as a marker so onLongPress skips it for
        // dragging and uses it for copying.
        for (int i = 0; i < measureMarkInfoList.size(); i++) {
            MeasureMarkInfo textPoint = measureMarkInfoList.get(i);
            Graphic textGraphic = new Graphic(textPoint.getPoint(), textPoint.getSymbol());
            //记录标记类型
            if (textPoint.isCanDelete()) {
                textGraphic.getAttributes().put(GRAPHIC_ATTR_KEY_TYPE, GRAPHIC_ATTR_VALUE_TYPE_MARK_LAST);
            }
            textGraphic.getAttributes().put(GRAPHIC_ATTR_KEY_MARKER, true);
            pointOverlay.getGraphics().add(textGraphic);
        }
    }
}
