/*
 * A title bar that inflates its layout, attaches it at full width and sets the label text from the
 * label attribute. setLabel and setRightMenu change the label and the right-hand image afterwards.
 */
package com.jalleto.android.gt.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout

import com.jalleto.android.gt.base.R
import com.jalleto.android.gt.base.databinding.ViewBaseTitleBinding

/**
 * 集成了一些常用样式及功能的标题栏
 */
class TitleView : RelativeLayout {
    private val binding: ViewBaseTitleBinding =
        ViewBaseTitleBinding.inflate(LayoutInflater.from(context))

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        addView(
            binding.root, LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            )
        )
        val typedArray = context.obtainStyledAttributes(
            attrs, R.styleable.TitleView
        )
        // This is null when the attribute is absent, and TextView then shows empty text.
        val label = typedArray.getString(R.styleable.TitleView_label)
        typedArray.recycle()

        binding.tvLabel.text = label
    }

    /**
     * 设置标题
     */
    fun setLabel(label: CharSequence?) {
        binding.tvLabel.text = label
    }

    /**
     * 添加右侧按钮
     */
    fun setRightMenu(resID: Int, click: (View) -> Unit) {
        // Each call makes the right image visible and replaces both its drawable and its click
        // handler.
        binding.imgRight.visibility = VISIBLE
        binding.imgRight.setImageResource(resID)
        binding.imgRight.setOnClickListener { click.invoke(it) }
    }
}
