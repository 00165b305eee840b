/*
 * Supplies the title and time that a notice shows; both may be null.
 */
package com.jalleto.android.gt.base.system.entity

import java.util.Date

/**
 * 通知信息：NoticeView 显示的标题与时间，由子类提供
 */
abstract class NoticeInfo {
    abstract val noticeTitle: String?
    abstract val noticeTime: Date?
}
