/*
 * Bitmap helpers for cropping, scaling by a factor, and rendering an unattached view into a new
 * ARGB_8888 bitmap.
 */
package com.jalleto.android.core.base.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.View;

/**
 * 图片相关工具类
 */
public final class ImageUtils {

    private ImageUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 裁剪图片
     *
     * @param src     源图片
     * @param x       开始坐标x
     * @param y       开始坐标y
     * @param width   裁剪宽度
     * @param height  裁剪高度
     * @param recycle 是否回收源图片
     * @return 裁剪后的图片
     */
    public static Bitmap clip(Bitmap src, int x, int y, int width, int height, boolean recycle) {
        // createBitmap can return src itself, so recycling is limited to the case where a distinct
        // bitmap came back. A region outside src makes createBitmap throw
        // IllegalArgumentException.
        Bitmap ret = Bitmap.createBitmap(src, x, y, width, height);
        if (recycle && ret != src && !src.isRecycled()) {
            src.recycle();
        }
        return ret;
    }

    /**
     * 按比例缩放图片
     *
     * @param src         源图片
     * @param scaleWidth  宽度缩放比例
     * @param scaleHeight 高度缩放比例
     * @return 缩放后的图片
     */
    public static Bitmap scale(Bitmap src, float scaleWidth, float scaleHeight) {
        Matrix matrix = new Matrix();
        matrix.setScale(scaleWidth, scaleHeight);
        // The matrix determines the output size, so a 100x50 source at scales 0.5 and 2 gives
        // 50x100. Passing true enables bilinear filtering.
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    /**
     * 测量并布局视图（未显示的视图按其内容大小），绘制为图片
     *
     * @param view 视图
     * @return 图片（ARGB_8888），宽高至少为1
     */
    public static Bitmap viewMeasure2Bitmap(View view) {
        // An UNSPECIFIED spec lets the view report its preferred content size.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        // createBitmap rejects zero dimensions, so an empty view still yields a 1x1 bitmap.
        int width = Math.max(1, view.getMeasuredWidth());
        int height = Math.max(1, view.getMeasuredHeight());
        // The view must be laid out before draw so its children have positions.
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
