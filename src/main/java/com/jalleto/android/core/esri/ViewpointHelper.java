/*
 * Moves the MapHelper's map view to a geometry or point and tells interested code when the move is
 * over. Each public route ends in the map view's setViewpointCenterAsync or
 * setViewpointGeometryAsync. Before that call, a geometry without a spatial reference is given the
 * map's spatial reference. A done listener on the returned future then posts the caller's callback
 * to mapHelper.handler and reports the new visible-area centre to each listener in
 * mapHelper.onMapCenterChangedListenerList. It does so on success or failure, but not on
 * cancellation. Errors thrown before a future exists are printed and shown to the user as a short
 * toast.
 */
package com.jalleto.android.core.esri;

import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.GeometryType;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.mapping.Viewpoint;
import com.jalleto.android.core.base.util.ToastUtils;
import com.jalleto.android.core.esri.callback.OnMapCenterChangedListener;

/**
 * 地图视图辅助类
 */
public final class ViewpointHelper {
    private MapHelper mapHelper;

    ViewpointHelper(MapHelper mapHelper) {
        this.mapHelper = mapHelper;
    }

    /**
     * 聚焦图形，默认增加 VIEWPOINT_PADDING 空间
     *
     * @param geometry Geometry，当前地图SpatialReference或4326坐标系
     */
    public void setViewpointAsync(Geometry geometry) {
        // Defaults to no callback and to hasPadding true.
        setViewpointAsync(geometry, null);
    }

    /**
     * 聚焦图形，默认增加 VIEWPOINT_PADDING 空间
     *
     * @param geometry Geometry，当前地图SpatialReference或4326坐标系
     * @param callback Runnable，完成后回调
     */
    public void setViewpointAsync(Geometry geometry, Runnable callback) {
        setViewpointAsync(geometry, true, callback);
    }

    /**
     * 聚焦图形，默认增加 VIEWPOINT_PADDING 空间
     *
     * @param geometry   Geometry，当前地图SpatialReference或4326坐标系
     * @param hasPadding boolean，是否增加 VIEWPOINT_PADDING 空间
     * @param callback   Runnable，完成后回调
     */
    public void setViewpointAsync(Geometry geometry, boolean hasPadding, Runnable callback) {
        // Only POINT geometries take the centre path, where hasPadding is passed on as
        // isClickToZoom; multipoints, lines, polygons and envelopes are fitted by extent.
        if (geometry.getGeometryType() == GeometryType.POINT) {
            setViewpointCenterAsync((Point) geometry, hasPadding, callback);
        } else {
            setViewpointGeometryAsync(geometry, hasPadding, callback);
        }
    }

    /**
     * 聚焦图形，并设置边距
     *
     * @param geometry Geometry，当前地图SpatialReference或4326坐标系
     * @param padding  double，聚焦Extent增加空间大小
     * @param callback Runnable，完成后回调
     */
    public void centerAndPaddingAt(Geometry geometry, double padding, Runnable callback) {
        try {
            Geometry geo = resetSpatialReference(geometry);
            // padding is passed straight to the map view, unlike the fixed
            // MapHelper.VIEWPOINT_PADDING used by setViewpointGeometryAsync.
            final ListenableFuture future = mapHelper.getMapView().setViewpointGeometryAsync(geo, padding);
            future.addDoneListener(new Runnable() {
                @Override
                public void run() {
                    // A cancelled move removes the listener and runs neither the callback nor the
                    // centre listeners.
                    if (future.isCancelled()) {
                        future.removeDoneListener(this);
                        return;
                    }
                    // The body runs only once the future has completed; a future that ended in an
                    // error also counts as done, so the callback still runs.
                    if (!future.isDone()) {
                        return;
                    }
                    future.removeDoneListener(this);
                    if (callback != null) {
                        // Posted with a 1 ms delay rather than run inline, so the callback runs as
                        // a separate message on mapHelper.handler after this listener has
                        // returned.
                        mapHelper.handler.postDelayed(callback, 1);
                    }
                    try {
                        // The centre of the visible area after the move is reported, not the
                        // requested geometry's centre. An exception here is printed, and any
                        // listeners not yet called are skipped.
                        Point center = mapHelper.getMapView().getVisibleArea().getExtent().getCenter();
                        for (OnMapCenterChangedListener listener : mapHelper.onMapCenterChangedListenerList) {
                            listener.centerAt(center);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Reached when resetSpatialReference or the map view call throws; no callback or
            // centre listener runs in that case.
            ToastUtils.showShortToast(mapHelper.getContext(), R.string.core_esri_view_point_toast_error_params);
        }
    }

    /**
     * 聚焦中心点，并设置显示比例尺
     *
     * @param center   Point，当前地图SpatialReference或4326坐标系
     * @param scale    double，显示比例尺
     * @param callback Runnable，完成后回调
     */
    public void centerAndScaleAt(Point center, double scale, Runnable callback) {
        try {
            Point cp = (Point) resetSpatialReference(center);
            // scale is passed through unchanged as the target scale, unlike
            // setViewpointCenterAsync, which only ever applies MapHelper.VIEWPOINT_SCALE.
            final ListenableFuture future = mapHelper.getMapView().setViewpointCenterAsync(cp, scale);
            future.addDoneListener(new Runnable() {
                @Override
                public void run() {
                    if (future.isCancelled()) {
                        future.removeDoneListener(this);
                        return;
                    }
                    if (!future.isDone()) {
                        return;
                    }
                    future.removeDoneListener(this);
                    if (callback != null) {
                        // Same completion handling as centerAndPaddingAt: a 1 ms delayed post,
                        // then centre listeners.
                        mapHelper.handler.postDelayed(callback, 1);
                    }
                    try {
                        Point center = mapHelper.getMapView().getVisibleArea().getExtent().getCenter();
                        for (OnMapCenterChangedListener listener : mapHelper.onMapCenterChangedListenerList) {
                            listener.centerAt(center);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShortToast(mapHelper.getContext(), R.string.core_esri_view_point_toast_error_params);
        }
    }


    /**
     * 聚焦图形
     *
     * @param geo Geometry，当前地图SpatialReference或4326坐标系
     */
    @Deprecated
    public void setViewpointGeometryAsync(Geometry geo) {
        // Kept for callers; setViewpointAsync also routes every non-point geometry here.
        setViewpointGeometryAsync(geo, true, null);
    }

    /**
     * 聚焦图形
     *
     * @param geo        Geometry，当前地图SpatialReference或4326坐标系
     * @param hasPadding boolean，是否有 VIEWPOINT_PADDING 空间
     */
    @Deprecated
    public void setViewpointGeometryAsync(Geometry geo, boolean hasPadding) {
        setViewpointGeometryAsync(geo, hasPadding, null);
    }

    /**
     * 聚焦图形
     *
     * @param geo        Geometry，当前地图SpatialReference或4326坐标系
     * @param hasPadding boolean，是否有 VIEWPOINT_PADDING 空间
     * @param callback   Runnable，回调
     */
    @Deprecated
    public void setViewpointGeometryAsync(Geometry geo, boolean hasPadding, Runnable callback) {
        try {
            Geometry geometry = resetSpatialReference(geo);
            final ListenableFuture future;
            // With hasPadding, the fitted view leaves MapHelper.VIEWPOINT_PADDING around the
            // geometry; without it, the geometry is fitted with no added space.
            if (hasPadding)
                future = mapHelper.getMapView().setViewpointGeometryAsync(geometry, MapHelper.VIEWPOINT_PADDING);
            else
                future = mapHelper.getMapView().setViewpointGeometryAsync(geometry);
            future.addDoneListener(new Runnable() {
                @Override
                public void run() {
                    if (future.isCancelled()) {
                        future.removeDoneListener(this);
                        return;
                    }
                    if (!future.isDone()) {
                        return;
                    }
                    future.removeDoneListener(this);
                    if (callback != null) {
                        mapHelper.handler.postDelayed(callback, 1);
                    }
                    try {
                        Point center = mapHelper.getMapView().getVisibleArea().getExtent().getCenter();
                        for (OnMapCenterChangedListener listener : mapHelper.onMapCenterChangedListenerList) {
                            listener.centerAt(center);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShortToast(mapHelper.getContext(), R.string.core_esri_view_point_toast_error_params);
        }
    }

    /**
     * 聚焦点
     * 如果聚焦时的比例尺大于 MapHelper.VIEWPOINT_SCALE，则缩放到 MapHelper.VIEWPOINT_SCALE
     *
     * @param p Point
     */
    @Deprecated
    public void setViewpointCenterAsync(Point p) {
        // isClickToZoom defaults to true, so a zoomed-out map zooms in to
        // MapHelper.VIEWPOINT_SCALE.
        setViewpointCenterAsync(p, true, null);
    }

    /**
     * 聚焦点
     * 如果聚焦时的比例尺大于 MapHelper.VIEWPOINT_SCALE，则缩放到 MapHelper.VIEWPOINT_SCALE
     *
     * @param p             Point
     * @param isClickToZoom Boolean
     */
    @Deprecated
    public void setViewpointCenterAsync(Point p, boolean isClickToZoom) {
        setViewpointCenterAsync(p, isClickToZoom, null);
    }

    /**
     * 聚焦点
     * 如果聚焦时的比例尺大于 MapHelper.VIEWPOINT_SCALE，则缩放到 MapHelper.VIEWPOINT_SCALE
     *
     * @param p             Point
     * @param isClickToZoom Boolean
     * @param callback      回调
     */
    @Deprecated
    public void setViewpointCenterAsync(Point p, boolean isClickToZoom, Runnable callback) {
        try {
            // The cast holds because resetSpatialReference returns either the same point or a
            // geometry parsed from that point's JSON.
            Point point = (Point) resetSpatialReference(p);
            final ListenableFuture future;
            Viewpoint currentViewpoint = mapHelper.getMapView().getCurrentViewpoint(Viewpoint.Type.CENTER_AND_SCALE);
            // Map scales are denominators, so a target scale above VIEWPOINT_SCALE means the map
            // is zoomed out further than that; only then does it zoom to VIEWPOINT_SCALE. A closer
            // view, a null current viewpoint, or isClickToZoom false keeps the current scale and
            // only recentres.
            if (isClickToZoom && null != currentViewpoint && currentViewpoint.getTargetScale() > MapHelper.VIEWPOINT_SCALE) {
                future = mapHelper.getMapView().setViewpointCenterAsync(point, MapHelper.VIEWPOINT_SCALE);
            } else {
                future = mapHelper.getMapView().setViewpointCenterAsync(point);
            }
            future.addDoneListener(new Runnable() {
                @Override
                public void run() {
                    if (future.isCancelled()) {
                        future.removeDoneListener(this);
                        return;
                    }
                    if (!future.isDone()) {
                        return;
                    }
                    future.removeDoneListener(this);
                    if (callback != null) {
                        mapHelper.handler.postDelayed(callback, 1);
                    }
                    try {
                        Point center = mapHelper.getMapView().getVisibleArea().getExtent().getCenter();
                        for (OnMapCenterChangedListener listener : mapHelper.onMapCenterChangedListenerList) {
                            listener.centerAt(center);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShortToast(mapHelper.getContext(), R.string.core_esri_view_point_toast_error_params);
        }
    }

    /**
     * 重置图形坐标系
     * 默认当前地图坐标系
     *
     * @param sourceGeometry 待重置图形
     * @return Geometry
     */
    private Geometry resetSpatialReference(Geometry sourceGeometry) {
        Geometry geometry = sourceGeometry;
        // Only a null spatial reference is changed. A geometry already in the map's reference or
        // in 4326 comes back as the same instance, and no projection is done here.
        if (sourceGeometry.getSpatialReference() == null) {
            //如果此图形没有坐标系，默认当前地图坐标系，通过geometry.fromJson(geometry.toJson()) 转换坐标系
            geometry = Geometry.fromJson(sourceGeometry.toJson(), mapHelper.getSpatialReference());
        }
        return geometry;
    }
}
