/*
 * Stands in for ArcGIS Runtime's com.esri.arcgisruntime.symbology.PictureMarkerSymbol, written from
 * its callers: an image marker with size, offset (dp) and angle (degrees), which the stand-in
 * MapView draws.
 */
package com.esri.arcgisruntime.symbology;

import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;

import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.internal.SettableFuture;

/**
 * A marker drawn with a bitmap.
 */
public class PictureMarkerSymbol extends Symbol {

    private final BitmapDrawable mDrawable;
    private float mWidth;
    private float mHeight;
    private float mOffsetX;
    private float mOffsetY;
    private float mAngle;

    /**
     * The size starts as the image size in dp.
     */
    public PictureMarkerSymbol(BitmapDrawable drawable) {
        mDrawable = drawable;
        float density = Resources.getSystem().getDisplayMetrics().density;
        mWidth = drawable.getIntrinsicWidth() / density;
        mHeight = drawable.getIntrinsicHeight() / density;
    }

    /**
     * The symbol is ready at once: the future is already complete.
     */
    public static ListenableFuture<PictureMarkerSymbol> createAsync(BitmapDrawable drawable) {
        return SettableFuture.of(new PictureMarkerSymbol(drawable));
    }

    public BitmapDrawable getImage() {
        return mDrawable;
    }

    public float getWidth() {
        return mWidth;
    }

    public void setWidth(float width) {
        mWidth = width;
    }

    public float getHeight() {
        return mHeight;
    }

    public void setHeight(float height) {
        mHeight = height;
    }

    public float getOffsetX() {
        return mOffsetX;
    }

    public void setOffsetX(float offsetX) {
        mOffsetX = offsetX;
    }

    public float getOffsetY() {
        return mOffsetY;
    }

    public void setOffsetY(float offsetY) {
        mOffsetY = offsetY;
    }

    public float getAngle() {
        return mAngle;
    }

    public void setAngle(float angle) {
        mAngle = angle;
    }
}
