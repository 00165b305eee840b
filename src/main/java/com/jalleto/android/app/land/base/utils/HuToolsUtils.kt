/*
 * Turns text into UTF-8 bytes and then into one-line Base64, so "ab" becomes "YWI="; decoding
 * gives the text back.
 */
package com.jalleto.android.app.land.base.utils

import android.util.Base64

/**
 * 登录凭证编码：用户名、密码以UTF-8的Base64文本提交（与Hutool的Base64.encode结果相同）
 */
object HuToolsUtils {

    /**
     * 编码登录凭证
     *
     * @param content 明文
     * @return Base64文本（不换行）
     */
    fun encrypt(content: String): String {
        return Base64.encodeToString(content.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
    }
}
