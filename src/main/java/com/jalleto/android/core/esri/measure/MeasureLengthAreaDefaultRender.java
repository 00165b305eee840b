/*
 * Supplies the default look for length and area measuring: fixed-colour circle points, solid and
 * dashed lines, a partly transparent fill, and picture markers showing measured values as text. A
 * picture marker is made by turning label strings into a bitmap, wrapping it in a drawable and
 * creating a PictureMarkerSymbol at half the drawable's intrinsic size. Bitmaps are cached in a
 * synchronized map keyed by the label text and held through soft references, so the runtime may
 * reclaim them under memory pressure and they are rebuilt on the next request.
 */
package com.jalleto.android.core.esri.measure;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.esri.arcgisruntime.concurrent.ListenableFuture;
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

/**
 * 长度、面积测量默认显示信息
 *
 */
class MeasureLengthAreaDefaultRender extends MeasureLengthAreaRender {

    /**
     * 符号管理
     */
    private final Map<String, Reference<Bitmap>> symbolMap = Collections.synchronizedMap(new HashMap<String, Reference<Bitmap>>());

    @Override
    protected Symbol getAnchorPoint() {
        // Each symbol getter builds a new symbol on every call; colours, styles and sizes are
        // fixed here.
        return new SimpleMarkerSymbol(SimpleMarkerSymbol.Style.CIRCLE, Color.GREEN, 12.0F);
    }

    @Override
    protected Symbol getAnchorLine() {
        return new SimpleLineSymbol(SimpleLineSymbol.Style.DASH, Color.GREEN, 3.0F);
    }

    @Override
    protected Symbol getStartPoint() {
        return new SimpleMarkerSymbol(SimpleMarkerSymbol.Style.CIRCLE, Color.BLUE, 12.0F);
    }

    @Override
    protected Symbol getDefaultPoint() {
        return new SimpleMarkerSymbol(SimpleMarkerSymbol.Style.CIRCLE, Color.BLUE, 12.0F);
    }

    @Override
    protected Symbol getEndPoint() {
        return new SimpleMarkerSymbol(SimpleMarkerSymbol.Style.CIRCLE, Color.BLUE, 12.0F);
    }

    @Override
    protected Symbol getCenterPoint() {
        // The centre point uses size 1 instead of the 12 used by the other points.
        return new SimpleMarkerSymbol(SimpleMarkerSymbol.Style.CIRCLE, Color.BLUE, 1.0F);
    }

    @Override
    protected Symbol getMovePoint() {
        return new SimpleMarkerSymbol(SimpleMarkerSymbol.Style.CIRCLE, Color.RED, 12.0F);
    }

    @Override
    protected Symbol getDeletePoint() {
        return new SimpleMarkerSymbol(SimpleMarkerSymbol.Style.CIRCLE, Color.YELLOW, 12.0F);
    }

    @Override
    protected Symbol getDefaultGon() {
        // The fill colour has an alpha byte below 0xFF, so it is partly transparent, and the null
        // outline gives the fill no border.
        return new SimpleFillSymbol(SimpleFillSymbol.Style.SOLID, 0x880000FF, null);
    }

    @Override
    protected Symbol getDefaultLine() {
        return new SimpleLineSymbol(SimpleLineSymbol.Style.SOLID, Color.BLUE, 3.0F);
    }

    @Override
    protected Symbol getMoveLine() {
        return new SimpleLineSymbol(SimpleLineSymbol.Style.DASH, Color.RED, 3.0F);
    }

    @Override
    protected Symbol getDeleteLine() {
        return new SimpleLineSymbol(SimpleLineSymbol.Style.DASH, Color.YELLOW, 3.0F);
    }

    @Override
    protected Symbol getLastLine() {
        return new SimpleLineSymbol(SimpleLineSymbol.Style.DASH_DOT, Color.BLACK, 3.0F);
    }

    /**
     * 创建软引用对象，防止内存泄漏
     *
     * @param bitmap 图片
     * @return 软引用对象
     */
    private Reference<Bitmap> createReference(Bitmap bitmap) {
        // A cleared soft reference is treated by the marker getters as a cache miss, so the bitmap
        // is simply drawn again.
        return new SoftReference<Bitmap>(bitmap);
    }

    @Override
    protected PictureMarkerSymbol getDefaultMark(double[] length, BaseMeasureRender.MarkType[] type) {
        // Looks up the cache by the joined label text; two labels "a" and "b" give the key "[a,
        // b]", so equal values with equal types reuse one bitmap.
        PictureMarkerSymbol result = null;
        //符号内容
        String[] contentStr = getContentStrArr(length, type);
        //缓存键
        String key = Arrays.toString(contentStr);
        //记录当前图片内容
        Bitmap bitmap = null;
        //读取缓存
        Reference<Bitmap> bitmapReference = symbolMap.get(key);
        if (bitmapReference != null) {
            bitmap = bitmapReference.get();
        }
        if (bitmap == null) {
            // On a miss, one value draws a single-label bitmap and several values a multi-label
            // one; empty input or arrays of different lengths leave bitmap null and the method
            // returns null.
            if (length.length == 1 && type.length == length.length) {
                bitmap = getContentBitmap(contentStr[0], type[0], getBackgroundDrawable());
            } else if (length.length > 1 && type.length == length.length) {
                bitmap = getContentBitmap(contentStr, type, getBackgroundDrawable());
            }
        }
        if (bitmap != null) {
            try {
                BitmapDrawable bitmapDrawable = new BitmapDrawable(AppData.getContext().getResources(), bitmap);
                // Blocks until the symbol is created; the bitmap is cached only after that
                // succeeds, and a failure prints the exception and returns null.
                ListenableFuture<PictureMarkerSymbol> listenableFuture = PictureMarkerSymbol.createAsync(bitmapDrawable);
                result = listenableFuture.get();
                result.setHeight(0.5f * bitmapDrawable.getIntrinsicHeight());
                result.setWidth(0.5f * bitmapDrawable.getIntrinsicWidth());
                //设置缓存
                symbolMap.put(key, createReference(bitmap));
            } catch (InterruptedException | ExecutionException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    protected PictureMarkerSymbol getCanDeleteMark(double[] length, BaseMeasureRender.MarkType[] type) {
        PictureMarkerSymbol result = null;
        //符号内容
        String[] contentStr = getContentStrArr(length, type);
        //缓存键
        String key = Arrays.toString(contentStr) + "-can-delete";
        //记录当前图片内容
        Bitmap bitmap = null;
        //读取缓存
        Reference<Bitmap> bitmapReference = symbolMap.get(key);
        if (bitmapReference != null) {
            bitmap = bitmapReference.get();
        }
        // On a miss only a single value can be drawn as a deletable marker; several values give
        // null.
        if (bitmap == null && length.length == 1) {
            bitmap = getDeleteContentBitmap(contentStr[0], type[0], getBackgroundDrawable());
        }
        if (bitmap != null) {
            try {
                BitmapDrawable bitmapDrawable = new BitmapDrawable(AppData.getContext().getResources(), bitmap);
                ListenableFuture<PictureMarkerSymbol> listenableFuture = PictureMarkerSymbol.createAsync(bitmapDrawable);
                result = listenableFuture.get();
                result.setHeight(0.5f * bitmapDrawable.getIntrinsicHeight());
                result.setWidth(0.5f * bitmapDrawable.getIntrinsicWidth());
                //设置缓存
                symbolMap.put(key, createReference(bitmap));
            } catch (InterruptedException | ExecutionException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    protected PictureMarkerSymbol getTotalMark(double[] length, BaseMeasureRender.MarkType[] type) {
        // Totals reuse the default marker, so they share its cache entries.
        return getDefaultMark(length, type);
    }

    /**
     * 获取标签文字内容
     *
     * @param data 数据集
     * @param type 值类型，参考MarkType
     * @return 标签文字数组
     */
    private String[] getContentStrArr(double[] data, BaseMeasureRender.MarkType[] type) {
        // One label per value, with type[i] picking the prefix: NONE gives an empty label,
        // LENGTH_NONE the bare length, and types not listed fall back to the plain number format.
        // type must be at least as long as data, or indexing it throws.
        String[] content = new String[data.length];
        for (int i = 0; i < data.length; i++) {
            if (type[i] == BaseMeasureRender.MarkType.NONE) {
                content[i] = "";
            } else if (type[i] == BaseMeasureRender.MarkType.LENGTH_NONE) {
                content[i] = getLengthStr(data[i]);
            } else if (type[i] == BaseMeasureRender.MarkType.LENGTH) {
                content[i] = AppData.getContext().getString(R.string.core_esri_measure_length) + getLengthStr(data[i]);
            } else if (type[i] == BaseMeasureRender.MarkType.LENGTH_TOTAL) {
                content[i] = AppData.getContext().getString(R.string.core_esri_measure_length_total) + getLengthStr(data[i]);
            } else if (type[i] == BaseMeasureRender.MarkType.AREA) {
                content[i] = AppData.getContext().getString(R.string.core_esri_measure_area) + getAreaStr(data[i]);
            } else if (type[i] == BaseMeasureRender.MarkType.PERIMETER) {
                content[i] = AppData.getContext().getString(R.string.core_esri_measure_perimeter) + getLengthStr(data[i]);
            } else {
                content[i] = getFormat().format(data[i]);
            }
        }
        return content;
    }

    private Drawable getBackgroundDrawable() {
        // Background drawn behind each label bitmap, fetched from resources each time a bitmap is
        // built.
        return AppData.getContext().getResources().getDrawable(R.drawable.core_esri_shape_symbol_background);
    }
}
