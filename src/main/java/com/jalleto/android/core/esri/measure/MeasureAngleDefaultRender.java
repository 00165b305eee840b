/*
 * Supplies fixed symbols for angle measurement: green for anchor, blue for normal, red for move
 * and yellow for delete. It also builds label markers from formatted values. Label bitmaps are
 * drawn by the base class helpers and cached in a synchronized map of soft references, keyed by
 * the formatted strings. Each label becomes a PictureMarkerSymbol by blocking on its async
 * creation, then is shown at half the bitmap's intrinsic size. The can-delete labels use a
 * separate key suffix, so they never collide with the default labels.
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

class MeasureAngleDefaultRender extends MeasureAngleRender {
    //标记Symbol集合
    private final Map<String, Reference<Bitmap>> symbolMap = Collections.synchronizedMap(new
            HashMap<String, Reference<Bitmap>>());

    /**
     * 【获取角度量算基准点方法】
     *
     * @return Symbol
     */
    @Override
    protected Symbol getAnchorPoint() {
        return new SimpleMarkerSymbol(SimpleMarkerSymbol.Style.CIRCLE, Color.GREEN, 12f);
    }

    /**
     * 【获取角度量算基准线方法】
     *
     * @return Symbol
     */
    @Override
    protected Symbol getAnchorLine() {
        return new SimpleLineSymbol(SimpleLineSymbol.Style.DASH, Color.GREEN, 3f);
    }

    /**
     * 【获取角度量算起始点方法】
     *
     * @return Symbol
     */
    @Override
    protected Symbol getStartPoint() {
        return new SimpleMarkerSymbol(SimpleMarkerSymbol.Style.CIRCLE, Color.BLUE, 12f);
    }

    /**
     * 【获取角度量算默认点方法】
     *
     * @return Symbol
     */
    @Override
    protected Symbol getDefaultPoint() {
        return new SimpleMarkerSymbol(SimpleMarkerSymbol.Style.CIRCLE, Color.BLUE, 12f);
    }

    /**
     * 【获取角度量算结束点方法】
     *
     * @return Symbol
     */
    @Override
    protected Symbol getEndPoint() {
        return new SimpleMarkerSymbol(SimpleMarkerSymbol.Style.CIRCLE, Color.BLUE, 12f);
    }

    /**
     * 【获取角度量算转折点方法】
     *
     * @return Symbol
     */
    @Override
    protected Symbol getCenterPoint() {
        // A size of 1 makes the turning-point marker almost invisible, unlike the 12-size markers
        // used elsewhere.
        return new SimpleMarkerSymbol(SimpleMarkerSymbol.Style.CIRCLE, Color.BLUE, 1f);
    }
    @Override
    protected Symbol getMovePoint() {
        return new SimpleMarkerSymbol(SimpleMarkerSymbol.Style.CIRCLE, Color.RED, 12f);
    }
    @Override
    protected Symbol getDeletePoint() {
        return new SimpleMarkerSymbol(SimpleMarkerSymbol.Style.CIRCLE, Color.YELLOW, 12f);
    }

    /**
     * 【获取角度量算默认线方法】
     *
     * @return Symbol
     */
    @Override
    protected Symbol getDefaultLine() {
        return new SimpleLineSymbol(SimpleLineSymbol.Style.SOLID, Color.BLUE, 3f);
    }

    @Override
    protected Symbol getMoveLine() {
        return new SimpleLineSymbol(SimpleLineSymbol.Style.DASH, Color.RED, 3f);
    }

    @Override
    protected Symbol getDeleteLine() {
        return new SimpleLineSymbol(SimpleLineSymbol.Style.DASH, Color.YELLOW, 3f);
    }

    /**
     * Wrapping in a SoftReference is what makes cache entries reclaimable.
     */
    private Reference<Bitmap> createReference(Bitmap bitmap) {
        return new SoftReference<>(bitmap);
    }

    /**
     * 【获取角度量算图标方法】
     *
     * @param values    量算值
     * @param markTypes 量算类型（长度、面积、角度）
     * @return Symbol
     */
    @Override
    protected PictureMarkerSymbol getDefaultMark(double[] values, MarkType[] markTypes) {
        String[] contentStrArr = getContentStrArr(values, markTypes);
        // The key is built from the formatted text alone, so values whose strings match share one
        // bitmap. For example, an ANGLE value of 45.678 gives the key "[45.68°]".
        String symbolUniqueKey = Arrays.toString(contentStrArr);
        Reference<Bitmap> bitmapReference = symbolMap.get(symbolUniqueKey);
        Bitmap bitmap = null;
        if (bitmapReference != null) {
            bitmap = bitmapReference.get();
        }
        if (bitmap == null) {
            // One value gives a single-line bitmap and several give stacked rows. An empty array
            // leaves the bitmap null, so the method returns null.
            if (values.length == 1) {
                bitmap = getContentBitmap(contentStrArr[0], markTypes[0], getBackgroundDrawable());
            } else if (values.length > 1) {
                bitmap = getContentBitmap(contentStrArr, markTypes, getBackgroundDrawable());
            }
        }
        if (bitmap != null) {
            BitmapDrawable drawable = null;
            try {
                drawable = new BitmapDrawable(AppData.getContext().getResources(), bitmap);
                PictureMarkerSymbol pictureMarkerSymbol =
                        PictureMarkerSymbol.createAsync(drawable).get();
                // Halves the displayed size; for example, a 100×52 bitmap shows as 50×26.
                pictureMarkerSymbol.setHeight(drawable.getIntrinsicHeight() * 0.5f);
                pictureMarkerSymbol.setWidth(drawable.getIntrinsicWidth() * 0.5f);
                // Stored only after the symbol is built, and re-stored on cache hits with a fresh
                // reference.
                symbolMap.put(symbolUniqueKey, createReference(bitmap));
                return pictureMarkerSymbol;
            } catch (InterruptedException | ExecutionException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    protected PictureMarkerSymbol getCanDeleteMark(double[] values, MarkType[] markTypes) {
        String[] contentStrArr = getContentStrArr(values, markTypes);
        String symbolUniqueKey = Arrays.toString(contentStrArr) + "-can-delete";
        Reference<Bitmap> bitmapReference = symbolMap.get(symbolUniqueKey);
        Bitmap bitmap = null;
        if (bitmapReference != null) {
            bitmap = bitmapReference.get();
        }
        if (bitmap == null) {
            // Only single-value labels get a delete bitmap, so multi-value requests return null
            // unless a bitmap is already cached under the same key.
            if (values.length == 1) {
                bitmap = getDeleteContentBitmap(contentStrArr[0], markTypes[0], getBackgroundDrawable());
            }
        }
        if (bitmap != null) {
            try {
                BitmapDrawable drawable = new BitmapDrawable(AppData.getContext().getResources(), bitmap);
                PictureMarkerSymbol pictureMarkerSymbol = PictureMarkerSymbol.createAsync(drawable).get();
                pictureMarkerSymbol.setHeight(drawable.getIntrinsicHeight() * 0.5f);
                pictureMarkerSymbol.setWidth(drawable.getIntrinsicWidth() * 0.5f);
                symbolMap.put(symbolUniqueKey, createReference(bitmap));
                return pictureMarkerSymbol;
            } catch (InterruptedException | ExecutionException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 【获取数据字符串数组】
     *
     * @param values    量算值数组
     * @param markTypes 量算类型数组
     * @return 字符串数组
     */
    private String[] getContentStrArr(double[] values, MarkType[] markTypes) {
        // markTypes must be at least as long as values. NONE gives "", ANGLE gives a degree
        // string, and every other type gives a bare number with no unit, such as 12.345 becoming
        // "12.35".
        String[] strs = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            MarkType markType = markTypes[i];
            if (markType == MarkType.NONE) {
                strs[i] = "";
            } else if (markType == MarkType.ANGLE) {
                strs[i] = getAngleStr(values[i]);
            } else {
                strs[i] = getFormat().format(values[i]);
            }
        }
        return strs;
    }

    /**
     * 【标注图片背景】
     *
     * @return Drawable
     */
    private Drawable getBackgroundDrawable() {
        // Looked up from resources on each call and passed as the label background.
        return AppData.getContext().getResources().getDrawable(R.drawable
                .core_esri_shape_symbol_background);
    }
}
