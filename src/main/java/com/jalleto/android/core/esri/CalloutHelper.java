/*
 * Shows and hides the map view's callout bubble. The short showCallout overload fills in a default
 * style with an automatic leader position and a default set of show options. A point without a
 * spatial reference is rebuilt with the map helper's reference before it is placed, so callers can
 * pass bare coordinates.
 */
package com.jalleto.android.core.esri;

import android.view.View;

import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.mapping.view.Callout;

/*******************************************************************************************************************************************************************************
 * @Des 气泡操作类
 ******************************************************************************************************************************************************************************/
public final class CalloutHelper {

    /**
     * Provides the map view whose callout is reused, plus the context and spatial reference used
     * for defaults.
     */
    private MapHelper mapHelper;

    CalloutHelper(MapHelper mapHelper) {
        this.mapHelper = mapHelper;
    }

    public void showCallout(Point point, View showView) {
        showCallout(point, showView, getDefaultCalloutStyle(), getDefaultCalloutOptions());
    }

    public void showCallout(Point point, View showView, Callout.Style style, Callout.ShowOptions options) {
        // The map view owns one callout, so every call restyles and moves that same callout
        // instead of adding a new one.
        Callout callout = mapHelper.getMapView().getCallout();
        callout.setStyle(style);
        callout.setShowOptions(options);
        // The rebuilt point keeps x, y and z and only adds mapHelper's spatial reference, so the
        // callout's location is given in the map's reference.
        if (point.getSpatialReference() == null) {
            point = new Point(point.getX(), point.getY(), point.getZ(), mapHelper.getSpatialReference());
        }
        callout.setLocation(point);
        callout.setContent(showView);
        callout.show();
    }

    public void dismissCallout() {
        Callout callout = mapHelper.getMapView().getCallout();
        // Dismissing only while the callout is showing makes repeated calls harmless.
        if (callout != null && callout.isShowing()) callout.dismiss();
    }

    private Callout.Style getDefaultCalloutStyle() {
        // A new style is built on each default call, so changes made to one callout's style do not
        // carry over to the next.
        Callout.Style style = new Callout.Style(mapHelper.getContext());
        style.setLeaderPosition(Callout.Style.LeaderPosition.AUTOMATIC);
        return style;
    }

    private Callout.ShowOptions getDefaultCalloutOptions() {
        // All three show options are enabled in the default.
        return new Callout.ShowOptions(true, true, true);
    }

}
