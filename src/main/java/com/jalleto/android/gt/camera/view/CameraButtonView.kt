/*
 * A shutter button view that takes a photo on a tap and records video on a long press, drawing a
 * ring that fills clockwise from the top as recording runs. Touch events post messages to a
 * main-looper Handler, and the handler owns every recording state change. A delayed start message
 * sets isRecording and calls the listener's startVideo; only the done callback starts the
 * per-second position timer and the ring animation. A release, or the animation filling the ring,
 * sends an end or short message that resets the state and stops the timer and the animation. The
 * animation writes progress and onDraw reads it.
 */
package com.jalleto.android.gt.camera.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.Transformation

import com.jalleto.android.core.base.util.thread.HandlerTimingTask
import com.jalleto.android.gt.camera.CaptureType
import com.jalleto.android.gt.camera.R

import kotlin.math.abs
import kotlin.math.min

/**
 * 相机Button
 * @param context 上下文
 * @param attrs
 */
class CameraButtonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    /**
     * 录制视频操作接口
     */
    interface OnCameraButtonOpeListener {
        /**
         * 拍照
         */
        fun captureImage()

        /**
         * 录制视频
         */
        fun startVideo(done: () -> Unit)

        /**
         * 停止录制视频
         */
        fun stopVideo()

        /**
         * 视频当前录制时长
         * @param position Int 视频当前录制时长
         */
        fun videoPosition(position: Int)

        /**
         * 操作错误
         * @param error String 错误问题
         */
        fun opeError(error: String)
    }

    private val paint = Paint()
    /**
     * width and height are still 0 when the view is constructed, so this starts empty; onMeasure
     * fills in right and bottom, and onLayout then removes the padding.
     */
    private val rect = RectF(0f, 0f, width.toFloat(), height.toFloat())
    private val circleRect = RectF()
    /**
     * Percent of the ring to draw, from 0 to 100; 0 means onDraw draws no arc.
     */
    private var progress = 0f
    private var opeListener: OnCameraButtonOpeListener? = null
    /**
     * Maximum recording length in seconds; it sets how long the ring animation runs.
     */
    private var duration = MAX_DURATION_DEFAULT
    private var minDuration = MIN_DURATION_DEFAULT
    private var type = CaptureType.NONE
    private var isRecording = false
    /**
     * Time of the last handled release, used by the 1000 ms double-tap guard in onTouchEvent.
     */
    private var lastActionUpTime = 0L

    /**
     * 录制时长定时器
     */
    private val cameraButtonTimer = CameraButtonTimer {
        // Ticks that arrive after isRecording has been cleared are dropped here, so the listener
        // gets no position after a stop.
        if (isRecording) {
            opeListener?.videoPosition(it)
        }
    }

    /**
     * 初始化画笔
     */
    init {
        paint.isDither = true
        paint.color = Color.parseColor("#2D77FF")
        paint.style = Paint.Style.STROKE
        paint.strokeJoin = Paint.Join.ROUND
        paint.strokeCap = Paint.Cap.ROUND
        paint.isAntiAlias = true
        setBackgroundResource(R.drawable.selector_camera_capture_shutter)
    }

    /**
     * 测量尺寸
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        rect.right = measuredWidth.toFloat()
        rect.bottom = measuredHeight.toFloat()
    }

    /**
     * 布局
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // The rect.left check keeps a later layout pass from taking a nonzero start padding off
        // the rect a second time.
        if (rect.left == 0f) {
            rect.left += paddingStart.toFloat()
            rect.right -= paddingEnd.toFloat()
            rect.top += paddingTop.toFloat()
            rect.bottom -= paddingBottom.toFloat()
        }
    }

    /**
     * 录制视频操作接口
     * @param opeListener OnCameraButtonOpeListener
     */
    fun setOpeListener(opeListener: OnCameraButtonOpeListener) {
        this.opeListener = opeListener
    }

    /**
     * 设置录制视频时长（默认5秒）
     * @param duration Int 单位：秒
     */
    fun setDuration(duration: Int) {
        // Values below 5 are replaced by 5, so 3 gives 5 and 10 stays 10.
        if (duration < MAX_DURATION_DEFAULT) {
            this.duration = MAX_DURATION_DEFAULT
        } else {
            this.duration = duration
        }
    }

    /**
     * 设置录视频摄最短时长（默认1秒）
     * @param duration Int 单位：秒
     */
    fun setMinDuration(duration: Int) {
        // The check reads the current duration, so call setDuration first; with duration 5, a
        // value of 3 is kept, while 5 or 0 both fall back to 1.
        if (duration < MIN_DURATION_DEFAULT || duration >= this.duration) {
            this.minDuration = MIN_DURATION_DEFAULT
        } else {
            this.minDuration = duration
        }
    }

    /**
     * 设置捕获类型
     * @param type CaptureType
     */
    fun setCaptureType(type: CaptureType) {
        this.type = type
    }

    /**
     * 绘制方法
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (height == 0 || width == 0) return
        // The stroke is 10% of the shorter side, and the radius drops half a stroke so the stroke
        // stays inside; a 200 by 180 view gives size 180, stroke 18, radius 81.
        val size = min(width, height).toFloat()
        val strokeWidth = size * 0.1f
        val radius = size / 2.0f - strokeWidth / 2.0f
        val w = rect.right - rect.left
        val h = rect.bottom - rect.top
        val cx = w / 2f + rect.left
        val cy = h / 2f + rect.top
        circleRect.left = cx - radius
        circleRect.right = cx + radius
        circleRect.top = cy - radius
        circleRect.bottom = cy + radius
        // circleRect is still updated when nothing is drawn, so it always matches the current
        // size.
        if (0f == progress) {
            return
        }
        paint.strokeWidth = strokeWidth
        paint.style = Paint.Style.STROKE
        // The arc starts at 270 degrees, the top, and sweeps 3.6 degrees per percent, so progress
        // 50 draws half the ring clockwise.
        canvas.drawArc(circleRect, 270f, 3.6f * progress, false, paint)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // A null event throws here.
        when (event!!.action) {
            MotionEvent.ACTION_DOWN -> {
                if (!type.isImage()) {
                    // Recording starts only after the long-press timeout; a release before then
                    // removes this message, and the touch counts as a tap.
                    handler.sendEmptyMessageDelayed(
                        MSG_RECORD_START,
                        ViewConfiguration.getLongPressTimeout().toLong()
                    )
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                handler.removeMessages(MSG_RECORD_START)
                val time = System.currentTimeMillis()
                // While not recording, a second release within 1000 ms of the last one does
                // nothing except reset the progress ring. This stops a double tap from taking two
                // photos.
                if (!isRecording && abs(time - lastActionUpTime) < MIN_OPE_TIME) {
                    stopAnimation()
                    return true
                }
                if (!isRecording) {
                    // A photo is taken only on ACTION_UP, not on ACTION_CANCEL, and only when
                    // type.isVideo() is false.
                    if (!type.isVideo() && event.action == MotionEvent.ACTION_UP) {
                        opeListener?.captureImage()
                    }
                }
                if (isRecording && !type.isImage()) {
                    // lastActionDownTime is set only after startVideo reports it is done. It is -1
                    // if recording was asked for but not yet confirmed. A release within
                    // minDuration seconds of that point, or before it, is reported as too short
                    // instead of stopping normally.
                    if (lastActionDownTime == -1L || abs(time - lastActionDownTime) <= minDuration * 1000L) {
                        handler.sendEmptyMessage(MSG_RECORD_SHORT)
                    } else {
                        handler.sendEmptyMessage(MSG_RECORD_END)
                    }
                }
                // Every release that passes the guard sets this, including the one that ends a
                // recording.
                lastActionUpTime = time
            }
        }
        return true
    }

    /**
     * -1 means no recording start has been confirmed through startVideo's done callback.
     */
    private var lastActionDownTime: Long = -1

    @SuppressLint("HandlerLeak")
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                MSG_RECORD_START -> {
                    removeMessages(MSG_RECORD_START)
                    // A second start message while already recording does nothing.
                    if (isRecording) return
                    isRecording = true
                    // isRecording is set before the listener confirms. If done is never called,
                    // the timer and the animation never start, and a release is reported as too
                    // short because lastActionDownTime stays -1.
                    opeListener?.startVideo {
                        lastActionDownTime = System.currentTimeMillis()
                        cameraButtonTimer.start()
                        startAnimation()
                    }
                }
                MSG_RECORD_END -> {
                    removeMessages(MSG_RECORD_END)
                    // Both a release and a full ring send this message, so the isRecording check
                    // turns the second one into a no-op.
                    if (!isRecording) return
                    isRecording = false
                    progress = 0f
                    lastActionDownTime = -1
                    stopAnimation()
                    cameraButtonTimer.stop()
                    opeListener?.stopVideo()
                }
                // Resets the same state as the end case, but calls opeError with a string resource
                // instead of stopVideo.
                MSG_RECORD_SHORT -> {
                    removeMessages(MSG_RECORD_SHORT)
                    if (!isRecording) return
                    isRecording = false
                    progress = 0f
                    lastActionDownTime = -1
                    stopAnimation()
                    cameraButtonTimer.stop()
                    opeListener?.opeError(
                        context.getString(R.string.camera_capture_error_record_short)
                    )
                }
            }
        }
    }

    override fun onDetachedFromWindow() {
        // Drops pending start, end and short messages and stops the timer, so nothing reaches the
        // listener after the view leaves the window.
        handler.removeCallbacksAndMessages(null)
        cameraButtonTimer.stop()
        super.onDetachedFromWindow()
    }

    /**
     * 开始录制进度动画
     */
    private fun startAnimation() {
        stopAnimation()
        val cameraButtonAnimation = CameraButtonAnimation(this)
        // The animation runs 200 ms longer than the recording; a duration of 5 gives 5200 ms, and
        // the linear interpolator makes progress rise evenly to 100.
        cameraButtonAnimation.duration = duration * 1000L + 200L
        cameraButtonAnimation.interpolator = LinearInterpolator()
        startAnimation(cameraButtonAnimation)
    }

    /**
     * Clearing progress and invalidating makes onDraw return before drawing any arc.
     */
    private fun stopAnimation() {
        clearAnimation()
        progress = 0f
        postInvalidate()
    }

    /**
     * Each onResultOK passes the current position to callback and then adds one, so the listener
     * sees 0, 1, 2 and so on; start resets the count for each recording.
     */
    internal class CameraButtonTimer(var callback: (Int) -> Unit) : HandlerTimingTask<Unit, Unit>() {

        private var position = 0

        override fun startTimeInterval(): Long {
            return 80
        }

        override fun runnableTimeInterval(): Long {
            return 1000
        }

        override fun start(vararg params: Unit) {
            position = 0
            super.start(*params)
        }

        override fun doInBackground(params: Unit) {

        }

        override fun processingData(vararg params: Unit) {

        }

        override fun onResultOK(success: Unit) {
            super.onResultOK(success)
            callback(position)
            position++
        }
    }

    private class CameraButtonAnimation(var view: CameraButtonView) : Animation() {

        @SuppressLint("CheckResult")
        override fun applyTransformation(interpolatedTime: Float, t: Transformation?) {
            super.applyTransformation(interpolatedTime, t)
            view.progress = 100f * interpolatedTime
            view.postInvalidate()
            // Once the ring is full, applyTransformation may run again at 100, so lastTime lets at
            // most one end message through per 1000 ms.
            if (view.progress >= 100f) {
                val time = System.currentTimeMillis()
                if (abs(time - lastTime) < MIN_OPE_TIME) {
                    return
                }
                view.handler.sendEmptyMessage(MSG_RECORD_END)
                lastTime = time
            }
        }

        private var lastTime = 0L
    }

    companion object {
        /** 录制动作时间间隔（多秒内拍照或录制重复调用问题） */
        private const val MIN_OPE_TIME = 1000

        /** 录制默认最大时长 */
        private const val MAX_DURATION_DEFAULT = 5

        /** 录制默认最小时长 */
        private const val MIN_DURATION_DEFAULT = 1

        /**
         * Handler message codes: start after a long press, normal end, and an end that was too
         * short.
         */
        private const val MSG_RECORD_START = 1

        private const val MSG_RECORD_END = 2

        private const val MSG_RECORD_SHORT = 3
    }
}
