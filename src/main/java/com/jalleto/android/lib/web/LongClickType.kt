package com.jalleto.android.lib.web

import androidx.annotation.StringRes

/**
 * WebView支持的长按触碰时的类型
 */
enum class LongClickType(
    @StringRes
    var resId: Int
) {
    /**
     * 保存图片
     */
    IMAGE_SAVE(R.string.lib_web_dialog_long_click_image_save),

    /**
     * 分享图片
     */
    IMAGE_SHARE(R.string.lib_web_dialog_long_click_image_share),


}
