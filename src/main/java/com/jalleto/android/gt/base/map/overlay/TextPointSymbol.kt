/*
 * Point style that draws text with a color, size and horizontal and vertical alignment, and
 * inherits the offset and angle from PointStyle.
 */
package com.jalleto.android.gt.base.map.overlay

/**
 * 点文字样式
 */
class TextPointSymbol : PointStyle {
    /**
     * 垂直对齐
     */
    enum class VerticalAlignment {
        MIDDLE,//中
        BOTTOM,//下
        TOP//上
    }

    /**
     * 水平对齐
     */
    enum class HorizontalAlignment {
        CENTER,//中
        LEFT,//左
        RIGHT,//右
    }

    /**
     * 文字
     */
    var text = ""

    /**
     * 颜色
     */
    var color = 0

    /**
     * 尺寸
     */
    var size = 0.0

    /**
     * 水平对齐方式
     */
    var hAlign = HorizontalAlignment.CENTER

    /**
     * 垂直对齐方式
     */
    var vAlign = VerticalAlignment.MIDDLE

    /**
     * This is the only constructor and it assigns every field, so the property defaults (empty
     * text, color 0, size 0.0, CENTER and MIDDLE) are always replaced by the caller's values.
     */
    constructor(
        text: String,
        color: Int,
        size: Double,
        hAlign: HorizontalAlignment,
        vAlign: VerticalAlignment
    ) : super() {
        this.text = text
        this.color = color
        this.size = size
        this.hAlign = hAlign
        this.vAlign = vAlign
    }
}
