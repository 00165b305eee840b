/*
 * Models one land-parcel task record built from a JSON node, and exposes it to the shared task
 * framework by overriding the TaskInfo accessors. The secondary constructor maps each JSON key
 * onto a primary-constructor parameter in order. Missing numbers default to zero, scjb defaults to
 * "2", and the latest rectification record is built only when present. The parcel geometry is
 * parsed from the WKT text in shape only when first requested, then cached in a private field for
 * later calls.
 */
package com.jalleto.android.app.land.zhej.task.farm3

import com.fasterxml.jackson.databind.JsonNode
import com.jalleto.android.app.land.base.task.TaskInfo
import com.jalleto.android.app.land.base.utils.DateTimeUtils
import com.jalleto.android.core.base.AppData
import com.jalleto.android.core.base.coord.geometry.Geometry
import com.jalleto.android.core.base.util.ToastUtils
import java.util.Date

/**
 * All fields are mutable and have no defaults, so callers without JSON must supply every value.
 * The area and width fields are non-null Doubles, so a missing value becomes 0.0 rather than null.
 */
class NonFarmTaskInfo3(
    var id: String?,//图斑唯一标识ID
    var objectId: String?,//序号
    var xmc: String?,//行政区名称
    var xdm: String?,//行政区代码
    var xzmc: String?,//乡镇名称
    var bgdcdlmc: String?,//变更调查地类名称
    var bgdcdlbm: String?,//变更地类编码
    var gtsddlmc: String?,//国土三调地类名称
    var gtsddlbm: String?,//国土三调地类编码
    var gtsdzzsx: String?,//国土三调坐落属性
    var yplx: String?,//疑似类型
    var xmmc: String?,//出让方案项目名称
    var xmwz: String?,//出让方案项目位置
    var zrdw: String?,
    var fssj: String?,//发送日期
    var zygd: Double,//主要耕地
    var zyyn: Double,
    var zylgq: Double,//主要林果
    var lstdlx: String?,//历史图斑类型
    var lstdkd: Double,//历史图斑宽度
    var sflxflh: String?,
    var lxflhmj: Double,
    var zzlx: String?,
    var sflgq: String?,
    var lgqzzlx: String?,
    var bz: String?,
    var xz: String?,//项目性质
    var shape: String?,//图斑坐标
    var status: Int,//0:初始 1:提交 2:上级整改 3:院整改 4:执法局 5:部 6:评审成功
    var xshr: String?,//县审核人
    var xshsj: Date?,//县审核时间
    var xshyj: String?,//县审核意见
    var sshr: String?,//市审核人
    var sshsj: Date?,//市审核时间
    var sshyj: String?,//市审核意见
    var sjshr: String?,//省（市级）审核人
    var sjshsj: Date?,//省（市级）审核时间
    var sjshyj: String?,//省（市级）审核意见
    var scjb: String?,//生成级别
    var zgzLast: NonFarmTaskHistoryInfo3?//最新的整改任务
) : TaskInfo() {
    //国测局图斑记录
    var countryRecord: NonFarmRecordInfo3? = null

    /**
     * Stays null until getTaskGeometry parses shape successfully; a failed parse leaves it null.
     */
    private var geometry: Geometry? = null

    /**
     * JSON keys do not always match property names: id reads "geometryId" and yplx reads "lx".
     * objectId is read as an int and turned into text, so 7 becomes "7", and an absent key gives
     * null. For example, a node without "zygd" yields 0.0. A node with "zgzLast": null yields a
     * null history, not a history object built from a JSON null.
     */
    constructor(jsonNode: JsonNode) : this(
        jsonNode.get("geometryId")?.textValue(),
        jsonNode.get("objectid")?.intValue()?.toString(),
        jsonNode.get("xmc")?.textValue(),
        jsonNode.get("xdm")?.textValue(),
        jsonNode.get("xzmc")?.textValue(),
        jsonNode.get("bgdcdlmc")?.textValue(),
        jsonNode.get("bgdcdlbm")?.textValue(),
        jsonNode.get("gtsddlmc")?.textValue(),
        jsonNode.get("gtsddlbm")?.textValue(),
        jsonNode.get("gtsdzzsx")?.textValue(),
        jsonNode.get("lx")?.textValue(),
        jsonNode.get("xmmc")?.textValue(),
        jsonNode.get("xmwz")?.textValue(),
        jsonNode.get("zrdw")?.textValue(),
        jsonNode.get("fssj")?.textValue(),
        jsonNode.get("zygd")?.doubleValue() ?: 0.0,
        jsonNode.get("zyyn")?.doubleValue() ?: 0.0,
        jsonNode.get("zylgq")?.doubleValue() ?: 0.0,
        jsonNode.get("lstdlx")?.textValue(),
        jsonNode.get("lstdkd")?.doubleValue() ?: 0.0,
        jsonNode.get("sflxflh")?.textValue(),
        jsonNode.get("lxflhmj")?.doubleValue() ?: 0.0,
        jsonNode.get("zzlx")?.textValue(),
        jsonNode.get("sflgq")?.textValue(),
        jsonNode.get("lgqzzlx")?.textValue(),
        jsonNode.get("bz")?.textValue(),
        jsonNode.get("xz")?.textValue(),
        jsonNode.get("shape")?.textValue(),
        jsonNode.get("status")?.intValue() ?: 0,
        jsonNode.get("xshr")?.textValue(),
        DateTimeUtils.dateStr2Date(jsonNode.get("xshsj")?.textValue()),
        jsonNode.get("xshyj")?.textValue(),
        jsonNode.get("sshr")?.textValue(),
        DateTimeUtils.dateStr2Date(jsonNode.get("sshsj")?.textValue()),
        jsonNode.get("sshyj")?.textValue(),
        jsonNode.get("sjshr")?.textValue(),
        DateTimeUtils.dateStr2Date(jsonNode.get("sjshsj")?.textValue()),
        jsonNode.get("sjshyj")?.textValue(),
        jsonNode.get("scjb")?.textValue() ?: "2",
        jsonNode.get("zgzLast")?.takeUnless { it.isNull }?.let { NonFarmTaskHistoryInfo3(it) }
    )

    /**
     * Never returns null; a missing id becomes an empty string.
     */
    override fun getTaskId(): String {
        return id ?: ""
    }

    override fun getTaskGeometry(): Geometry? {
        // Only a successful parse is cached, so a bad shape is parsed again on every call.
        if (geometry == null) {
            try {
                geometry = Geometry.fromWKT(shape)
            } catch (e: Exception) {
                // Each failed call shows the invalid-coordinate toast again, then returns null
                // instead of throwing.
                ToastUtils.showShortToast(
                    AppData.getContext(), "无效的坐标格式"
                )
                return null
            }
        }
        return geometry
    }

    /**
     * The xz code "1" maps to the old-project label and "2" to the new-project label. Any other
     * value, including null, gives the unrelated label.
     */
    fun getXzStr(): String {
        return if (xz == "1") {
            "三区三线老项目"
        } else if (xz == "2") {
            "三区三线新项目"
        } else {
            "无关"
        }
    }
}
