/*
 * Each constant pairs a code and a display alias with a list of relative folder paths; ALL's list
 * is exactly the other three lists combined, in the order they are declared.
 */
package com.jalleto.android.gt.base.page

enum class FileSelectType(var code: String, var alias: String, var folderList: List<String>) {
    ALL("all", "所有", listOf("DingTalk", "tencent/MicroMsg/WeiXin", "tencent/MicroMsg/Download", "Download/WeiXin", "Android/data/com.tencent.mm/MicroMsg/Download", "Android/data/com.tencent.mobileqq/Tencent/QQfile_recv")), // 所有文件
    DING_TALK("ding_talk", "钉钉", listOf("DingTalk")), // 钉钉文件
    WE_CHAT("we_chat", "微信", listOf("tencent/MicroMsg/WeiXin", "tencent/MicroMsg/Download", "Download/WeiXin", "Android/data/com.tencent.mm/MicroMsg/Download")), // 微信文件
    QQ("qq", "QQ", listOf("Android/data/com.tencent.mobileqq/Tencent/QQfile_recv")) // QQ文件
}
