package com.jalleto.android.lib.web.client.view

/**
 * 自定义协议头的类型
 */
enum class SchemeType(var scheme: String) {
    /**
     * intent 协议
     */
    INTENT("intent"),

    /**
     * Tel
     */
    TEL("tel:"),

    /**
     * sms
     */
    SMS("sms"),

    /**
     * 发邮件
     */
    MAIL_TO("mailto:"),

    /**
     * 高德
     */
    AMAP_ANDROID("androidamap"),

    /**
     * 高德
     */
    AMAP_URI("amapuri"),

    /**
     * 百度
     */
    BAIDU_MAP("baidumap"),

    /**
     * 腾讯
     */
    TENCENT_MAP("qqmap"),

    /**
     * 自定义Gweb协议
     */
    GWEB("gweb");

}
