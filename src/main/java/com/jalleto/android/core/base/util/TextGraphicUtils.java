/*
 * Returns a Paint's current font metrics by filling a new FontMetrics object, so every call gives
 * the caller a separate instance it may keep or change.
 */
package com.jalleto.android.core.base.util;

import android.graphics.Paint;

/**
 * 文字绘制工具类
 */
public final class TextGraphicUtils {

    private TextGraphicUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 获取画笔当前字体（字号）的度量值：top、ascent、descent、bottom、leading
     */
    public static Paint.FontMetrics getFontMetrics(Paint paint) {
        Paint.FontMetrics fontMetrics = new Paint.FontMetrics();
        paint.getFontMetrics(fontMetrics);
        return fontMetrics;
    }
}
