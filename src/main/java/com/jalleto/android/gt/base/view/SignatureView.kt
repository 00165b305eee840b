/*
 * Collects freehand strokes into an offscreen bitmap and exposes that bitmap as the signature.
 * Touch events build the current stroke in mPath, smoothed with quadratic curves through
 * midpoints. onDraw paints the cached bitmap first and then the stroke in progress. When the
 * finger lifts, the path is drawn permanently into cacheCanvas and reset. onSizeChanged creates a
 * fresh background-filled bitmap, so earlier strokes are lost on resize. clear repaints the same
 * bitmap. result stays null until at least one move event occurs.
 */
package com.jalleto.android.gt.base.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * 手写签名控件
 *
 */
class SignatureView : View {
    //画笔
    private val mGesturePaint = Paint()

    //画笔画轨迹的路径
    private val mPath = Path()

    //画笔宽度
    private var mPaintWidth = 10f
    private var mPenColor = Color.BLACK

    //背景颜色
    private var mBackColor = Color.WHITE

    //标志位是否画板上是否有签名
    private var isSignature = false

    /** 缓存的位图和画布  */
    private var cacheBitmap: Bitmap? = null
    private var cacheCanvas: Canvas? = null

    constructor(context: Context) : this(context, null)
    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : this(
        context,
        attrs,
        0
    )

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs,
        defStyleAttr
    ) {
        //创建画笔
        mGesturePaint.isAntiAlias = true //抗锯齿
        mGesturePaint.style = Paint.Style.STROKE //设置画笔样式
        mGesturePaint.strokeWidth = mPaintWidth //设置画笔宽度
        mGesturePaint.color = mPenColor //设置画笔颜色
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // A new bitmap is made on every size change, dropping earlier strokes and resetting
        // isSignature.
        cacheBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        //空时的处理
        if (cacheBitmap == null) {
            return
        }
        cacheCanvas = Canvas(cacheBitmap!!)
        cacheCanvas!!.drawColor(mBackColor)
        isSignature = false
    }

    //上一次触摸点的坐标
    private var mX = 0f
    private var mY = 0f
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> touchDown(event)
            MotionEvent.ACTION_MOVE -> {
                // Only a move marks the board as signed; a bare tap leaves result null.
                isSignature = true
                touchMove(event)
            }
            MotionEvent.ACTION_UP -> {
                // Commits the finished stroke into the bitmap so it survives the path reset below.
                cacheCanvas?.let { cavas ->
                    cavas.drawPath(mPath, mGesturePaint)
                }
                mPath.reset()
            }
        }

        //刷新
        invalidate()
        // Returning true for ACTION_DOWN is what makes the view receive the following move and up
        // events.
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (cacheBitmap == null) {
            return
        }
        canvas.drawBitmap(cacheBitmap!!, 0f, 0f, mGesturePaint)
        canvas.drawPath(mPath, mGesturePaint)
    }

    private fun touchDown(event: MotionEvent) {
        mPath.reset()
        val x = event.x
        val y = event.y
        mX = x
        mY = y
        mPath.moveTo(mX, mY)
    }

    private fun touchMove(event: MotionEvent) {
        val x = event.x
        val y = event.y
        // Moves smaller than 3 px on both axes are ignored and mX/mY stay put. Example: from
        // (10,10), an event at (12,11) is skipped; one at (13,11) adds a curve with control point
        // (10,10) ending at (11.5,10.5).
        val dx = Math.abs(x - mX)
        val dy = Math.abs(y - mY)
        if (dx >= 3 || dy >= 3) {
            // Each curve ends at the midpoint between the previous and current points, with the
            // previous point as control, so consecutive segments join smoothly.
            val cX = (x + mX) / 2
            val cY = (y + mY) / 2
            mPath.quadTo(mX, mY, cX, cY)
            mX = x
            mY = y
        }
    }

    //清空画板
    fun clear() {
        // Does nothing before the first size change, since no canvas exists yet. CLEAR mode wipes
        // the pixels to transparent, then the background color is filled in again.
        cacheCanvas?.let { cavas ->
            isSignature = false
            mGesturePaint.color = mPenColor
            //背景透明
            cavas.drawColor(mBackColor, PorterDuff.Mode.CLEAR)
            cavas.drawColor(mBackColor)
            invalidate()
        }
    }

    /**
     * Returns the cached bitmap itself, so later strokes or clear() keep changing the returned
     * object.
     */
    val result: Bitmap?
        //获取签名图片,无签名时为null
        get() = if (!isSignature) {
            null
        } else cacheBitmap

    //设置画笔的宽度
    fun setPaintWidth(width: Float) {
        // Non-positive widths fall back to 10.
        mPaintWidth = if (width > 0) width else 10f
        mGesturePaint.strokeWidth = mPaintWidth
    }

    //扩充设置
    //设置背景颜色
    fun setBackColor(backColor: Int) {
        // Only affects the next onSizeChanged or clear; pixels already drawn keep the old color.
        mBackColor = backColor
    }

    //设置画笔颜色
    fun setPenColor(penColor: Int) {
        mPenColor = penColor
        mGesturePaint.color = mPenColor
    }

}
