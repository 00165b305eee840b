/*
 * Answers map-layer lookups from configuration tables that are read once through IGMobileSqliteDao
 * when the object is built: settings, the layer tree, tree-to-map relations, tree-to-business
 * relations and layer-to-table relations. After construction, most lookups are linear scans of
 * those in-memory lists that return the first match in list order, so later changes in the
 * database are not seen. Field lists, title fields and dictionary names are instead queried from
 * the DAO on each call. Layer names for offline data come from getSpaceName, which turns a table
 * relation into the name that callers pass as layer.
 */
package com.jalleto.android.gt.gmap.esri

import android.text.TextUtils
import com.jalleto.android.core.base.util.StringUtils
import com.jalleto.android.gt.base.map.dict.LayerBusinessInfo
import com.jalleto.android.lib.esri.bean.GMapFieldControl
import com.jalleto.android.lib.esri.bean.GMapLayerTableRelation
import com.jalleto.android.lib.esri.bean.GMapLayerTree
import com.jalleto.android.lib.esri.bean.GMapLayerTreeBusinessRel
import com.jalleto.android.lib.esri.bean.GMapLayerTreeRelate
import com.jalleto.android.lib.esri.bean.GMapSetting
import com.jalleto.android.lib.esri.sqlite.IGMobileSqliteDao

class GMapConfig(mobileDao: IGMobileSqliteDao) {
    /** 综合查询接口  */
    var mobileDao: IGMobileSqliteDao = mobileDao
    /**
     * These five lists are loaded once in init and never reloaded, so assigning a different
     * mobileDao later does not refresh them.
     */
    private val settingList: List<GMapSetting>
    private val layerTree: List<GMapLayerTree>
    private val layerTreeRelate: List<GMapLayerTreeRelate>
    private val layerTreeBusinessRel: List<GMapLayerTreeBusinessRel>
    private val layerTableRelation: List<GMapLayerTableRelation>

    /**
     * The constructor argument and the mobileDao property hold the same object at this point, so
     * all five lists come from one DAO.
     */
    init {
        settingList = mobileDao.querySettingList()
        layerTree = this.mobileDao.queryLayerTreeList()
        layerTreeRelate = this.mobileDao.queryLayerTreeRelateList()
        layerTreeBusinessRel = this.mobileDao.queryLayerTreeBusinessRel()
        layerTableRelation = this.mobileDao.queryLayerTableRelationList()
    }

    /**
     * Returns the cached relation list itself rather than running a fresh query.
     */
    internal fun getLayerTableRelation(): List<GMapLayerTableRelation> {
        return layerTableRelation
    }

    /**
     * 获取配置的网上地图功能的定位applicationId
     * @return String?
     */
    val applicationId: String? get() {
        // Searches the cached settings for SETTING_KEY_APPLICATION_ID; a missing row and a row
        // with no value both give null.
        val setting: GMapSetting? = getSettingByKey(SETTING_KEY_APPLICATION_ID)
        return setting?.settingValue
    }

    /**
     * 获取配置的网上地图功能的定位场景id
     * @return String?
     */
    val sceneId: String? get() {
        val setting: GMapSetting? = getSettingByKey(SETTING_KEY_SCENE_ID)
        return setting?.settingValue
    }

    /**
     * 根据在线业务图层名称获取对应的图层信息
     * @param layer String 图层名称(业务id或业务名称)
     * @return List
     */
   fun getLayerBusinessInfo(layer: String): MutableList<LayerBusinessInfo> {
        val list: MutableList<LayerBusinessInfo> = ArrayList()
        // Collects every relation whose businessId or businessName equals layer, keeping list
        // order; an empty list means no match.
        for (rel in layerTreeBusinessRel) {
            //根据业务id或者业务名称获取对应业务数据
            if (layer == rel.businessId || layer == rel.businessName) {
                list.add(toLayerBusinessInfo(rel))
            }
        }
        return list
    }

    /**
     * 根据图层名称获取分层分户对照的Id
     * @return String?
     */
    fun getRelateIdByLayer(layer: String): String? {
        // The first relation whose derived space name equals layer wins; relations of an unknown
        // spaceDataType yield null and so never match.
        for (relation in layerTableRelation) {
            if (layer == getSpaceName(relation)) {
                return relation.relateId
            }
        }
        return null
    }

    /**
     * 根据图层名称获取对应在线业务信息
     * @param layer String 图层名称(业务id或业务名称)
     * @param layerId String 图层查询字段
     * @return LayerBusinessInfo?
     */
    private fun getLayerBusinessInfo(layer: String, layerId: String): LayerBusinessInfo? {
        // Both conditions must hold on the same relation; a relation that matches the layer but
        // has another layerId is skipped and scanning continues.
        for (infoRel in layerTreeBusinessRel) {
            //根据业务id或者业务名称获取对应数据
            if (layer == infoRel.businessId || layer == infoRel.businessName) {
                //根据图层查询关键字查询对应子业务
                if (layerId == infoRel.layerId)
                    return toLayerBusinessInfo(infoRel)
            }
        }
        return null
    }

    /**
     * Matches on businessId only, unlike the lookups above that also accept businessName.
     */
    fun getLayerByBusinessId(businessId: String): String? {
        for (rel: GMapLayerTreeBusinessRel in layerTreeBusinessRel) {
            if (businessId == rel.businessId) {
                return rel.businessName
            }
        }
        return null
    }

    /**
     * 根据图层名称获取对应的字段信息
     * @return List
     */
    fun getFieldListByLayer(layer: String): List<GMapFieldControl> {
        // A layer with no table relation yields an empty list without touching the DAO.
        val relateId: String =
            getRelateIdByLayer(layer) ?: return ArrayList()
        val fieldList =
            mobileDao.queryFieldInfoList(relateId)
        //获取标题字段，并在查询会话中移除
        val titleField: GMapFieldControl? =
            mobileDao.queryTitleFieldInfo(relateId)
        // Every field whose columnName equals the title field's is removed in place from the list
        // the DAO returned, so the title field is not listed again among ordinary fields; the !!
        // requires each entry to be non-null.
        if (titleField != null) {
            val iterator: MutableIterator<GMapFieldControl?> = fieldList.iterator()
            while (iterator.hasNext()) {
                val field: GMapFieldControl? = iterator.next()
                if (field!!.columnName == titleField.columnName) {
                    iterator.remove()
                }
            }
        }
        return fieldList
    }

    /**
     * 根据图层名称获取获取对应分层分户对照表的数据的标题字段信息
     * @param layer String
     * @return GMapFieldControl?
     */
    fun getTitleFieldByLayer(layer: String): GMapFieldControl? {
        // Uses the same relateId resolution as getFieldListByLayer, so both agree on which table a
        // layer maps to.
        val relateId: String = getRelateIdByLayer(layer)?: return null
        return mobileDao.queryTitleFieldInfo(relateId)
    }

    /**
     * 根据分层分户对照Id获取离线查询名称
     * @param relateId String
     * @return String?
     */
    fun getOfflineQueryDescription(relateId: String): String? {
        // Goes the reverse way from getRelateIdByLayer, from relateId back to the relation's
        // description; the first match wins.
        for (relation in layerTableRelation) {
            if (relateId == relation.relateId) {
                return relation.description
            }
        }
        return null
    }

    /**
     * 根据图层名称获取图层别名
     * @return String?
     */
    fun getLayerAlias(layer: String, layerId: String?, isOnline: Boolean): String? {
        //若图层查询关键字为空
        if (TextUtils.isEmpty(StringUtils.parseEmpty(layerId))) {
            //先按图层名称查找在线业务对应的别名
            if (isOnline) {
                val infoList: List<LayerBusinessInfo> = getLayerBusinessInfo(layer)
                // Only the first matching business relation is consulted; if its alias is null the
                // search falls through to the tree node name, even when a later relation has an
                // alias.
                if (infoList.isNotEmpty() && infoList[0].businessAlias != null) {
                    return infoList[0].businessAlias
                }
            }
            //再按图层名称查找对应树节点名称
            val treeNodeId: String = getTreeNodeIdByLayer(layer, isOnline)?: return null
            // The tree node id comes from the business relation when online, or from space name to
            // mapId to tree relation when offline; the name of the first tree node with that id is
            // returned.
            for (tree in layerTree) {
                if (tree.treeNodeId == treeNodeId) {
                    return tree.treeNodeName
                }
            }
        } else {
            //再按图层名称、查询关键字查找对应在线业务别名
            val infoRel: LayerBusinessInfo? = getLayerBusinessInfo(layer, layerId!!)
            // Example: layer "roads" with layerId "2" returns the alias of the relation whose
            // businessId or businessName is "roads" and whose layerId is "2", provided that alias
            // is not empty.
            val businessAlias: String? = infoRel?.businessAlias
            if (!TextUtils.isEmpty(businessAlias)) {
                return businessAlias
            }
            //先按图层名称查找在线业务对应的别名
            var infoList: MutableList<LayerBusinessInfo> = getLayerBusinessInfo(layer)
            // This fallback runs whether isOnline is true or false, unlike the matching step in
            // the empty-layerId branch.
            if (infoList.isNotEmpty()) {
                if (StringUtils.isNotEmpty(infoList[0].businessAlias)) {
                    return infoList[0].businessAlias
                }
            }
            //按图层名称查找对应树节点名称
            if (isOnline) {
                // Offline callers that pass a layerId get no tree node name and reach the final
                // null.
                val treeNodeId: String = getTreeNodeIdByLayer(layer, isOnline)?: return null
                for (tree in layerTree) {
                    if (tree.treeNodeId == treeNodeId) {
                        return tree.treeNodeName
                    }
                }
            }
        }
        return null
    }

    /**
     * 根据字典类型以及字典编码获取字典名称
     * dictType 字典类型
     * dictCode 字典编码
     * @return String?
     */
    fun getDictNameByCode(dictType: String, dictCode: String?): String? {
        return mobileDao.queryDictName(dictType, dictCode)
    }

    /**
     * 根据图层名称获取对应树结构id
     * layer 图层名称
     * @return String?
     */
    private fun getTreeNodeIdByLayer(layer: String, isOnline: Boolean): String? {
        // The online lookup compares layer only with businessId, so a businessName passed as layer
        // finds no tree node here.
        if (isOnline) {
            for (infoRel in layerTreeBusinessRel) {
                if (layer == infoRel.businessId) {
                    return infoRel.treeNodeId
                }
            }
        } else {
            // The offline chain runs from layer to the table relation's mapId to the tree
            // relation's treeNodeId; a break at any link returns null.
            val mapId: String = getMapIdBySpaceName(layer)?: return null
            for (treeRelate in layerTreeRelate) {
                if (mapId == treeRelate.mapId) {
                    return treeRelate.treeNodeId
                }
            }
        }
        return null
    }

    /**
     * 根据图层的space名获取对应地图id
     * @param layer String
     * @return String?
     */
    private fun getMapIdBySpaceName(layer: String): String? {
        for (tableRel in layerTableRelation) {
            if (layer == getSpaceName(tableRel)) {
                return tableRel.mapId
            }
        }
        return null
    }

    /**
     * 根据配置项key值获取配置项
     * @param key String
     * @return GMapSetting?
     */
    private fun getSettingByKey(key: String?): GMapSetting? {
        // A null key returns null before any scan.
        if (key == null) {
            return null
        }
        for (setting in settingList) {
            if (key == setting.settingKey) {
                return setting
            }
        }
        return null
    }

    /**
     * 将在线业务关联数据转换为图层业务信息
     * @param info GMapLayerTreeBusinessRel
     * @return LayerBusinessInfo
     */
    private fun toLayerBusinessInfo(info: GMapLayerTreeBusinessRel): LayerBusinessInfo {
        return LayerBusinessInfo(
            info.id,
            info.treeNodeId,
            info.businessId,
            info.businessName,
            info.layerId,
            info.businessAlias
        )
    }

    companion object {
        const val SETTING_KEY_APPLICATION_ID = "applicationId"
        const val SETTING_KEY_SCENE_ID = "sceneId"

        /**
         * 根据分层分户对照获取图层名称
         * @param relation GMapLayerTableRelation
         * @return String?
         */
        fun getSpaceName(relation: GMapLayerTableRelation): String? {
            // Example: spaceDataType 1 with spaceDataFile "roads.shp" gives "roads", and "a.b.shp"
            // gives "a.b" because only the text from the last dot on is dropped; a file name with
            // no dot is returned unchanged.
            return when (relation.spaceDataType) {
                // 数据表
                0 -> {
                    relation.spaceTableName
                }
                // 数据文件，去掉扩展名
                1 -> {
                    var name: String? = relation.spaceDataFile
                    // The !! requires spaceDataFile to be set on every relation of type 1.
                    val index: Int = name!!.lastIndexOf(".")
                    if (index != -1) {
                        name = name.substring(0, index)
                    }
                    name
                }
                else -> {
                    null
                }
            }
        }
    }
}
