/*
 * A four-column grid layout manager with vertical scrolling turned off.
 */
package com.jalleto.android.app.land.base.task

import android.content.Context

import androidx.recyclerview.widget.GridLayoutManager

class UploaderGridLayoutManager(context: Context) : GridLayoutManager(context, SPAN_COUNT) {
    companion object {
        const val SPAN_COUNT = 4
    }
    override fun canScrollVertically(): Boolean {
        return false
    }
}
