/*
 * Supplies a custom bitmap for a View, where null defers to default drawing.
 */
package com.jalleto.android.lib.widget.sreenshot;

import android.graphics.Bitmap;
import android.view.View;

/**
 * 自定义截屏图片：返回 null 时使用默认的 View 绘制
 */
public interface OnCustomViewBitmapListener {
    Bitmap screenshot(View view);
}
