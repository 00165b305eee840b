/*
 * Four-column grid layout manager that reports it cannot scroll vertically, so the grid itself
 * never scrolls.
 */
package com.jalleto.android.app.land.zhej.patrol.upload

import android.content.Context

import androidx.recyclerview.widget.GridLayoutManager

class RecordUploadGridLayoutManager(context: Context?) : GridLayoutManager(context, 4) {
    override fun canScrollVertically(): Boolean {
        //不可滚动
        return false
    }
}
