/*
 * Holds one dictionary entry and converts it to and from an org.json JSONObject, using the same
 * key names in both directions. The companion turns entry lists into Option lists, taking the name
 * as the label and the code as the value. dictCode and parentId carry the TreeNodeId and
 * TreeNodePid annotations.
 */
package com.jalleto.android.gt.base.map.dict

import com.jalleto.android.lib.base.adapter.tree.TreeNodeId
import com.jalleto.android.lib.base.adapter.tree.TreeNodePid
import com.jalleto.android.gt.base.system.entity.Option
import org.json.JSONObject
import java.io.Serializable

/**
 * @function    字典信息
 */
class DictInfo(
    /**
     * 主键
     */
    var dictId: String?,
    /**
     * 名称
     */
    var dictName: String?,
    /**
     * 代码
     */
    @TreeNodeId
    var dictCode: String?,
    /**
     * 别名
     */
    var dictAlias: String?,
    /**
     * 类型级别
     */
    var typeLevel: Int,
    /**
     * 显示顺序
     */
    var displayOrder: Int,
    /**
     * 是否叶子节点
     */
    var isLeaf: Int,
    /**
     * 父节点主键
     */
    @TreeNodePid
    var parentId: String?,
    /**
     * 排序号
     */
    var seqNo: Int,
    /**
     * 所属字典类型
     */
    var dictType: String?,
    /**
     * 描述信息
     */
    var description: String?
) : Serializable {
    /**
     * For an absent key, optString gives an empty string and optInt gives 0, so a missing text
     * field arrives as "" rather than null.
     */
    constructor(jsonObject: JSONObject) : this(
        jsonObject.optString("dictId"),
        jsonObject.optString("dictName"),
        jsonObject.optString("dictCode"),
        jsonObject.optString("dictAlias"),
        jsonObject.optInt("typeLevel"),
        jsonObject.optInt("displayOrder"),
        jsonObject.optInt("isLeaf"),
        jsonObject.optString("parentId"),
        jsonObject.optInt("seqNo"),
        jsonObject.optString("dictType"),
        jsonObject.optString("description")
    )

    /**
     * org.json drops a key whose value is null, so a null property is left out: dictAlias = null
     * writes no "dictAlias" key, and reading that object back gives "".
     */
    fun toJson(): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put("dictId", dictId)
        jsonObject.put("dictName", dictName)
        jsonObject.put("dictCode", dictCode)
        jsonObject.put("dictAlias", dictAlias)
        jsonObject.put("typeLevel", typeLevel)
        jsonObject.put("displayOrder", displayOrder)
        jsonObject.put("isLeaf", isLeaf)
        jsonObject.put("parentId", parentId)
        jsonObject.put("seqNo", seqNo)
        jsonObject.put("dictType", dictType)
        jsonObject.put("description", description)
        return jsonObject
    }

    companion object {
        /** 字典列表转为选项列表：名称取字典名称，值取字典代码 */
        @JvmStatic
        fun getOptionByDictList(list: List<DictInfo>): List<Option> = list.map { Option(it.dictName, it.dictCode) }
    }
}
