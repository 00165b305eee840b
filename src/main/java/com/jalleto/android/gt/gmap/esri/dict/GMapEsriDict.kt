/*
 * Adapts the shared Dict interface to IGMobileSqliteDao, converting between DictInfo or
 * ServiceInfo and the DAO's GMapDict or GMapOnlineService beans field by field. Every DAO call is
 * null-safe, so while dao is null, writes do nothing and reads return null or an empty list. The
 * EsriMapView constructor starts with no DAO and fills it in only once the map view's
 * configuration has loaded. Settings are kept in a thread-safe in-memory list that is refilled
 * from the DAO whenever a key is not found in it.
 */
package com.jalleto.android.gt.gmap.esri.dict

import com.jalleto.android.core.base.AppData
import com.jalleto.android.core.base.util.AppUtils
import com.jalleto.android.gt.base.map.dict.Dict
import com.jalleto.android.gt.base.map.dict.DictInfo
import com.jalleto.android.gt.base.map.dict.ServiceInfo
import com.jalleto.android.gt.gmap.esri.EsriMapView
import com.jalleto.android.lib.esri.bean.GMapDict
import com.jalleto.android.lib.esri.bean.GMapOnlineService
import com.jalleto.android.lib.esri.bean.GMapSetting
import com.jalleto.android.lib.esri.sqlite.GMobileSqliteDao
import com.jalleto.android.lib.esri.sqlite.IGMobileSqliteDao
import java.util.concurrent.CopyOnWriteArrayList

/**
 * dao is a var so that the EsriMapView constructor can assign it later, from the config-loaded
 * callback.
 */
class GMapEsriDict(private var dao: IGMobileSqliteDao?) : Dict() {
    /**
     * Cache of setting rows; it starts empty, so the first lookup of any key reads the whole list
     * from the DAO.
     */
    private val settingList = CopyOnWriteArrayList<GMapSetting>()

    /**
     * Builds its own DAO from the application context and the given config string.
     */
    constructor(config: String) : this(GMobileSqliteDao(AppData.getContext(), config))
    constructor(mapView: EsriMapView) : this(null) {
        // Until this callback runs, the instance behaves as it does with a null dao.
        mapView.doAfterConfigLoaded {
            dao = mapView.getMobileSqliteDao()
        }
    }

    /**
     * This class serves as its own core dictionary.
     */
    override val coreDict: Dict get() {
        return this
    }

    override fun clearCache() {
        dao?.clearDictCache()
    }

    override fun deleteAll() {
        dao?.deleteAllDict()
    }

    override fun saveDict(list: List<DictInfo>) {
        val dictList = ArrayList<GMapDict>()
        // Each DictInfo becomes one GMapDict with the same eleven values in the same order, and
        // the whole batch goes to the DAO in a single call.
        for (item in list) {
            dictList.add(
                GMapDict(
                    item.dictId,
                    item.dictName,
                    item.dictCode,
                    item.dictAlias,
                    item.typeLevel,
                    item.displayOrder,
                    item.isLeaf,
                    item.parentId,
                    item.seqNo,
                    item.dictType,
                    item.description
                )
            )
        }
        dao?.createOrUpdateDict(dictList)
    }

    override fun getDictList(dictType: String): List<DictInfo> {
        // A null dao or no rows gives an empty list.
        val dictList = dao?.queryDictInfoList(dictType) ?: emptyList()
        val list = ArrayList<DictInfo>()
        for (item in dictList) {
            list.add(
                DictInfo(
                    item.dictId,
                    item.dictName,
                    item.dictCode,
                    item.dictAlias,
                    item.typeLevel,
                    item.displayOrder,
                    item.isLeaf,
                    item.parentId,
                    item.seqNo,
                    item.dictType,
                    item.description
                )
            )
        }
        return list
    }

    override fun getDictCodeByName(dictType: String, dictName: String?): String? {
        // A null name returns null without querying the DAO.
        if (dictName == null) return null
        return dao?.queryDictCode(dictType, dictName)
    }

    override fun getDictNameByCode(dictType: String, dictCode: String?): String? {
        if (dictCode == null) return null
        return dao?.queryDictName(dictType, dictCode)
    }

    override fun getSettingValue(key: String): String? {
        // A cache hit returns at once; a miss reloads the full setting list, replaces the cache
        // and searches again, so a key that is absent from the database triggers a reload on every
        // call.
        for (setting in settingList) {
            if (key == setting.settingKey) {
                return setting.settingValue
            }
        }
        val settingList = dao?.querySettingList() ?: emptyList()
        this.settingList.clear()
        this.settingList.addAll(settingList)
        for (item in settingList) {
            if (key == item.settingKey) {
                return item.settingValue
            }
        }
        return null
    }

    override fun setSettingValue(key: String, value: String) {
        for (setting in settingList) {
            if (key == setting.settingKey) {
                // Updates the cached object in place before saving it, so later getSettingValue
                // calls see the new value without a reload.
                setting.settingValue = value
                dao?.createOrUpdateSetting(setting)
                return
            }
        }
        // Uses the same reload-on-miss step as getSettingValue.
        val settingList = dao?.querySettingList() ?: emptyList()
        this.settingList.clear()
        this.settingList.addAll(settingList)
        for (item in settingList) {
            if (key == item.settingKey) {
                item.settingValue = value
                dao?.createOrUpdateSetting(item)
                return
            }
        }
        // When the key is unknown even after a reload, a new setting with a generated id is saved
        // but not added to the cache, so the next read of this key reloads from the DAO.
        dao?.createOrUpdateSetting(GMapSetting(AppUtils.getUUid(), key, value, null, null, null))
    }

    override fun queryServiceList(): List<ServiceInfo> {
        // Works in reverse of saveServiceList, copying the same eight fields back into ServiceInfo
        // objects.
        val serviceList = dao?.queryOnlineServiceList() ?: emptyList()
        val list = ArrayList<ServiceInfo>()
        for (item in serviceList) {
            list.add(
                ServiceInfo(
                    item.serviceId,
                    item.serviceName,
                    item.loginUser,
                    item.loginPassword,
                    item.serviceToken,
                    item.serviceType,
                    item.restUrl,
                    item.description
                )
            )
        }
        return list
    }

    override fun saveServiceList(list: List<ServiceInfo>) {
        val serviceList = ArrayList<GMapOnlineService>()
        for (item in list) {
            // Filled through setters rather than a constructor, but with the same eight fields
            // that queryServiceList reads back.
            val serviceInfo = GMapOnlineService()
            serviceInfo.serviceId = item.serviceId
            serviceInfo.serviceName = item.serviceName
            serviceInfo.loginUser = item.loginUser
            serviceInfo.loginPassword = item.loginPassword
            serviceInfo.serviceToken = item.serviceToken
            serviceInfo.serviceType = item.serviceType
            serviceInfo.restUrl = item.restUrl
            serviceInfo.description = item.description
            serviceList.add(serviceInfo)
        }
        dao?.createOrUpdateOnlineService(serviceList)
    }
}
