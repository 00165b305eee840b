/*
 * Receives long presses on page images together with the chosen save or share action.
 */
package com.jalleto.android.lib.web

interface IGWebLongClick {
    /**
     * webview的图片长按点击事件
     * 图片类型[type] [LongClickType.IMAGE_SAVE]、[LongClickType.IMAGE_SHARE]
     * @param [extra] 长按的图片地址
     */
    fun longClickImage(webHelper: GWebHelper, type: LongClickType, extra: String?)
}
