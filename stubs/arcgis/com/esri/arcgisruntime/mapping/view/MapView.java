/*
 * Stands in for ArcGIS Runtime's com.esri.arcgisruntime.mapping.view.MapView, written from its
 * callers. A plain Android view, not the runtime's map engine: it keeps the map (whose layers load
 * when it is set), the graphics overlays, the viewpoint (centre, scale, rotation), the callout and
 * the listeners; it draws its background, raster layers' images over their extent and the graphics
 * with their symbols, selected ones with a cyan outline (layers' tiles and features are not drawn); screen and map points convert
 * linearly from its own viewpoint (a dp is 1/96 inch at the map scale, a degree of a geographic
 * reference is 111,319.49 m); identify is computed from its own graphics; the setViewpoint calls
 * complete at once with true.
 */
package com.esri.arcgisruntime.mapping.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;

import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.GeometryType;
import com.esri.arcgisruntime.geometry.ImmutablePart;
import com.esri.arcgisruntime.geometry.ImmutablePointCollection;
import com.esri.arcgisruntime.geometry.Multipart;
import com.esri.arcgisruntime.geometry.Multipoint;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.Polygon;
import com.esri.arcgisruntime.geometry.PolygonBuilder;
import com.esri.arcgisruntime.geometry.SpatialReference;
import com.esri.arcgisruntime.internal.MainThread;
import com.esri.arcgisruntime.internal.SettableFuture;
import com.esri.arcgisruntime.layers.Layer;
import com.esri.arcgisruntime.layers.RasterLayer;
import com.esri.arcgisruntime.loadable.LoadStatus;
import com.esri.arcgisruntime.mapping.ArcGISMap;
import com.esri.arcgisruntime.mapping.Viewpoint;
import com.esri.arcgisruntime.symbology.PictureFillSymbol;
import com.esri.arcgisruntime.symbology.PictureMarkerSymbol;
import com.esri.arcgisruntime.symbology.SimpleFillSymbol;
import com.esri.arcgisruntime.symbology.SimpleLineSymbol;
import com.esri.arcgisruntime.symbology.SimpleMarkerSymbol;
import com.esri.arcgisruntime.symbology.TextSymbol;
import com.esri.arcgisruntime.symbology.Symbol;
import com.esri.arcgisruntime.util.ListenableList;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A view showing a map with graphics overlays.
 */
public class MapView extends FrameLayout {

    private static final double DP_PER_INCH = 96;
    private static final double METERS_PER_INCH = 0.0254;
    private static final double METERS_PER_DEGREE = 111319.49079327357;
    /**
     * Scale used until the map gives an extent to show.
     */
    private static final double DEFAULT_SCALE = 5.0e8;

    /**
     * Drawn over a selected graphic: a cyan outline (or dot on a point).
     */
    private static final SimpleLineSymbol SELECTION_SYMBOL = new SimpleLineSymbol(SimpleLineSymbol.Style.SOLID, Color.CYAN, 2f);

    private volatile ArcGISMap mMap;
    private final ListenableList<GraphicsOverlay> mGraphicsOverlays = new ListenableList<GraphicsOverlay>() {
        @Override
        protected void onAdded(GraphicsOverlay overlay) {
            overlay.mMapView = MapView.this;
            postInvalidate();
        }

        @Override
        protected void onRemoved(GraphicsOverlay overlay) {
            if (overlay.mMapView == MapView.this) {
                overlay.mMapView = null;
            }
            postInvalidate();
        }
    };
    private volatile double mCenterX;
    private volatile double mCenterY;
    private volatile double mScale = DEFAULT_SCALE;
    private volatile double mRotation;
    private volatile boolean mViewpointSet;
    private final List<MapScaleChangedListener> mScaleListeners = new CopyOnWriteArrayList<>();
    private final List<MapRotationChangedListener> mRotationListeners = new CopyOnWriteArrayList<>();
    private OnTouchListener mOnTouchListener;
    private final Callout mCallout;
    private BackgroundGrid mBackgroundGrid = new BackgroundGrid();
    private boolean mAttributionTextVisible = true;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Map<String, Bitmap> mRasterImages = new HashMap<>();

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        mCallout = new Callout(context, this);
        addView(mCallout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /************************************ map and overlays ************************************/

    public ArcGISMap getMap() {
        return mMap;
    }

    /**
     * Shows the map: it loads, and so do its layers.
     */
    public void setMap(ArcGISMap map) {
        mMap = map;
        mViewpointSet = false;
        if (map != null) {
            map.loadAsync();
        }
        postInvalidate();
    }

    public SpatialReference getSpatialReference() {
        ArcGISMap map = mMap;
        return map == null ? null : map.getSpatialReference();
    }

    public ListenableList<GraphicsOverlay> getGraphicsOverlays() {
        return mGraphicsOverlays;
    }

    public Callout getCallout() {
        return mCallout;
    }

    public void setBackgroundGrid(BackgroundGrid backgroundGrid) {
        mBackgroundGrid = backgroundGrid;
        postInvalidate();
    }

    public void setAttributionTextVisible(boolean visible) {
        // The flag is stored only, and no attribution text is ever drawn. The runtime's map view
        // shows an attribution bar along its bottom edge.
        mAttributionTextVisible = visible;
    }

    /************************************ touch ************************************/

    @Override
    public void setOnTouchListener(OnTouchListener listener) {
        mOnTouchListener = listener;
        super.setOnTouchListener(listener);
    }

    /**
     * This is null until a listener is set, because nothing here installs a default. The runtime's
     * map view starts with a DefaultMapViewOnTouchListener that pans and zooms the map.
     */
    public OnTouchListener getOnTouchListener() {
        return mOnTouchListener;
    }

    /************************************ lifecycle ************************************/

    public void resume() {
        postInvalidate();
    }

    /**
     * This does nothing here. The runtime's pause stops the view's rendering until resume is
     * called.
     */
    public void pause() {
    }

    /**
     * Drops the listeners and overlays; the view is not used after this.
     */
    public void dispose() {
        mScaleListeners.clear();
        mRotationListeners.clear();
        mGraphicsOverlays.clear();
        mCallout.dismiss();
    }

    /************************************ listeners ************************************/

    public void addMapScaleChangedListener(MapScaleChangedListener listener) {
        mScaleListeners.add(listener);
    }

    public boolean removeMapScaleChangedListener(MapScaleChangedListener listener) {
        return mScaleListeners.remove(listener);
    }

    /**
     * There is no matching removeMapRotationChangedListener here, unlike the runtime's map view,
     * which has one.
     */
    public void addMapRotationChangedListener(MapRotationChangedListener listener) {
        mRotationListeners.add(listener);
    }

    /************************************ viewpoint ************************************/

    public double getMapScale() {
        ensureViewpoint();
        return mScale;
    }

    /**
     * Counter-clockwise rotation of the map in degrees, 0 to 360.
     */
    public double getMapRotation() {
        return mRotation;
    }

    public Viewpoint getCurrentViewpoint(Viewpoint.Type type) {
        if (mMap == null) {
            return null;
        }
        ensureViewpoint();
        if (type == Viewpoint.Type.BOUNDING_GEOMETRY) {
            return new Viewpoint(getVisibleArea().getExtent());
        }
        return new Viewpoint(new Point(mCenterX, mCenterY, getSpatialReference()), mScale);
    }

    /**
     * The screen's four corners as a polygon in the map's spatial reference; null with no map.
     */
    public Polygon getVisibleArea() {
        if (mMap == null) {
            return null;
        }
        int w = viewWidth();
        int h = viewHeight();
        PolygonBuilder builder = new PolygonBuilder(getSpatialReference());
        int[][] corners = {{0, 0}, {w, 0}, {w, h}, {0, h}};
        for (int[] corner : corners) {
            double[] xy = screenToMap(corner[0], corner[1]);
            builder.addPoint(xy[0], xy[1]);
        }
        return builder.toGeometry();
    }

    /**
     * The runtime animates to the new viewpoint and completes the future when the animation ends,
     * with false if it is interrupted. Here the move is instant, and the result is false only when
     * the point cannot be projected.
     */
    public ListenableFuture<Boolean> setViewpointCenterAsync(Point center) {
        Point p = toMap(center);
        if (p != null) {
            mViewpointSet = true;
            moveTo(p.getX(), p.getY(), mScale);
        }
        return SettableFuture.of(p != null);
    }

    public ListenableFuture<Boolean> setViewpointCenterAsync(Point center, double scale) {
        Point p = toMap(center);
        if (p != null) {
            mViewpointSet = true;
            moveTo(p.getX(), p.getY(), scale);
        }
        return SettableFuture.of(p != null);
    }

    public ListenableFuture<Boolean> setViewpointGeometryAsync(Geometry boundingGeometry) {
        return setViewpointGeometryAsync(boundingGeometry, 0);
    }

    /**
     * Shows the geometry's extent with at least the padding (dp) around it.
     */
    public ListenableFuture<Boolean> setViewpointGeometryAsync(Geometry boundingGeometry, double padding) {
        Geometry g = toMap(boundingGeometry);
        if (g == null || g.isEmpty()) {
            return SettableFuture.of(false);
        }
        mViewpointSet = true;
        fit(g.getExtent(), padding);
        return SettableFuture.of(true);
    }

    /**
     * Rotates the map counter-clockwise to the angle in degrees.
     */
    public ListenableFuture<Boolean> setViewpointRotationAsync(double angle) {
        double rotation = ((angle % 360) + 360) % 360;
        if (rotation != mRotation) {
            mRotation = rotation;
            postInvalidate();
            MainThread.run(() -> {
                requestLayout();
                MapRotationChangedEvent event = new MapRotationChangedEvent(this);
                for (MapRotationChangedListener listener : mRotationListeners) {
                    listener.mapRotationChanged(event);
                }
            });
        }
        return SettableFuture.of(true);
    }

    /**
     * Pans the map by screen pixels (the map follows the finger).
     */
    void panBy(float dxPixels, float dyPixels) {
        ensureViewpoint();
        double[] from = screenToMap(viewWidth() / 2f + dxPixels, viewHeight() / 2f + dyPixels);
        mViewpointSet = true;
        moveTo(from[0], from[1], mScale);
    }

    /**
     * Zooms by the factor (2 = twice as close) keeping the map point under the screen point.
     */
    void zoomAt(float x, float y, double factor) {
        ensureViewpoint();
        double[] anchor = screenToMap(x, y);
        double newScale = clampScale(mScale / factor);
        double ratio = newScale / mScale;
        mViewpointSet = true;
        moveTo(anchor[0] + (mCenterX - anchor[0]) * ratio, anchor[1] + (mCenterY - anchor[1]) * ratio, newScale);
    }

    private void moveTo(double x, double y, double scale) {
        double newScale = clampScale(scale);
        boolean scaleChanged = newScale != mScale;
        mCenterX = x;
        mCenterY = y;
        mScale = newScale;
        postInvalidate();
        MainThread.run(() -> {
            requestLayout();
            if (scaleChanged) {
                MapScaleChangedEvent event = new MapScaleChangedEvent(this);
                for (MapScaleChangedListener listener : mScaleListeners) {
                    listener.mapScaleChanged(event);
                }
            }
        });
    }

    private double clampScale(double scale) {
        ArcGISMap map = mMap;
        if (map != null) {
            if (map.getMinScale() > 0 && scale > map.getMinScale()) {
                scale = map.getMinScale();
            }
            if (map.getMaxScale() > 0 && scale < map.getMaxScale()) {
                scale = map.getMaxScale();
            }
        }
        return scale;
    }

    private void fit(Envelope extent, double paddingDp) {
        double density = density();
        double w = Math.max(viewWidth() - 2 * paddingDp * density, viewWidth() * 0.1);
        double h = Math.max(viewHeight() - 2 * paddingDp * density, viewHeight() * 0.1);
        double scale = mScale;
        if (extent.getWidth() > 0 || extent.getHeight() > 0) {
            double unitsPerPixel = Math.max(extent.getWidth() / w, extent.getHeight() / h);
            scale = unitsPerPixel / unitsPerPixelAtScale1();
        }
        moveTo((extent.getXMin() + extent.getXMax()) / 2, (extent.getYMin() + extent.getYMax()) / 2, scale);
    }

    /**
     * Until a viewpoint is set, the map's initial viewpoint or else the extent of its first layer
     * that has one (basemap first) is shown, as the runtime does when a map is first drawn.
     */
    private void ensureViewpoint() {
        ArcGISMap map = mMap;
        if (mViewpointSet || map == null) {
            return;
        }
        Viewpoint initial = map.getInitialViewpoint();
        if (initial != null && initial.getTargetGeometry() != null) {
            Geometry g = toMap(initial.getTargetGeometry());
            if (g != null) {
                mViewpointSet = true;
                if (g instanceof Point) {
                    moveTo(((Point) g).getX(), ((Point) g).getY(), Double.isNaN(initial.getTargetScale()) ? mScale : initial.getTargetScale());
                } else {
                    fit(g.getExtent(), 0);
                }
                return;
            }
        }
        List<Layer> layers = new ArrayList<>(map.getBasemap().getBaseLayers());
        layers.addAll(map.getOperationalLayers());
        for (Layer layer : layers) {
            Envelope extent = layer.getFullExtent();
            Geometry g = extent == null ? null : toMap(extent);
            if (g != null && !g.isEmpty()) {
                mViewpointSet = true;
                fit(g.getExtent(), 0);
                return;
            }
        }
    }

    /************************************ screen <-> map ************************************/

    public Point screenToLocation(android.graphics.Point screenPoint) {
        if (mMap == null || screenPoint == null) {
            return null;
        }
        ensureViewpoint();
        double[] xy = screenToMap(screenPoint.x, screenPoint.y);
        return new Point(xy[0], xy[1], getSpatialReference());
    }

    public android.graphics.Point locationToScreen(Point mapPoint) {
        Point p = mMap == null ? null : toMap(mapPoint);
        if (p == null) {
            return null;
        }
        ensureViewpoint();
        float[] xy = mapToScreen(p.getX(), p.getY());
        return new android.graphics.Point(Math.round(xy[0]), Math.round(xy[1]));
    }

    private double[] screenToMap(float px, float py) {
        double res = unitsPerPixel();
        double sx = px - viewWidth() / 2.0;
        double sy = viewHeight() / 2.0 - py;
        double r = Math.toRadians(mRotation);
        double cos = Math.cos(r);
        double sin = Math.sin(r);
        return new double[]{mCenterX + res * (cos * sx + sin * sy), mCenterY + res * (-sin * sx + cos * sy)};
    }

    private float[] mapToScreen(double x, double y) {
        double res = unitsPerPixel();
        double mx = (x - mCenterX) / res;
        double my = (y - mCenterY) / res;
        double r = Math.toRadians(mRotation);
        double sx = Math.cos(r) * mx - Math.sin(r) * my;
        double sy = Math.sin(r) * mx + Math.cos(r) * my;
        return new float[]{(float) (viewWidth() / 2.0 + sx), (float) (viewHeight() / 2.0 - sy)};
    }

    private double unitsPerPixel() {
        return mScale * unitsPerPixelAtScale1();
    }

    private double unitsPerPixelAtScale1() {
        double meters = METERS_PER_INCH / (DP_PER_INCH * density());
        SpatialReference sr = getSpatialReference();
        return sr != null && sr.isGeographic() ? meters / METERS_PER_DEGREE : meters;
    }

    /**
     * The geometry in the map's spatial reference (projected when it has another one).
     */
    @SuppressWarnings("unchecked")
    private <T extends Geometry> T toMap(T geometry) {
        if (geometry == null) {
            return null;
        }
        SpatialReference mapSr = getSpatialReference();
        SpatialReference sr = geometry.getSpatialReference();
        if (mapSr == null || sr == null || sr.equals(mapSr)) {
            return geometry;
        }
        Geometry projected = GeometryEngine.project(geometry, mapSr);
        if (projected == null) {
            return null;
        }
        if (geometry instanceof Envelope && !(projected instanceof Envelope)) {
            return (T) projected.getExtent();
        }
        return (T) projected;
    }

    private int viewWidth() {
        return getWidth() > 0 ? getWidth() : metrics().widthPixels;
    }

    private int viewHeight() {
        return getHeight() > 0 ? getHeight() : metrics().heightPixels;
    }

    private float density() {
        return metrics().density;
    }

    private DisplayMetrics metrics() {
        return getResources().getDisplayMetrics();
    }

    /************************************ identify ************************************/

    /**
     * The topmost graphic of the overlay at the screen point, within the tolerance (dp).
     */
    public ListenableFuture<IdentifyGraphicsOverlayResult> identifyGraphicsOverlayAsync(
            GraphicsOverlay graphicsOverlay, android.graphics.Point screenPoint, double tolerance, boolean returnPopupsOnly) {
        return identifyGraphicsOverlayAsync(graphicsOverlay, screenPoint, tolerance, returnPopupsOnly, 1);
    }

    /**
     * Up to maximumResults graphics of the overlay at the screen point, topmost first: a point
     * (or multipoint vertex) within the tolerance (dp) plus half its marker size, a line within the
     * tolerance plus half its width, a polygon containing the point or within the tolerance of
     * its edge. A hidden overlay or graphic is not found.
     */
    public ListenableFuture<IdentifyGraphicsOverlayResult> identifyGraphicsOverlayAsync(
            GraphicsOverlay graphicsOverlay, android.graphics.Point screenPoint, double tolerance, boolean returnPopupsOnly, int maximumResults) {
        // returnPopupsOnly is ignored, so graphics are returned either way. In the runtime, true
        // returns only popups and leaves the graphic list empty.
        List<Graphic> found = new ArrayList<>();
        if (graphicsOverlay.isVisible() && mMap != null) {
            ensureViewpoint();
            float tol = (float) (tolerance * density());
            List<Graphic> graphics = sortedGraphics(graphicsOverlay);
            Collections.reverse(graphics);
            for (Graphic graphic : graphics) {
                if (found.size() >= maximumResults) {
                    break;
                }
                if (graphic.isVisible() && hits(graphic, screenPoint.x, screenPoint.y, tol)) {
                    found.add(graphic);
                }
            }
        }
        // The future is already done when it is returned. The runtime identifies in the
        // background, so its future completes after the call returns.
        return SettableFuture.of(new IdentifyGraphicsOverlayResult(graphicsOverlay, found));
    }

    private boolean hits(Graphic graphic, float x, float y, float tol) {
        Geometry geometry = toMap(graphic.getGeometry());
        if (geometry == null || geometry.isEmpty()) {
            return false;
        }
        Symbol symbol = graphic.getSymbol();
        GeometryType type = geometry.getGeometryType();
        if (type == GeometryType.POINT || type == GeometryType.MULTIPOINT) {
            float reach = tol + markerHalfSize(symbol);
            for (float[] p : screenPoints(geometry)) {
                if (Math.hypot(p[0] - x, p[1] - y) <= reach) {
                    return true;
                }
            }
            return false;
        }
        List<float[][]> rings = screenParts(geometry);
        boolean polygon = type == GeometryType.POLYGON || type == GeometryType.ENVELOPE;
        float reach = tol + lineHalfWidth(symbol);
        boolean inside = false;
        for (float[][] ring : rings) {
            int n = ring.length;
            int segments = polygon ? n : n - 1;
            for (int i = 0; i < segments; i++) {
                float[] a = ring[i];
                float[] b = ring[(i + 1) % n];
                if (segmentDistance(x, y, a, b) <= reach) {
                    return true;
                }
                if (polygon && ((a[1] > y) != (b[1] > y)) && x < (b[0] - a[0]) * (y - a[1]) / (b[1] - a[1]) + a[0]) {
                    inside = !inside;
                }
            }
            if (n == 1 && Math.hypot(ring[0][0] - x, ring[0][1] - y) <= reach) {
                return true;
            }
        }
        return inside;
    }

    private static double segmentDistance(float x, float y, float[] a, float[] b) {
        double dx = b[0] - a[0];
        double dy = b[1] - a[1];
        double len2 = dx * dx + dy * dy;
        double t = len2 == 0 ? 0 : Math.max(0, Math.min(1, ((x - a[0]) * dx + (y - a[1]) * dy) / len2));
        return Math.hypot(x - (a[0] + t * dx), y - (a[1] + t * dy));
    }

    private float markerHalfSize(Symbol symbol) {
        float density = density();
        if (symbol instanceof SimpleMarkerSymbol) {
            return ((SimpleMarkerSymbol) symbol).getSize() * density / 2;
        }
        if (symbol instanceof PictureMarkerSymbol) {
            PictureMarkerSymbol p = (PictureMarkerSymbol) symbol;
            return Math.max(p.getWidth(), p.getHeight()) * density / 2;
        }
        return 0;
    }

    private float lineHalfWidth(Symbol symbol) {
        SimpleLineSymbol line = lineOf(symbol);
        return line == null ? 0 : line.getWidth() * density() / 2;
    }

    private static SimpleLineSymbol lineOf(Symbol symbol) {
        if (symbol instanceof SimpleLineSymbol) {
            return (SimpleLineSymbol) symbol;
        }
        if (symbol instanceof SimpleFillSymbol) {
            return ((SimpleFillSymbol) symbol).getOutline();
        }
        return null;
    }

    /**
     * The overlay's graphics in drawing order: by z-index, then in list order.
     */
    private static List<Graphic> sortedGraphics(GraphicsOverlay overlay) {
        List<Graphic> graphics = new ArrayList<>(overlay.getGraphics());
        Collections.sort(graphics, (a, b) -> Integer.compare(a.getZIndex(), b.getZIndex()));
        return graphics;
    }

    /**
     * Screen points of a point or multipoint.
     */
    private List<float[]> screenPoints(Geometry geometry) {
        List<float[]> points = new ArrayList<>();
        if (geometry instanceof Point) {
            Point p = (Point) geometry;
            points.add(mapToScreen(p.getX(), p.getY()));
        } else if (geometry instanceof Multipoint) {
            ImmutablePointCollection collection = ((Multipoint) geometry).getPoints();
            for (int i = 0; i < collection.size(); i++) {
                Point p = collection.get(i);
                points.add(mapToScreen(p.getX(), p.getY()));
            }
        }
        return points;
    }

    /**
     * Screen vertices of each part of a polyline or polygon, or of an envelope's ring.
     */
    private List<float[][]> screenParts(Geometry geometry) {
        List<float[][]> parts = new ArrayList<>();
        if (geometry instanceof Envelope) {
            Envelope e = (Envelope) geometry;
            parts.add(new float[][]{mapToScreen(e.getXMin(), e.getYMin()), mapToScreen(e.getXMin(), e.getYMax()),
                    mapToScreen(e.getXMax(), e.getYMax()), mapToScreen(e.getXMax(), e.getYMin())});
        } else if (geometry instanceof Multipart) {
            for (int i = 0; i < ((Multipart) geometry).getParts().size(); i++) {
                ImmutablePart part = ((Multipart) geometry).getParts().get(i);
                float[][] ring = new float[part.getPointCount()][];
                for (int j = 0; j < ring.length; j++) {
                    Point p = part.getPoint(j);
                    ring[j] = mapToScreen(p.getX(), p.getY());
                }
                if (ring.length > 0) {
                    parts.add(ring);
                }
            }
        }
        return parts;
    }

    /************************************ layout and drawing ************************************/

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Point location = mCallout.getLocation();
        if (mCallout.isShowing() && location != null) {
            android.graphics.Point anchor = locationToScreen(location);
            if (anchor != null) {
                int w = mCallout.getMeasuredWidth();
                int h = mCallout.getMeasuredHeight();
                mCallout.layout(anchor.x - w / 2, anchor.y - h, anchor.x - w / 2 + w, anchor.y);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBackground(canvas);
        if (mMap == null) {
            return;
        }
        ensureViewpoint();
        drawRasters(canvas);
        for (GraphicsOverlay overlay : mGraphicsOverlays) {
            if (!overlay.isVisible()) {
                continue;
            }
            int alpha = Math.round(255 * Math.max(0f, Math.min(1f, overlay.getOpacity())));
            for (Graphic graphic : sortedGraphics(overlay)) {
                Geometry geometry = toMap(graphic.getGeometry());
                // A graphic without its own symbol is skipped, because this stub's overlays have
                // no renderer. In the runtime, the overlay's renderer would draw such a graphic.
                if (graphic.isVisible() && geometry != null && !geometry.isEmpty() && graphic.getSymbol() != null) {
                    drawGraphic(canvas, geometry, graphic.getSymbol(), alpha);
                    if (graphic.isSelected()) {
                        drawGraphic(canvas, geometry, SELECTION_SYMBOL, alpha);
                    }
                }
            }
        }
    }

    /**
     * Draws each visible, loaded raster layer (base layers, then operational layers) as its image over its extent.
     */
    private void drawRasters(Canvas canvas) {
        List<Layer> layers = new ArrayList<>();
        if (mMap.getBasemap() != null) {
            layers.addAll(mMap.getBasemap().getBaseLayers());
        }
        layers.addAll(mMap.getOperationalLayers());
        for (Layer layer : layers) {
            Envelope extent = layer instanceof RasterLayer && layer.isVisible() && layer.getLoadStatus() == LoadStatus.LOADED
                    ? toMap(layer.getFullExtent()) : null;
            Bitmap image = extent == null ? null : rasterImage(((RasterLayer) layer).getRaster().getPath());
            if (image == null) {
                continue;
            }
            float[] topLeft = mapToScreen(extent.getXMin(), extent.getYMax());
            float[] topRight = mapToScreen(extent.getXMax(), extent.getYMax());
            float[] bottomLeft = mapToScreen(extent.getXMin(), extent.getYMin());
            Matrix matrix = new Matrix();
            matrix.setPolyToPoly(new float[]{0, 0, image.getWidth(), 0, 0, image.getHeight()}, 0,
                    new float[]{topLeft[0], topLeft[1], topRight[0], topRight[1], bottomLeft[0], bottomLeft[1]}, 0, 3);
            mPaint.reset();
            mPaint.setAlpha(Math.round(255 * Math.max(0f, Math.min(1f, layer.getOpacity()))));
            canvas.drawBitmap(image, matrix, mPaint);
        }
    }

    /**
     * A raster file's image, decoded once; null where Android can't decode it (e.g. TIFF).
     */
    private Bitmap rasterImage(String path) {
        if (!mRasterImages.containsKey(path)) {
            mRasterImages.put(path, BitmapFactory.decodeFile(path));
        }
        return mRasterImages.get(path);
    }

    private void drawBackground(Canvas canvas) {
        canvas.drawColor(mBackgroundGrid.getColor());
        float lineWidth = mBackgroundGrid.getGridLineWidth() * density();
        if (lineWidth <= 0) {
            return;
        }
        mPaint.reset();
        mPaint.setColor(mBackgroundGrid.getGridLineColor());
        mPaint.setStrokeWidth(lineWidth);
        float step = mBackgroundGrid.getGridSize() * density();
        for (float x = 0; x < getWidth(); x += step) {
            canvas.drawLine(x, 0, x, getHeight(), mPaint);
        }
        for (float y = 0; y < getHeight(); y += step) {
            canvas.drawLine(0, y, getWidth(), y, mPaint);
        }
    }

    private void drawGraphic(Canvas canvas, Geometry geometry, Symbol symbol, int alpha) {
        GeometryType type = geometry.getGeometryType();
        if (type == GeometryType.POINT || type == GeometryType.MULTIPOINT) {
            for (float[] p : screenPoints(geometry)) {
                drawMarker(canvas, p[0], p[1], symbol, alpha);
            }
            return;
        }
        boolean polygon = type == GeometryType.POLYGON || type == GeometryType.ENVELOPE;
        Path path = new Path();
        for (float[][] ring : screenParts(geometry)) {
            path.moveTo(ring[0][0], ring[0][1]);
            for (int i = 1; i < ring.length; i++) {
                path.lineTo(ring[i][0], ring[i][1]);
            }
            if (polygon) {
                path.close();
            }
        }
        if (polygon) {
            path.setFillType(Path.FillType.EVEN_ODD);
            // Every style except NULL is filled with solid colour, hatched styles included. The
            // runtime draws the hatch styles as patterns of lines.
            if (symbol instanceof SimpleFillSymbol && ((SimpleFillSymbol) symbol).getStyle() != SimpleFillSymbol.Style.NULL) {
                mPaint.reset();
                mPaint.setAntiAlias(true);
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(((SimpleFillSymbol) symbol).getColor());
                mPaint.setAlpha(Color.alpha(((SimpleFillSymbol) symbol).getColor()) * alpha / 255);
                canvas.drawPath(path, mPaint);
            } else if (symbol instanceof PictureFillSymbol) {
                drawPictureFill(canvas, path, (PictureFillSymbol) symbol, alpha);
            }
        }
        SimpleLineSymbol line = lineOf(symbol);
        if (line != null) {
            mPaint.reset();
            mPaint.setAntiAlias(true);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(line.getColor());
            mPaint.setAlpha(Color.alpha(line.getColor()) * alpha / 255);
            float width = Math.max(1f, line.getWidth() * density());
            mPaint.setStrokeWidth(width);
            // Styles other than DASH and DASH_DOT, such as DOT and NULL, are stroked as solid
            // lines here. The runtime draws DOT as dots and draws nothing for NULL.
            if (line.getStyle() == SimpleLineSymbol.Style.DASH) {
                mPaint.setPathEffect(new DashPathEffect(new float[]{4 * width, 3 * width}, 0));
            } else if (line.getStyle() == SimpleLineSymbol.Style.DASH_DOT) {
                mPaint.setPathEffect(new DashPathEffect(new float[]{4 * width, 2 * width, width, 2 * width}, 0));
            }
            canvas.drawPath(path, mPaint);
        }
    }

    private void drawPictureFill(Canvas canvas, Path path, PictureFillSymbol symbol, int alpha) {
        mPaint.reset();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAlpha(alpha);
        String uri = symbol.getUri();
        Bitmap bitmap = uri != null && new File(uri).isFile() ? BitmapFactory.decodeFile(uri) : null;
        if (bitmap != null) {
            RectF bounds = new RectF();
            path.computeBounds(bounds, true);
            // CLAMP with a rect-to-rect matrix stretches one copy of the image over the polygon's
            // bounds. The runtime tiles a picture fill's image across the polygon instead.
            BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            android.graphics.Matrix matrix = new android.graphics.Matrix();
            matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), bounds, android.graphics.Matrix.ScaleToFit.FILL);
            shader.setLocalMatrix(matrix);
            mPaint.setShader(shader);
        } else {
            mPaint.setColor(Color.LTGRAY);
            mPaint.setAlpha(alpha / 2);
        }
        canvas.drawPath(path, mPaint);
    }

    private void drawMarker(Canvas canvas, float x, float y, Symbol symbol, int alpha) {
        float density = density();
        mPaint.reset();
        mPaint.setAntiAlias(true);
        if (symbol instanceof PictureMarkerSymbol) {
            PictureMarkerSymbol p = (PictureMarkerSymbol) symbol;
            Bitmap bitmap = p.getImage() == null ? null : p.getImage().getBitmap();
            if (bitmap == null) {
                return;
            }
            float w = p.getWidth() * density;
            float h = p.getHeight() * density;
            float cx = x + p.getOffsetX() * density;
            float cy = y - p.getOffsetY() * density;
            mPaint.setAlpha(alpha);
            canvas.save();
            canvas.rotate(p.getAngle(), cx, cy);
            canvas.drawBitmap(bitmap, null, new RectF(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2), mPaint);
            canvas.restore();
            return;
        }
        if (symbol instanceof TextSymbol) {
            TextSymbol t = (TextSymbol) symbol;
            mPaint.setColor(t.getColor());
            mPaint.setAlpha(Color.alpha(t.getColor()) * alpha / 255);
            mPaint.setTextSize(t.getSize() * density);
            mPaint.setTextAlign(t.getHorizontalAlignment() == TextSymbol.HorizontalAlignment.LEFT ? Paint.Align.LEFT
                    : t.getHorizontalAlignment() == TextSymbol.HorizontalAlignment.RIGHT ? Paint.Align.RIGHT : Paint.Align.CENTER);
            // The text symbol's vertical alignment, offsets, angle, font and halo are ignored, and
            // the text sits on its baseline at the point. The runtime applies all of these.
            canvas.drawText(t.getText(), x, y, mPaint);
            return;
        }
        int color;
        float size;
        if (symbol instanceof SimpleMarkerSymbol) {
            color = ((SimpleMarkerSymbol) symbol).getColor();
            size = ((SimpleMarkerSymbol) symbol).getSize();
        } else if (lineOf(symbol) != null) {
            color = lineOf(symbol).getColor();
            size = Math.max(4f, lineOf(symbol).getWidth() * 2);
        } else {
            return;
        }
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(color);
        mPaint.setAlpha(Color.alpha(color) * alpha / 255);
        // Every simple marker style is drawn as a filled circle without its outline. The runtime
        // draws the shape the style names, such as a square, diamond, triangle, cross or X,
        // together with its outline.
        canvas.drawCircle(x, y, size * density / 2, mPaint);
    }
}
