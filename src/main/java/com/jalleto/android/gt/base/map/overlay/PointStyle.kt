package com.jalleto.android.gt.base.map.overlay

/**
 * 点样式
 */
abstract class PointStyle : Style() {
    /**
     * x轴相对偏移
     */
    var offsetX = 0.0

    /**
     * y轴向对偏移
     */
    var offsetY = 0.0

    /**
     * 角度
     */
    var angle = 0.0
}
