/*
 * Adapts a name and optional time to NoticeInfo, returning them as noticeTitle and noticeTime.
 */
package com.jalleto.android.app.land.zhej.home

import com.jalleto.android.gt.base.system.entity.NoticeInfo
import java.util.Date

class HomeNoticeInfo(
    var name: String,
    var time: Date?
) : NoticeInfo() {
    override val noticeTitle: String?
        get() = name

    override val noticeTime: Date?
        get() = time
}
