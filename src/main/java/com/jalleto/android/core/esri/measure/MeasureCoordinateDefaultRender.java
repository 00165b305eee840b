/*
 * Supplies symbols for coordinate measurement: fixed-colour circle markers for the anchor,
 * default, move and delete states, plus picture markers that show a point's coordinate text on a
 * background drawable. A label request looks up a soft-referenced bitmap keyed by the point's
 * string form and renders a new one when none is alive. It then builds the picture marker
 * synchronously at half the bitmap's pixel size. Default and deletable labels share one map and
 * differ only by a key suffix.
 */
package com.jalleto.android.core.esri.measure;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.symbology.PictureMarkerSymbol;
import com.esri.arcgisruntime.symbology.SimpleMarkerSymbol;
import com.esri.arcgisruntime.symbology.Symbol;
import com.jalleto.android.core.base.AppData;
import com.jalleto.android.core.esri.R;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

class MeasureCoordinateDefaultRender extends MeasureCoordinateRender {
    /**
     * Synchronized so label requests from several threads can share it; soft references let
     * bitmaps be reclaimed and later re-rendered.
     */
    private final Map<String, Reference<Bitmap>> symbolMap = Collections.synchronizedMap(new HashMap<>());

    @Override
    protected Symbol getAnchorPoint() {
        return new SimpleMarkerSymbol(SimpleMarkerSymbol.Style.CIRCLE, Color.GREEN, 12);
    }

    @Override
    protected Symbol getDefaultPoint() {
        return new SimpleMarkerSymbol(SimpleMarkerSymbol.Style.CIRCLE, Color.BLUE, 12);
    }

    @Override
    protected Symbol getMovePoint() {
        return new SimpleMarkerSymbol(SimpleMarkerSymbol.Style.CIRCLE, Color.RED, 12);
    }

    @Override
    protected Symbol getDeletePoint() {
        return new SimpleMarkerSymbol(SimpleMarkerSymbol.Style.CIRCLE, Color.YELLOW, 12);
    }

    private Reference<Bitmap> createReference(Bitmap object) {
        return new SoftReference<>(object);
    }

    @Override
    protected PictureMarkerSymbol getDefaultMark(Point point, MarkType markType) {
        // The mark type is not part of the key, so a bitmap cached for a point is reused whatever
        // mark type a later call passes.
        String key = point.toString();
        Reference<Bitmap> reference = symbolMap.get(key);
        Bitmap drawable = null;
        if (reference != null)
            drawable = reference.get();
        // Renders when nothing was cached or the collector has cleared the bitmap.
        if (drawable == null)
            drawable = getContentBitmap(getContentStrArr(point, markType),
                    markType, getBackgroundDrawable());
        try {
            if (drawable != null) {
                BitmapDrawable bitmapDrawable = new BitmapDrawable(AppData.getContext().getResources(), drawable);
                // Blocks until the asynchronous symbol exists; an interruption or failed build is
                // logged and the method returns null.
                PictureMarkerSymbol symbol = PictureMarkerSymbol.createAsync(bitmapDrawable).get();
                // Shown at half size, e.g. a 160 by 60 pixel drawable becomes an 80 by 30 marker.
                symbol.setHeight(bitmapDrawable.getIntrinsicHeight() * 0.5f);
                symbol.setWidth(bitmapDrawable.getIntrinsicWidth() * 0.5f);
                // Put again on each success, replacing any earlier reference to the same bitmap.
                symbolMap.put(key, createReference(drawable));
                return symbol;
            }
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected PictureMarkerSymbol getCanDeleteMark(Point point, MarkType markType) {
        // The suffix separates deletable labels from default labels of the same point in the
        // shared map.
        String key = point + "-can-delete";
        Reference<Bitmap> reference = symbolMap.get(key);
        Bitmap drawable = null;
        if (reference != null)
            drawable = reference.get();
        if (drawable == null)
            drawable = getDeleteContentBitmap(getContentStrArr(point, markType),
                    markType, getBackgroundDrawable());
        try {
            if (drawable != null) {
                BitmapDrawable bitmapDrawable = new BitmapDrawable(AppData.getContext().getResources(), drawable);
                PictureMarkerSymbol symbol = PictureMarkerSymbol.createAsync(bitmapDrawable).get();
                symbol.setHeight(bitmapDrawable.getIntrinsicHeight() * 0.5f);
                symbol.setWidth(bitmapDrawable.getIntrinsicWidth() * 0.5f);
                symbolMap.put(key, createReference(drawable));
                return symbol;
            }
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
        return null;
    }

    private String getContentStrArr(Point point, MarkType markType) {
        String str;
        // Only COORDINATE yields text, a localized prefix before the formatted x and y; other mark
        // types give an empty string, which is still passed to the bitmap renderer.
        if (markType == MarkType.COORDINATE)
            str = AppData.getContext().getString(R.string.core_esri_measure_coordinate) + getCoordinateStr(point.getX(), point.getY());
        else
            str = "";
        return str;
    }

    private Drawable getBackgroundDrawable() {
        return AppData.getContext().getResources().getDrawable(R.drawable.core_esri_shape_symbol_background);
    }
}
