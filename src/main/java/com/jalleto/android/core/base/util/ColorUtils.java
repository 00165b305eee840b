/*
 * Splits a packed ARGB int into its separate channels.
 */
package com.jalleto.android.core.base.util;

import android.graphics.Color;

/**
 * 颜色工具类
 */
public final class ColorUtils {

    private ColorUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 颜色值拆分为RGBA分量
     *
     * @param color 颜色值（ARGB）
     * @return int[]{R, G, B, A}，各分量0~255
     */
    public static int[] colorToRGBA(int color) {
        // The output order is R, G, B, A even though the input packs alpha first, so 0x80FF0000
        // gives {255, 0, 0, 128}.
        return new int[]{Color.red(color), Color.green(color), Color.blue(color), Color.alpha(color)};
    }
}
