package com.jalleto.android.core.esri;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReference;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.jalleto.android.core.base.AppData;
import com.jalleto.android.core.esri.layer.ThirdMapLayer;
import com.jalleto.android.core.esri.layer.tdt.TdtCoordType;
import com.jalleto.android.core.esri.measure.BaseMeasureOnTouchListener;
import com.jalleto.android.core.esri.measure.BaseMeasureRender;
import com.jalleto.android.core.esri.measure.MeasureAreaOnTouchListener;
import com.jalleto.android.core.esri.measure.MeasureLengthAreaOnTouchListener;
import com.jalleto.android.core.esri.measure.OnMeasureResultListener;
import com.jalleto.android.core.esri.view.MapScaleView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Length and area measured by tapping the map: the measure touch listeners turn taps on the
 * MapView into map points and report the geodesic lengths and areas. The map (Web Mercator) is
 * centred on (0, 0) at one metre per pixel, so taps 100 px apart are 100 m apart on the equator.
 */
@RunWith(RobolectricTestRunner.class)
public class MeasureHelperTest {
    static final double METRE_PER_PIXEL_SCALE = 96 / 0.0254;

    private MapView mMapView;
    private MapHelper mMapHelper;
    private double[] mLength;
    private double[] mPerimeter;
    private double[] mArea;
    private OnMeasureResultListener mResultListener;
    private final CountDownLatch mRedrawing = new CountDownLatch(1);
    private final CountDownLatch mResume = new CountDownLatch(1);

    /** A loaded map on a 400 x 400 px MapView, centred on (0, 0) at 1 m per pixel. */
    static MapHelper createMap(MapView mapView) {
        Context context = RuntimeEnvironment.getApplication();
        AppData.setContext(context);
        mapView.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        mapView.layout(0, 0, 400, 400);
        MapHelper mapHelper = new MapHelper(mapView);
        mapHelper.init();
        mapHelper.getArcMapHelper().addBaseMapLayer(ThirdMapLayer.creatorOfTdt().setCoordType(TdtCoordType.MERCATOR).create());
        mapHelper.create();
        long end = System.currentTimeMillis() + 10000;
        while (!mapHelper.isMapLoaded() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue(mapHelper.isMapLoaded());
        mapView.setViewpointCenterAsync(new Point(0, 0, SpatialReference.create(3857)), METRE_PER_PIXEL_SCALE);
        return mapHelper;
    }

    static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
        // the single tap is confirmed once the double-tap time has passed
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Before
    public void setUp() {
        mMapView = new MapView(RuntimeEnvironment.getApplication());
        mMapHelper = createMap(mMapView);
        mResultListener = new OnMeasureResultListener() {
            @Override
            public void measureResult(double[] distance, double[] perimeter, double[] area, double[][] angle, Point[] movePoints) {
                mLength = distance;
                mPerimeter = perimeter;
                mArea = area;
            }

            @Override
            public void measureStatus(boolean success, boolean canNext) {
            }
        };
        mMapHelper.getMeasureHelper().setOnMeasureResultListener(mResultListener);
    }

    /** Off the main thread (the redraw a rotation starts) this waits, once, until mResume is let go. */
    private void pauseBackgroundRedraw() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mRedrawing.countDown();
            try {
                mResume.await();
            } catch (InterruptedException ignored) {
            }
        }
    }

    /**
     * Turns the map, whose measure redraw then runs in the background and waits in its first
     * point, and shows the posted results meanwhile; the redraw goes on once they wait for it.
     */
    private void showResultsWhileRotationRedraws(BaseMeasureOnTouchListener measure) throws InterruptedException {
        measure.onRotate(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 200, 200, 0), 10);
        assertTrue(mRedrawing.await(10, TimeUnit.SECONDS));
        Thread main = Thread.currentThread();
        new Thread(() -> {
            for (int i = 0; i < 200 && main.getState() != Thread.State.BLOCKED; i++) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException ignored) {
                }
            }
            mResume.countDown();
        }).start();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void measuresLengthOfTappedLineWithUndo() {
        MeasureHelper measureHelper = mMapHelper.getMeasureHelper();
        assertTrue(measureHelper.startMeasure(MeasureHelper.TYPE_LENGTH));
        // a second measure (or a draw) can't start while one runs
        assertFalse(measureHelper.startMeasure(MeasureHelper.TYPE_AREA));
        assertFalse(mMapHelper.getDrawHelper().startDraw(DrawHelper.TYPE_POLYLINE));

        tap(mMapView, 200, 200);
        tap(mMapView, 300, 200);
        assertArrayEquals(new double[]{100}, mLength, 0.01);
        tap(mMapView, 400, 200);
        assertArrayEquals(new double[]{200}, mLength, 0.01);

        assertTrue(measureHelper.goBack());
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new double[]{100}, mLength, 0.01);

        assertTrue(measureHelper.stopMeasure());
        assertEquals(MeasureHelper.TYPE_NONE, measureHelper.getDrawType());
        assertFalse(measureHelper.goBack());
    }

    @Test
    public void measuresAreaAndPerimeterOfTappedSquare() {
        assertTrue(mMapHelper.getMeasureHelper().startMeasure(MeasureHelper.TYPE_AREA));
        tap(mMapView, 200, 200);
        tap(mMapView, 300, 200);
        assertNull(mArea);
        tap(mMapView, 300, 100);
        tap(mMapView, 200, 100);

        // 100 m east-west on the equator; 100 Mercator metres north are 99.33 m on the ellipsoid
        assertEquals(100 * 99.33, mArea[0], 10);
        assertEquals(2 * 100 + 2 * 99.33, mPerimeter[0], 0.1);
        assertNull(mLength);
    }

    @Test
    public void areaShownWhileTurningTheMapIsTheWholeArea() throws InterruptedException {
        MeasureAreaOnTouchListener measure = new MeasureAreaOnTouchListener(mMapHelper, mResultListener) {
            @Override
            protected BaseMeasureRender getDrawRender() {
                pauseBackgroundRedraw();
                return super.getDrawRender();
            }
        };
        assertTrue(mMapHelper.getMeasureHelper().startMeasure(measure, null));
        tap(mMapView, 200, 200);
        tap(mMapView, 300, 200);
        // the third point's results are posted, and the map is turned before they are shown
        mMapHelper.getMeasureHelper().addPoint(new Point(100, 100, SpatialReference.create(3857)));
        showResultsWhileRotationRedraws(measure);
        assertEquals(100 * 99.33 / 2, mArea[0], 10);
    }

    @Test
    public void lengthAndAreaShownWhileTurningTheMapAreWhole() throws InterruptedException {
        MeasureLengthAreaOnTouchListener measure = new MeasureLengthAreaOnTouchListener(mMapHelper, mResultListener) {
            @Override
            protected BaseMeasureRender getDrawRender() {
                pauseBackgroundRedraw();
                return super.getDrawRender();
            }
        };
        assertTrue(mMapHelper.getMeasureHelper().startMeasure(measure, null));
        tap(mMapView, 200, 200);
        tap(mMapView, 300, 200);
        mMapHelper.getMeasureHelper().addPoint(new Point(100, 100, SpatialReference.create(3857)));
        showResultsWhileRotationRedraws(measure);
        assertEquals(100 + 99.33, mLength[0], 0.1);
        assertEquals(100 * 99.33 / 2, mArea[0], 10);
    }

    @Test
    public void scaleBarSpansTheDistanceItShows() {
        shadowOf(Looper.getMainLooper()).idle();
        MapScaleView scaleView = scaleViewIn(mMapView);
        // one metre per pixel: the bar is as many pixels wide as the metres it shows
        assertEquals("50m", scaleView.getTextView().getText().toString());
        assertEquals(50, scaleView.getImageView().getLayoutParams().width, 1);
    }

    private static MapScaleView scaleViewIn(View view) {
        if (view instanceof MapScaleView) {
            return (MapScaleView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            MapScaleView found = scaleViewIn(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
