/*
 * A plain RelativeLayout whose three standard view constructors chain to the full one, adding no
 * behavior of its own.
 */
package com.jalleto.android.gt.base.view

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

/**
 * 路由View
 */
class RouterView : RelativeLayout {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )
}
