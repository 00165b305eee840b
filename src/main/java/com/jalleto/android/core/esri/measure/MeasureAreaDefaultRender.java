/*
 * Supplies the concrete symbols for area measurement: fixed-colour circle markers, dashed lines, a
 * filled polygon with a solid outline, and text label markers drawn as bitmaps. For a label
 * request, each value becomes a string according to its MarkType, and those strings are joined
 * into a cache key. A still-live soft-referenced bitmap is reused; otherwise a new one is rendered
 * on the background drawable. The bitmap is then wrapped into a picture marker symbol, which is
 * built synchronously and shown at half its pixel size, and total marks reuse the default label
 * path.
 */
package com.jalleto.android.core.esri.measure;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.esri.arcgisruntime.symbology.PictureMarkerSymbol;
import com.esri.arcgisruntime.symbology.SimpleFillSymbol;
import com.esri.arcgisruntime.symbology.SimpleLineSymbol;
import com.esri.arcgisruntime.symbology.SimpleMarkerSymbol;
import com.esri.arcgisruntime.symbology.Symbol;
import com.jalleto.android.core.base.AppData;
import com.jalleto.android.core.esri.R;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

class MeasureAreaDefaultRender extends MeasureAreaRender {
    /**
     * Caches rendered label bitmaps by content key and is synchronized for use across threads;
     * soft references let the collector reclaim bitmaps under memory pressure, after which the
     * next request renders them again.
     */
    private final Map<String, Reference<Bitmap>> symbolMap = Collections.synchronizedMap(new HashMap<>());

    @Override
    protected Symbol getAnchorPoint() {
        return new SimpleMarkerSymbol(SimpleMarkerSymbol.Style.CIRCLE, Color.GREEN, 12);
    }

    @Override
    protected Symbol getAnchorLine() {
        return new SimpleLineSymbol(SimpleLineSymbol.Style.DASH, Color.GREEN, 3);
    }

    @Override
    protected Symbol getStartPoint() {
        return new SimpleMarkerSymbol(SimpleMarkerSymbol.Style.CIRCLE, Color.BLUE, 12);
    }

    @Override
    protected Symbol getDefaultPoint() {
        return new SimpleMarkerSymbol(SimpleMarkerSymbol.Style.CIRCLE, Color.BLUE, 12);
    }

    @Override
    protected Symbol getEndPoint() {
        return new SimpleMarkerSymbol(SimpleMarkerSymbol.Style.CIRCLE, Color.BLUE, 12);
    }

    @Override
    protected Symbol getCenterPoint() {
        // Same blue circle as the other points but drawn at size 1 instead of 12.
        return new SimpleMarkerSymbol(SimpleMarkerSymbol.Style.CIRCLE, Color.BLUE, 1);
    }

    @Override
    protected Symbol getMovePoint() {
        return new SimpleMarkerSymbol(SimpleMarkerSymbol.Style.CIRCLE, Color.RED, 12);
    }

    @Override
    protected Symbol getDeletePoint() {
        return new SimpleMarkerSymbol(SimpleMarkerSymbol.Style.CIRCLE, Color.YELLOW, 12);
    }

    @Override
    protected Symbol getDefaultGon() {
        SimpleLineSymbol simpleLineSymbol = new SimpleLineSymbol(
                SimpleLineSymbol.Style.SOLID, Color.BLUE, 3);
        // Outline and fill form one symbol: a solid 3-wide blue border around a fill given as a
        // single colour int.
        return new SimpleFillSymbol(SimpleFillSymbol.Style.SOLID, 0x880000FF, simpleLineSymbol);
    }

    @Override
    protected Symbol getMoveLine() {
        return new SimpleLineSymbol(SimpleLineSymbol.Style.DASH, Color.RED, 3);
    }

    @Override
    protected Symbol getDeleteLine() {
        return new SimpleLineSymbol(SimpleLineSymbol.Style.DASH, Color.YELLOW, 3);
    }
    
    private Reference<Bitmap> createReference(Bitmap object) {
        return new SoftReference<>(object);
    }

    @Override
    protected PictureMarkerSymbol getDefaultMark(double[] pointArray, MarkType[] markTypeArray) {
        // The cache key is the label text, so values that format to the same strings share one
        // bitmap, e.g. contents "a" and "b" give the key "[a, b]"; markTypeArray needs at least as
        // many entries as pointArray or indexing fails.
        String[] contentArray = getContentStrArr(pointArray, markTypeArray);
        String key = Arrays.toString(contentArray);
        Reference<Bitmap> reference = symbolMap.get(key);
        Bitmap drawable = null;
        // A reference whose bitmap the collector has cleared yields null and falls through to
        // re-rendering.
        if (reference != null)
            drawable = reference.get();
        if (drawable == null) {
            // One value uses the single-content renderer and several use the multi-content one; an
            // empty array renders nothing, so the method returns null.
            if (pointArray.length == 1)
                drawable = getContentBitmap(contentArray[0], markTypeArray[0], getBackgroundDrawable());
            else if (pointArray.length > 1)
                drawable = getContentBitmap(contentArray, markTypeArray, getBackgroundDrawable());
        }
        try {
            if (drawable != null) {
                BitmapDrawable bitmapDrawable = new BitmapDrawable(AppData.getContext().getResources(), drawable);
                // get() blocks the calling thread until the asynchronous symbol is ready, and a
                // failed build surfaces in the catch below.
                PictureMarkerSymbol symbol = PictureMarkerSymbol.createAsync(bitmapDrawable).get();
                // Halves the displayed size, e.g. a 200 by 80 pixel drawable becomes a 100 by 40
                // marker.
                symbol.setHeight(bitmapDrawable.getIntrinsicHeight() * 0.5f);
                symbol.setWidth(bitmapDrawable.getIntrinsicWidth() * 0.5f);
                // Stored on every success, cache hits included, so a fresh soft reference to the
                // same bitmap replaces the old one.
                symbolMap.put(key, createReference(drawable));
                return symbol;
            }
        } catch (InterruptedException | ExecutionException e) {
            // Interruption or a failed build is only logged, and the caller gets null.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected PictureMarkerSymbol getCanDeleteMark(double[] pointArray, MarkType[] markTypeArray) {
        String[] contentArray = getContentStrArr(pointArray, markTypeArray);
        // The suffix keeps delete-state bitmaps apart from default bitmaps with the same labels in
        // the shared map.
        String key = Arrays.toString(contentArray) + "-can-delete";
        Reference<Bitmap> reference = symbolMap.get(key);
        Bitmap drawable = null;
        if (reference != null)
            drawable = reference.get();
        // Only a single value renders a deletable label; with no values or several values and
        // nothing cached, the method returns null.
        if (drawable == null && pointArray.length == 1)
            drawable = getDeleteContentBitmap(contentArray[0], markTypeArray[0], getBackgroundDrawable());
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

    @Override
    protected PictureMarkerSymbol getTotalMark(double[] pointArray, MarkType[] markTypeArray) {
        // Totals look the same as default labels and share their cache entries.
        return getDefaultMark(pointArray, markTypeArray);
    }

    private String[] getContentStrArr(double[] pointArray, MarkType[] markTypeArray) {
        String[] contentArray = new String[pointArray.length];
        for (int i = 0; i < pointArray.length; i++) {
            MarkType markType = markTypeArray[i];
            String str;
            // NONE gives an empty label and LENGTH_NONE the bare length text; the other listed
            // types put a localized prefix before the length or area text, and any unlisted type
            // falls back to the plain number format.
            if (markType == MarkType.NONE)
                str = "";
            else if (markType == MarkType.LENGTH_NONE)
                str = getLengthStr(pointArray[i]);
            else if (markType == MarkType.LENGTH)
                str = AppData.getContext().getString(R.string.core_esri_measure_length) + getLengthStr(pointArray[i]);
            else if (markType == MarkType.LENGTH_TOTAL)
                str = AppData.getContext().getString(R.string.core_esri_measure_length_total) + getLengthStr(pointArray[i]);
            else if (markType == MarkType.AREA)
                str = AppData.getContext().getString(R.string.core_esri_measure_area) + getAreaStr(pointArray[i]);
            else if (markType == MarkType.PERIMETER)
                str = AppData.getContext().getString(R.string.core_esri_measure_perimeter) + getLengthStr(pointArray[i]);
            else
                str = getFormat().format(pointArray[i]);
            contentArray[i] = str;
        }
        return contentArray;
    }

    private Drawable getBackgroundDrawable() {
        // Loaded fresh from resources on each call, which happens only when a bitmap must be
        // rendered.
        return AppData.getContext().getResources().getDrawable(R.drawable.core_esri_shape_symbol_background);
    }
}
