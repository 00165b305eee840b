/*
 * A grid layout manager whose vertical scrolling is fixed by the constructor flag; with false, the
 * grid never scrolls vertically by itself.
 */
package com.jalleto.android.gt.base.view

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager

class ScrollableGridLayoutManager(context: Context, spanCount: Int, private val canScroll: Boolean) : GridLayoutManager(context, spanCount) {

    override fun canScrollVertically(): Boolean {
        return canScroll
    }
}
