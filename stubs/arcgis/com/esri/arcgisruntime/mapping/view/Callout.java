/*
 * Stands in for ArcGIS Runtime's com.esri.arcgisruntime.mapping.view.Callout, written from its
 * callers: a view shown by the map view above a map location (its bottom centre on the location),
 * with style and show options; showing with recentring centres the map on the location.
 */
package com.esri.arcgisruntime.mapping.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.esri.arcgisruntime.geometry.Point;

/**
 * A pop-up view anchored to a map location.
 */
public class Callout extends FrameLayout {

    /**
     * Look of the callout frame.
     */
    public static class Style {

        /**
         * Where the leader (the pointer to the location) sits.
         */
        public enum LeaderPosition {
            AUTOMATIC
        }

        private LeaderPosition mLeaderPosition = LeaderPosition.AUTOMATIC;

        public Style(Context context) {
        }

        public void setLeaderPosition(LeaderPosition leaderPosition) {
            mLeaderPosition = leaderPosition;
        }
    }

    /**
     * How the callout is shown.
     */
    public static class ShowOptions {

        private final boolean mRecenterMap;

        /**
         * The stand-in does not animate; only recentring is done.
         */
        public ShowOptions(boolean animateCallout, boolean animateRecenter, boolean recenterMap) {
            mRecenterMap = recenterMap;
        }

        public boolean isRecenterMap() {
            return mRecenterMap;
        }
    }

    private final MapView mMapView;
    private Style mStyle;
    private ShowOptions mShowOptions = new ShowOptions(false, false, false);
    private Point mLocation;
    private View mContent;
    private boolean mShowing;

    Callout(Context context, MapView mapView) {
        super(context);
        mMapView = mapView;
        mStyle = new Style(context);
        GradientDrawable frame = new GradientDrawable();
        frame.setColor(Color.WHITE);
        frame.setStroke(1, Color.DKGRAY);
        setBackground(frame);
        setVisibility(GONE);
    }

    public void setStyle(Style style) {
        // The style is only stored; this stub always draws a fixed white frame with a dark grey
        // border and no leader, whereas the runtime draws the callout from its style.
        mStyle = style;
    }

    public void setShowOptions(ShowOptions showOptions) {
        mShowOptions = showOptions;
    }

    public Point getLocation() {
        return mLocation;
    }

    public void setLocation(Point location) {
        mLocation = location;
        mMapView.requestLayout();
    }

    public void setContent(View content) {
        if (mContent == content) {
            return;
        }
        removeAllViews();
        mContent = content;
        if (content != null) {
            if (content.getParent() instanceof ViewGroup) {
                ((ViewGroup) content.getParent()).removeView(content);
            }
            addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void show() {
        mShowing = true;
        setVisibility(VISIBLE);
        if (mShowOptions.isRecenterMap() && mLocation != null) {
            mMapView.setViewpointCenterAsync(mLocation);
        }
        mMapView.requestLayout();
    }

    public void dismiss() {
        mShowing = false;
        setVisibility(GONE);
    }

    public boolean isShowing() {
        return mShowing;
    }
}
