/*
 * Stands in for ArcGIS Runtime's com.esri.arcgisruntime.mapping.view.DefaultMapViewOnTouchListener,
 * written from its callers (subclassed; they override onTouch, onSingleTapConfirmed, onDoubleTap,
 * onLongPress and onRotate and call the defaults). Set on a MapView with setOnTouchListener, it
 * takes the view's touch events into a GestureDetector and a ScaleGestureDetector, as the real one
 * does: single tap, double tap (zoom in twice around the tap), long press, one-finger drag (pan),
 * pinch (zoom) and two-finger twist (rotate).
 */
package com.esri.arcgisruntime.mapping.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * The map view's default gestures.
 */
public class DefaultMapViewOnTouchListener implements View.OnTouchListener {

    protected MapView mMapView;
    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleGestureDetector;
    private double mLastTwistAngle = Double.NaN;

    public DefaultMapViewOnTouchListener(Context context, MapView mapView) {
        mMapView = mapView;
        Handler handler = new Handler(Looper.getMainLooper());
        GestureDetector.SimpleOnGestureListener gestures = new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return DefaultMapViewOnTouchListener.this.onSingleTapConfirmed(e);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return DefaultMapViewOnTouchListener.this.onDoubleTap(e);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                DefaultMapViewOnTouchListener.this.onLongPress(e);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (e2.getPointerCount() > 1 || mScaleGestureDetector.isInProgress()) {
                    return false;
                }
                mMapView.panBy(distanceX, distanceY);
                return true;
            }
        };
        // Only tap, double tap, long press, drag, pinch and twist are handled in this stub, so a
        // flick ends the pan at once and a two-finger tap does nothing; the runtime's listener
        // carries the pan on after a fling, zooms out on a two-finger tap and has overridable
        // onScale, onFling and onMultiPointerTap methods.
        mGestureDetector = new GestureDetector(context, gestures, handler);
        mScaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                mMapView.zoomAt(detector.getFocusX(), detector.getFocusY(), detector.getScaleFactor());
                return true;
            }
        }, handler);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        mScaleGestureDetector.onTouchEvent(event);
        trackTwist(event);
        mGestureDetector.onTouchEvent(event);
        return true;
    }

    /**
     * Two fingers turning: the change of the angle between them (counter-clockwise on screen)
     * goes to onRotate.
     */
    private void trackTwist(MotionEvent event) {
        if (event.getPointerCount() != 2 || event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
            mLastTwistAngle = Double.NaN;
            return;
        }
        double angle = Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !Double.isNaN(mLastTwistAngle) && angle != mLastTwistAngle) {
            onRotate(event, mLastTwistAngle - angle);
        }
        mLastTwistAngle = angle;
    }

    public boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
    }

    public boolean onDoubleTap(MotionEvent e) {
        mMapView.zoomAt(e.getX(), e.getY(), 2);
        return true;
    }

    public void onLongPress(MotionEvent e) {
    }

    /**
     * Rotates the map by the angle (degrees, counter-clockwise).
     */
    public boolean onRotate(MotionEvent event, double rotationAngle) {
        mMapView.setViewpointRotationAsync(mMapView.getMapRotation() + rotationAngle);
        return true;
    }
}
