/*
 * Wraps the real-time statistics layout so it can be placed as a single custom view that other
 * layouts can declare.
 */
package com.jalleto.android.app.land.zhej.home.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout

import com.jalleto.android.app.land.zhej.databinding.ViewHomeRealTimeStatisticBinding

class RealTimeStatisticView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated without a parent, so the layout root's XML layout params are ignored and addView
     * gives it RelativeLayout defaults.
     */
    private val binding = ViewHomeRealTimeStatisticBinding.inflate(LayoutInflater.from(context))

    init {
        addView(binding.root)
    }


}
