/*
 * Holds one selectable menu entry (code, alias, icon resources, optional OrderType) and mirrors
 * its alias, selection and right-icon state onto views bound later.
 */
package com.jalleto.android.app.land.base.task

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

/**
 * 选择菜单信息
 * <p>
 */
class SelectMenuInfo(var code: String, alias: String, var resId: Int,
                     var orderType: OrderType? = null, var resRightId: Int = 0) {
    var alias = ""
        set(value) {
            field = value
            textView?.text = field
            textView?.visibility = if (TextUtils.isEmpty(field)) View.GONE else View.VISIBLE
        }
    var view: View? = null
    var textView: TextView? = null
    var resRightView: ImageView? = null

    /**
     * Routes the constructor alias through the setter. No view is bound yet, so a textView
     * attached later shows nothing until alias is set again.
     */
    init {
        this.alias = alias
    }

    fun setSelected(isSelected: Boolean) {
        view?.isSelected = isSelected
    }

    fun setRightViewVisible(visible: Boolean) {
        resRightView?.visibility = if (visible) View.VISIBLE else View.GONE
    }

}
