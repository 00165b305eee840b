/*
 * Shows a colored child view with a text label rotated by −45° across it. The constructor reads
 * the color, size and text attributes and attaches the inflated layout at a fixed size. onMeasure
 * and onLayout keep rect equal to the padded content area. dispatchDraw derives the label's
 * height, minimum width and top margin from rect. When the height differs it applies them and
 * calls initTextMatrix, which rotates the label about its center and shifts it horizontally. The
 * setters update both the stored field and the child view.
 */
package com.jalleto.android.gt.base.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.RectF
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout

import com.jalleto.android.core.base.util.SizeUtils
import com.jalleto.android.gt.base.R
import com.jalleto.android.gt.base.databinding.ViewBaseStatusTriangleBinding

/**
 * 等腰直角三角形背景及文本
 */
class StatusTriangleView : RelativeLayout {
    /**
     * 绑定layout
     */
    private val binding = ViewBaseStatusTriangleBinding.inflate(LayoutInflater.from(context))

    private var color = 0

    //文本内容
    private var content = ""
    private var textColor = 0
    private var textSize = 0f
    /**
     * Built from width/height at construction; onMeasure and onLayout overwrite it before
     * dispatchDraw reads it.
     */
    private val rect = RectF(0f, 0f, width.toFloat(), height.toFloat())

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(
        context,
        attrs,
        0
    )

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs,
        defStyleAttr
    ) {
        val typedArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.StatusTriangleView
        )
        color = typedArray.getColor(
            R.styleable.StatusTriangleView_color, -0x10000
        )
        var width = typedArray.getLayoutDimension(
            R.styleable.StatusTriangleView_android_layout_width,
            LayoutParams.WRAP_CONTENT
        )
        var height = typedArray.getLayoutDimension(
            R.styleable.StatusTriangleView_android_layout_height,
            LayoutParams.WRAP_CONTENT
        )
        content = typedArray.getString(R.styleable.StatusTriangleView_android_text) ?: ""
        textColor = typedArray.getColor(
            R.styleable.StatusTriangleView_android_textColor,
            -0x1
        )
        textSize = typedArray.getDimension(
            R.styleable.StatusTriangleView_android_textSize,
            -1f
        )
        typedArray.recycle()

        width = if (width == LayoutParams.WRAP_CONTENT) context.resources.getDimension(R.dimen.dip_80).toInt() else width
        height =
            if (height == LayoutParams.WRAP_CONTENT) context.resources.getDimension(R.dimen.dip_80).toInt() else height
        addView(
            binding.root,
            LayoutParams(width, height)
        )
        binding.triangleView.setColor(color)
        // textSize stays -1 when the attribute is missing; the layout's own size is kept then.
        if (textSize > 0f) {
            // The value is read in pixels; px2sp converts it because the TextView setter expects
            // sp.
            binding.triangleText.textSize = SizeUtils.px2sp(context, textSize)
        }
        binding.triangleText.setTextColor(textColor)
        binding.triangleText.text = content
    }

    fun setText(text: CharSequence) {
        content = text.toString()
        binding.triangleText.text = text
        // New text changes the label's measured width, so the rotation offset is recomputed.
        initTextMatrix()
    }

    fun setTextSize(textSize: Float) {
        this.textSize = textSize
        binding.triangleText.textSize = SizeUtils.px2sp(context, textSize)
        // Takes pixels like the attribute does, converts to sp, then recomputes the offset for the
        // new text size.
        initTextMatrix()
    }

    fun setTextColor(color: Int) {
        textColor = color
        binding.triangleText.setTextColor(color)
    }

    fun setTriangleColor(color: Int) {
        this.color = color
        binding.triangleView.setColor(color)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Only right and bottom are set here; onLayout then replaces all four sides with the
        // padded bounds.
        rect.right = measuredWidth.toFloat()
        rect.bottom = measuredHeight.toFloat()
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // The padded area is rebuilt from the measured size on every layout.
        rect.set(
            paddingStart.toFloat(),
            paddingTop.toFloat(),
            (measuredWidth - paddingEnd).toFloat(),
            (measuredHeight - paddingBottom).toFloat()
        )
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        val textView = binding.triangleText
        val layoutParams = textView.layoutParams as LayoutParams

        //计算斜边: 短边*根号2
        val hypotenuse =
            minOf(
                rect.bottom - rect.top, rect.right - rect.left
            ) * Math.sqrt(2.0).toFloat()
        //直边(斜边/2)
        val ortho = hypotenuse / 2f
        // The label height is 0.618 of a leg. Example: an 80×80 rect gives a hypotenuse of about
        // 113.1 and a leg of about 56.6. That makes the height 34, the minimum width 113 and the
        // top margin 10.
        val textViewHeight = (ortho * .618f).toInt()
        // Applying new layout params requests another layout. Skipping when the height already
        // matches keeps later draws from repeating that work.
        if (layoutParams.height != textViewHeight) {
            layoutParams.width = LayoutParams.WRAP_CONTENT
            layoutParams.height = textViewHeight
            textView.minWidth = hypotenuse.toInt()
            textView.maxWidth = (rect.right - rect.left).toInt()
            //(直边/2)*0.382
            layoutParams.topMargin = (ortho / 2f * .382f).toInt()
            textView.layoutParams = layoutParams

            initTextMatrix()
        }
    }

    private fun initTextMatrix() {
        // Empty content skips the transform, leaving whatever rotation and translation were set
        // before.
        if (!TextUtils.isEmpty(content)) {
            // Index 0 of the returned size is used as the label's width and index 1 as its height.
            val measureSize = SizeUtils.measureView(
                binding.triangleText
            )
            val w: Int = measureSize.get(0)
            val h: Int = measureSize.get(1)
            val mw = binding.triangleText.minWidth
            //旋转角度
            binding.triangleText.rotation = 0f
            //旋转中心
            binding.triangleText.pivotX = w / 2f
            binding.triangleText.pivotY = h / 2f
            // The pivot sits at the label center, so the label turns in place. translationX = −w/2
            // + (w−h)/(2√2) − (w−mw)/(2√2). Example: w=113, h=34, mw=113 gives about −56.5 + 27.9
            // − 0 ≈ −28.6 px.
            binding.triangleText.rotation = -45f

            //根据角度移动
            binding.triangleText.translationX =
                -w / 2f + (w - h) / 2f / Math.sqrt(2.0).toFloat() - (w - mw) / 2f / Math.sqrt(
                    2.0
                ).toFloat()
        }
    }
}
