/*
 * Converts between dp, px and sp with the context's DisplayMetrics. It also measures a view before
 * layout by building MeasureSpecs from the view's LayoutParams.
 */
package com.jalleto.android.core.base.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

/**
 * 尺寸相关工具类
 */
public final class SizeUtils {

    private SizeUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 获取屏幕显示参数
     */
    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * dp转px，四舍五入
     */
    public static int dp2px(Context context, float dpValue) {
        final float scale = getDisplayMetrics(context).density;
        // Adding 0.5f and truncating rounds positive values half up: 10dp at density 2.75 gives
        // 27.5 + 0.5 = 28. Negative values round toward zero instead.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * px转dp，四舍五入
     */
    public static int px2dp(Context context, int pxValue) {
        final float scale = getDisplayMetrics(context).density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * px转sp，用于 TextView.setTextSize(float)
     */
    public static float px2sp(Context context, float pxValue) {
        final float fontScale = getDisplayMetrics(context).scaledDensity;
        // Does not round. scaledDensity includes the user's font scale, so 42px at a scaledDensity
        // of 3.0 gives 14sp.
        return pxValue / fontScale;
    }

    /**
     * 在视图绘制前测量其宽高
     *
     * @param view 视图
     * @return int[]{宽, 高}
     */
    public static int[] measureView(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            // A view that has no LayoutParams yet is measured as full width by wrap-content
            // height.
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // The parent spec 0 is UNSPECIFIED with size 0 and no padding. A fixed lp.width therefore
        // becomes EXACTLY that width, while MATCH_PARENT or WRAP_CONTENT leave the width
        // unconstrained.
        int widthSpec = ViewGroup.getChildMeasureSpec(0, 0, lp.width);
        int heightSpec;
        // Only a positive height is exact. MATCH_PARENT (-1) and WRAP_CONTENT (-2) are measured
        // unbounded, giving the content's height.
        if (lp.height > 0) {
            heightSpec = View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY);
        } else {
            heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        view.measure(widthSpec, heightSpec);
        return new int[]{view.getMeasuredWidth(), view.getMeasuredHeight()};
    }

    /**
     * 测量视图宽度
     */
    public static int getMeasuredWidth(View view) {
        // Each call measures the view again; use measureView to get both values from a single
        // pass.
        return measureView(view)[0];
    }

    /**
     * 测量视图高度
     */
    public static int getMeasuredHeight(View view) {
        return measureView(view)[1];
    }
}
