/*
 * Turns measurement values into map marker pictures. It formats numbers as plain, angle,
 * coordinate, length and area strings through one shared "0.##" formatter. It then draws those
 * strings as text on a padded bitmap over an optional background drawable. One variant adds a
 * delete icon, and another stacks several rows. AREA rows get a raised half-size "2" after the
 * text, which the "m"/"km" area units rely on to read as squared. Subclasses supply the two
 * abstract getMarkerSymbol methods, and the single-value overload delegates to the array form.
 */
package com.jalleto.android.core.esri.measure;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.symbology.PictureMarkerSymbol;
import com.jalleto.android.core.base.AppData;
import com.jalleto.android.core.base.util.TextGraphicUtils;
import com.jalleto.android.core.esri.R;
import com.jalleto.android.core.esri.draw.BaseDrawRender;

import java.text.DecimalFormat;

/**
 * 【量算渲染器】
 */
public abstract class BaseMeasureRender extends BaseDrawRender {
    /**
     * 【量算工具-标记类型（长度、周长、面积、角度、坐标等）】
     */
    public enum MarkType {
        NONE,
        LENGTH_NONE,
        LENGTH,
        LENGTH_TOTAL,
        AREA,
        PERIMETER,
        ANGLE,
        COORDINATE
    }

    /**
     * 【量算工具-点类型】
     */
    public static final int TYPE_MARKER                        = 1024;

    /**
     * 【量算工具-可以删除的节点标记】
     */
    public static final int STATUS_CAN_DEL                     = 16;
    /**
     * 【量算工具-显示监视线和各区域面积】
     */
    public static final int STATUS_TOTAL                       = 17;

    /**
     * Created on first use by getFormat and then reused by every string helper.
     */
    private DecimalFormat   format                             = null;

    protected BaseMeasureRender() {
    }

    /**
     * 【量算工具-周长、面积信息格式转换类（延迟创建）】
     */
    public DecimalFormat getFormat() {
        // "0.##" keeps at most two decimals and drops trailing zeros, so 3.14159 becomes "3.14"
        // and 2.0 becomes "2".
        if (format == null) {
            format = new DecimalFormat("0.##");
        }
        return format;
    }


    /**
     * 【获取标记】
     *
     * @param value      量算值
     * @param markType   标记类型
     * @param drawStatus 绘制状态
     */
    public PictureMarkerSymbol getMarkerSymbol(double value, MarkType markType, int drawStatus) {
        // Wraps the single value and type into one-element arrays so subclasses only implement the
        // array overload.
        return getMarkerSymbol(new double[]{value}, new MarkType[]{markType}, drawStatus);
    }

    /**
     * 【获取可删除的标记图片-顶点】
     *
     * @param text 显示内容
     * @return Bitmap
     */
    protected Bitmap getDeleteContentBitmap(String text, MarkType markType, Drawable backgroundDrawable) {
        return getDeleteContentBitmap(text, markType, 24f, Color.BLACK, backgroundDrawable);
    }

    //获取顶点展示内容
    private Bitmap getDeleteContentBitmap(String text, MarkType markType, float textSize, int
            textColor, Drawable backgroundDrawable) {
        // Only AREA reserves 4 extra pixels of width and gets the superscript "2" drawn after the
        // text.
        boolean isRectView = markType == MarkType.AREA;

        Paint paint = new Paint();
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        paint.setAntiAlias(true);
        Paint.FontMetrics fm = TextGraphicUtils.getFontMetrics(paint);

        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        int item_width;
        // Ascent is negative, so descent minus ascent gives the full line height, rounded up to
        // whole pixels.
        int item_height = (int) Math.ceil(fm.descent - fm.ascent);
        // Empty text yields a bitmap that holds only the delete icon. Otherwise the width is the
        // text width, plus one line height of room for the icon, plus 32 px of padding. For
        // example, a 40 px wide text with a 28 px line gives 40 + 28 + 32 = 100.
        if (TextUtils.isEmpty(text)) {
            item_width = item_height + 8 * 3;
        } else {
            item_width = rect.width() + item_height + 4 * 8 + (isRectView ? 4 : 0);
        }
        // Adds 12 px above and 12 px below the text line; the baseline below uses the same 12 px
        // top offset.
        item_height = item_height + 8 * 3;
        Bitmap bmp = Bitmap.createBitmap(item_width, item_height, Bitmap
                .Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        if (backgroundDrawable != null) {
            // The 4 px inset leaves a transparent margin around the background on all sides.
            backgroundDrawable.setBounds(4, 4, bmp.getWidth() - 4, bmp.getHeight() - 4);
            backgroundDrawable.draw(canvas);
        }
        Drawable deleteDrawable = AppData.getContext().getResources().getDrawable(R.drawable
                .core_esri_ic_close);
        if (deleteDrawable != null) {
            // The icon starts 8 px after the text width, or at the left inset when there is no
            // text, and stretches to the right and bottom insets. In the 100 px example it spans x
            // 48 to 96.
            deleteDrawable.setBounds(TextUtils.isEmpty(text) ? 4 : rect.width() + 2 * 4, 4, bmp
                    .getWidth() - 4, bmp.getHeight() - 4);
            deleteDrawable.draw(canvas);
        }
        if (!TextUtils.isEmpty(text)) {
            // Sets anti-alias and bitmap-filter flags on the canvas for the text drawn afterwards.
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint
                    .FILTER_BITMAP_FLAG));
            // The baseline sits at the rounded ascent plus 12, so the tallest glyphs start 12 px
            // below the top edge. For example, ascent -22.3 rounds up to -22, giving a baseline at
            // 34.
            canvas.drawText(text, 12, (float) Math.abs(Math.ceil(fm.ascent)) + 4 * 3, paint);
        }
        if (isRectView) {
            paint.setTextSize(textSize / 2f);
            // Places the superscript "2" right after the main text, at x = rect.width() + 12,
            // inside the bitmap.
            item_width = rect.width() + 12;
            // This baseline omits the 12 px offset, so the half-size "2" sits raised; with the
            // numbers above it lands at 22 against the main baseline of 34.
            canvas.drawText("2", item_width, (float) Math.abs(Math.ceil(fm.ascent)), paint);
        }
        return bmp;
    }

    /**
     * 【获取标记图片】
     *
     * @param text 显示内容
     * @return Bitmap
     */
    protected synchronized Bitmap getContentBitmap(String text, MarkType markType, Drawable
            backgroundDrawable) {
        // Fixed to 24 px black text; the private overload does the drawing.
        return getContentBitmap(text, markType, 24f, Color.BLACK, backgroundDrawable);
    }

    private synchronized Bitmap getContentBitmap(String text, MarkType markType, float textSize,
                                    int textColor, Drawable backgroundDrawable) {
        boolean isRectView = markType == MarkType.AREA;

        Paint paint = new Paint();
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        paint.setAntiAlias(true);
        Paint.FontMetrics fm = TextGraphicUtils.getFontMetrics(paint);

        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);

        // Width is the text width plus side padding: 28 px for AREA and 32 px otherwise.
        int item_width = rect.width() + (isRectView ? 28 : 32);
        int item_height = (int) Math.ceil(fm.descent - fm.ascent);
        item_height = item_height + 8 * 3;
        Bitmap bmp = Bitmap.createBitmap(item_width, item_height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        if (backgroundDrawable != null) {
            backgroundDrawable.setBounds(4, 4, bmp.getWidth() - 4, bmp.getHeight() - 4);
            backgroundDrawable.draw(canvas);
        }

        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint
                .FILTER_BITMAP_FLAG));
        // Uses the same baseline rule as the delete variant: the rounded ascent plus 12 px.
        canvas.drawText(text, 12, (float) Math.abs(Math.ceil(fm.ascent)) + 3 * 4, paint);
        if (isRectView) {
            paint.setTextSize(textSize / 2f);
            canvas.drawText("2", rect.width() + 12, (float) Math.abs(Math.ceil(fm.ascent)), paint);
        }
        return bmp;
    }

    /**
     * 【获取标记图片】
     *
     * @param strType 显示内容
     * @return Bitmap
     */
    protected Bitmap getContentBitmap(String[] strType, MarkType[] calType,
                                     Drawable backgroundDrawable) {
        return getContentBitmap(strType, calType, 24f, Color.BLACK, backgroundDrawable);
    }

    private Bitmap getContentBitmap(String[] strType, MarkType[] calType, float textSize,
                                    int textColor, Drawable backgroundDrawable) {
        // Returns null for a null or empty text array, or when the text and type arrays differ in
        // length.
        if ((strType == null) || (strType.length == 0) || (strType.length != calType.length)) {
            return null;
        }
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        paint.setAntiAlias(true);
        Paint.FontMetrics fm = TextGraphicUtils.getFontMetrics(paint);


        int item_width = 0;
        int item_height = 0;
        // Finds the widest row; AREA rows count 4 px extra for the superscript. The line height
        // comes from the shared paint, so it is taken once.
        for (int i = 0, len = strType.length; i < len; i++) {
            boolean isRectView = calType[i] == MarkType.AREA;
            Rect rect = new Rect();
            paint.getTextBounds(strType[i], 0, strType[i].length(), rect);
            int itemSpaceWidth = rect.width() + (isRectView ? 4 : 0);
            item_width = item_width < itemSpaceWidth ? itemSpaceWidth : item_width;
            if (item_height == 0) {
                item_height = (int) Math.ceil(fm.descent - fm.ascent);
            }
        }
        item_width = item_width + 28;
        // Height is one line per row plus 20 px of padding. For example, three rows of 28 px give
        // 104.
        Bitmap bmp = Bitmap.createBitmap(item_width, strType.length * item_height + (2 * 4 + 12), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        if (backgroundDrawable != null) {
            backgroundDrawable.setBounds(4, 4, bmp.getWidth() - 4, bmp.getHeight() - 4);
            backgroundDrawable.draw(canvas);
        }
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint
                .FILTER_BITMAP_FLAG));
        for (int i = 0, len = strType.length; i < len; i++) {
            String text = strType[i];
            // Each row's baseline moves down by one line height per row index.
            canvas.drawText(text, 12, (float) Math.abs(Math.ceil(fm.ascent)) + 3 * 4 + (item_height *
                    i), paint);

            boolean isRectView = calType[i] == MarkType.AREA;
            if (isRectView) {
                Rect rect = new Rect();
                paint.getTextBounds(strType[i], 0, strType[i].length(), rect);
                paint.setTextSize(textSize / 2f);
                canvas.drawText("2", rect.width() + 12, (float) Math.abs(Math.ceil(fm.ascent)) + (item_height *
                        i), paint);
                // Restores the full text size after drawing the superscript so the next row is
                // drawn at normal size.
                paint.setTextSize(textSize);
            }
        }
        return bmp;
    }

    /**
     * 【根据坐标点x/y获取坐标字符串】
     *
     * @param x x点坐标
     * @param y y点坐标
     * @return 带逗号的坐标点字符串
     */
    protected String getCoordinateStr(double x, double y) {
        // For example, (120.123456, 30.5) becomes "120.12,30.5".
        return getFormat().format(x) + "," + getFormat().format(y);
    }

    /**
     * 【获取角度】
     *
     * @param value 角度
     * @return 角度字符串
     */
    protected String getAngleStr(double value) {
        // For example, 45.678 becomes "45.68°".
        return getFormat().format(value) + "°";
    }

    /**
     * 【根据长度返回字符串（单位为米和千米）】
     *
     * @param value 长度
     * @return 距离字符串
     */
    protected String getLengthStr(double value) {
        // The unit is chosen before rounding, so 999.996 still prints as "1000m"; 1500 prints as
        // "1.5km".
        if (value < 1000) {
            return getFormat().format(value) + "m";
        } else {
            return getFormat().format(value / 1000) + "km";
        }
    }

    /**
     * 【根据面积转成字符串（单位为平方米和平方千米）】
     *
     * @param value 面积
     * @return 面积字符串
     */
    protected String getAreaStr(double value) {
        // The square marker is not part of the string; the bitmap routines add the superscript "2"
        // for AREA. For example, 2500000 becomes "2.5km".
        if (value < 1000000) {
            return getFormat().format(value) + "m";
        } else {
            return getFormat().format(value / 1000000) + "km";
        }
    }

    /**
     * 【绘制多个标注】
     *
     * @param values     值集合
     * @param markTypes  类型（长度、面积、角度）
     * @param drawStatus 绘制状态
     * @return PictureMarkerSymbol
     */
    public abstract PictureMarkerSymbol getMarkerSymbol(double[] values, MarkType[] markTypes, int
            drawStatus);

    /**
     * 【获取最后一个标注的中心点】
     *
     * @param values     标注参数值
     * @param markTypes  标注参数类型
     * @param drawStatus 绘制状态
     * @return PictureMarkerSymbol
     */
    public abstract PictureMarkerSymbol getMarkerSymbol(Point values, MarkType markTypes, int
            drawStatus);
}
