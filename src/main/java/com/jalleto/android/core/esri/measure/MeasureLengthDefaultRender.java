/*
 * Supplies the concrete symbols for length and area measurement: fixed-colour circle markers and
 * line symbols built anew on each call, plus picture markers whose images show formatted
 * measurement text. getContentStrArr builds the text for each value, and that text is both the
 * image content and the cache key. Rendered bitmaps sit in a synchronized map of soft references,
 * so repeated labels reuse them while memory allows. Default and total marks share entries, while
 * can-delete marks use a suffixed key.
 */
package com.jalleto.android.core.esri.measure;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.esri.arcgisruntime.symbology.PictureMarkerSymbol;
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

/**
 * 线面测量默认渲染类
 */
class MeasureLengthDefaultRender extends MeasureLengthRender {
    //图片字段缓存
    private final Map<String, Reference<Bitmap>> symbolMap = Collections.synchronizedMap(new HashMap<>());

    @Override
    protected Symbol getAnchorPoint() {
        // Anchor vertices and lines are green, set apart from the blue default geometry.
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
        return new SimpleMarkerSymbol(SimpleMarkerSymbol.Style.CIRCLE, Color.BLUE, 1);
    }

    @Override
    protected Symbol getMovePoint() {
        // Moving vertices are red and deleting ones yellow, and lines in those states are dashed
        // in the same colours.
        return new SimpleMarkerSymbol(SimpleMarkerSymbol.Style.CIRCLE, Color.RED, 12);
    }

    @Override
    protected Symbol getDeletePoint() {
        return new SimpleMarkerSymbol(SimpleMarkerSymbol.Style.CIRCLE, Color.YELLOW, 12);
    }

    @Override
    protected Symbol getDefaultLine() {
        return new SimpleLineSymbol(SimpleLineSymbol.Style.SOLID, Color.BLUE, 3);
    }


    @Override
    protected Symbol getMoveLine() {
        return new SimpleLineSymbol(SimpleLineSymbol.Style.DASH, Color.RED, 3);
    }

    @Override
    protected Symbol getDeleteLine() {
        return new SimpleLineSymbol(SimpleLineSymbol.Style.DASH, Color.YELLOW, 3);
    }

    //创建缓存引用
    private Reference<Bitmap> createReference(Bitmap bitmap) {
        // Soft references let the collector reclaim cached bitmaps under memory pressure; a
        // cleared entry reads back as null and the bitmap is rebuilt.
        return new SoftReference<>(bitmap);
    }

    @Override
    protected PictureMarkerSymbol getDefaultMark(double[] values, MarkType[] types) {
        String text[] = getContentStrArr(values, types);
        // The key is the rendered text, not the raw numbers, so values that format alike share one
        // bitmap; texts {"a", "b"} give the key "[a, b]".
        String key = Arrays.toString(text);
        Reference<Bitmap> reference = symbolMap.get(key);
        Bitmap bitmap = null;
        if (reference != null) {
            bitmap = reference.get();
        }
        //无缓存
        if (bitmap == null) {
            // One value uses the single-text layout and several use the array layout; an empty
            // array leaves bitmap null, so the method returns null.
            if (values.length == 1) {
                bitmap = getContentBitmap(text[0], types[0], getBackgroundDrawable());
            } else if (values.length > 1) {
                bitmap = getContentBitmap(text, types, getBackgroundDrawable());
            }
        }
        if (bitmap != null) {
            try {
                // Only the bitmap is cached: each call, hit or miss, wraps it in a new drawable
                // and symbol, then stores it again under the key.
                BitmapDrawable drawable = new BitmapDrawable(AppData.getContext().getResources(), bitmap);
                // get() blocks until the symbol is built; on interruption or failure the trace is
                // printed and null is returned.
                PictureMarkerSymbol iconSymbol = PictureMarkerSymbol.createAsync(drawable).get();
                // Display size is half the bitmap's pixel size, so a 200×80 bitmap draws as
                // 100×40.
                iconSymbol.setHeight(drawable.getIntrinsicHeight() * 0.5F);
                iconSymbol.setWidth(drawable.getIntrinsicWidth() * 0.5F);
                //缓存
                symbolMap.put(key, createReference(bitmap));
                return iconSymbol;
            } catch (InterruptedException | ExecutionException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 背景图
     */
    private Drawable getBackgroundDrawable() {
        // A fresh drawable is loaded from resources for every bitmap built.
        return AppData.getContext().getResources().getDrawable(R.drawable.core_esri_shape_symbol_background);
    }

    @Override
    protected PictureMarkerSymbol getCanDeleteMark(double[] values, MarkType[] types) {
        String text[] = getContentStrArr(values, types);
        // The suffix keeps delete-style bitmaps apart from default ones with the same text.
        String key = Arrays.toString(text) + "-can-delete";
        Reference<Bitmap> reference = symbolMap.get(key);
        Bitmap bitmap = null;
        if (reference != null) {
            bitmap = reference.get();
        }
        //无缓存
        if (bitmap == null) {
            // Only single-value marks get a delete-style bitmap; for other lengths nothing is ever
            // stored under this key, so null is returned.
            if (values.length == 1) {
                bitmap = getDeleteContentBitmap(text[0], types[0], getBackgroundDrawable());
            }
        }
        if (bitmap != null) {
            try {
                BitmapDrawable drawable = new BitmapDrawable(AppData.getContext().getResources(), bitmap);
                PictureMarkerSymbol iconSymbol = PictureMarkerSymbol.createAsync(drawable).get();
                iconSymbol.setHeight(drawable.getIntrinsicHeight() * 0.5F);
                iconSymbol.setWidth(drawable.getIntrinsicWidth() * 0.5F);
                //缓存
                symbolMap.put(key, createReference(bitmap));
                return iconSymbol;
            } catch (InterruptedException | ExecutionException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    protected PictureMarkerSymbol getTotalMark(double[] value, MarkType[] type) {
        // Total marks reuse the default rendering and its cache entries.
        return getDefaultMark(value, type);
    }

    private String[] getContentStrArr(double[] values, MarkType[] types) {
        // types must be at least as long as values, or indexing throws.
        String[] text = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            MarkType type = types[i];
            // Every NONE value maps to the same empty text and so to the same cache key.
            if (type == MarkType.NONE) {
                text[i] = "";
            } else if (type == MarkType.LENGTH_NONE) {
                // LENGTH_NONE is the bare length, while the other length, area and perimeter types
                // prefix a localized label.
                text[i] = getLengthStr(values[i]);
            } else if (type == MarkType.LENGTH) {
                text[i] = AppData.getContext().getString(R.string.core_esri_measure_length) + getLengthStr(values[i]);
            } else if (type == MarkType.LENGTH_TOTAL) {
                text[i] = AppData.getContext().getString(R.string.core_esri_measure_length_total) + getLengthStr(values[i]);
            } else if (type == MarkType.AREA) {
                text[i] = AppData.getContext().getString(R.string.core_esri_measure_area) + getAreaStr(values[i]);
            } else if (type == MarkType.PERIMETER) {
                text[i] = AppData.getContext().getString(R.string.core_esri_measure_perimeter) + getLengthStr(values[i]);
            } else {
                // Any other type, including null since the checks use ==, falls back to plain
                // number formatting.
                text[i] = getFormat().format(values[i]);
            }
        }
        return text;
    }
}
