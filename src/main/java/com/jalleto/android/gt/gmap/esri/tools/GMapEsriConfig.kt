/*
 * Supplies map configuration for the Esri map. Map info comes from MapInfoUtils and is copied
 * through JSON into MapInfo objects. Settings are read from the SQLite store held by GMapConfig.
 * The wkid prefers the first map info's wkid, then the "wkid" setting, then -1.
 */
package com.jalleto.android.gt.gmap.esri.tools

import com.jalleto.android.core.base.AppData
import com.jalleto.android.core.base.util.ConvertUtils
import com.jalleto.android.core.esri.utils.MapInfoUtils
import com.jalleto.android.gt.base.map.MapInfo
import com.jalleto.android.gt.base.map.tools.Config
import com.jalleto.android.gt.gmap.esri.GMapConfig
import com.jalleto.android.lib.esri.bean.GMapSetting
import com.jalleto.android.lib.esri.sqlite.GMobileSqliteDao
import com.jalleto.android.lib.esri.sqlite.IGMobileSqliteDao

/**
 * 地图配置信息
 */
class GMapEsriConfig : Config {

    /**
     * 底图配置信息
     */
    private val gmapConfig: GMapConfig

    /**
     * 构造函数
     *
     * @param mobileDao 数据库配置类
     */
    constructor(mobileDao: IGMobileSqliteDao) {
        // The second constructor passes a null config name on as the "GMobile.db" database.
        gmapConfig = GMapConfig(mobileDao)
    }

    /**
     * 构造函数
     */
    constructor(config: String?) : this(GMobileSqliteDao(AppData.getContext(), config
            ?: "GMobile.db"))

    /**
     * 获取地图wkid
     */
    override val wkid: Int get() {
        // A "wkid" setting whose value cannot be parsed as an int also yields -1.
        return getMapInfo()?.wkid ?: getSettingByKey(SETTING_KEY_WKID)?.let { ConvertUtils.objectToInt(it.settingValue, -1) } ?: -1
    }

    override fun getMapInfo(): MapInfo? {
        // Returns only the first entry in the map's iteration order, or null when the map is
        // empty.
        for ((_, value) in MapInfoUtils.getMapInfoMap()) {
            return MapInfo.fromJson(value.toJson())
        }
        return null
    }

    override fun getMapInfoMap(): MutableMap<String, MapInfo> {
        val mapInfoMap = HashMap<String, MapInfo>()
        for ((key, value) in MapInfoUtils.getMapInfoMap()) {
            mapInfoMap[key] = MapInfo.fromJson(value.toJson())
        }
        return mapInfoMap
    }

    private fun getSettingByKey(key: String): GMapSetting? {
        // Loads the full settings list on each call and scans it in order; the first setting with
        // a matching key wins.
        for (setting in gmapConfig.mobileDao.querySettingList()) {
            if (setting.settingKey == key) {
                return setting
            }
        }
        return null
    }

    companion object {

        const val SETTING_KEY_WKID = "wkid"
    }

}
