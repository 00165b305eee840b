package com.jalleto.android.gt.base.map.overlay

import android.graphics.drawable.BitmapDrawable

/**
 * 图片点样式
 */
class PicturePointStyle(
    /**
     * 图源文件
     */
    var drawable: BitmapDrawable,
) : PointStyle() {
    /**
     * 实际宽度（像素）
     */
    var width = drawable.intrinsicWidth.toDouble()

    /**
     * 实际高度（像素）
     */
    var height = drawable.intrinsicHeight.toDouble()
}
