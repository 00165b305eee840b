/*
 * Each operation on Dict forwards to coreDict, so a subclass supplies coreDict and overrides only
 * the calls it wants to change, while the rest pass straight through. Dictionary entries, setting
 * values and service records are all reached this way.
 */
package com.jalleto.android.gt.base.map.dict

/**
 * 全局字典及配置信息
 */
abstract class Dict {
    /**
     * The default methods call this object, so if it returned this, or a Dict using the same
     * defaults, every call would recurse until the stack overflows.
     */
    abstract val coreDict: Dict

    /**
     * 清除缓存
     */
    open fun clearCache(): Unit = coreDict.clearCache()

    /**
     * 删除全部信息
     */
    open fun deleteAll(): Unit = coreDict.deleteAll()

    /**
     * 保存字典列表
     */
    open fun saveDict(list: List<DictInfo>): Unit = coreDict.saveDict(list)

    /**
     * 根据类型获取字典列表
     */
    open fun getDictList(dictType: String): List<DictInfo> = coreDict.getDictList(dictType)

    /**
     * 根据名称获取字典代码
     */
    open fun getDictCodeByName(dictType: String, name: String?): String? =
        coreDict.getDictCodeByName(dictType, name)

    /**
     * 根据代码获取字典名称
     */
    open fun getDictNameByCode(dictType: String, code: String?): String? =
        coreDict.getDictNameByCode(dictType, code)

    /**
     * 获取设置对应的值
     */
    open fun getSettingValue(key: String): String? = coreDict.getSettingValue(key)

    /**
     * 设置指定配置项数值
     */
    open fun setSettingValue(key: String, value: String): Unit = coreDict.setSettingValue(key, value)

    /**
     * 查询服务信息
     */
    open fun queryServiceList(): List<ServiceInfo> = coreDict.queryServiceList()

    /**
     * 保存服务信息列表
     */
    open fun saveServiceList(list: List<ServiceInfo>): Unit = coreDict.saveServiceList(list)
}
