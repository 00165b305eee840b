/*
 * Lets the user build and edit a multipoint. Taps append points when the draw helper allows
 * adding. When moving is allowed, a long press picks a drawn point, and the later move and release
 * touch events drag that point to where the touch is released. The live points sit in one
 * PointCollection. Before each recorded edit, a copy is pushed on the back stack and the forward
 * stack is emptied, and goBack and goNext trade snapshots between the two stacks. Points, the drag
 * preview and the anchor each draw into their own named overlay, rebuilt after every change, and
 * refreshAll then reports the new state.
 */
package com.jalleto.android.core.esri.draw;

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
import com.jalleto.android.core.base.coord.geometry.MultiPoint;
import com.jalleto.android.core.base.util.ConvertUtils;
import com.jalleto.android.core.esri.DrawHelper;
import com.jalleto.android.core.esri.MapHelper;
import com.jalleto.android.core.esri.R;
import com.jalleto.android.core.esri.exception.CoreEsriException;
import com.jalleto.android.core.esri.utils.GisEsriGeometryUtils;

import java.util.List;
import java.util.concurrent.ExecutionException;

public class DrawMultiPointOnTouchListener extends BaseDrawOnTouchListener {

    private final static String OVERLAY_DRAW_POINT = "core_esri_draw_point";
    /**
     * Attribute holding each point graphic's position in currentPointCollection, read back when a
     * dragged point is released.
     */
    private final static String GRAPHIC_ATTR_KEY_POINT_INDEX = "point_index";
    private final static String OVERLAY_DRAW_MOVE = "core_esri_draw_move";
    private final static String OVERLAY_DRAW_ANCHOR = "core_esri_draw_anchor";

    private GraphicsOverlay pointOverlay;
    private GraphicsOverlay moveOverlay;
    private GraphicsOverlay anchorOverlay;
    private Point anchor;
    /**
     * Point graphic picked by a long press; while it is non-null, onTouch treats touches as a drag
     * of that point.
     */
    private Graphic currentGraphic = null;
    /**
     * Drag preview graphic, created on the first move and reset after the release.
     */
    private Graphic moveGraphic = null;

    /**
     * Live point list; every undo and redo snapshot is built from a copy of it.
     */
    private PointCollection currentPointCollection;

    public DrawMultiPointOnTouchListener(MapHelper mapHelper) {
        super(mapHelper);
        pointOverlay = overlayHelper.createOrFindOverlay(OVERLAY_DRAW_POINT);
        moveOverlay = overlayHelper.createOrFindOverlay(OVERLAY_DRAW_MOVE);
        anchorOverlay = overlayHelper.createOrFindOverlay(OVERLAY_DRAW_ANCHOR);
        currentPointCollection = new PointCollection(mapHelper.getSpatialReference());
    }

    @Override
    protected BaseDrawRender getDefaultDrawRender() {
        return new DrawPointDefaultRender();
    }

    @Override
    protected Geometry getCurrentGeometry() {
        return newCurrentMultipoint();
    }

    /**
     * Redraws from the current state without touching history, for example after the base class
     * swaps the render.
     */
    @Override
    protected void refreshDrawRender() {

        drawPoints();
        refreshAnchor();
    }

    /**
     * single_click
     */
    @Override
    public boolean onSingleTapConfirmed(MotionEvent motionEvent) {

        // With adding disabled, the tap goes to the base handler unchanged.
        if (!mapHelper.getDrawHelper().isAddible()) {

            return super.onSingleTapConfirmed(motionEvent);
        }

        Point point = motionEvent2EsriPoint(motionEvent);
        // A tap that cannot be converted to a map point adds nothing.
        if (point == null) return super.onSingleTapConfirmed(motionEvent);
        addPoint(point);

        OnDrawSingleTapAddListener singleTapAddListener = mapHelper.getDrawHelper().getOnDrawSingleTapAddListener();
        if (singleTapAddListener != null) {
            singleTapAddListener.pointAdd(point);
        }

        return super.onSingleTapConfirmed(motionEvent);
    }

    @Override
    public void addPoint(Point point) {

        if (point == null) return;

        // The pre-edit copy goes on the back stack and redo history is discarded, so steps undone
        // before this edit can no longer be redone.
        getBackStack().push(newCurrentMultipoint());
        getForwardStack().clear();

        currentPointCollection.add(point);
        drawPoints();
        refreshAnchor();
        refreshAll();
    }

    /**
     * Copies the live points into a fresh collection, so the returned Multipoint does not hold
     * currentPointCollection itself.
     */
    private Multipoint newCurrentMultipoint() {

        PointCollection pointCollection = new PointCollection(mapHelper.getSpatialReference());
        pointCollection.addAll(currentPointCollection);
        return new Multipoint(pointCollection, mapHelper.getSpatialReference());
    }

    //移动node
    private void movePoint(Point point, int pointIndex) {

        // A null release point leaves the points and the history unchanged.
        if (point == null) return;

        getBackStack().push(newCurrentMultipoint());
        getForwardStack().clear();

        // Removes the point, then reinserts it at the same index. With [A,B,C] and index 2,
        // removal leaves size 2, so the new point is appended to give [A,B,P]; with index 0 it is
        // inserted to give [P,B,C].
        currentPointCollection.remove(pointIndex);

        if (pointIndex == currentPointCollection.size()) {
            currentPointCollection.add(point);
        } else {
            currentPointCollection.add(pointIndex, point);
        }
        drawPoints();
        refreshAnchor();
        refreshAll();
    }

    //绘制所有node
    private void drawPoints() {

        // Graphics are rebuilt from scratch, so each graphic's index attribute matches its current
        // position (its symbol key is 0x0102).
        pointOverlay.getGraphics().clear();
        for (int i = 0; i < currentPointCollection.size(); i++) {
            Graphic pointGraphic = new Graphic(currentPointCollection.get(i),
                    getDrawRender().getSymbol(BaseDrawRender.TYPE_POINT | BaseDrawRender.STATUS_DEFAULT));
            pointGraphic.getAttributes().put(GRAPHIC_ATTR_KEY_POINT_INDEX, i);
            pointOverlay.getGraphics().add(pointGraphic);
        }
    }

    //二次平移node
    @Override
    public void onLongPress(MotionEvent motionEvent) {

        super.onLongPress(motionEvent);

        // Points can be picked only when the draw helper allows moving; the base long-press
        // handling runs in either case.
        if (!mapHelper.getDrawHelper().isMovable()) {

            return;
        }

        android.graphics.Point screenPoint = motionEvent2ScreenPoint(motionEvent);

        // Hit-tests only the point overlay within TOLERANCE and returns at most one graphic,
        // without limiting results to popups; get() blocks until the result arrives.
        ListenableFuture<IdentifyGraphicsOverlayResult> identifyGraphicsOverlayResultListenableFuture = mMapView.identifyGraphicsOverlayAsync(pointOverlay, screenPoint, TOLERANCE, false, 1);
        try {
            IdentifyGraphicsOverlayResult identifyGraphicsOverlayResult = identifyGraphicsOverlayResultListenableFuture.get();
            List<Graphic> graphics = identifyGraphicsOverlayResult.getGraphics();
            if (!graphics.isEmpty()) {
                currentGraphic = graphics.get(0);
                // Marks the picked point with the delete-status symbol; setting currentGraphic
                // switches onTouch into drag mode.
                currentGraphic.setSymbol(getDrawRender().getSymbol(BaseDrawRender.TYPE_POINT | BaseDrawRender.STATUS_DELETE));
            }
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        // With no point picked, touches go to the base handler.
        if (currentGraphic == null) {

            return super.onTouch(view, motionEvent);
        }

        if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
            Point point = motionEvent2EsriPoint(motionEvent);
            drawMovePoint(point);
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            int pointIndex = ConvertUtils.objectToInt(currentGraphic.getAttributes().get(GRAPHIC_ATTR_KEY_POINT_INDEX));
            Point point = motionEvent2EsriPoint(motionEvent);
            movePoint(point, pointIndex);
            drawMovePoint(null);
            // The release ends the drag: the preview is removed and the selection is reset, so
            // later touches go to the base handler again.
            moveOverlay.getGraphics().clear();
            moveGraphic = null;
            currentGraphic = null;
        }
        // Every event is consumed while a point is picked, including events that are neither a
        // move nor a release.
        return true;
    }

    private void drawMovePoint(Point point) {

        if (point == null) return;

        // The first drag event creates the preview from the point's x, y, z and m values; later
        // events only move it.
        if (moveGraphic == null) {
            moveGraphic = new Graphic(Point.createWithM(point.getX(), point.getY(), point.getZ(), point.getM()),
                    getDrawRender().getSymbol(BaseDrawRender.TYPE_POINT | BaseDrawRender.STATUS_MOVE));
            moveOverlay.getGraphics().add(moveGraphic);
        } else {

            moveGraphic.setGeometry(point);
        }
    }

    @Override
    public void initGeometry(Geometry geometry) {

        // Only multipoints are accepted; other geometry types throw CoreEsriException.
        if (geometry.getGeometryType() != GeometryType.MULTIPOINT)
            throw new CoreEsriException(mContext.getResources().getString(R.string.core_esri_exception_geometry_not_multipoint));

        currentPointCollection.addAll(((Multipoint) geometry).getPoints());
        // Rebuilds history as if the points had been tapped in order: first an empty multipoint,
        // then each prefix short of the full set. Three points push {}, {p0} and {p0,p1}, so three
        // goBack calls lead back to empty.
        getBackStack().push(new Multipoint(new PointCollection(mapHelper.getSpatialReference()), mapHelper.getSpatialReference()));
        for (int i = 0; i < currentPointCollection.size(); i++) {
            // The full set is the current state rather than an undo step, so it is skipped.
            if (i == currentPointCollection.size() - 1) continue;

            PointCollection pointCollection = new PointCollection(mapHelper.getSpatialReference());
            for (int n = 0; n <= i; n++) {
                pointCollection.add(currentPointCollection.get(n));
            }
            getBackStack().push(new Multipoint(pointCollection, mapHelper.getSpatialReference()));
        }

        drawPoints();
        refreshAnchor();
        refreshAll();
    }


    @Override
    public void drawAnchor(Point point) {
        // The anchor is kept outside the undo history and is redrawn after every edit.
        this.anchor = point;
        refreshAnchor();
    }

    private void refreshAnchor() {

        anchorOverlay.getGraphics().clear();
        if (anchor == null) return;
        Graphic graphic = new Graphic(anchor, getDrawRender().getSymbol(BaseDrawRender.TYPE_POINT | BaseDrawRender.STATUS_ANCHOR));
        anchorOverlay.getGraphics().add(graphic);
    }

    @Override
    public void goBack() {

        if (canGoBack()) {

            // The current state moves to the forward stack before the back snapshot replaces the
            // points, so goNext can restore it.
            getForwardStack().push(newCurrentMultipoint());
            Multipoint multipoint = (Multipoint) getBackStack().pop();
            currentPointCollection.clear();
            currentPointCollection.addAll(multipoint.getPoints());
            drawPoints();
            refreshAnchor();
            refreshAll();
        }
    }

    @Override
    public void goNext() {
        if (canGoNext()) {

            // Mirrors goBack: the current state is saved for undo before the redo snapshot is
            // applied.
            getBackStack().push(newCurrentMultipoint());

            Multipoint multipoint = (Multipoint) getForwardStack().pop();

            currentPointCollection.clear();
            currentPointCollection.addAll(multipoint.getPoints());
            drawPoints();
            refreshAnchor();
            refreshAll();
        }
    }

    @Override
    public boolean isValid() {
        // Valid with at least one point; otherwise refreshAll reports a null geometry.
        return !currentPointCollection.isEmpty();
    }

    @Override
    public Geometry getGeometry() {
        // Wraps the live collection directly, without the copy step newCurrentMultipoint makes.
        return isValid() ? new Multipoint(currentPointCollection, mapHelper.getSpatialReference()) : null;
    }

    @Override
    public void clear() {

        // Resets the points and both histories; the anchor field is kept, so the next
        // refreshAnchor draws it again.
        currentPointCollection.clear();
        getBackStack().clear();
        getForwardStack().clear();
        pointOverlay.getGraphics().clear();
        moveOverlay.getGraphics().clear();
        anchorOverlay.getGraphics().clear();
        refreshAll();

    }

    @Override
    public int getDrawType() {

        return DrawHelper.TYPE_MULTI_POINT;
    }

    @Override
    public com.jalleto.android.core.base.coord.geometry.Geometry getGisGeometry() {

        // An empty drawing gives null; otherwise a copy is converted to the GIS multipoint type.
        return currentPointCollection.size() == 0 ? null : GisEsriGeometryUtils.esriMultiPoint2GisMultiPoint(newCurrentMultipoint());
    }

    @Override
    public void changeGisGeometry(com.jalleto.android.core.base.coord.geometry.Geometry gisGeometry, boolean isRecord) {

        // Other geometry types are ignored without error.
        if (gisGeometry.getType() != com.jalleto.android.core.base.coord.geometry.Geometry.Type.MULTI_POINT)
            return;

        // isRecord decides whether the change becomes an undo step; the one-argument overload
        // passes true.
        if (isRecord) {
            getBackStack().push(newCurrentMultipoint());
            getForwardStack().clear();
        }

        currentPointCollection.clear();
        for (com.jalleto.android.core.base.coord.geometry.Point gisPoint : ((MultiPoint) gisGeometry).getPointList()) {
            currentPointCollection.add(GisEsriGeometryUtils.gisPoint2EsriPoint(gisPoint, mapHelper.getSpatialReference()));
        }
        drawPoints();
        refreshAnchor();
        refreshAll();
    }
}
