/*
 * A three-column GridLayoutManager that reports no vertical scrolling, so the list never scrolls
 * vertically by itself.
 */
package com.jalleto.android.app.land.zhej.patrol.add

import android.content.Context

import androidx.recyclerview.widget.GridLayoutManager

class ThreeColumnGridLayoutManager2(context: Context) : GridLayoutManager(context, 3) {

    override fun canScrollVertically(): Boolean {
        // 返回false以禁用垂直滚动
        return false
    }

}
