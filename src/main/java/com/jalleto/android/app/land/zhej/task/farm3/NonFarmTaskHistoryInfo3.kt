/*
 * Holds one history record of a non-farm task: areas, text, codes and dates, plus a list of
 * attachments. The JSON constructor reads each field from a Jackson node, fills in defaults where
 * a key is missing, then collects the attachments from "files". The derived list properties split
 * those attachments by their fileType code. getRecordTime gives the TaskHisInfo base the fill-in
 * date tbsj.
 */
package com.jalleto.android.app.land.zhej.task.farm3

import com.fasterxml.jackson.databind.JsonNode
import com.jalleto.android.app.land.base.multi.MultimediaAnnexInfo
import com.jalleto.android.app.land.base.task.TaskHisInfo
import com.jalleto.android.core.base.util.DateUtils
import java.io.Serializable
import java.util.Date

/**
 * Nullable fields are texts and dates; the area fields are plain Doubles, so callers cannot tell a
 * missing value from a real 0.0.
 */
class NonFarmTaskHistoryInfo3(
        var id: String?,//主键
        var rdlx: String?,//热点类型
        var czfa: String?,//处置方案
        var sfsj: String?,//是否升级
        var sjmj: Double,//上报或发现时的面积

        var sjyjjbntmj: Double,//上报时扣除永久基本农田面积
        var sjlsgnqmj: Double,//上报时扣除生态保护红线面积
        var qksm: String?,//情况说明

        var tbr: String?,//填报人
        var sblx: Int,//上报类型

        var zgqk: String?,//整改情况
        var zgwcsj: Date?,//整改完成时间
        var zgqksm: String?,//整改情况说明
        var zghdmj: Double,// 整改恢复面积
        var zgstmj: Double,// 整改剩余面积


        var jhzgjssj: Date?,//计划整改结束时间
        var jhzgkssj: Date?,//计划整改开始时间
        var wsydsxmj: Double,//未纳入生态保护红线和永久基本农田面积
        var zghfjssj: Date?,//整改后复查结束时间
        var zghfkssj: Date?,//整改后复查开始时间
        var zgfs: String?,//整改方式
        var zghfjd: Double,//整改后复查进度

        var tbsj: Date?,//填报时间

        var relName: String?,//涉及的调查地块编号
        var geometryId: String?//空间要素的id，即地块的id
    ) : TaskHisInfo(), Serializable {
    /**
     * Starts empty and is filled only by the JSON constructor; the primary constructor leaves it
     * empty.
     */
    val files = ArrayList<MultimediaAnnexInfo>()

    /**
     * Missing keys become 0.0 for areas, -1 for sblx and "" for zgfs, relName and geometryId. sfsj
     * "T" becomes "是", "F" becomes "否", and any other value becomes null. Dates are parsed with
     * the pattern "yyyy-MM-dd". czfa is read as a number and stored as text.
     */
    constructor(jsonNode: JsonNode) : this(
            jsonNode.get("id")?.textValue(),
            jsonNode.get("rdlx")?.textValue()?.toString(),
            jsonNode.get("czfa")?.intValue()?.toString(),
            if (jsonNode.get("sfsj")?.textValue()== "T")
                "是"

            else if (jsonNode.get("sfsj")?.textValue()== "F")
                "否"

            else
                null,
            jsonNode.get("sjmj")?.doubleValue()?:0.0,
            jsonNode.get("sjyjjbntmj")?.doubleValue()?:0.0,
            jsonNode.get("sjlsgnqmj")?.doubleValue()?:0.0,
            jsonNode.get("qksm")?.textValue(),
            jsonNode.get("tbr")?.textValue(),
            jsonNode.get("sblx")?.intValue() ?: -1,
            jsonNode.get("zgqk")?.textValue(),
            DateUtils.getDateByFormat(jsonNode.get("zgwcsj")?.textValue(), "yyyy-MM-dd"),
            jsonNode.get("zgqksm")?.textValue(),
            jsonNode.get("zghdmj")?.doubleValue() ?: 0.0,
            jsonNode.get("zgstmj")?.doubleValue() ?: 0.0,
            DateUtils.getDateByFormat(jsonNode.get("jhzgjssj")?.textValue(), "yyyy-MM-dd"),
            DateUtils.getDateByFormat(jsonNode.get("jhzgkssj")?.textValue(), "yyyy-MM-dd"),
            jsonNode.get("wsydsxmj")?.doubleValue() ?: 0.0,
            DateUtils.getDateByFormat(jsonNode.get("zghfjssj")?.textValue(), "yyyy-MM-dd"),
            DateUtils.getDateByFormat(jsonNode.get("zghfkssj")?.textValue(), "yyyy-MM-dd"),
            jsonNode.get("zgfs")?.textValue() ?: "",
            jsonNode.get("zghfjd")?.doubleValue() ?: 0.0,
            DateUtils.getDateByFormat(jsonNode.get("tbsj")?.textValue(), "yyyy-MM-dd"),
            jsonNode.get("relName")?.textValue() ?: "",
            jsonNode.get("geometryId")?.textValue() ?: ""
    ) {
        // With no "files" key the constructor returns early, and files stays empty.
        val fileArray = jsonNode.get("files") ?: return
        for (node in fileArray) {
            files.add(MultimediaAnnexInfo(node))
        }
    }

    /**
     * The base type reads the record time from tbsj, the fill-in date, and not from any of the
     * other dates.
     */
    override fun getRecordTime(): Date? {
        return tbsj
    }

    /**
     * Each access builds a new list, so adding to the result does not change files.
     */
    val pictureFile: List<MultimediaAnnexInfo>
        get() {
            val list = ArrayList<MultimediaAnnexInfo>()
            // Only attachments whose fileType equals "0" are kept, in their original order.
            files.forEach { if ("0" == it.fileType) list.add(it) }
            return list
        }
    val videoFile: List<MultimediaAnnexInfo>
        get() {
            val list = ArrayList<MultimediaAnnexInfo>()
            files.forEach { if ("1" == it.fileType) list.add(it) }
            return list
        }
    val pdfFile: List<MultimediaAnnexInfo>
        get() {
            val list = ArrayList<MultimediaAnnexInfo>()
            files.forEach { if ("2" == it.fileType) list.add(it) }
            return list
        }
    /**
     * This list is a subset of pdfFile: fileType must be "2" and annexType must also be "1".
     */
    val wsydPdfFile: List<MultimediaAnnexInfo>
        get() {
            val list = ArrayList<MultimediaAnnexInfo>()
            files.forEach { if ("2" == it.fileType && "1" == it.annexType) list.add(it) }
            return list
        }

}
