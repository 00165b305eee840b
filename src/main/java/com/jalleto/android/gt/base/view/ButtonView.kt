/*
 * Wraps an inflated button layout in a RelativeLayout, applies text, background and text color
 * from XML attributes, and forwards click listeners and text changes to the inner button.
 */
package com.jalleto.android.gt.base.view

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.jalleto.android.gt.base.R
import com.jalleto.android.gt.base.databinding.ViewBaseButtonBinding

class ButtonView : RelativeLayout {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * Property initializers run after the super call, so binding is already inflated when this
     * body adds its root.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        addView(binding.root, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        val typedArray: TypedArray =
            context.obtainStyledAttributes(attrs, R.styleable.ButtonView)// 获取自定义属性名
        val text = typedArray.getString(R.styleable.ButtonView_text)
        // -1 marks an unset attribute, so the layout's own background and color stay.
        val background = typedArray.getResourceId(R.styleable.ButtonView_android_background, -1)
        val textColor = typedArray.getResourceId(R.styleable.ButtonView_android_textColor, -1)
        typedArray.recycle()
        binding.btnShow.text = text
        if (background != -1)
            binding.btnShow.setBackgroundResource(background)
        if (textColor != -1)
            // The attribute holds a color resource id, resolved here to a color int.
            binding.btnShow.setTextColor(ContextCompat.getColor(context, textColor))
    }

    private val binding: ViewBaseButtonBinding =
        ViewBaseButtonBinding.inflate(LayoutInflater.from(context))

    override fun setOnClickListener(l: View.OnClickListener?) {
        // Listeners go to the inner button rather than this layout, since taps land on btnShow.
        binding.btnShow.setOnClickListener(l)
    }

    fun setText(text: CharSequence?) {
        binding.btnShow.text = text
    }
}
