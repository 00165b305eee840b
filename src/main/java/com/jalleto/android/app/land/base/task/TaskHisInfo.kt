/*
 * Serializable base for task history records. Subclasses must supply a record time, and may
 * override the defaults: -1 for the left image resource, false for map detail, and an empty
 * attachment list.
 */
package com.jalleto.android.app.land.base.task

import com.jalleto.android.app.land.base.multi.MultimediaAnnexInfo

import java.io.Serializable
import java.util.Date

/**
 * 任务历史信息
 * <p>
 */
abstract class TaskHisInfo : Serializable {
    abstract fun getRecordTime(): Date?
    open fun getLeftImageResId(): Int = -1
    open fun isShowMapDetail() = false
    open fun getFileList(): List<MultimediaAnnexInfo> = listOf()
}
