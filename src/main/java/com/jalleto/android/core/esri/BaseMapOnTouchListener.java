/*
 * Forwards map gestures from the ArcGIS map view to the listener lists kept on the shared
 * MapHelper, then hands each event to the default ArcGIS handling. Each listener call is wrapped
 * in its own try block, so a failing listener prints its stack trace and the rest still run. When
 * a finger lifts, overlay controllers that ask for refresh on map move are refreshed, and
 * center-changed listeners get the center of the visible area. Rotation goes through only in the
 * two rotate GPS statuses. Subclasses get helpers that turn touch coordinates into map points.
 */
package com.jalleto.android.core.esri;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.Polygon;
import com.esri.arcgisruntime.mapping.view.DefaultMapViewOnTouchListener;
import com.jalleto.android.core.esri.callback.OnMapCenterChangedListener;
import com.jalleto.android.core.esri.callback.OnMapDoubleTapListener;
import com.jalleto.android.core.esri.callback.OnMapLongPressListener;
import com.jalleto.android.core.esri.callback.OnMapSingleTapListener;
import com.jalleto.android.core.esri.callback.OnMapTouchListener;
import com.jalleto.android.core.esri.graphic.IOverlayController;

public class BaseMapOnTouchListener extends DefaultMapViewOnTouchListener {
    protected Context mContext;
    /**
     * Supplies the context, the map view, the listener lists and the GPS and overlay helpers this
     * listener reads on every gesture.
     */
    protected MapHelper mapHelper;

    public BaseMapOnTouchListener(MapHelper mapHelper) {
        super(mapHelper.getContext(), mapHelper.getMapView());
        this.mContext = mapHelper.getContext();
        this.mapHelper = mapHelper;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // A null event returns false at once, so neither the listeners nor the base handler see
        // it.
        if (e == null) return false;
        if (mapHelper.onMapSingleTapListenerList != null) {
            for (OnMapSingleTapListener listener : mapHelper.onMapSingleTapListenerList) {
                try {
                    listener.onSingleTapConfirmed(e);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        // The listeners' results are ignored, so a listener cannot consume a single tap; the
        // returned value always comes from the default handler.
        return super.onSingleTapConfirmed(e);
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (e == null) return false;
        if (mapHelper.onMapDoubleTapListenerList != null) {
            for (OnMapDoubleTapListener listener : mapHelper.onMapDoubleTapListenerList) {
                try {
                    // As with single taps, every double-tap listener runs before the default
                    // handling.
                    listener.onDoubleTap(e);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        return super.onDoubleTap(e);
    }

    @Override
    public void onLongPress(MotionEvent e) {
        if (e == null) return;
        // Here the base handling runs before the listeners, the reverse of the tap handlers above.
        super.onLongPress(e);
        if (mapHelper.onMapLongPressListenerList != null) {
            for (OnMapLongPressListener listener : mapHelper.onMapLongPressListenerList) {
                try {
                    listener.onLongPress(e);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    @Override
    public boolean onRotate(MotionEvent e, double rotationAngle) {
        // Returning true without calling the base handler reports the gesture as handled, so no
        // rotation is applied.
        if (e == null) return true;
        GpsLocationHelper.GpsStatus status = mapHelper.getGpsLocationHelper().getGpsStatus();
        // A rotate gesture in AUTO_ROTE status sets the status to ROTE before the base handler
        // rotates the map, so automatic status does not survive a manual rotation.
        if (status == GpsLocationHelper.GpsStatus.ROTE || status == GpsLocationHelper.GpsStatus.AUTO_ROTE) {
            mapHelper.getGpsLocationHelper().setGpsStatus(GpsLocationHelper.GpsStatus.ROTE);
            return super.onRotate(e, rotationAngle);
        } else {
            // In any other GPS status the rotation is swallowed and the map keeps its angle.
            return true;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        if (e == null) return false;
        OverlayControllerHelper overlayControllerHelper = mapHelper.getOverlayControllerHelper();
        // Without an overlay helper the event goes straight to the base handler, and the touch and
        // center-changed listeners are not called.
        if (overlayControllerHelper == null) return super.onTouch(v, e);
        for (IOverlayController controller : overlayControllerHelper.getAllController()) {
            // Refreshing only on ACTION_UP gives one refresh per finished gesture, not one per
            // move event.
            if (controller.isMapMoveRefresh() && e.getAction() == MotionEvent.ACTION_UP) {
                try {
                    controller.refreshAll();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        if (mapHelper.onMapTouchListenerList != null) {
            for (OnMapTouchListener listener : mapHelper.onMapTouchListenerList) {
                try {
                    // The first listener that returns true consumes the event, so later listeners,
                    // the center notification and the base handling are all skipped.
                    if (listener.onTouch(e)) return true;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        // The center is sent only on ACTION_UP. A single try block covers the whole loop, so an
        // exception in one center listener stops the listeners after it.
        if (mapHelper.onMapCenterChangedListenerList != null && e.getAction() == MotionEvent.ACTION_UP) {
            try {
                Polygon polygon = mapHelper.getMapView().getVisibleArea();
                if (polygon != null) {
                    // The reported center is the center of the visible polygon's bounding extent.
                    Point centerPoint = polygon.getExtent().getCenter();
                    for (OnMapCenterChangedListener listener : mapHelper.onMapCenterChangedListenerList) {
                        listener.centerAt(centerPoint);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        try {
            // An exception from the base handler is printed, and the event is reported as not
            // handled.
            return super.onTouch(v, e);
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    protected Point motionEvent2EsriPoint(MotionEvent motionEvent) {
        // Coordinates are rounded to the nearest pixel, so a touch at x = 10.6, y = 20.4 becomes
        // screen point (11, 20).
        return screenPoint2EsriPoint(new android.graphics.Point(Math.round(motionEvent.getX()), Math.round(motionEvent.getY())));
    }

    protected Point screenPoint2EsriPoint(android.graphics.Point screenPoint) {
        // mMapView is inherited from the base listener. When it is null, no conversion is
        // attempted and null is returned.
        if (mMapView == null) return null;
        return mMapView.screenToLocation(screenPoint);
    }

    protected android.graphics.Point motionEvent2ScreenPoint(MotionEvent e) {
        return new android.graphics.Point(Math.round(e.getX()), Math.round(e.getY()));
    }


}
