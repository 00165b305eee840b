/*
 * Draws a filled band across the top-left corner, a slice of the right triangle whose legs lie
 * along the top and left edges of the padded area. The area is a RectF sized in onMeasure and
 * inset by padding in onLayout, and onDraw rebuilds a Path from it on each pass. The fill comes
 * from the styleable color attribute or from setColor.
 */
package com.jalleto.android.gt.base.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import com.jalleto.android.gt.base.R

/**
 * description：左三角
 */
class TriangleLeftView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
        View(context, attrs, defStyleAttr) {

    /**
     * Width and height are still 0 here, so onMeasure and onLayout supply the real edges.
     */
    private var rect: RectF = RectF(0f, 0f, width.toFloat(), height.toFloat())
    private val paint = Paint()
    private var path: Path = Path()
    private var color: Int

    companion object {
        /**
         * Marks where the band's inner edge meets the top and left sides, as a fraction of the
         * side length.
         */
        const val proportion = 0.382f
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    init {
        paint.isDither = true
        paint.color = Color.parseColor("#000000")
        paint.style = Paint.Style.FILL
        paint.strokeJoin = Paint.Join.ROUND
        paint.strokeCap = Paint.Cap.ROUND
        paint.isAntiAlias = true

        val array = context.obtainStyledAttributes(attrs, R.styleable.TriangleLeftView)
        // Red is used when the layout sets no color attribute; onDraw copies this value into
        // paint, replacing the black set above.
        color = array.getColor(R.styleable.TriangleLeftView_color, Color.RED)
        array.recycle()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        rect.right = measuredWidth.toFloat()
        rect.bottom = measuredHeight.toFloat()
        postInvalidate()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Padding is applied only while the left edge is still 0, so a nonzero paddingStart keeps
        // later layouts from insetting again.
        if (rect.left == 0f) {
            rect.left += paddingStart.toFloat()
            rect.right -= paddingEnd.toFloat()
            rect.top += paddingTop.toFloat()
            rect.bottom -= paddingBottom.toFloat()
        }
        postInvalidate()
    }

    fun setColor(color: Int) {
        this.color = color
        postInvalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (height == 0 || width == 0)
            return
        val w = rect.right - rect.left
        val h = rect.bottom - rect.top
        // For example, w=100 and h=60 give r=60, so the band spans x 22.92 to 60 on the top edge
        // and y 22.92 to 60 on the left edge.
        val r = Math.min(w, h)
        path.reset()
        path.moveTo(rect.left + proportion * r, rect.top)
        path.lineTo(rect.left + r, rect.top)
        path.lineTo(rect.left, rect.top + r)
        path.lineTo(rect.left, rect.top + proportion * r)
        path.close()
        paint.color = color
        canvas?.drawPath(path, paint)
    }
}
