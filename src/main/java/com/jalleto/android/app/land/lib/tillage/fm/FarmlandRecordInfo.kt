/*
 * Holds the report a user fills in for a task, with the involved area kept as a string. The
 * attached multimedia list is split by fileType code into pictures ("0"), videos ("1") and PDFs
 * ("2"). An entry with any other fileType appears in none of the three lists.
 */
package com.jalleto.android.app.land.lib.tillage.fm

import com.jalleto.android.app.land.base.multi.MultimediaAnnexInfo

import java.util.ArrayList
import java.util.Date

/**
 * 耕地监测报告信息
 */
class FarmlandRecordInfo(
    /**
     * 认定类型
     */
    var rdlx: String?,
    /**
     * 是否涉及
     */
    var sfsj: String?,
    /**
     * 涉及面积(字符串类型)
     */
    var sjmj: String?,
    /**
     * 情况说明
     */
    var qksm: String?,
    /**
     * 批准文号
     */
    var pzwh: String?,
    /**
     * 上报/核实时间
     */
    var reportTime: Date?,
    /**
     * 多媒体列表
     */
    var multimedia: ArrayList<MultimediaAnnexInfo> = arrayListOf()
) {

    /**
     * 获取照片多媒体列表
     */
    fun getPictureMultiList(): List<MultimediaAnnexInfo> {
        // A new list is built on every call. Adding to or removing from it does not change
        // multimedia, though its entries are the same objects.
        val multiList = arrayListOf<MultimediaAnnexInfo>()
        for (info in multimedia) {
            if ("0" == info.fileType) {
                multiList.add(info)
            }
        }
        return multiList
    }

    /**
     * 获取视频多媒体列表
     */
    fun getVideoMultiList(): List<MultimediaAnnexInfo> {
        // Filtering follows the same pattern as the picture list but matches fileType "1". The
        // comparison is written with the constant first, so a null fileType is simply skipped.
        val multiList = arrayListOf<MultimediaAnnexInfo>()
        for (info in multimedia) {
            if ("1" == info.fileType) {
                multiList.add(info)
            }
        }
        return multiList
    }

    /**
     * 获取PDF多媒体列表
     */
    fun getPdfMultiList(): List<MultimediaAnnexInfo> {
        // Filtering matches fileType "2". An empty multimedia list gives an empty result.
        val multiList = arrayListOf<MultimediaAnnexInfo>()
        for (info in multimedia) {
            if ("2" == info.fileType) {
                multiList.add(info)
            }
        }
        return multiList
    }
}
